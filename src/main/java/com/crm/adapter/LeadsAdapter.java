/*
 * Lists sales leads in leads_item rows that show company name, creator and creation date, and
 * reuses rows through a ViewHolder kept in the tag. addItems appends a batch and notifies the
 * list, so the new rows appear at once.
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

import com.crm.entity.LeadsBean;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;

import java.util.List;

public class LeadsAdapter extends BaseAdapter {
	private Context context;
	private List<LeadsBean.Leads> pls;
	private String sessionkey;
	public LeadsAdapter(Context context, List<LeadsBean.Leads> pls) {
		this.context = context;
		this.pls = pls;
		sessionkey = OtherStatic.getSession_id();
	}
	public void addItems(List<LeadsBean.Leads> list){
		// A null or empty batch is skipped, and no redraw happens.
		if(list!=null && list.size()>0){
			// Items are appended in the order given, after the existing ones.
			for(int i = 0;i<list.size();i++){
				pls.add(list.get(i));
			}
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return pls.size();
	}

	@Override
	public Object getItem(int position) {
		return pls.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.leads_item,
					null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.lead_item_company);
			holder.tv_creator=(TextView) convertView.findViewById(R.id.lead_item_creator);
			holder.tv_time=(TextView) convertView.findViewById(R.id.lead_item_createtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView assumes position is within pls, which getCount keeps in range.
		LeadsBean.Leads leads = pls.get(position);
		// A failure while setting text, for example an unparsable create_time, is logged, and the
		// time field is cleared.
		try {
			holder.tv_name.setText(leads.getName());
			holder.tv_creator.setText(leads.getUser_name());
			// create_time is formatted by TimeUtils with its date-only format.
			holder.tv_time.setText(TimeUtils.getTimeMillis(leads.getCreate_time(), TimeUtils.DATE_FORMAT_DATE));
		} catch (Exception e) {
			Log.e("ProductAdapter", e.toString());
			holder.tv_time.setText("");
		}
		return convertView;
	}
	/**
	 * Holds the three text views of a row, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		public TextView tv_name;
		public TextView tv_creator;
		public TextView tv_time;
		
	}
}
