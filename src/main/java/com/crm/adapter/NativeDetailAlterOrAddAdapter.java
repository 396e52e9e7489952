/*
 * Feeds an expandable list with three fixed groups, each backed by its own list of Data items
 * passed in by the caller. Group position 0, 1 and 2 selects baselistData, fristContactsData and
 * otherlistData. Each child row shows the item's name and its default value, formatted as a date
 * when the field name contains time, plus a marker shown for required items.
 */
package com.crm.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.Data;
import com.crm.util.NameClickable;
import com.crm.util.TimeUtils;

import java.util.List;

public class NativeDetailAlterOrAddAdapter extends BaseExpandableListAdapter{

	private Context context;
	List<Data> baselistData;
	List<Data> otherlistData;
	/**
	 * Group titles. Their order must match the list order used in getChild, getChildView and
	 * getChildrenCount.
	 */
	private String[] group = {"主要信息","首要联系人信息","附加信息"};
	List<Data> fristContactsData;


	public NativeDetailAlterOrAddAdapter(Context context,
			List<Data> baselistData, List<Data> fristContactsData, List<Data> otherlistData) {
		this.context = context;
		this.baselistData = baselistData;
		this.otherlistData= otherlistData;
		this.fristContactsData = fristContactsData;
	}

	@Override
	public Object getChild(int groupPosition , int childPosition) {
		Object object = null;
		// Positions outside 0 to 2 yield null, matching the count of 0 that getChildrenCount gives
		// them.
		switch (groupPosition) {
		case 0:
			object = baselistData.get(childPosition);
			break;
		case 1:
			object = fristContactsData.get(childPosition);
			break;
		case 2:
			object = otherlistData.get(childPosition);
			break;
		default:
			break;
		}		
		return object;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	class ViewHolder{
		private TextView name;
		private TextView nameinfo;
		private TextView tv_isnull;
	}

	@Override
	public View getChildView(int groupdposition, int childposition, 	boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.customer_contact_add_item, null);		
			holder.name = (TextView) convertView.findViewById(R.id.add_name);
			holder.nameinfo = (TextView) convertView.findViewById(R.id.add_content);
			holder.tv_isnull = (TextView) convertView.findViewById(R.id.is_null);
			convertView.setTag(holder);		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Data data =null;
		// Unlike getChild, any group other than 0 and 1 is read from otherlistData.
		if (groupdposition == 0) {
			data = (Data) baselistData.get(childposition);
		}else{
			if(groupdposition == 1){
			data = (Data) fristContactsData.get(childposition);
			}else{
				data = (Data) otherlistData.get(childposition);
			}
		}
		// The marker shows only when both is_null and validate equal "1". Both getters must return
		// non-null.
		if (data.getIs_null().equals("1")&&data.getValidate().equals("1")) {
			holder.tv_isnull.setVisibility(View.VISIBLE);
		}else{
			holder.tv_isnull.setVisibility(View.GONE);
		}
		holder.name.setText(data.getName());
		String filed =data.getField();
		// With a null field the value text is set from the default value without date formatting.
		if (filed != null) {
			// Matched by substring, so a field such as create_time is formatted. Its default value
			// goes through TimeUtils.getTimeMillis with DEFAULT_DATE_FORMAT.
			if (filed.contains("time")) {
				String time =data.getDefault_value();
				String value = TimeUtils.getTimeMillis(time, TimeUtils.DEFAULT_DATE_FORMAT);
				holder.nameinfo.setText(value);
			}else{
				holder.nameinfo.setText(data.getDefault_value());
			}
		}else{
			holder.nameinfo.setText(data.getDefault_value());
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		switch (groupPosition) {
		case 0:
			size = baselistData.size();
			break;
		case 1:
			size = fristContactsData.size();
			break;
		case 2:
			size =otherlistData.size();
			break;
		default:
			break;
		}		
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return  group[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return group.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

		// A new header view is inflated on every call, and convertView is not reused.
		View view1=LayoutInflater.from(context).inflate(R.layout.customer_contact_add_item_group, null);	
		TextView	title = (TextView) view1.findViewById(R.id.group_title);
		title.setText(group[groupPosition]);	

		view1.setClickable(true);
		return view1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Starts ACTION_CALL for the given number only when it receives position 1.
	 */
	NameClickable.ISpanClick<String> iSpanClick = new NameClickable.ISpanClick<String>(){

		@Override
		public void onClick(String o, int position) {
			Log.d("CommentItemView", o+"|"+position);
			if(position == 1){
				Intent intent = new Intent(Intent.ACTION_CALL); 
				// 启动打电话的组件
				intent.setData(Uri.parse("tel:" + o));
				context.startActivity(intent);
			}
		}
	};




}
