/*
 * Shows a JSON array as a list in which each element is a JSON object rendered as one label and
 * one value. getItem and getView read the array by position and swallow JSONException. As a
 * result, a non-object or out-of-range element yields a null item, or a row that keeps whatever
 * text its recycled view already held.
 */
package com.crm.adapter;

import android.content.Context;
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

public class ProductsDetailAdapter extends BaseAdapter {
	
	/**
	 * 整个listview的集合
	 */
	 JSONArray listData = null;
	 
	 private Context context;
	 
	public ProductsDetailAdapter(Context context, JSONArray listData){
		 this.context = context;
		 this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.length();
	}

	@Override
	public Object getItem(int position) {
		Object temp = null;
		try {
			temp = listData.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ccontaxt_detail_item1,null);
			holder.name = ((TextView) convertView.findViewById(R.id.name_tv));
			holder.nameinfo = ((TextView) convertView.findViewById(R.id.name_info_tv));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = listData.getJSONObject(position);
			// Only the last key the iterator yields is used. For {"a":"1","b":"2"}, iterated in
			// that order, the row shows b and 2, and key a is never shown.
			Iterator<String> it = json.keys(); 
			String key = "";
			// 取最后一个键作为显示的名称
		   while (it.hasNext()) { 
			  key = (String) it.next();
		   }	
		   // For an empty object the key stays "", so the name and the value are both shown blank.
		   holder.name.setText(key);
		   holder.nameinfo.setText(json.optString(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView name,nameinfo;
	}

}
