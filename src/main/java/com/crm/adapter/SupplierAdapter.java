/*
 * Shows suppliers to choose from, each row with the supplier's name and category name. Rows are
 * recycled through a ViewHolder kept as the view's tag, so each bind only sets the two texts.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CompactAddChoseSupplierBean;

import java.util.ArrayList;
import java.util.List;

public class SupplierAdapter extends BaseAdapter
{
    private Context context;
    /**
     * This empty list is replaced by the constructor's argument, so the adapter reads the caller's
     * list directly and sees its later changes once notified.
     */
    private List<CompactAddChoseSupplierBean.SupplierData.SupplierList> sup_lists=new ArrayList<>();
    public SupplierAdapter(Context context, List<CompactAddChoseSupplierBean.SupplierData.SupplierList> sup_lists)
    {
        this.context = context;
        this.sup_lists = sup_lists;
    }

    @Override
    public int getCount()
    {
        return this.sup_lists.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.sup_lists.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A fresh row is inflated and its two TextViews cached in the tag; a recycled row gets
        // them back from the tag without another lookup.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.compact_add_chose_supplier_item, null);
            holder.tv_sname = (TextView) convertView.findViewById(R.id.supplier_name);
            holder.tv_stype = (TextView) convertView.findViewById(R.id.supplier_type);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        CompactAddChoseSupplierBean.SupplierData.SupplierList sl = this.sup_lists.get(position);
        holder.tv_sname.setText(sl.getName());
        holder.tv_stype.setText(sl.getCategory_name());

        return convertView;
    }

    /**
     * Only tv_sname and tv_stype are filled by getView.
     */
    class ViewHolder
    {
        private TextView tv_sname;
        private TextView tv_stype;
        private TextView tv_contact;
        private TextView tv_tel;
    }
}
