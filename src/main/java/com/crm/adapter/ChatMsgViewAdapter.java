/*
 * Displays a chat thread as a list in which each message is drawn on the left or right depending
 * on its self flag. The list also shows a send time only when the message is more than 300 seconds
 * old, and lets the user delete a message by long-pressing it. Deletion runs in a fixed order: the
 * long press records the row in mesgPosition, the confirm button shows deleteDialog and posts to
 * the server, and the HttpUtils callback parses the reply in deleteResult, which dismisses the
 * dialog and removes that row on success.
 */
package com.crm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.ChatMsgBean;
import com.crm.imagecache.ImageLoader;
import com.crm.util.AlertDialog;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表的adapter
 *
 */
public class ChatMsgViewAdapter extends BaseAdapter implements HttpUtils.RequestCallback {
	private static final int ITEMCOUNT = 2;
	private List<ChatMsgBean> list;
	private Context context;
	private LayoutInflater inflater;
	private JSONObject delete_json;// 删除返回Json
	private ImageLoader loader;
	private Dialog deleteDialog;
	/**
	 * Index of the row whose delete was last confirmed; it is set on long press and read later in
	 * deleteResult when the server replies, so only one pending delete is tracked at a time.
	 */
	int mesgPosition = 0;

	@Override
	public void RequestSuccess(Object object, int reqcode) {
		try {
			delete_json = new JSONObject(String.valueOf(object));
		} catch (JSONException e) {
			delete_json = null;
			e.printStackTrace();
		}
		deleteResult();
	}

	@Override
	public void RequestFailure(int err, String msg, int reqcode) {
		// On a network or server failure the message stays in the list, and the loading dialog is
		// closed so the screen is not left blocked.
		Toast.makeText(context, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT)
				.show();
		deleteDialog.dismiss();
	}

	/**
	 * Status 1 removes the row at mesgPosition and redraws, status -2 reports missing permission,
	 * and any other status shows "fail"; a missing "status" or "info" key lands in the catch with
	 * no toast.
	 */
	private void deleteResult() {
		deleteDialog.dismiss();
		if (delete_json != null && !delete_json.equals("")) {
			try {
				int status = delete_json.getInt("status");
				delete_json.getString("info");
				if (status == 1) {
					Toast.makeText(context, "success", Toast.LENGTH_LONG).show();
					list.remove(mesgPosition);
					notifyDataSetChanged();
				} else if (status == -2) {
					Toast.makeText(context, "您没有权限进行此操作!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "fail", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch seconds as a string
	 * by keeping the first ten digits of the millisecond value; this holds for dates from 2001 to
	 * 2286, whose millisecond values have 13 digits. It returns null if parsing fails.
	 */
	public static String getTime(String date) {

		String date_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date mydate = sdf.parse(date);
			long time = mydate.getTime();
			String str = String.valueOf(time);
			date_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date_time;
	}

	public ChatMsgViewAdapter(Context context, List<ChatMsgBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		String session = OtherStatic.getSession_id();
		loader = new ImageLoader(context, session);
		// The loading dialog is built once here and reused for every delete request.
		deleteDialog = OtherStatic.createLoadingDialogBlack(context, "正在删除，请稍等....");
	}

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final ChatMsgBean mbean = list.get(position);
		// The self value must be a numeric string; "0" selects the incoming (left) layout, and any
		// other number selects the outgoing (right) layout.
		int type = Integer.parseInt(mbean.getSelf());
		if (type == 0) {
			// Each call inflates a new row and ignores convertView, so a recycled row of the other
			// side's layout is never reused.
			view = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
		} else {
			view = inflater
					.inflate(R.layout.chatting_item_msg_text_right, null);
		}
		TextView SendTime = (TextView) view.findViewById(R.id.sendtime_tv);

		ImageView userhead = (ImageView) view.findViewById(R.id.userhead_iv);
		TextView Content = (TextView) view.findViewById(R.id.chatcontent_tv);
		if (type == 0) {
			// Incoming messages show the sender's avatar from the bean, while outgoing ones show
			// the current user's avatar from OtherStatic; both are resolved against
			// Urls.getHost().
			String head_url = mbean.getHead_url();
			Glide.with(context)
					.load(Urls.getHost() + head_url).centerCrop()
					.crossFade().into(userhead);
		} else {
			String hurl = OtherStatic.getHead_url();
			Glide.with(context)
			.load(Urls.getHost() + hurl).centerCrop()
			.crossFade().into(userhead);
		}
		// 当前时间以秒计，与getTime返回的秒数相减
		String now = new Date().getTime() / 1000 + "";
		// If the message date cannot be parsed, time2 is null and the parseInt on the next line
		// throws NumberFormatException.
		String time2 = getTime(mbean.getDate());
		int time = Integer.parseInt(now) - Integer.parseInt(time2);
		getDate1(time + "");
		// The elapsed seconds are formatted as if they were a date, so day and hour come from the
		// calendar and time zone, not from the real gap. The real gap in seconds is used below.
		String date2 = getDate(time + "");// 时间转化日期
		String day = date2.split(" ")[0];
		String hour = date2.split(" ")[1].split(":")[0];
		String minute = date2.split(" ")[1].split(":")[1];
		String second = date2.split(" ")[1].split(":")[2];
		Integer.parseInt(day);
		Integer.parseInt(hour);
		int minute0 = Integer.parseInt(minute);
		int second0 = Integer.parseInt(second);
		// Example: a gap of 4 min 10 s gives 250 seconds, so the time is hidden.
		int min = time;
		// A gap of 300 seconds or less counts as "just now", and the time label is hidden; older
		// messages show the raw date string from the bean.
		if (min <= 300) {
			SendTime.setVisibility(View.GONE);
		} else {
			SendTime.setText(mbean.getDate());
		}
		Content.setText(mbean.getMessage());
		Content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Reads the id from the list at bind time, so it refers to the message that was
				// shown in this row when it was drawn.
				final int message_id = list.get(position).getId();
				mesgPosition = position;
				final AlertDialog ad = new AlertDialog(context);
				 ad.setTitle("注意");
				 ad.setMessage("确定要删除本信息？");
				ad.setNegativeButton("取消", new View.OnClickListener() {
					 @Override 
					public void onClick(View arg0) {  
					  ad.dismiss();  
					 }  
				});
				ad.setPositiveButton("确定", new View.OnClickListener() {  
					  @Override  
					  public void onClick(View arg0) {  
					   ad.dismiss();
					  deleteDialog.show();
						String path = Urls.getQian()
								+ "m=Index&a=boxdelete&message_id="
								+ message_id;
						// Posts with no body and the session id; the result comes back through
						// RequestSuccess or RequestFailure on this adapter.
						HttpUtils.FH_POST(path, null,
								OtherStatic.getSession_id(), 0, ChatMsgViewAdapter.this);
					  }  
					  });  
				// Returning false leaves the long click unconsumed, so other long-click handling
				// on the view still runs after the dialog opens.
				return false;
			}
		});
		return view;
	}

	/**
	 * Treats the value as epoch seconds and formats it with "hh", a 12-hour field; for example,
	 * 250 seconds in UTC formats as "01 12:04:10".
	 */
	public static String getDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd hh:mm:ss");
		String date1 = sdf.format(new Date(Long.valueOf(time) * 1000L));
		return date1;
	}

	/**
	 * Same seconds-to-Date conversion as getDate, formatted as a 24-hour "HH:mm".
	 */
	public static String getDate1(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String date1 = sdf.format(new Date(Long.valueOf(time) * 1000L));
		return date1;
	}
}
