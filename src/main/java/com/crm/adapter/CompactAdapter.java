/*
 * Lists contracts, using the business_item row layout: the customer name goes in the subject
 * field, the contract number in the author field, and the price, when present, has "元" appended.
 * Rows are recycled through a ViewHolder, and extra pages are appended with addItems.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CompactBean;

import java.util.List;

/**
 * 合同列表的Adapter
 */
public class CompactAdapter extends BaseAdapter {

	private List<CompactBean.CompactList> lt;// 合同列表
    private Context con;// 全局Activity
	private LayoutInflater inflater;
    /**
     * 构造器
     * @param lt
     * @param con
     */
	public CompactAdapter(List<CompactBean.CompactList> lt, Context con) {
		this.con = con;
		this.lt = lt;
		inflater = LayoutInflater.from(con);

	}

    /**
     * 添加数据
     * @param list
     */
	public void addItems(List<CompactBean.CompactList> list) {
		// Appends without redrawing; the caller must call notifyDataSetChanged for the new items
		// to show.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				lt.add(list.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list yields a count of 0, so the list view renders empty instead of failing.
		if (lt != null && !lt.equals("")) {
			count = lt.size();
		}
		return count;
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.business_item, null);
			holder.custom_item_name = (TextView) v.findViewById(R.id.business_item_subject);
			holder.custom_item_autor = (TextView) v.findViewById(R.id.business_item_autor);
			holder.custom_item_price = (TextView) v.findViewById(R.id.business_item_price);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Exceptions from the bean getters are printed and the row is returned as filled so far.
		try {
			CompactBean.CompactList compact = lt.get(position);
			holder.custom_item_name.setText(compact.getCustomer_name());
			holder.custom_item_autor.setText(compact.getNumber());
			String price = compact.getPrice();
			// The else branch clears the price, so a recycled row does not keep the previous
			// contract's price.
			if(price != null && !price.equals("")){
				holder.custom_item_price.setText(compact.getPrice() + "元");
			}else{
				holder.custom_item_price.setText("");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	class ViewHolder {
		TextView custom_item_name, custom_item_autor, custom_item_price;
	}
}
