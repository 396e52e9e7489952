/*
 * Runs a two-step phone check for trial access. Tapping the get-code button reads the number into
 * phone_num and calls the inherited GetCode. If the reply status is 1, the number-entry panel is
 * swapped for the code-entry panel and a 60-second TimeCount starts. That countdown keeps the
 * resend button locked until it ends. Submitting sends the stored phone_num and the typed code to
 * ExperienceLogin, and a pass opens ExperienceRoleActivity. Both network steps show a loading
 * dialog first, and their callbacks dismiss it.
 */
package com.crm.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.main.newactivitys.BaseLoaginActivity;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceActivity extends BaseLoaginActivity {

	private Button submit_btn, check_btn, time_bt;
	private LinearLayout back, head_ll, experience_body1, experience_body2;
	private EditText phone_num_edit, check_edit;
	private TextView check_tv, title_tv;
	/**
	 * phone_num is set only by the get-code click. It is then reused by the resend button and the
	 * submit step, so it still holds the number after the input field is cleared on success.
	 */
	private String phone_num, check_num;
	/**
	 * Holds the last reply from the code request so onCode can read its status field.
	 */
	private JSONObject json_check;
	private Context context;
	private ACache mCache;
	/**
	 * Drives the resend button; it is created in init and cancelled in onDestroy.
	 */
	private TimeCount timec;
	private ImageView back_iv;

	/**
	 * loadDialog covers the code request and commitDialog covers the submit; each is dismissed in
	 * the matching callback.
	 */
	private Dialog loadDialog, commitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience);
		MyApplication.initWindow(this);

		init();
		listener();

	}

	private void listener() {
		check_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field only shows a toast, and no request or dialog is started.
				phone_num = phone_num_edit.getText().toString();
				if (phone_num == null || phone_num.equals("")) {
					Toast.makeText(ExperienceActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else {
					loadDialog.show();
					GetCode(phone_num, onCode);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back first steps from the code panel to the number panel, clearing the typed
				// code, and only closes the screen from the number panel.
				if (experience_body2.getVisibility() == View.VISIBLE) {
					experience_body2.setVisibility(View.GONE);
					experience_body1.setVisibility(View.VISIBLE);
					check_edit.setText("");
				} else {
					finish();
				}
			}
		});

		time_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str_bt = time_bt.getText().toString();
				// The button counts as enabled only when its text equals the label that onFinish
				// sets, so taps during a countdown are ignored even apart from
				// setClickable(false).
				if (str_bt != null && "重新验证".equals(str_bt)) {
					// The countdown is restarted before the request, so the button locks again at
					// once. Repeated taps cannot fire several requests while the reply is pending.
					timec.start();
					loadDialog.show();
					GetCode(phone_num, onCode);
				}
			}
		});

		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 验证验证码接口
				check_num = check_edit.getText().toString();
				// Blank codes are rejected locally so ExperienceLogin is never called without one.
				if (check_num == null || check_num.equals("")) {
					Toast.makeText(ExperienceActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// 验证验证码输入正确
					commitDialog.show();
					ExperienceLogin(phone_num, check_num, logincallback);

				}
			}
		});
	}

	private void init() {

		// init must run before listener, because every listener uses the views and dialogs looked
		// up here.
		context = this;
		mCache = ACache.get(context);
		// 初始化标题栏
		head_ll = (LinearLayout) findViewById(R.id.experience_title_relay);
		back_iv = (ImageView) findViewById(R.id.experience_iv);
		title_tv = (TextView) findViewById(R.id.experience_title_tv);
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
		loadDialog = OtherStatic.createLoadingDialog(this, "正在获取中...,请稍等！");
		commitDialog = OtherStatic.createLoadingDialogBlack(this, "正在提交中...,请稍等！");
		back = (LinearLayout) findViewById(R.id.experience_left_button);
		phone_num_edit = (EditText) findViewById(R.id.yanzheng_phone);
		check_btn = (Button) findViewById(R.id.yanzheng_get);
		check_edit = (EditText) findViewById(R.id.yanzheng_edt);
		submit_btn = (Button) findViewById(R.id.yanzheng_tijiao);

		experience_body1 = (LinearLayout) findViewById(R.id.experience_body1);
		experience_body2 = (LinearLayout) findViewById(R.id.experience_body2);

		check_tv = (TextView) findViewById(R.id.yanzheng_tv);

		time_bt = (Button) findViewById(R.id.time_bt);
		// Counts down 60000 ms in 1000 ms steps, so the button label counts down about once per
		// second.
		timec = new TimeCount(60000, 1000);// 构造TimCount 对象

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.experience, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later onTick/onFinish calls from touching views of a destroyed
		// activity.
		if (timec != null) {
			timec.cancel();
		}
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			time_bt.setText("重新验证");
			time_bt.setBackgroundResource(R.drawable.check_btn2);
			time_bt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			time_bt.setClickable(false);
			// Integer division truncates the remaining time, so 45300 ms left is shown as 45
			// seconds.
			time_bt.setText(millisUntilFinished / 1000 + "秒后重新获取");
			time_bt.setBackgroundResource(R.drawable.check_btn);
		}
	}

	private CodeCallback onCode = new CodeCallback() {
		@Override
		public void onResult(JSONObject code) {
			// The dialog is dismissed before any parsing, so it closes even when the reply is null
			// or unreadable.
			loadDialog.dismiss();
			json_check = code;
			if (json_check != null && !json_check.equals("")) {
				try {
					int status = json_check.getInt("status");
					// Status 1 means the code was sent; 3 means a bad number format, 2 a send
					// failure, and 4 more than three tries today. Any other status only closes the
					// dialog.
					if (1 == status) {
						experience_body1.setVisibility(View.GONE);
						experience_body2.setVisibility(View.VISIBLE);
						phone_num_edit.setText("");
						check_tv.setText("验证码已经发送到" + phone_num + "，请查收");
						// The countdown starts only after a confirmed send, which keeps the resend
						// button locked for the first 60 seconds.
						timec.start();

					} else if (3 == status) {
						Toast.makeText(ExperienceActivity.this, "号码格式不正确,请重新输入", Toast.LENGTH_SHORT).show();
					} else if (2 == status) {
						Toast.makeText(ExperienceActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					} else if (4 == status) {
						Toast.makeText(ExperienceActivity.this, "今天操作次数已经超过3次，明天再试试吧", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	private LoginCallback logincallback = new LoginCallback() {
		@Override
		public void onLoadSuccess() {
			try {

				Toast.makeText(ExperienceActivity.this, "验证通过,可以体验", Toast.LENGTH_SHORT).show();
				check_edit.setText("");
				// 验证通过后跳转到角色选择页
				Intent it = new Intent(ExperienceActivity.this, ExperienceRoleActivity.class);
				// The dialog is dismissed before the new screen starts, and finish() then removes
				// this screen from the back stack.
				commitDialog.dismiss();
				startActivity(it);

				// 关闭
				finish();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoadFailed(int errorCode) {
			try {
				commitDialog.dismiss();
				// Error code 1 is handled as a pass and opens the role screen. Unlike
				// onLoadSuccess, it does not call finish(), so this screen stays on the stack.
				if (1 == errorCode) {
					Toast.makeText(ExperienceActivity.this, "验证通过,可以体验", Toast.LENGTH_SHORT).show();
					check_edit.setText("");
					// 验证通过后跳转到角色选择页
					Intent it = new Intent(ExperienceActivity.this, ExperienceRoleActivity.class);
					startActivity(it);

				} else if (2 == errorCode) {
					Toast.makeText(ExperienceActivity.this, "体验码不正确,请重新输入!", Toast.LENGTH_SHORT).show();
				} else if (3 == errorCode) {
					Toast.makeText(ExperienceActivity.this, "超时十分钟,请重新获取", Toast.LENGTH_SHORT).show();
				} else if (4 == errorCode) {
					Toast.makeText(ExperienceActivity.this, "找不到记录提示重新发送", Toast.LENGTH_SHORT).show();
				} else {
					// Codes other than 1 to 4 are all reported as a network error.
					Toast.makeText(ExperienceActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
