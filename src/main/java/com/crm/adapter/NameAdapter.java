/*
 * Shows the user names of the chosen contacts as grid cells, one fresh cell per position, from the
 * list passed in.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ContactUserBean;

import java.util.List;

public class NameAdapter extends BaseAdapter {

    private List<ContactUserBean> choose_lt;
    private LayoutInflater inflater;
    private Context context;

    public NameAdapter(Context context, List<ContactUserBean> choose_lt) {
        this.context = context;
        this.choose_lt = choose_lt;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {

        return choose_lt.size();
    }

    @Override
    public Object getItem(int position) {

        return choose_lt.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.gridview_name_item, null);
        TextView name = (TextView) view.findViewById(R.id.gv_name_tv);
        name.setText(choose_lt.get(position).getUser_name());
        return view;
    }

}
