/*
 * Shows a list of named check boxes and lets the user pick one. Checked state lives in the
 * parallel checkedStates list rather than in the views, so getView restores each recycled row from
 * it. A click rebuilds that list and refreshes the list view, and getChoosed reads the picked
 * item's text back.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.main.newactivitys.CompactAddContentBoxActivity;

import java.util.ArrayList;
import java.util.List;

public class CompactAddContentBoxAdapter extends BaseAdapter {
    /**
     * Same length and order as checkBoxItems; index i holds 1 when row i is checked and 0
     * otherwise.
     */
    private java.util.List<Integer> checkedStates = new ArrayList<Integer>();
    private java.util.List<CompactAddContentBoxActivity.CheckBoxItem> checkBoxItems;
    private Context context;

    public CompactAddContentBoxAdapter(Context context, java.util.List<CompactAddContentBoxActivity.CheckBoxItem> type_lists) {
        this.context = context;
        this.checkBoxItems = type_lists;
        // Starts with every row unchecked, one 0 per item.
        checkedStates.clear();
        for (int i = 0; i < type_lists.size(); i++) {
            checkedStates.add(0);
        }
    }

    @Override
    public int getCount() {
        return checkBoxItems.size();
    }

    @Override
    public Object getItem(int position) {
        return checkBoxItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ccontact_add_box_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.box_name);
            holder.check_img = (CheckBox) convertView.findViewById(R.id.box_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CompactAddContentBoxActivity.CheckBoxItem item = checkBoxItems.get(position);
        holder.tv_name.setText(item.getStr()+"");
        // State is applied from the list on every bind, since a recycled CheckBox would otherwise
        // still show the previous row's check.
        holder.check_img.setChecked(checkedStates.get(position) == 1);

        // A new listener on each bind captures this row's final position and replaces the one left
        // from the row the view showed before.
        holder.check_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chengeItem(position, true);

            }
        });


        return convertView;
    }

    /**
     * Clears every state and then flips the clicked one, so after a click only that row is
     * checked. Because the flip always starts from 0, clicking the row that is already checked
     * keeps it checked. Example: with three items and row 2 checked, clicking row 0 gives [1,0,0].
     */
    private void chengeItem(int position, boolean isChecked) {
        System.out.println("chengeItem~~~~~~~~~~~~~~");
        checkedStates.clear();
        for (int i=0;i<checkBoxItems.size();i++){
            checkedStates.add(0);
        }
        checkedStates.set(position, checkedStates.get(position) == 0 ? 1 : 0);
        notifyDataSetChanged();
    }

    /**
     * Returns the text of the last checked row in the scan, or an empty string when no row is
     * checked. After a click at most one row matches.
     */
    public String getChoosed(){
        String select="";
        for (int i=0;i<checkedStates.size();i++){
            if (checkedStates.get(i)==1){
                CompactAddContentBoxActivity.CheckBoxItem  item = checkBoxItems.get(i);
                select=item.getStr();
            }
        }
        return select;
    }

    class ViewHolder {
        private TextView tv_name;
        private CheckBox check_img;
    }
}
