/*
 * Builds and submits a new work log. The title is prefilled with today's date, the type starts as
 * 日报, and a wheel popup lets the user change the type label. On save the label is mapped to a
 * numeric category_id and posted with the title and content through HttpUtils.FH_POST, using
 * request code 1. The JSON reply arrives in RequestSuccess: status 1 ends the screen, and any
 * other status shows the server's info text. A network failure arrives in RequestFailure instead.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.main.newactivitys.LogActivityNew;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * @Description:工作日志新建
 */
public class NewLogActivity extends Activity implements HttpUtils.RequestCallback {
	private Context con;
	private LinearLayout newlog_tijiao_lay;
	private TextView save_btn, title_tv;
	private EditText newlog_content;
	private LinearLayout newlog_type_ll;
	
	private ImageView back_iv;
	private LinearLayout log_new_back;

	private LinearLayout head_ll;
	private ACache mCache;

	/**
	 * The start value 4 matches 日报, but the save handler recomputes it from the label on every
	 * click, so it shows only in the first debug log.
	 */
	private int type = 4;
	private JSONObject newdiary_json;
	/**
	 * Order matters: the indices 0, 1 and 2 passed to setSeletion in choseTypePop assume exactly
	 * this order.
	 */
	private String[] types = { "日报", "周报", "月报" };
	private TextView newlog_type;
	private EditText newlog_title;
	private PopupWindow typepop;
	private View typepopview;
	private WheelView wheelView;
	private LinearLayout wheeltext_ll, wheelcancel_ll, wheelsure_ll;
	/**
	 * Holds the wheel choice until the confirm button copies it into newlog_type; cancelling
	 * leaves it unapplied.
	 */
	private String logtype = "";
	private Dialog mSaveDialog;
	/**
	 * Only null versus non-null matters: non-null when the launching Intent carries a "quickAdd"
	 * extra, and then a successful save just finishes.
	 */
	private String isquickadd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlog);
		MyApplication.initWindow(this);
		init();
		listener();
	}

	private void init() {
		con = this;
		mCache = ACache.get(con);
		head_ll = (LinearLayout) findViewById(R.id.diary_edit_relay);
		back_iv = (ImageView) findViewById(R.id.log_new_backbtn);
		title_tv = (TextView) findViewById(R.id.diary_edit_titletv);
		save_btn = (TextView) findViewById(R.id.newlog_tijiao_btn);
		log_new_back = (LinearLayout) findViewById(R.id.log_new_back);
		newlog_type_ll = (LinearLayout) findViewById(R.id.newlog_type_ll);
		newlog_tijiao_lay = (LinearLayout) findViewById(R.id.newlog_tijiao_lay);

		OtherStatic.ChangeHeadColor1(con, mCache, head_ll, back_iv, title_tv,
				save_btn);
		save_btn.setText(R.string.log_announce);
		title_tv.setText(R.string.log_write);
		newlog_title = (EditText) findViewById(R.id.newlog_title_edit);

		newlog_type = (TextView) findViewById(R.id.newlog_type_tv);
		newlog_content = (EditText) findViewById(R.id.newlog_content_et);
		// The dialog is shown when a POST starts and is dismissed in both RequestSuccess and
		// RequestFailure.
		mSaveDialog = OtherStatic.createLoadingDialogBlack(this, "正在提交中，请稍等....");

		// 延迟弹出软键盘
		final Timer timer = new Timer();
		// The keyboard is requested after a 500 ms delay, once the layout is likely attached. The
		// timer cancels itself after one run.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) newlog_title
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(newlog_title, 0);
				timer.cancel();

			}
		}, 500);

		Date date = new Date(System.currentTimeMillis());
		// The pattern gives year-month-day, and the title becomes that date followed by " 工作日志".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateText = dateFormat.format(date);
		newlog_title.setText(dateText + " 工作日志");
		newlog_type.setText("日报");
		isquickadd = getIntent().getStringExtra("quickAdd");
	}

	private void listener() {

		log_new_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		newlog_type_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choseTypePop();
			}
		});

		save_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("日志类型", type + "");
				// The label text decides the category. For example, "周报" gives type 3, which is
				// sent as the string "3". Any label not in the list gives 1.
				if (newlog_type.getText().toString().equals("月报"))
					type = 2;
				else if (newlog_type.getText().toString().equals("周报"))
					type = 3;
				else if (newlog_type.getText().toString().equals("日报"))
					type = 4;
				else
					type = 1;
				Log.d("日志类型", type + "");
				String title = newlog_title.getText().toString();
				String content = newlog_content.getText().toString();
				// The text is not trimmed, so a title or content made only of spaces passes this
				// check.
				if (title != null && !title.equals("") && content != null
						&& !content.equals("")) {
					mSaveDialog.show();
					String path = Urls.getQian() + "m=User&a=mylog_add";
					Map<String, String> params = new HashMap<String, String>();
					params.put("rztitle", title);
					params.put("rzcontent", content);
					params.put("category_id", type + "");
					// Request code 1 is the value RequestSuccess checks before it parses the
					// reply.
					HttpUtils.FH_POST(path, params,
							OtherStatic.getSession_id(), 1, NewLogActivity.this);
				} else {
					Toast.makeText(NewLogActivity.this, "标题和内容不能为空！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	private void choseTypePop() {
		// The popup and its views are inflated fresh on every open, so the listeners below always
		// bind to the current instance.
		typepopview = LayoutInflater.from(con).inflate(
				R.layout.wheel_text_picker_pop, null);
		wheelView = (WheelView) typepopview.findViewById(R.id.wheeltext);
		wheeltext_ll = (LinearLayout) typepopview
				.findViewById(R.id.wheeltext_ll);
		wheelcancel_ll = (LinearLayout) typepopview
				.findViewById(R.id.wheelcancel_ll);
		wheelsure_ll = (LinearLayout) typepopview
				.findViewById(R.id.wheelsure_ll);

		typepop = new PopupWindow(typepopview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable plus a non-null background lets the popup take key input, so the back key can
		// dismiss it; touches outside do not close it.
		typepop.setFocusable(true);
		typepop.setOutsideTouchable(false);
		typepop.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		typepop.showAtLocation(head_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		wheelView.setOffset(1);

		String cat = newlog_type.getText().toString();
		// Confirming without scrolling keeps the type shown.
		logtype = cat;

		// Any label other than 日报 or 周报 preselects index 2, which is 月报.
		if (cat.equals("日报"))
			wheelView.setSeletion(0);
		else if (cat.equals("周报"))
			wheelView.setSeletion(1);
		else
			wheelView.setSeletion(2);
		wheelView.setItems(Arrays.asList(types));

		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Called as the wheel settles on an item; the value only takes effect when confirm
				// is pressed.
				logtype = item;
			}
		});

		wheelcancel_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typepop.dismiss();
			}
		});

		wheelsure_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("logintype", logtype);
				// An empty selection falls back to 日报, so the label never becomes blank.
				if (logtype.equals(""))
					newlog_type.setText("日报");
				else
					newlog_type.setText(logtype);
				typepop.dismiss();
			}
		});

		// 弹出动画
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(500);
		wheeltext_ll.setAnimation(anim);
		anim.start();
	}

	@Override
	public void RequestSuccess(Object result, int RequestCode) {
		// The dialog is dismissed first so it closes whatever the reply holds.
		mSaveDialog.dismiss();
		try {
			if (RequestCode == 1) {
				// The reply must be a JSON object with an int "status" and a string "info"; a
				// missing key or bad JSON throws into the catch below, which shows the generic
				// failure toast.
				newdiary_json = new JSONObject(result.toString());
				int status = newdiary_json.getInt("status");
				String info = newdiary_json.getString("info");
				if (1 == status) {
					Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();
					if(isquickadd!=null){
						finish();
					}else{
						// When the screen was not opened for quick add, the log list is opened
						// with delete_come "8" and this screen is closed.
						Intent it = new Intent(con,LogActivityNew.class);
						it.putExtra("delete_come", "8");
						startActivity(it);
						finish();
					}
				}else{
					Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mSaveDialog.dismiss();
			Toast.makeText(this, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// Every network or server failure shows the same message, whatever errorNo and strMsg
		// hold.
		mSaveDialog.dismiss();
		Toast.makeText(this, "网络不可用或者服务器连接失败，请稍后重试！",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.new_log1, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
