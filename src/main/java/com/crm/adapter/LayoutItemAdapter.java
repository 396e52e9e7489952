/*
 * Expandable-list adapter over a list of groups, each a list of LayoutItemEntity entries shown as
 * icon and title rows. Groups are drawn with a fixed group_view layout that carries no data, so
 * only the children show content. Child rows are reused through a ViewHolder kept in the tag. The
 * first child of each group hides its top divider, so separators appear only between items. Errors
 * while building views or counting groups are printed and not passed on.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.LayoutItemEntity;

import java.util.List;

public class LayoutItemAdapter extends BaseExpandableListAdapter {
    private Context c;
    private List<List<LayoutItemEntity>> list;

    public LayoutItemAdapter(Context c, List<List<LayoutItemEntity>> list) {
        this.c = c;
        this.list = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<LayoutItemEntity> childs = list.get(groupPosition);
        return childs.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions within their group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Any exception while binding, such as a bad drawable resource id, is printed, and the row
        // is returned as far as it was set up.
        try {
            LayoutItemEntity entity = (LayoutItemEntity) getChild(groupPosition,
                    childPosition);
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(c).inflate(R.layout.layout_item_linear, null);
                vh.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                vh.title = (TextView) convertView.findViewById(R.id.item_name);
                vh.view_crm_top_line = convertView.findViewById(R.id.view_crm_top_line);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // entity.getDrawable() supplies a drawable resource id, which is resolved through the
            // context's resources.
            vh.icon.setImageDrawable(c.getResources().getDrawable(
                    entity.getDrawable()));
            vh.title.setText(entity.getTitle());
            // For a group of three children, child 0 hides the line and children 1 and 2 show it.
            // Both branches set the visibility because rows are recycled.
            if (childPosition == 0) {
                vh.view_crm_top_line.setVisibility(View.GONE);
            } else {
                vh.view_crm_top_line.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<LayoutItemEntity> childs = list.get(groupPosition);
        return childs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        int groups = 0;
        try {
            // A null list throws here, and the catch turns that into zero groups.
            groups = list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View groupView, ViewGroup parent) {
        View v = null;
        try {
            // A new group row is inflated on every call, and the groupView passed in is ignored.
            v = LayoutInflater.from(c).inflate(R.layout.group_view, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks the group row clickable so it handles touch events itself.
        v.setClickable(true);
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, which lets child click events reach the list's listener.
        return true;
    }

    private class ViewHolder {
        ImageView icon;
        TextView title;
        View view_crm_top_line;

    }
}
