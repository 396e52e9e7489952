/*
 * BaseAdapter for a list of field entries, each shown by name, with one row highlighted as
 * selected. The selected index lives in selectedPosition. setSelectedPosition changes it but does
 * not notify the list, so the caller must refresh the list for the highlight to move. Row views
 * are reused through a ViewHolder kept in the view's tag.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.FieldsListS;

import java.util.List;

public class FieldsListAdapter extends BaseAdapter {

	private Context context;
	private List<FieldsListS> fieldslists;

	public FieldsListAdapter(Context context,List<FieldsListS> fieldslists) {
		this.context = context;
		this.fieldslists=fieldslists;
		// Field initializers run before the constructor body, so this 0 replaces the -1 given at
		// the declaration, and the first row starts out highlighted.
		this.selectedPosition = 0;
	}
	@Override
	public int getCount() {
		return fieldslists.size();
	}

	@Override
	public Object getItem(int position) {
		return fieldslists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.customer_select_middle_left_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.textview);
			holder.select_iv = (ImageView) convertView.findViewById(R.id.select_iv);
			holder.layout1= (RelativeLayout) convertView.findViewById(R.id.layout1);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Only the name is bound. The holder's select_iv and layout1 are looked up but not changed
		// here.
		FieldsListS list = fieldslists.get(position);

		holder.tv_name.setText(list.getName());
		// The background is set in both branches because a recycled row may still carry the
		// highlight of another position.
		if(selectedPosition==position){
			convertView.setBackgroundResource(R.color.gray_list);
		}
		else{
			convertView.setBackgroundResource(R.color.white);
		}



		return convertView;
	}
	public void setSelectedPosition(int position){
		selectedPosition=position;
	}



	class ViewHolder {
		private TextView tv_name;
		private ImageView select_iv;

		private RelativeLayout layout1;

	}
	/**
	 * Declared as -1, but after construction it holds 0 or a value set by the caller.
	 */
	int selectedPosition=-1;



}
