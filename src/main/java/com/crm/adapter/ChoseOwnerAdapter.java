/*
 * Lists owner candidates, showing each person's name, department and avatar. Each row's views are
 * cached in a ViewHolder on the recycled row, and the avatar is loaded by Glide from the host URL
 * plus the entry's image path.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.ChoseOwnerBean;
import com.crm.util.Urls;

import java.util.List;

public class ChoseOwnerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes made by the caller appear after notifyDataSetChanged.
     */
    private List<ChoseOwnerBean.OwnerBean.OwnerList> ownerLists;

    public ChoseOwnerAdapter(Context context, List<ChoseOwnerBean.OwnerBean.OwnerList> ownerLists) {
        this.context = context;
        this.ownerLists = ownerLists;
    }

    @Override
    public int getCount() {
        return ownerLists.size();
    }

    @Override
    public Object getItem(int i) {
        return ownerLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is only inflated when the list has none to recycle; recycled rows carry their
        // ViewHolder as the tag, so the views are looked up just once.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.compact_add_choseowner_item, null);
            viewHolder = new ViewHolder();
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.owner_item_name);
            viewHolder.department_name = (TextView) convertView.findViewById(R.id.owner_item_role);
            viewHolder.head_img = (ImageView) convertView.findViewById(R.id.owner_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChoseOwnerBean.OwnerBean.OwnerList ownerList = ownerLists.get(i);
        viewHolder.user_name.setText(ownerList.getUser_name());
        viewHolder.department_name.setText(ownerList.getDepartment_name());
        // Glide is given a new target for the recycled ImageView, so an earlier load for that view
        // does not overwrite this row's avatar.
        Glide.with(context).load(Urls.getHost() + ownerList.getImg()).centerCrop().crossFade().into(viewHolder.head_img);
        return convertView;
    }

    class ViewHolder {
        private TextView user_name, department_name;
        private ImageView head_img;
    }
}
