/*
 * Shows a customer list, each row giving the name, the industry and the owner name. addItem
 * appends a further batch to the held list and refreshes the view. getView inflates a fresh row on
 * every call and looks up its three text views directly.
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
import com.crm.interfaces.AdapterEmpty;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CustomGsonBean.CustomerList> customers;
    private AdapterEmpty emptyCallback;

    public CustomAdapter(Context context, List<CustomGsonBean.CustomerList> customers) {
        this.context = context;
        this.customers = customers;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Null or empty input is ignored and no refresh happens. Otherwise the items go into the
     * caller's list in order, so that list must allow add.
     */
    public void addItem(List<CustomGsonBean.CustomerList> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                customers.add(list.get(i));
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return (customers != null && !customers.equals("")) ? customers.size():0;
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
        // convertView is not reused, so every bound row is newly inflated and carries no state
        // from an earlier row.
        View view = inflater.inflate(R.layout.custom_item, null);
        TextView custom_item_name = (TextView) view.findViewById(R.id.business_item_subject);
        TextView custom_item_type = (TextView) view.findViewById(R.id.business_item_autor);
        TextView custom_item_owner = (TextView) view.findViewById(R.id.business_item_price);
        // The name goes to the subject view, the owner to the price view and the industry to the
        // autor view.
        custom_item_name.setText(customers.get(position).getName());
        custom_item_owner.setText(customers.get(position).getOwner_name());
        // Line breaks in the industry become the 、 separator, so "IT\n金融" shows as "IT、金融". A null
        // industry is passed to setText unchanged.
        String s = customers.get(position).getIndustry();
        if (s != null) s = s.replace("\n", "、");
        custom_item_type.setText(s);
        return view;
    }
}
