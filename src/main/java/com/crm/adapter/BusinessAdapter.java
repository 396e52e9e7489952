/*
 * Lists business opportunities with name, customer name and total price, and opens a detail screen
 * when a row is tapped. getView recycles rows through a ViewHolder in the view's tag, binds the
 * item at the position, then installs a fresh click listener each time so a recycled row never
 * opens a previous item. The tap wraps the business id and name in a CurrentBean of type 4,
 * serializes it into the Intent's extras under key "b" and starts DetailInfoActivity from the
 * adapter's Context.
 */
package com.crm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.BusinessGsonBean;
import com.crm.entity.CurrentBean;
import com.crm.main.newactivitys.DetailInfoActivity;

import java.util.List;

//商机adapter
public class BusinessAdapter extends BaseAdapter{

	private List<BusinessGsonBean.BusinessList> lt;
	private LayoutInflater inflater;  
	private Context con;
	
	//获得list
	public BusinessAdapter(List<BusinessGsonBean.BusinessList> lt,Context con){
		this.con = con;
		this.lt = lt;
		inflater = LayoutInflater.from(con);
	}
	
	//为了添加更多
	public void addItems(List<BusinessGsonBean.BusinessList> list){
		// A null or empty batch is ignored; otherwise items are appended in order, and the caller
		// must call notifyDataSetChanged for them to appear.
		if(list != null && list.size()>0){
			for(int i=0;i<list.size();i++){
				lt.add(list.get(i));
			}
		}
	}
	
	@Override
	public int getCount() {
		int param = 0;
		if(lt!=null && !lt.equals("")){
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;  
        if (v == null) {  
            holder = new ViewHolder();  
            //获得View对象  
            v = inflater.inflate(R.layout.business_item, null);
            holder.custom_item_name = (TextView) v.findViewById(R.id.business_item_subject);
            holder.custom_item_autor = (TextView) v.findViewById(R.id.business_item_autor);
            holder.custom_item_price = (TextView) v.findViewById(R.id.business_item_price);
            v.setTag(holder);  
        } else {  
            holder = (ViewHolder) v.getTag();  
        }
        
        // An exception while binding is only logged, leaving the row with whatever text its
        // recycled views already held.
        try {
        	BusinessGsonBean.BusinessList l = lt.get(position);
        	holder.custom_item_name.setText(l.getName());
        	holder.custom_item_autor.setText(l.getCustomer_name());
        	String price =l.getTotal_price();
        	// A blank price clears the field so a recycled row does not keep an earlier price;
        	// otherwise the yuan sign is appended, e.g. "1200" shows "1200元".
        	if(price != null && !price.equals("")){
        		holder.custom_item_price.setText(l.getTotal_price()+"元");
        	}else{
        		holder.custom_item_price.setText("");
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener captures the final position, so it must be replaced on every bind rather
		// than set once on inflation.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					CurrentBean bean = new CurrentBean();
					bean.setType(4);
					BusinessGsonBean.BusinessList l = lt.get(position);
					bean.setId(l.getBusiness_id());
					// The business name fills both name fields of the bean.
					bean.setSign_customer_name(l.getName());
					bean.setAname(l.getName());
					Intent it = new Intent(con,DetailInfoActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("b", bean);
					it.putExtras(b);
					con.startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return v;
	}

	class ViewHolder{
		TextView custom_item_name;
		TextView custom_item_autor;
		TextView custom_item_price;
	}
}
