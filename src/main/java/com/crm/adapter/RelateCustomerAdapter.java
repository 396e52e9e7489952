package com.crm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.RelateCustomerBean;

import java.util.List;

/**
 * Customer rows for RelateChooseCustomerActivity; the row at currentId shows the check image.
 */
public class RelateCustomerAdapter extends BaseAdapter {

    private List<RelateCustomerBean.ListEntity> lt;
    private LayoutInflater inflater;
    private Activity con;
    /**
     * A position in the list, not a customer id. It starts at 0, so the first row is marked.
     */
    private int currentId = 0;//默认选中第一个

    public RelateCustomerAdapter(List<RelateCustomerBean.ListEntity> lt, Activity con) {
        this.lt = lt;
        this.con = con;
        inflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {
        return lt == null ? 0 : lt.size();
    }

    @Override
    public Object getItem(int position) {
        return lt.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.customer_choose_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.customer_choose_item_tv);
            holder.img = (ImageView) convertView.findViewById(R.id.customer_choose_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(lt.get(position).getName());
        // Set on both branches so a recycled row never keeps a stale mark.
        if (position == currentId) {
            holder.img.setVisibility(View.VISIBLE);
        } else {
            holder.img.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView text;
        public ImageView img;
    }

    /**
     * The view only refreshes after notifyDataSetChanged.
     */
    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }
}
