/*
 * Advances one business record to a sales stage. The CurrentBean from extra "b" supplies the
 * record id and the current stage. The rows open a stage picker (request code 1), a text editor
 * for the stage description (2) or for the next-contact content (4), and a date-time picker for
 * the next-contact time. submit posts the record id plus a JSON params string to
 * m=business&a=advance. RequestSuccess finishes with RESULT_OK only when the response status is 1.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PushHistoryActivity extends FragmentActivity implements  View.OnClickListener, HttpUtils.RequestCallback {
	private RelativeLayout r1, r2, r3, r4;
	private TextView tv1, tv2, tv3, tv4, ringtTV, title;
	private ImageView back;
	private LinearLayout titlebg ,back_ll,surel;
	private CurrentBean bean;
	private Dialog dialog;
	/**
	 * progressId is the stage id sent as status_id; it starts from the bean and is replaced by the
	 * stage picker's result.
	 */
	private String progressId,id = "";
	/**
	 * Next-contact time in milliseconds; it stays 0 until a date is picked.
	 */
	private Long ntime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_history);
		MyApplication.initWindow(this);
		init();
	}
	private void init() {
		dialog = OtherStatic.createLoadingDialog(this, "正在提交数据...");
		titlebg = (LinearLayout) findViewById(R.id.about_head_ll);
		back = (ImageView) findViewById(R.id.about_back_iv);
		back_ll = (LinearLayout) findViewById(R.id.about_back_ll);
		back_ll.setOnClickListener(this);
		surel = (LinearLayout) findViewById(R.id.title_right_layout);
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
		r1.setOnClickListener(this);
		r2.setOnClickListener(this);
		r3.setOnClickListener(this);
		r4.setOnClickListener(this);
		
		back.setOnClickListener(this);
		surel.setOnClickListener(this);
		chengeColor();
		
		// The extras must carry a CurrentBean under "b", since its stage name and id are read
		// right away.
		bean = (CurrentBean) getIntent().getExtras().getSerializable("b");
		tv1.setText(bean.getDataa());
		progressId = bean.getDataa_id();
		tv2.setText("");
		tv4.setText("");
		ntime = 0L;
		
	}
	@Override
	public void onClick(View view) {
		if (view == r1) {
			Intent intent = new Intent(this,PushHistoryProgressActivity.class);
			Bundle bundlePush = new Bundle();
			bundlePush.putSerializable("b", bean);
			intent.putExtras(bundlePush);
			startActivityForResult(intent, 1);
		}
		if (view == r2) {
			// The request code doubles as the target row: onActivityResult writes a code 2 result
			// to tv2 and a code 4 result to tv4.
			goToEditActivity("阶段描述",tv2.getText().toString().trim(),2);
		}
		if (view == r3) {
			showDatePick();
		}
		if (view == r4) {
			goToEditActivity("下次联系内容",tv4.getText().toString().trim(),4);
		}
		if (view == back_ll) {
			finish();
		}
		if (view == back) {
			finish();
		}
		if (view == surel) {
			submit();
		}
	}
	private void submit() {
		if (bean != null){
			JSONObject json = new JSONObject();
			try {
				json.put("status_id",progressId.trim());
				// Sent in seconds, e.g. 1,500,000 ms becomes 1500; if no time was picked, 0 is
				// sent.
				json.put("nextstep_time",ntime/1000);
				json.put("nextstep",tv4.getText().toString().trim());
				json.put("description",tv2.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The dialog shown here is closed by dissmissDlg in both callbacks.
			Map params = new HashMap();
			params.put("id", bean.getId());
	 		params.put("params",json.toString());
			dialog.show();
			HttpUtils.FH_POST(Urls.getQian() +"m=business&a=advance", params, OtherStatic.getSession_id(), 1,this);
		}
	}
	/**
	 * Describes a single text field for the shared edit screen: its label, the current text as its
	 * default, max_length "0" and no validation. onActivityResult reads the reply's "data" extra
	 * and shows its default_value.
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, including the stage pick, is expected to carry a
		// "data" extra, which is read before the request code is checked.
		if (resultCode == RESULT_OK) {
			Data back = (Data) data.getExtras().getSerializable("data");
			if (requestCode == 1) {
				// A stage pick returns its name and id as separate string extras, and the id
				// replaces progressId for submit.
				tv1.setText(data.getStringExtra("statusName"));
				progressId = data.getStringExtra("statusId");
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
	/**
	 * The picker opens at the current time; a chosen date is shown to the second in tv3 and kept
	 * as epoch milliseconds for submit.
	 */
	protected void showDatePick() {
		new SlideDateTimePicker.Builder(getSupportFragmentManager())
	 	.setListener(new SlideDateTimeListener() {
	 		@Override
	 		public void onDateTimeSet(Date date) {
	 				String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	 				tv3.setText(startTime);
	 				ntime = date.getTime();
	 		}
	        })
	    .setInitialDate(new Date())
	    .build()
	    .show();
	}
	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		dissmissDlg();
		Gson gson = new Gson();
		ResponseBaseEntity result = gson.fromJson(t.toString(), ResponseBaseEntity.class);
		// The response's data is shown whatever the status; only status 1 reports RESULT_OK to the
		// caller and closes the screen.
		Toast.makeText(this,""+result.getData(), Toast.LENGTH_SHORT).show();
		if (result.getStatus() == 1) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// On failure the screen stays open with the entered values, so the user can submit again.
		dissmissDlg();
		Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT).show();
	}

	private void dissmissDlg() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
