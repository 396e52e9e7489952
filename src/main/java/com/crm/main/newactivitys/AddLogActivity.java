/*
 * Lets the user write a communication log for the record passed in the "b" extra, or edit an
 * existing log when the "type" extra is "edit". The title, content and next-step rows each open a
 * one-field editor for a result, and onActivityResult writes the returned text back into the
 * matching row. The date row sets ntime through a picker. Tapping the right side of the title bar
 * packs the row texts into a JSON string and posts it to the add or the edit endpoint. The
 * callbacks then close the loading dialog, show the server's message, and finish with RESULT_OK
 * when the status is 1.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.entity.CurrentBean;
import com.crm.entity.Data;
import com.crm.entity.ResponseBaseEntity;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddLogActivity extends FragmentActivity implements
		View.OnClickListener, HttpUtils.RequestCallback {
	private RelativeLayout r1, r2, r3, r4;
	private LinearLayout bottom, backline;
	private TextView title, tv1, tv2, tv3, tv4, ringtTV;
	private Date date;
	private CurrentBean bean;
	private String id = "";
	/**
	 * Next-contact time in milliseconds. The picker replaces it, and submit converts it to seconds
	 * for the add request.
	 */
	private Long ntime = 0l;
	private Dialog dialog;
	private ImageView back;
	private LinearLayout titlebg,surel;
	/**
	 * init overwrites this with the "type" extra, which may be null. submit uses
	 * "edit".equals(type), so a null type falls into the add branch.
	 */
	private String type = "add";
	/**
	 * These are filled only in edit mode, where logid becomes the id of the edit request.
	 */
	String logid = "", logtitle = "", logcontent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_log);
		MyApplication.initWindow(this);
		init();
	}

	private void init() {
		// Seeding ntime with the opening moment means a log added without touching the picker
		// still sends that moment as its next-step time.
		ntime = new Date().getTime();
		dialog = OtherStatic.createLoadingDialog(this, "正在提交数据...");
		titlebg = (LinearLayout) findViewById(R.id.about_head_ll);
		back = (ImageView) findViewById(R.id.about_back_iv);
		surel=(LinearLayout)findViewById(R.id.title_right_layout);
		ringtTV = (TextView) findViewById(R.id.announce_xx_rightmenuBtn);
		title = (TextView) findViewById(R.id.about_title_tv);
		tv1 = (TextView) findViewById(R.id.item_tv2);
		tv2 = (TextView) findViewById(R.id.item_tv22);
		tv3 = (TextView) findViewById(R.id.item_tv32);
		tv4 = (TextView) findViewById(R.id.item_tv42);
		r1 = (RelativeLayout) findViewById(R.id.item_r1);
		r2 = (RelativeLayout) findViewById(R.id.item_r2);
		r3 = (RelativeLayout) findViewById(R.id.item_r3);
		r4 = (RelativeLayout) findViewById(R.id.item_r4);
		bottom = (LinearLayout) findViewById(R.id.bottom_content);
		backline = (LinearLayout) findViewById(R.id.about_back_ll);
		r1.setOnClickListener(this);
		r2.setOnClickListener(this);
		r3.setOnClickListener(this);
		r4.setOnClickListener(this);
		backline.setOnClickListener(this);
		surel.setOnClickListener(this);
		chengeColor();
		// The launching intent must carry extras. The "b" bean supplies the module for both
		// requests and the record id for the add request.
		bean = (CurrentBean) getIntent().getExtras().getSerializable("b");
		try {
			this.type = getIntent().getStringExtra("type");
			if (this.type != null && this.type.equals("edit")) {
				logid = getIntent().getStringExtra("logid");
				logtitle = getIntent().getStringExtra("logtitle");
				logcontent = getIntent().getStringExtra("logcontent");
				title.setText("沟通日志编辑");
				tv1.setText(logtitle);
				tv2.setText(logcontent);
				// The bottom section is hidden in edit mode because the edit request sends only
				// subject and content.
				bottom.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each branch compares the clicked view by identity, so exactly one branch matches a
	 * registered view.
	 */
	public void onClick(View view) {
		if (view == r1) {
			// The request code is the key onActivityResult uses to route the edited text back.
			// Codes 1, 2 and 4 map to tv1, tv2 and tv4, and the date row uses the picker instead.
			goToEditActivity("日志标题", tv1.getText().toString().trim(), 1);
		}
		if (view == r2) {
			goToEditActivity("沟通内容", tv2.getText().toString().trim(), 2);
		}
		if (view == r3) {
			showDatePick();
		}
		if (view == r4) {
			goToEditActivity("下次联系内容", tv4.getText().toString().trim(), 4);
		}
		if (view == backline){
			onBackPressed();
		}
		if (view == surel) {
			submit();
		}
	}

	/**
	 * Does nothing when bean is null. Bean types 3, 4 and 7 become customer, business and leads,
	 * and any other type leaves module as an empty string.
	 */
	private void submit() {
		if (bean != null) {
			String module = "";
			if (bean.getType() == 3)
				module = "customer";
			if (bean.getType() == 4)
				module = "business";
			if (bean.getType() == 7)
				module = "leads";

			// Content is the only field checked. The title and next-step text may be empty.
			if (tv2.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
			} else {
				if (dialog != null)
					dialog.show();
				JSONObject json = new JSONObject();
				Map<String, String> params = new HashMap<String, String>();
				// Edit posts logid to edit_mylog with callback code 2. Add posts the bean's id to
				// the log add endpoint with code 1. RequestSuccess treats both codes the same way.
				if ("edit".equals(this.type)) {
					try {
						json.put("subject", tv1.getText().toString().trim());
						json.put("content", tv2.getText().toString().trim());
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "请完善资料！", Toast.LENGTH_SHORT).show();
						return;
					}
					params.put("category_id", "1");
					params.put("id", logid);
					params.put("module", module);
					params.put("params", json.toString());
					HttpUtils.FH_POST(Urls.getQian() + "m=user&a=edit_mylog", params,
							OtherStatic.getSession_id(), 2, this);
				} else {
					try {
						json.put("subject", tv1.getText().toString().trim());
						json.put("content", tv2.getText().toString().trim());
						if (ntime != 0) {
							// The server gets whole seconds: ntime 1234567890123 becomes
							// "1234567890".
							json.put("nextstep_time", ntime / 1000 + "");
						} else {
							json.put("nextstep_time", "");
						}
						json.put("nextstep", tv4.getText().toString().trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.put("category_id", "1");
					params.put("id", bean.getId());
					params.put("module", module);
					params.put("params", json.toString());
					HttpUtils.FH_POST(Urls.getQian() + "m=log&a=add", params,
							OtherStatic.getSession_id(), 1, this);
				}
			}

		}
	}

	/**
	 * The editor receives its setup as a Data object: the label as name, the current text as
	 * default value, max length "0", form type "text" and validation "0". It returns the edited
	 * Data under the same "data" key.
	 */
	private void goToEditActivity(String title, String defu, int flag) {
		Data dd = new Data();
		dd.setDefault_value(defu);
		dd.setMax_length("0");
		dd.setForm_type("text");
		dd.setName(title);
		dd.setIs_validate("0");
		Intent intent = new Intent(this, CusotmerContactAddContentEditText.class);
		Bundle bun = new Bundle();
		bun.putSerializable("data", dd);
		intent.putExtras(bun);
		intent.putExtra("group", 1);
		intent.putExtra("child", 1);
		startActivityForResult(intent, flag);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor leaves the row unchanged. On RESULT_OK the reply must carry a "data"
		// extra.
		if (resultCode == RESULT_OK) {
			Data back = (Data) data.getExtras().getSerializable("data");
			if (requestCode == 1) {
				tv1.setText(back.getDefault_value());
			}
			if (requestCode == 2) {
				tv2.setText(back.getDefault_value());
			}
			if (requestCode == 4) {
				tv4.setText(back.getDefault_value());
			}
		}
	}

	private void chengeColor() {
		OtherStatic.ChangeTitleBackImageColor(this, back);
		OtherStatic.ChangeTitleBackgroundColor(this, titlebg);
		OtherStatic.ChangeTitleTextColor(this, ringtTV);
		OtherStatic.ChangeTitleTextColor(this, title);
	}

	protected void showDatePick() {
		new SlideDateTimePicker.Builder(getSupportFragmentManager())
				.setListener(new SlideDateTimeListener() {

					@Override
					public void onDateTimeSet(Date date) {
						// Only the display is cut to minutes. ntime keeps the full millisecond
						// value of the chosen date.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String startTime = formatter.format(date);
						tv3.setText(startTime);
						ntime = date.getTime();
					}
				}).setInitialDate(new Date()).build().show();
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		dissmissDlg();
		Gson gson = new Gson();
		ResponseBaseEntity result = gson.fromJson(t.toString(),
				ResponseBaseEntity.class);
		Toast toast = Toast.makeText(this, "" + result.getData(),
				Toast.LENGTH_SHORT);
		toast.show();
		if (result.getStatus() == 1) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		dissmissDlg();
		Toast toast = Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * The isShowing check lets both callbacks call this even when the dialog is not on screen.
	 */
	private void dissmissDlg() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
