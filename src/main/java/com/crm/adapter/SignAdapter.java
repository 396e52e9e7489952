/*
 * Lists sign-in places as name and location rows and marks one of them, the row at currentId, with
 * a check image. Callers move the mark with setCurrentId and add rows with addItems; neither call
 * refreshes the list by itself, so notifyDataSetChanged must follow.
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

import com.crm.entity.SignBean;

import java.util.List;

public class SignAdapter extends BaseAdapter {

	public List<SignBean> lt;
	public Context con;
	public LayoutInflater inflater;
	/**
	 * Index of the checked row; 0 by default, so the first row starts checked.
	 */
	public int currentId=0;

	public SignAdapter(Context con, List<SignBean> lt) {
		super();
		this.con = con;
		this.lt = lt;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	public void addItems(List<SignBean> list) {
		// Appends to the list passed to the constructor; a null or empty argument changes nothing.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				lt.add(list.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		int param = 0;
		// A null list gives a count of 0.
		if (this.lt != null && !this.lt.equals("")) {
			param = this.lt.size();
		}
		return param;
	}

	@Override
	public Object getItem(int position) {
		return this.lt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Every call inflates a new row; the holder is filled but never stored as the view's tag.
		View v = inflater.inflate(R.layout.sign_item, null);
		holder.name = (TextView) v.findViewById(R.id.sign_item_name);
		holder.location = (TextView) v.findViewById(R.id.sign_item_location);
		holder.ck=(ImageView) v.findViewById(R.id.sign_ck);
		holder.name.setText(lt.get(position).getName());
		holder.location.setText(lt.get(position).getLocation());
		if(position==currentId)
			holder.ck.setVisibility(View.VISIBLE);
		else
			holder.ck.setVisibility(View.GONE);
			
		return v;
	}

	final class ViewHolder {
		public TextView name;
		public TextView location;
		public ImageView ck;
	}

	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

}
