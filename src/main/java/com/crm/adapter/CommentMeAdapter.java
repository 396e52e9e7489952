/*
 * Lists comments on the user's work logs. Each row shows the commenter and the log author, each
 * with a role-department line and an avatar, plus the comment text, its update time and the log
 * subject. More pages are appended with addItems, which redraws the list.
 */
package com.crm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.WorkCommentsBean;
import com.crm.imagecache.ImageLoader;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;

import java.util.List;

public class CommentMeAdapter extends BaseAdapter {
	private Context context; // 上下文对象
	private List<WorkCommentsBean.CommentLists> clts;
	private ImageLoader loader;
	/**
	 * Not used for display; each row's image views are kept on its ViewHolder.
	 */
	private ImageView commenter_img, log_user_img;
	/**
	 * The session id is read once at construction and passed to the ImageLoader used for all
	 * avatars.
	 */
	private String sessionkey;

	public CommentMeAdapter(Context context, List<WorkCommentsBean.CommentLists> clts) {
		this.context = context;
		this.clts = clts;
		sessionkey = OtherStatic.getSession_id();
		loader = new ImageLoader(context, sessionkey);
	}

	/**
	 * 添加数据
	 */
	public void addItems(List<WorkCommentsBean.CommentLists> list) {
		// A null or empty page is ignored, so no redraw happens.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				clts.add(list.get(i));
			}
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return clts.size();
	}

	@Override
	public Object getItem(int position) {
		return clts.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_me_item, null);
			holder.commenter = (TextView) convertView.findViewById(R.id.comment_name);
			holder.commenter_department = (TextView) convertView.findViewById(R.id.comment_name_department);
			holder.comment_time = (TextView) convertView.findViewById(R.id.comment_date);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content_tv);// 评论内容
			holder.log_user = (TextView) convertView.findViewById(R.id.log_username_tv);
			holder.log_user_department = (TextView) convertView.findViewById(R.id.log_user_department);
			holder.log_user_title = (TextView) convertView.findViewById(R.id.log_user_title);
			holder.commenter = (TextView) convertView.findViewById(R.id.comment_name);
			holder.commenter_img = (ImageView) convertView.findViewById(R.id.commenter_name_img);
			holder.log_user_img = (ImageView) convertView.findViewById(R.id.log_user_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WorkCommentsBean.CommentLists list = clts.get(position);
		// Any exception while filling a row is logged and swallowed; fields not yet set keep
		// whatever text the recycled row held before.
		try {
			holder.commenter.setText(list.getUser_name());
			holder.commenter_department.setText(list.getRole_name() + "-" + list.getDepartment_name());
			holder.comment_content.setText(list.getContent());
			// Update times are formatted with TimeUtils' default date pattern.
			holder.comment_time.setText(TimeUtils.getTimeMillis(list.getUpdate_time(), TimeUtils.DEFAULT_DATE_FORMAT));
			holder.log_user.setText(list.getLog_user_name());
			holder.log_user_department.setText(list.getLog_role_name() + "-" + list.getLog_department_name());
			holder.log_user_title.setText("我发表了日志《" + list.getSubject() + "》");
			String img_url = list.getImg();
			String log_url = list.getLog_img();
			// Both avatars go through the shared ImageLoader, keyed by the URL string from the
			// bean.
			loader.DisplayImage(img_url, holder.commenter_img);
			loader.DisplayImage(log_url, holder.log_user_img);
		} catch (Exception e) {
			Log.e("commentadapter", e.toString());
		}
		return convertView;
	}

	class ViewHolder {
		public TextView commenter, comment_time, comment_content;
		public TextView log_user_department, log_user_title;
		public TextView log_user, commenter_department;
		public ImageView commenter_img, log_user_img;
	}

}
