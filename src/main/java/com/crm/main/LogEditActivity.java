/*
 * Lets the user edit an existing work log: on creation it fetches the log by the log_id passed in
 * the Intent and fills the title, body and type fields, then posts the edited values back to the
 * server on save. Both network calls go through HttpUtils.FH_POST with this activity as callback,
 * and RequestSuccess tells them apart by request code, 2 for the load and 1 for the save. The log
 * type is kept on screen as a Chinese label in type_tv and translated to and from a numeric
 * category id (1 to 4) when talking to the server. The type can be changed through a bottom wheel
 * popup or through a result code 11 returned to onActivityResult.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.eventbus.DestoryActivityPage;
import com.crm.main.newactivitys.LogActivityNew;
import com.crm.util.ACache;
import com.crm.util.AlertDialog;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.WheelView;
import com.ypy.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEditActivity extends Activity implements HttpUtils.RequestCallback {
	private LinearLayout head_ll;
	private Context con;
	private String log_id;
	private ImageView back_iv;
	private TextView title_tv;
	private LinearLayout back,save;
	private ACache mCache;
	private EditText title_edit,content_et;
	private TextView type_tv;
	private LinearLayout type_arrow;
	private PopupWindow typepop;
	private View typepopview;
	private WheelView wheelView;
	private LinearLayout wheeltext_ll;
	private LinearLayout wheelcancel_ll;
	private LinearLayout wheelsure_ll;
	/**
	 * Holds the wheel's current pick until the user confirms; it is copied into type_tv only by
	 * the confirm button.
	 */
	private String logtype="";
	private JSONObject json_content,edit_json;
	/**
	 * The category_id field is written only by the save handler; the load response uses a local
	 * variable of the same name, so loading a log does not change this field.
	 */
	private String category_id,type;
	/**
	 * mSaveDialog covers the save request and mSaveDialog1 the initial load; dismissDlg closes
	 * whichever is showing.
	 */
	private Dialog mSaveDialog,mSaveDialog1;
	private TextView save_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlog);
		MyApplication.initWindow(this);
		init();
		listent();
	}

	private void init() {
		con = this;
		mCache = ACache.get(con);
		head_ll =(LinearLayout) findViewById(R.id.diary_edit_relay);
		back_iv =(ImageView) findViewById(R.id.log_new_backbtn);
		title_tv =(TextView) findViewById(R.id.diary_edit_titletv);
		save_btn=(TextView) findViewById(R.id.newlog_tijiao_btn);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(LogEditActivity.this,
				"正在保存....");
		mSaveDialog1 = OtherStatic.createLoadingDialogBlack(LogEditActivity.this,
				"正在加载....");
		// The loading dialog is shown before the load request goes out and is closed in
		// RequestSuccess or RequestFailure, whichever arrives.
		mSaveDialog1.show();
		back =(LinearLayout)findViewById(R.id.log_new_back);
		save =(LinearLayout)findViewById(R.id.newlog_tijiao_lay);
		type_arrow =(LinearLayout)findViewById(R.id.newlog_type_ll);
		title_edit =(EditText) findViewById(R.id.newlog_title_edit);
		type_tv =(TextView) findViewById(R.id.newlog_type_tv);
		content_et =(EditText) findViewById(R.id.newlog_content_et);
		OtherStatic.ChangeHeadColor1(con, mCache, head_ll, back_iv, title_tv, save_btn);
		save_btn.setText(R.string.save);
		title_tv.setText(R.string.edit_rizhi);

		// The same log_id is sent both to fetch the log here and to identify it when saving.
		log_id = getIntent().getStringExtra("log_id");
		String path = Urls.getQian() + "m=User&a=mylog_view";
		Map<String, String> params = new HashMap<String, String>();
		params.put("log_id", log_id);
		// Request code 2 marks this as the load call, so RequestSuccess fills the form from the
		// response.
		HttpUtils.FH_POST(path, params, OtherStatic.getSession_id(), 2, this);

	}

	private void listent() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		type_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choseTypePop();
			}
		});
		save_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String title = title_edit.getText().toString();
				String content = content_et.getText().toString();
				String type = type_tv.getText().toString();
				// Converts the displayed label back to the server's category id, the reverse of
				// the mapping in RequestSuccess; for example a label of 周报 sends category_id "3".
				if(type.equals("沟通日志")){
					category_id = "1";
				}else if(type.equals("月报")){
					category_id = "2";
				}else if(type.equals("周报")){
					category_id = "3";
				}else if(type.equals("日报")){
					category_id = "4";
				}
				mSaveDialog.show();
				String path = Urls.getQian() + "m=User&a=mylog_edit";
				Map<String, String> params = new HashMap<String, String>();
				params.put("log_id", log_id);
				params.put("rztitle", title);
				params.put("rzcontent", content);
				params.put("category_id", category_id);
				// Request code 1 routes the response to the save branch of RequestSuccess.
				HttpUtils.FH_POST(path, params, OtherStatic.getSession_id(), 1, LogEditActivity.this);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.log_edit1, menu);
		return true;
	}
	/**
	 * Opens a bottom popup with a wheel listing 日报, 周报 and 月报, preselected from the current label;
	 * confirming writes the chosen label into type_tv, cancelling leaves it unchanged. A new popup
	 * and view are inflated on every call.
	 */
	public void choseTypePop() {
		final View v2 = head_ll;
		// 利用layoutInflater获得View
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
		// 设置popupWindow弹出窗体可获取焦点
		typepop.setFocusable(true);
		// 设置popupWindow弹出窗体的背景
		typepop.setOutsideTouchable(false);
		typepop.setBackgroundDrawable(new ColorDrawable(0));
		typepop.showAtLocation(v2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		wheelView.setOffset(1);
		
		String cat = type_tv.getText().toString();
		// Confirming without scrolling keeps the type shown.
		logtype = cat;
		// Wheel indexes follow the item list below: 0 is 日报, 1 is 周报, 2 is 月报. Any other label,
		// including 沟通日志, selects index 2.
		if (cat.equals("日报")) {
			wheelView.setSeletion(0);
		}else if (cat.equals("周报")) {
			wheelView.setSeletion(1);
		} else {
			wheelView.setSeletion(2);
		}
		
		wheelView
				.setItems(Arrays.asList(new String[] { "日报", "周报", "月报"}));
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				logtype = item;
			}
		});
		wheelcancel_ll.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				typepop.dismiss();
			}
		});

		wheelsure_ll.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.d("logintype", type_tv.toString());
				// An empty logtype occurs when type_tv was still empty when the popup opened and
				// the wheel was not moved; 日报 is used in that case.
				if (logtype.equals("")) {
					type_tv.setText("日报");
				} else{
					type_tv.setText(logtype);
				}
				typepop.dismiss();
			}
		});
		// Slides the wheel panel up from one full panel height below its place to its final
		// position, over 500 ms.
		TranslateAnimation t = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		t.setDuration(500);
		wheeltext_ll.setAnimation(t);
		t.start();
	}

	/**
	 * Both dialogs are dismissed first, whichever request finished. A JSONException is printed and
	 * otherwise ignored, so a malformed response leaves the form as it was.
	 */
	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		dismissDlg();
		if (RequestCode == 2) {
			try {
				json_content = new JSONObject(t.toString());
				int status1 = json_content.getInt("status");
				if (1 == status1) {
					// On status 1 the log is read from the "list" object: subject goes to the
					// title, content (HTML) to the body, category_id to the type label.
					JSONObject json2 = json_content.getJSONObject("list");
					String contents = json2.getString("content");
					String category_id = json2.getString("category_id");
					String subject = json2.getString("subject");
						title_edit.setText(subject);
						// Html.fromHtml turns the stored HTML into styled text, so tags are
						// rendered rather than shown literally.
						content_et.setText(Html.fromHtml(contents));

					//设置光标位置
					CharSequence text = title_edit.getText();
					// Moves the cursor to the end of the loaded title so typing appends to it.
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable)text;
						Selection.setSelection(spanText, text.length());
					}

					// A category id other than "1" to "4" leaves type_tv unchanged.
					if(category_id.equals("1")){
						type_tv.setText("沟通日志");
					}else if(category_id.equals("2")){
						type_tv.setText("月报");
					}else if(category_id.equals("3")){
						type_tv.setText("周报");
					}else if(category_id.equals("4")){
						type_tv.setText("日报");
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}else if(RequestCode == 1){
			try {
				edit_json = new JSONObject(t.toString());
				int status = edit_json.getInt("status");
				edit_json.getString("info");
				// On success a fresh LogActivityNew is started and a DestoryActivityPage event
				// tagged "LogEditSaveSuccess" is posted before this activity closes.
				if (1 == status) {
					Toast.makeText(LogEditActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(LogEditActivity.this,LogActivityNew.class);
					startActivity(it);
					EventBus.getDefault().post(new DestoryActivityPage("LogEditSaveSuccess"));
					finish();
				}else if (2== status){
					final AlertDialog ad = new AlertDialog(this);
					ad.setTitle("注意");
					ad.setMessage("编辑期限已过，无法保存");
					ad.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		dismissDlg();
		Toast.makeText(LogEditActivity.this,
				"网络不可用或者服务器连接失败，请稍后重试！",
				Toast.LENGTH_SHORT).show();
	}
	private void dismissDlg() {
		if (mSaveDialog != null) {
			if (mSaveDialog.isShowing()) {
				mSaveDialog.dismiss();
			}
		}
		if (mSaveDialog1 != null) {
			if (mSaveDialog1.isShowing()) {
				mSaveDialog1.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 11 is the one LogTypeChooseActivity sets when the user confirms a type.
		if (resultCode==11) {//日志类型选择回调
			// The int id is turned into a string for comparison; for example 3 becomes "3" and
			// shows 周报. A missing extra gives 0, which matches no branch and leaves the label as
			// it was.
			type = "" + data.getIntExtra("log_type", 0);
			//根据类型id刷新UI
			Log.d("类型返回的", "类型返回的"+type);
			if ("1".equals(type)) {
				type_tv.setText("沟通日志");//id==1
			} else if ("2".equals(type)) {
				type_tv.setText("月报");//id==2
			} else if ("3".equals(type)) {
				type_tv.setText("周报");//id==3
			} else if ("4".equals(type)) {
				type_tv.setText("日报");//id==4
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
