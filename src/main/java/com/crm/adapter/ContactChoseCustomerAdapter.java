/*
 * Lists customers to choose from, each row showing a customer name and a contact name. addItems
 * appends further entries to the same list and refreshes the view, so batches of results build up
 * in one list. The call area of the row layout is hidden when a row is inflated, and its click
 * handler only shows a toast.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.entity.CustomerContactAddChoseCustomerBean;

import java.util.ArrayList;
import java.util.List;

public class ContactChoseCustomerAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, so addItems writes into the caller's list, which must
     * support add.
     */
    private List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist> cusotmer_chose_list = new ArrayList<>();
    private Context context;
    private LinearLayout contacts_call_ll;

    public ContactChoseCustomerAdapter(Context context, List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist> cusotmer_chose_list) {
        this.context = context;
        this.cusotmer_chose_list = cusotmer_chose_list;
    }
    /**
     * A null or empty batch does nothing and skips the refresh. Otherwise entries are appended in
     * order: 10 rows plus a batch of 5 gives a getCount of 15.
     */
    public void addItems(List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist> ccontacts) {
        if (ccontacts != null && ccontacts.size() > 0) {
            for (int i = 0; i < ccontacts.size(); i++) {
                cusotmer_chose_list.add(ccontacts.get(i));
            }
            this.notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return cusotmer_chose_list.size();
    }

    @Override
    public Object getItem(int position) {
        return cusotmer_chose_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.customer_contact_item, null);
            holder.cus_name = (TextView) convertView.findViewById(R.id.tel_name);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tel_company);
            holder.call_iv = (ImageView) convertView.findViewById(R.id.tel_call_iv);
            // This layout is kept in a field rather than in the holder, so the field holds the
            // call area of the most recently inflated row. The listener below is set on whichever
            // view the field holds at that moment.
            contacts_call_ll = (LinearLayout) convertView.findViewById(R.id.contacts_call_ll);
            contacts_call_ll.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The customer name goes to the tel_name view and the contact name to the tel_company
        // view.
        CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist li = cusotmer_chose_list.get(position);
        holder.cus_name.setText(li.getName());
        holder.tv_name.setText(li.getContacts_name());

        contacts_call_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Toast.makeText(context, "你是要拨打电话么", Toast.LENGTH_LONG).show();
            }
        });


        return convertView;
    }

    class ViewHolder {
        private TextView cus_name;
        private TextView tv_name;
        private ImageView call_iv;
    }
}
