/*
 * Builds the rows of a contract form from label and value entries, with the label as the title and
 * the value as the content. Based on the label it also toggles two extra views: the row icon is
 * hidden for the contract number, contact and contract type labels, and the required marker shows
 * only for the customer label. Rows are recycled through a ViewHolder stored in the view tag.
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

import com.crm.entity.CompactDetailBean;

import java.util.List;

public class CompactEditAdapter extends BaseAdapter {
    private List<CompactDetailBean.CompactDetailList> compact_list;
    private Context context;
    private String compact_number;

    public CompactEditAdapter(Context context, List<CompactDetailBean.CompactDetailList> compact_list) {
        this.context = context;
        this.compact_list = compact_list;
    }

    @Override
    public int getCount() {
        return compact_list.size();
    }

    @Override
    public Object getItem(int position) {
        return compact_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.compact_add_item, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.compact_add_name);
            holder.tv_name = (TextView) convertView.findViewById(R.id.compact__add_content);
            holder.tel_call_iv= (ImageView) convertView.findViewById(R.id.tel_call_iv);
            holder.tv_notnull= (TextView) convertView.findViewById(R.id.compact_notnull);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CompactDetailBean.CompactDetailList cab = compact_list.get(position);
        holder.tv_title.setText(cab.getField());
        holder.tv_name.setText(cab.getVal());
        // Labels are matched as exact strings: a field of "合同编号" hides the icon, while any other
        // label shows it. Both branches set the visibility because a recycled row keeps whatever
        // the previous row left.
        if (cab.getField().equals("合同编号")||cab.getField().equals("联系人")||cab.getField().equals("合同类型")){
            holder.tel_call_iv.setVisibility(View.GONE);
        }else{
            holder.tel_call_iv.setVisibility(View.VISIBLE);
        }
        // Only the exact "客户" label gets the marker, and every other row hides it. It is reset on
        // each bind for the same recycling reason.
        if (cab.getField().equals("客户")){
            holder.tv_notnull.setVisibility(View.VISIBLE);
        }else{
            holder.tv_notnull.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        private TextView tv_title;
        private TextView tv_name;
        private ImageView tel_call_iv;
        private TextView tv_notnull;
    }
}
