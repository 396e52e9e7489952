/*
 * Expandable list for a contact-entry form, with a fixed pair of groups. Group 0 is backed by the
 * basic field list and group 1 by the additional one. Each child row shows a field's name and
 * default value. A required-field marker is shown only when the field is both validated and not
 * nullable. Child views are recycled through a ViewHolder, and group views are inflated on every
 * call.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.Data;

import java.util.List;

public class CustomerContactAddExpandAdapter extends BaseExpandableListAdapter {

    /**
     * The length of this array fixes the group count at two. Its entries are the group titles.
     */
    private String[] group = {"基本信息", "附加信息"};
    // 基本
    List<Data> baselistData;
    // 附加
    List<Data> addlistData;
    private Context context;

    public CustomerContactAddExpandAdapter(Context context, List<Data> baselist, List<Data> addlist) {
        super();
        this.context = context;
        this.baselistData = baselist;
        this.addlistData = addlist;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group positions other than 0 and 1 yield null.
        Object data = null;
        switch (groupPosition) {
            case 0:
                data = baselistData.get(childPosition);
                break;
            case 1:
                data = addlistData.get(childPosition);
                break;
            default:
                break;
        }
        return data;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupdposition, int childposition, boolean arg2, View convertView, ViewGroup arg4) {
        ViewHolder viewholder = null;

        // The holder is built and tagged only on first inflation. The shared getTag call below
        // then serves both new and recycled rows.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.customer_contact_add_item, null);

            viewholder.name = (TextView) convertView.findViewById(R.id.add_name);
            viewholder.nameinfo = (TextView) convertView.findViewById(R.id.add_content);
            viewholder.tv_isnull = (TextView) convertView.findViewById(R.id.is_null);

            convertView.setTag(viewholder);
        }
        viewholder = (ViewHolder) convertView.getTag();

        Data data = null;
        // Unlike getChild, any non-zero group reads from the additional list here.
        if (groupdposition == 0) {//基本
            data = baselistData.get(childposition);
        } else {//附加
            data = addlistData.get(childposition);
        }

        //录入限制 为不可以 必填项不显示
        if (data.getIs_validate().equals("0")) {
            // An is_validate of "0" hides the marker whatever is_null holds. Hiding is explicit,
            // because a recycled row may have had it visible.
            viewholder.tv_isnull.setVisibility(View.GONE);
        } else {
            // With validation on, is_null "0" hides the marker and any other value shows it. For
            // example, is_validate "1" with is_null "1" shows it.
            if (data.getIs_null().equals("0")) {
                viewholder.tv_isnull.setVisibility(View.GONE);
            } else {
                viewholder.tv_isnull.setVisibility(View.VISIBLE);
            }
        }

        viewholder.name.setText(data.getName());
        viewholder.nameinfo.setText(data.getDefault_value());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unknown group positions report zero children.
        int size = 0;
        switch (groupPosition) {
            case 0:
                size = baselistData.size();
                break;
            case 1:
                size = addlistData.size();
                break;
            default:
                break;
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return group.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.customer_contact_add_item_group, null);
        TextView title = (TextView) view.findViewById(R.id.group_title);
        title.setText(group[groupPosition]);
        view.setClickable(true);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are bare positions that repeat across groups, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        private TextView name;
        private TextView nameinfo;
        private TextView tv_isnull;
    }
}
