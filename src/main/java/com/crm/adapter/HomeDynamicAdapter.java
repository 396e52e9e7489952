/*
 * Feeds a home-screen activity feed of CurrentBean items into an EasyRecyclerView
 * RecyclerArrayAdapter and picks a view holder from each item's type. Types 8, 9 and 12 get the
 * contract, sign and log holders, and every other value falls to the general dynamic holder. Log
 * holders get a click listener that opens DiaryActivity with the ids of all loaded items and the
 * tapped position.
 */
package com.crm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.crm.entity.CurrentBean;
import com.crm.fragment.dummy.DongtaiViewItem_VH;
import com.crm.fragment.dummy.HeTongViewItem_VH;
import com.crm.fragment.dummy.LogViewItem_VH;
import com.crm.fragment.dummy.SignViewItem_VH;
import com.crm.main.DiaryActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeDynamicAdapter extends RecyclerArrayAdapter<CurrentBean> {
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_PERSON = 2;
    Context context;
    public HomeDynamicAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getViewType(int position) {
        // The view type is the bean's own type value, so the cases below must match the values the
        // server sends.
        return getItem(position).getType();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                holder=new DongtaiViewItem_VH(parent);
                break;
            case 8:
                holder = new HeTongViewItem_VH(parent);
                break;
            case 9:
                holder = new SignViewItem_VH(parent);
                break;
            case 10:
            case 11:
                holder=new DongtaiViewItem_VH(parent);
                break;
            case 12:
                // Only log rows receive the listener that opens the diary screen.
                holder=new LogViewItem_VH(parent,onItemClickListener);
                break;
            default:
                holder=new DongtaiViewItem_VH(parent);
                break;
        }
        return holder;
    }
    OnItemClickListener onItemClickListener=new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Ids are collected in adapter order, so the position passed to onItemClick indexes
            // into the same ids list on the other screen.
            List<CurrentBean> list=getAllData();
            ArrayList<String> ids=new ArrayList<String>();
            for (CurrentBean c:list){
                ids.add(c.getId());
            }
            Intent it=new Intent(context, DiaryActivity.class);
            it.putStringArrayListExtra("log_ids", ids);
            it.putExtra("intoPosition",position);
            ((Activity)context).startActivityForResult(it,1);

        }
    };
}
