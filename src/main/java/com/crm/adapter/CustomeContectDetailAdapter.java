/*
 * Shows a contact's details from a JSONArray in which each element is a JSON object: the object's
 * key becomes the row label and its value the detail text. Rows are recycled through a ViewHolder
 * in the tag. JSON errors are printed and swallowed rather than thrown, in both getItem and
 * getView.
 */
package com.crm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomeContectDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as passed in; length() gives the row count, so the array must be set before use.
     */
    JSONArray listData=null;
    public CustomeContectDetailAdapter(Context context,JSONArray data){
        this.context=context;
        listData=data;
    }
    @Override
    public int getCount() {
        return listData.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the index can't be read, for example a position equal to length().
        Object obj=null;
        try {
            obj=listData.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.ccontaxt_detail_item1, null);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.nameinfo = (TextView) convertView.findViewById(R.id.name_info_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {

            // If the element is not an object, this throws, and the catch leaves the row showing
            // whatever a recycled view held before.
            JSONObject json=listData.getJSONObject(position);
            Iterator<String> it=json.keys();
            String type="";
            // the last key of the object is shown as the label
            while (it.hasNext()){
                type=it.next();
            }
            Log.d("type", type);
            holder.name.setText(type);
            // getString turns a non-string value into text, so a value of 5 shows as "5".
            holder.nameinfo.setText(json.getString(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        private TextView name;
        private TextView nameinfo;
    }

}
