/*
 * Lists a detail record as label and value rows, each built from one CompactDetailList entry:
 * getField fills detail_tv and getVal fills the detail_name view. Rows are recycled through a
 * ViewHolder kept in the view tag, so findViewById runs only for newly inflated rows.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CompactDetailBean;

import java.util.List;

public class CompactDeatailAdapter extends BaseAdapter {
    /**
     * Kept by reference, so the count and rows follow the caller's list as it is at each call.
     */
    private List<CompactDetailBean.CompactDetailList> compact_detail;
    private Context context;

    public CompactDeatailAdapter(Context context, List<CompactDetailBean.CompactDetailList> compact_detail) {
        this.context = context;
        this.compact_detail = compact_detail;
    }

    @Override
    public int getCount() {
        return compact_detail.size();
    }

    @Override
    public Object getItem(int position) {
        return compact_detail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // With no view to reuse, the row is inflated and its two text views are looked up once and
        // stored in the holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.compact_detail_item, null);
            holder.detail_tv = (TextView) view.findViewById(R.id.detail_tv);
            holder.detail_name_tv = (TextView) view.findViewById(R.id.detail_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both texts are set on every bind, so a recycled row never keeps the previous entry's
        // label or value.
        CompactDetailBean.CompactDetailList list = compact_detail.get(position);
        holder.detail_tv.setText(list.getField());
        holder.detail_name_tv.setText(list.getVal());
        return view;
    }

    class ViewHolder {
        private TextView detail_tv;
        private TextView detail_name_tv;
    }
}
