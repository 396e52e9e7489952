/*
 * Binds one customer entry in a contact's choose-customer RecyclerView list using the
 * customer_contact_item layout. The tel_name view shows the customer name, the tel_company view
 * shows the contacts name, and the call area is hidden once at construction for the life of the
 * holder.
 */
package com.crm.adapter.vh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CustomerContactAddChoseCustomerBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * contact_chose_customer列表
 */
public class ContactChoseCustomerVH extends BaseViewHolder<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist> {

    TextView cus_name, tv_name;
    LinearLayout contacts_call_ll;

    public ContactChoseCustomerVH(ViewGroup parent) {
        super(parent, R.layout.customer_contact_item);
        cus_name = $(R.id.tel_name);
        tv_name = $(R.id.tel_company);
        contacts_call_ll = $(R.id.contacts_call_ll);
        contacts_call_ll.setVisibility(View.GONE);
    }

    @Override
    public void setData(CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist data) {
        super.setData(data);
        cus_name.setText(data.getName());
        tv_name.setText(data.getContacts_name());
    }
}
