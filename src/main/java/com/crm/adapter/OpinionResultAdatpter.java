package com.crm.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.ApproveCommonListEnity;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;

import java.util.List;

/**
 * Shows approval opinions in list order; each row has the approver, time, comment and a status of
 * agreed, refused or pending.
 */
public class OpinionResultAdatpter extends BaseAdapter{
	
	private List<ApproveCommonListEnity.OpinionList> lists;
	
	private Context context;
	
	public OpinionResultAdatpter(Context context,
			List<ApproveCommonListEnity.OpinionList> lists) {
		super();
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ApproveCommonListEnity.OpinionList ooo=lists.get(i);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_approve_progress, null);
			holder.vtime = (TextView) view.findViewById(R.id.tv_approve_progress_time);
			holder.vman = (TextView) view.findViewById(R.id.tv_approve_progress_name);
			holder.vstatus = (TextView) view.findViewById(R.id.tv_approve_progress_result);
			holder.vstatus_default_colors = holder.vstatus.getTextColors();
			holder.vcontent = (TextView) view.findViewById(R.id.tv_approve_progress_intent);
			holder.vimg = (ImageView) view.findViewById(R.id.iv_approve_progress_icon);
			holder.status_img = (ImageView) view.findViewById(R.id.approve_status_icon);
			holder.vbottom=(View)view.findViewById(R.id.approve_bottom_view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The connector line under the row is hidden only on the last row, so the timeline ends
		// there.
		if (i==getCount()-1){
		holder.vbottom.setVisibility(View.GONE);}
		else {
		holder.vbottom.setVisibility(View.VISIBLE);}
		final ApproveCommonListEnity.OpinionList.OpData data=ooo.getRole_info();
		String time="";
		// toString() on a null create time throws before the != null test runs, so that test never
		// catches a null.
		if (ooo.getCreate_time().toString()!=null&&!ooo.getCreate_time().equals("")){
				time= TimeUtils.getTimeMillis(ooo.getCreate_time().toString(), TimeUtils.DEFAULT_DATE_FORMAT2);
		holder.vtime.setText(time);}
		else {holder.vtime.setText("");}
		if (data!=null){
		// With no role info the name and avatar are cleared, so a recycled row does not keep the
		// previous approver.
		holder.vman.setText(data.getUser_name());
		Glide.with(context).load(Urls.getHost()+data.getImg()).into(holder.vimg);}
		else {holder.vman.setText("");holder.vimg.setImageDrawable(null);}
		if (ooo.getOpinion()!=null&&!ooo.getOpinion().equals("")){
		// Non-empty opinions are wrapped in parentheses; null or empty values are shown as they
		// are.
		holder.vcontent.setText("("+ooo.getOpinion()+")");}
		else { holder.vcontent.setText(ooo.getOpinion());}
		String isagree =ooo.getIs_agree();
		holder.vstatus.setTextColor(holder.vstatus_default_colors);
		holder.vtime.setVisibility(View.VISIBLE);
			// "1" means agreed and "2" means refused; anything else counts as pending. A null
			// is_agree throws.
			if (isagree.equals("1")){
				holder.vstatus.setText("已同意");
				holder.status_img.setBackgroundResource(R.drawable.approve_agree_icon);}
			else if (isagree.equals("2")){
				holder.vstatus.setText("已拒绝");
				// Only the refused branch sets the text colour, and only the pending branch hides
				// the time; both are restored above for every row.
				holder.vstatus.setTextColor(holder.vstatus.getResources().getColor(R.color.approve_deny_text_bg));
				holder.status_img.setBackgroundResource(R.drawable.approve_deny_icon);
			}else { holder.vstatus.setText("审批中");holder.vtime.setVisibility(View.GONE);
				holder.status_img.setBackgroundResource(R.drawable.approve_undo);
			}
		return view;
	}

	public class ViewHolder{
		private ImageView status_img;
		private TextView vtime;
		private TextView vman;
		private TextView vstatus;
		private View vbottom;
		private TextView vcontent;
		private ImageView vimg;
		private ColorStateList vstatus_default_colors;
	}

}
