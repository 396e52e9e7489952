/*
 * Adapts a list of owner entries for a list view, one row each showing the user name, the
 * department name and a head image. getView reuses a recycled row through a ViewHolder stored as
 * the view's tag, so the id lookups run only when a row is first inflated. Glide fetches each
 * image from the server host joined with the entry's image path.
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
import com.crm.entity.CompactAddChoseOwnerBean;
import com.crm.util.Urls;

import java.util.List;

public class CompactAddChoseOwnerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference as passed in, so the count and rows follow the caller's list at each call.
     */
    private List<CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList> owner_lists;

    public CompactAddChoseOwnerAdapter(Context context, List<CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList> owner_lists) {
        this.context = context;
        this.owner_lists = owner_lists;
    }

    @Override
    public int getCount() {
        return owner_lists.size();
    }

    @Override
    public Object getItem(int position) {
        return owner_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A null convertView means there is no row to recycle, so a row is inflated and its holder
        // is kept in the tag. Later calls take the holder back and skip findViewById.
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.compact_add_choseowner_item,null);
            holder=new ViewHolder();
            holder.user_name= (TextView) convertView.findViewById(R.id.owner_item_name);
            holder.department_name= (TextView) convertView.findViewById(R.id.owner_item_role);
            holder.head_img= (ImageView) convertView.findViewById(R.id.owner_image);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind so a recycled row never keeps the previous owner's name
        // or department.
        CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList olist=owner_lists.get(position);
        holder.user_name.setText(olist.getUser_name());
        holder.department_name.setText(olist.getDepartment_name());

        // The URL is the host string with the entry's image path appended unchanged, so the two
        // must fit together without a separator added here. Loading is asynchronous, and a new
        // request into the same ImageView takes the place of the earlier one for a recycled row.
        Glide.with(context).load(Urls.getHost()+olist.getImg()).centerCrop().crossFade().into(holder.head_img);
        return convertView;
    }
    class ViewHolder{
        private TextView user_name;
        private TextView department_name;
        private ImageView head_img;
    }
}
