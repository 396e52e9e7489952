/*
 * Binds a list of diary comment beans to ListView rows, each showing the commenter's name,
 * department, time, text and an avatar image. The constructor builds one ImageLoader with the
 * current session id, and every row's avatar is loaded through it. addLt appends more comments and
 * redraws the list. getView reuses a recycled row when one is passed in, but it looks up the child
 * views again on each call and stores them in shared fields that hold only the row bound most
 * recently.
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

import com.crm.entity.DiaryCommentBean;
import com.crm.imagecache.ImageLoader;
import com.crm.util.OtherStatic;

import java.util.List;

public class DiaryCommentAdapter extends BaseAdapter {

	private Context con;
	private List<DiaryCommentBean> lt;
	private LayoutInflater inflater;
	private ImageLoader loader;
 private TextView comment_username,comment_department,pinglun_content,comment_createtime;
 private ImageView ping_head;
 
	public DiaryCommentAdapter(Context con, List<DiaryCommentBean> lt) {
		this.con = con;
		this.lt = lt;	
		
		inflater = LayoutInflater.from(con);
		 // The session id is read once here, so the loader keeps the value that was current when
		 // the adapter was built.
		 String sessionkey = OtherStatic.getSession_id();
		 loader = new ImageLoader(con, sessionkey);
	}

	@Override
	public int getCount() {
		
		int param = 0;
		// A null list gives a count of zero, so an adapter built without data shows an empty list
		// instead of failing.
		if (lt != null && !lt.equals("")) {
			param = lt.size();
		}
		return param;
	}

	public void addLt(List<DiaryCommentBean> list) {
		Log.e("addLt(List<DiaryCommentBean> list", "addLt(List<DiaryCommentBean> list");
		// Null or empty batches are ignored, so they cause no redraw.
		if (list != null && list.size() > 0) {
			lt.addAll(list);
			Log.e("lttttttttt", lt.size() + "))))))))))))))***");
			this.notifyDataSetChanged();
		}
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
		View v;
		if (convertView == null) {

			// The row is inflated without a parent, so the list supplies its layout params when
			// the row is added.
			v = inflater.inflate(R.layout.pinglun_item, null);
		} else {
			v = convertView;
		}
		comment_username=(TextView) v.findViewById(R.id.comment_username);	
		comment_department=(TextView) v.findViewById(R.id.comment_department);
		pinglun_content=(TextView)v.findViewById(R.id.pinglun_content);
		comment_createtime=(TextView)v.findViewById(R.id.comment_time);
		ping_head =(ImageView)v.findViewById(R.id.ping_user_pic);
		comment_username.setText(lt.get(position).getUser_name());
		comment_department.setText(lt.get(position).getDepartment_name());
		comment_createtime.setText(lt.get(position).getCreate_time());
		pinglun_content.setText(lt.get(position).getConten());
		String url= lt.get(position).getImg();
		// The avatar URL of the current position is handed to the loader with this row's image
		// view, so a recycled row is pointed at the new image.
		loader.DisplayImage(url,ping_head);

		return v;
	}

}
