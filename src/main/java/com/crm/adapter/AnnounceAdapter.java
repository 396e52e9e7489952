/*
 * Shows announcement rows with subject, author role name and update date, backed by a list that
 * addItems can extend for paging. getView reuses convertView when given, but looks up its three
 * TextViews on every call because no holder is stored.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.AnnounceGsonBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//公告adapter
public class AnnounceAdapter extends BaseAdapter{

	private List<AnnounceGsonBean.AnnounceList> lt;
	private LayoutInflater inflater;  
	private Context con;
	
	//获得list
	public AnnounceAdapter(List<AnnounceGsonBean.AnnounceList> lt,Context con){
		this.con = con;
		this.lt = lt;
		inflater = LayoutInflater.from(con);
	}
	
	//为了添加更多
	public void addItems(List<AnnounceGsonBean.AnnounceList> list){
		// A null or empty batch is ignored and triggers no refresh; otherwise items are appended
		// in order and the list is redrawn.
		if(list != null && list.size()>0){
			for(int i=0;i<list.size();i++){
				lt.add(list.get(i));
			}
			
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		int param = 0;
		if(lt!=null && !lt.equals("")){
			// A null list yields zero rows.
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
		View v = convertView;
		if (convertView == null) {  
            //获得View对象  
            v = inflater.inflate(R.layout.announce_item, null);
        }
            
        TextView announce_item_title = (TextView) v.findViewById(R.id.announce_item_subject);//公告主题
        TextView announce_item_time = (TextView) v.findViewById(R.id.announce_item_time);//更新时间
        TextView diary_item_autor = (TextView) v.findViewById(R.id.announce_item_autor);

        // update_time is parsed as int seconds; multiplying by 1000L promotes to long first, so
        // 1500000000 gives 1500000000000 ms without int overflow.
        int times = Integer.parseInt(lt.get(position).getUpdate_time());
        SimpleDateFormat   sdf=   new SimpleDateFormat("yyyy-MM-dd");   
        String dateTime = sdf.format(new Date(times*1000L));
            
        announce_item_time.setText(dateTime);
        diary_item_autor.setText(lt.get(position).getRole_name());
        announce_item_title.setText(lt.get(position).getTitle());
		
		return  v;
	}
}
