/*
 * Lists business deals that can be attached to a contract. Each row shows the deal name, the
 * customer name and the total price with "元" appended. It reuses the business_item layout and
 * hides its vview element.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CompactAddChoseBusinessBean;

import java.util.List;

public class CompactAddChoseBusinessAdapter extends BaseAdapter {

	private Context context;
	private List<CompactAddChoseBusinessBean.CompactAddChoseBusinessData.CompactAddChoseBusinessList> cblists;
	

	public CompactAddChoseBusinessAdapter(Context context,
			List<CompactAddChoseBusinessBean.CompactAddChoseBusinessData.CompactAddChoseBusinessList> cblists) {
		super();
		this.context = context;
		this.cblists = cblists;

	}

	@Override
	public int getCount() {
		return cblists.size();
	}

	@Override
	public Object getItem(int position) {
		return cblists.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.business_item, null);
			holder.custom_item_name = (TextView) convertView.findViewById(R.id.business_item_subject);
			holder.custom_item_autor = (TextView) convertView.findViewById(R.id.business_item_autor);
			holder.custom_item_price = (TextView) convertView.findViewById(R.id.business_item_price);
			// The vview element is hidden once, at inflation; rows are only recycled within this
			// adapter, so it stays hidden on every reuse.
			holder.vview = (View) convertView.findViewById(R.id.vview);
			holder.vview.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CompactAddChoseBusinessBean.CompactAddChoseBusinessData.CompactAddChoseBusinessList acb=cblists.get(position);
		holder.custom_item_name.setText(acb.getName());
		holder.custom_item_autor.setText(acb.getCustomer_name());
		String price = acb.getTotal_price();
		// An empty or null total clears the price text, so a recycled row does not keep an older
		// value.
		if(price != null && !price.equals("")){
			holder.custom_item_price.setText(acb.getTotal_price() + "元");
		}else{
			holder.custom_item_price.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView custom_item_name, custom_item_autor, custom_item_price;
		View vview;
	}

}
