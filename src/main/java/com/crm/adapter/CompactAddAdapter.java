/*
 * Shows the fields of the add-contract form as title and value rows, with the title deciding each
 * row's decorations. The arrow icon is hidden for the contract-number and contact rows, and the
 * required marker is shown only for the customer row. Rows are recycled through a ViewHolder, so
 * both visibilities are set on every bind.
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

import com.crm.entity.CompactAddBean;

import java.util.List;

public class CompactAddAdapter extends BaseAdapter {
	private String compact_number;
	private Context context;
	private List<CompactAddBean> compact_list;

	public CompactAddAdapter(Context context, List<CompactAddBean> compact_list) {
		this.context = context;
		this.compact_list = compact_list;
	}

	@Override
	public int getCount() {
		return compact_list.size();
	}

	@Override
	public Object getItem(int position) {
		return compact_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.compact_add_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.compact_add_name);
			holder.tv_name = (TextView) convertView.findViewById(R.id.compact__add_content);
			holder.tel_call_iv = (ImageView) convertView.findViewById(R.id.tel_call_iv);
			holder.tv_notnull = (TextView) convertView.findViewById(R.id.compact_notnull);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bean must have a non-null title, since it is compared with equals below.
		CompactAddBean cab = compact_list.get(position);
		holder.tv_title.setText(cab.getTitle());
		holder.tv_name.setText(cab.getName());
		// The contract number and contact rows can't be tapped, so they show no arrow.
		if (cab.getTitle().equals("合同编号")) {
			holder.tel_call_iv.setVisibility(View.GONE);
		} else if (cab.getTitle().equals("联系人")) {
			holder.tel_call_iv.setVisibility(View.GONE);
		} else {
			// Visibility is set back explicitly because a recycled row may have had its arrow
			// hidden.
			holder.tel_call_iv.setVisibility(View.VISIBLE);
		}
		// Only the "客户" row gets the required marker; every other title hides it, which also
		// resets recycled rows.
		if (cab.getTitle().equals("客户")) {
			holder.tv_notnull.setVisibility(View.VISIBLE);
		} else {
			holder.tv_notnull.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_title, tv_name, tv_notnull;
		private ImageView tel_call_iv;
	}
}
