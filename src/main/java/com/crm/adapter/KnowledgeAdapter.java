/*
 * Lists knowledge entries in log_item rows that show title, role name, hit count and update date.
 * addItems appends a batch but does not notify, so the caller must refresh the list afterwards.
 * getView inflates a new row on every call and ignores convertView.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.KnowledgeGsonBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class KnowledgeAdapter extends BaseAdapter {

	private Context con;
	private List<KnowledgeGsonBean.UserkonwList> lt;
	private LayoutInflater inflater;

	public KnowledgeAdapter(List<KnowledgeGsonBean.UserkonwList> lt,Context con) {
		this.con = con;
		this.lt = lt;
		inflater = LayoutInflater.from(con);
	}
	public void addItems(List<KnowledgeGsonBean.UserkonwList> list){
		// A null or empty batch leaves the list unchanged.
		if(list!=null&&list.size()>0){
			for(int i = 0;i<list.size();i++){
				lt.add(list.get(i));
			}
		}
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

		View v = inflater.inflate(R.layout.log_item, null);

		TextView title = (TextView) v.findViewById(R.id.diary_item_subject);
		TextView author = (TextView) v.findViewById(R.id.diary_item_autor);
		TextView time = (TextView) v.findViewById(R.id.diary_item_time);
		TextView click = (TextView) v.findViewById(R.id.diary_item_click);
		// update_time is a decimal string of seconds since the epoch. Text that is not a number
		// throws NumberFormatException and stops the row from being drawn.
		int times = Integer.parseInt(lt.get(position).getUpdate_time());

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// The 1000L makes the multiplication run in long. In int it would overflow past about 2.1
		// million seconds. For example, 86400 becomes 86,400,000 ms, one day after the epoch,
		// formatted in the device time zone.
		String dateTime = df.format(new Date(times * 1000L));

		time.setText(dateTime);

		author.setText(lt.get(position).getRole_name());
		click.setText(lt.get(position).getHits());
		title.setText(lt.get(position).getTitle());

		return v;
	}

}
