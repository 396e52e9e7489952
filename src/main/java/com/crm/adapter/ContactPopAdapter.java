/*
 * Feeds a popup list of departments, one text row per entry. A row whose check flag is the string
 * "true" gets its text color from OtherStatic.ChangeTextColor with the app's ACache. Every other
 * row is set back to the title color, so a recycled row never keeps a highlight. Views are reused
 * through a ViewHolder in the tag, and one inflater is made in the constructor.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ContactDepartBean;
import com.crm.util.ACache;
import com.crm.util.OtherStatic;

import java.util.List;

public class ContactPopAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference and may be null; getCount guards against that.
     */
    private List<ContactDepartBean> departments;

    public ContactPopAdapter(List<ContactDepartBean> departments, Context context) {
        this.context = context;
        this.departments = departments;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return (departments == null || departments.equals("")) ? 0 : departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated only when nothing is recycled; the holder in the tag spares the id lookup
            // on later binds.
            convertView = inflater.inflate(R.layout.custom_pop1_item, null);
            vh.custom_pop_item_text = (TextView) convertView.findViewById(R.id.custom_pop_item_text);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ContactDepartBean item = departments.get(position);
        vh.custom_pop_item_text.setText(item.getName());
        // Compared as text, so only exactly "true" takes this branch; values such as "TRUE" or "1"
        // take the else branch.
        if (item.getCheck().equals("true")) {
            ACache mCache = ACache.get(context);
            OtherStatic.ChangeTextColor(context, mCache, vh.custom_pop_item_text);
        } else {
            vh.custom_pop_item_text.setTextColor(context.getResources().getColor(R.color.title_color));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView custom_pop_item_text;
    }

}
