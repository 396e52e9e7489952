/*
 * Shows a list of strings in a popup, one custom_pop1_item row each, and reuses recycled rows. A
 * null list counts as zero rows.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import java.util.List;

public class KnowledgePopAdapter extends BaseAdapter {

	private List<String> lt;
	private Context con;
	private LayoutInflater inflater;

	public KnowledgePopAdapter(List<String> lt,Context con) {
		this.lt = lt;
	    this.con = con;
		inflater = LayoutInflater.from(con);
	}
	@Override
	public int getCount() {
		int param = 0;
		if (lt != null && !lt.equals("")) {
			param = lt.size();
		}
		return param;
	}
	@Override
	public Object getItem(int position) {
		return lt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		 if(convertView==null){
			 v = inflater.inflate(R.layout.custom_pop1_item, null); 
		 }else{
			v = convertView;
		 }
		 TextView custom_pop_item_text = (TextView) v.findViewById(R.id.custom_pop_item_text);
		 // The text is set on every bind, so a recycled row shows the current string and not the
		 // one it held before.
		 custom_pop_item_text.setText(lt.get(position));
		 
		return v;
	}

}
