/*
 * Shows the customer pool list with the same row content as the customer list: name, industry and
 * owner name. Each getView call inflates a new custom_pool_item row, so there is no holder and no
 * recycled state to reset.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CustomGsonBean;

import java.util.List;

public class CustomPoolAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CustomGsonBean.CustomerList> customers;

    public CustomPoolAdapter(Context context, List<CustomGsonBean.CustomerList> customers) {
        this.context = context;
        this.customers = customers;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts the caller's list directly, so the list has to exist before the adapter is
        // attached to a view.
        return customers.size();
    }

    @Override
    public Object getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        view = inflater.inflate(R.layout.custom_pool_item, null);
        TextView custom_item_name = (TextView) view.findViewById(R.id.business_item_subject);
        // The variable is named for a creator but is filled with the industry text below.
        TextView custom_item_creator = (TextView) view.findViewById(R.id.business_item_autor);
        TextView custom_item_owner = (TextView) view.findViewById(R.id.business_item_price);
        custom_item_name.setText(customers.get(position).getName());
        custom_item_owner.setText(customers.get(position).getOwner_name());
        // Newlines in the industry become 、, so "A\nB\nC" shows as "A、B、C". A null industry stays
        // null.
        String s = customers.get(position).getIndustry();
        if (s != null) s = s.replace("\n", "、");
        custom_item_creator.setText(s);
        return view;
    }
}
