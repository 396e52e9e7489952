/*
 * Shows labelled check boxes whose checked state lives in the parallel list bl, one entry per
 * item, with 1 for checked and 0 for not, rather than in the CheckBox views. In single-select mode
 * (type 0) choosing a row first clears every other row; with any other type each row toggles on
 * its own. A tap updates bl and redraws the list, setDefu preselects rows by label, and getChoosed
 * and getChoosedId join the selected labels or indexes with "、".
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.main.newactivitys.CustomerContactAddContentBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人设置页面的多选框
 */
public class CcontactsAddChoseBoxAdapter extends BaseAdapter {

	private List<CustomerContactAddContentBox.CheckBoxItem> jaa;
	private Context  context;
	private int type = 0;//type==0,设置为单选，   type==1,设置为多选
	/**
	 * bl is sized to the item list only in the constructor and in single-select clears, so the
	 * item list must not grow after construction or bl.get will go out of range.
	 */
	private List<Integer> bl = new ArrayList<Integer>();
	
	
	public CcontactsAddChoseBoxAdapter(Context context,List<CustomerContactAddContentBox.CheckBoxItem> ja, int type){
		this.context = context;
		this.jaa  = ja;
		this.type = type;
		bl.clear();
		for(int i=0;i<ja.size();i++){
			bl.add(0);
		}
	}
	
	@Override
	public int getCount() {
		return jaa.size();
	}

	@Override
	public Object getItem(int position) {
		return jaa.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ccontact_add_box_item, null);
			holder.tv_name = (TextView)convertView.findViewById(R.id.box_name);
			holder.check_img = (CheckBox)convertView.findViewById(R.id.box_img);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomerContactAddContentBox.CheckBoxItem item = jaa.get(position);
		holder.tv_name.setText(""+item.getStr());
		// The box is set from bl on every bind because the view may be recycled from another row.
		holder.check_img.setChecked(bl.get(position)==1);
		// The click already flips the box visually; chengeItem then updates bl and
		// notifyDataSetChanged redraws every row from bl, which also unchecks other rows in
		// single-select mode.
		holder.check_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				chengeItem(position,true);
			}
		});
		return convertView;
	}
	
	private void chengeItem(int position, boolean flag){
		chooseItem(position);
		this.notifyDataSetChanged();
	}

	//获得选中的项
	public String getChoosed(){
		String select="";
		for(int i=0;i<bl.size();i++){
			if(bl.get(i)==1){
				CustomerContactAddContentBox.CheckBoxItem item = jaa.get(i);
				select += item.getStr()+"、";
			}
		}
		// Drops the trailing separator, e.g. "A、B、" becomes "A、B"; with nothing selected the
		// result is "".
		if(!select.equals("") && select.endsWith("、")){
			select = select.substring(0,select.length()-1);
		}
		return select;
	}
	
	//获得选中的项id
	public String getChoosedId(){
		String select="";
		for(int i=0;i<bl.size();i++){
			if(bl.get(i)==1){
				CustomerContactAddContentBox.CheckBoxItem item = jaa.get(i);
				select += item.getIndex()+"、";
			}
		}
		if(!select.equals("") && select.endsWith("、")){
			select = select.substring(0,select.length()-1);
		}
		return select;
	}
	
	//默认设置,defu 用、符号分开
	public void setDefu(String tempdata){
		if(tempdata!=null){
			// Each label is matched exactly against item labels and toggles the first match, so
			// unknown labels are ignored, a label given twice toggles back off, and in
			// single-select mode the last matching label wins; no redraw is requested here.
			String[] s = tempdata.split("、"); 
			if(s.length>0){
				for (String ss : s) {
					int i=0;
					for (CustomerContactAddContentBox.CheckBoxItem item : jaa) {
						if(ss.equals(item.getStr())){
							chooseItem(i);
							break;
						}
						i++;
					}
				}
			}
		}
	}
	private void chooseItem(int position){
		// The old value is read before a single-select clear, so tapping the checked row unchecks
		// it: [0,1,0] tapping row 1 gives [0,0,0], tapping row 2 gives [0,0,1].
		int b = bl.get(position);
		if(type == 0){
			bl.clear();
			for(int i=0;i<jaa.size();i++){
				bl.add(0);
			}
		}
		bl.set(position, b==0?1:0);
	}
	
	class ViewHolder {
		private TextView tv_name;
		private CheckBox check_img;
	}

}
