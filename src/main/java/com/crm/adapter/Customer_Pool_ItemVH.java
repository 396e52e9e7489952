/*
 * Binds one customer-pool entry into a recycler row, showing the name, the owner name and the
 * industry text. Line breaks in the industry are joined with "、" so it stays on one line.
 */
package com.crm.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CustomGsonBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class Customer_Pool_ItemVH extends BaseViewHolder<CustomGsonBean.CustomerList> {

    TextView custom_item_name, custom_item_creator, custom_item_owner;

    public Customer_Pool_ItemVH(ViewGroup parent) {
        super(parent, R.layout.custom_pool_item);
        custom_item_name = $(R.id.business_item_subject);
        custom_item_creator = $(R.id.business_item_autor);
        custom_item_owner = $(R.id.business_item_price);
    }

    @Override
    public void setData(CustomGsonBean.CustomerList data) {
        super.setData(data);
        custom_item_name.setText(data.getName());
        custom_item_owner.setText(data.getOwner_name());
        // For example, "IT\nFinance" becomes "IT、Finance". A null industry is passed on unchanged.
        String s = data.getIndustry();
        if (s != null) {
            s = s.replace("\n", "、");
        }

        custom_item_creator.setText(s);
    }
}
