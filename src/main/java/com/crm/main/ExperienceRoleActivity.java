/*
 * Lets a trial user pick one of two roles and starts the app with that role. The two checkboxes
 * clear each other when one is checked, so at most one stays selected. The start button maps the
 * selection to type 1 or 2 and sends it through the inherited ExperienceChooseRole while a loading
 * dialog is shown. On success MainIndexActivity opens and this screen closes; on failure a
 * network-error toast is shown and the user can try again.
 */
package com.crm.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.BaseLoaginActivity;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceRoleActivity extends BaseLoaginActivity {

	private CheckBox role_check1, role_check2;
	private Button start;
	private LinearLayout head_ll, back;
	private Context context;
	private ACache mCache;
	private ImageView back_iv;
	private TextView title_tv;

	private Dialog mSaveDialog;
	private SharedPreferences spf, sp;

	private JSONObject start_json;

	/**
	 * Starts at 1 and is only overwritten when a box is checked, so a tap with neither box checked
	 * sends the last value used, or 1 at first.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_role);
		MyApplication.initWindow(this);

		init();
		listener();
	}

	private void listener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击选择框
		role_check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Checking one box clears the other, but unchecking does not check the other.
					// Both boxes can therefore end up clear.
					if (role_check2.isChecked()) {
						role_check2.setChecked(false);
					}
				}
			}
		});

		// 點擊選擇框
		role_check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (role_check1.isChecked()) {
						role_check1.setChecked(false);
					}
				}
			}
		});

		// 点击跳转
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean check1 = role_check1.isChecked();
				boolean check2 = role_check2.isChecked();

				// The second check wins if both are somehow checked, giving type 2.
				if (check1) {
					type = 1;
				}
				if (check2) {
					type = 2;
				}

				// The dialog is shown before the request and is dismissed in both callback
				// branches.
				mSaveDialog.show();
				ExperienceChooseRole(type, logincallback);
			}
		});
	}

	private LoginCallback logincallback = new LoginCallback() {
		@Override
		public void onLoadSuccess() {

			// 跳转到主页
			Intent it = new Intent(ExperienceRoleActivity.this, MainIndexActivity.class);
			// finish() after startActivity removes the role screen, so Back from the main page
			// does not return here.
			mSaveDialog.dismiss();
			startActivity(it);
			finish();

		}

		@Override
		public void onLoadFailed(int errorCode) {
			// Only the dialog is closed, so the user can choose again and retry.
			mSaveDialog.dismiss();
			Toast.makeText(ExperienceRoleActivity.this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler han = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Log.e("json", "" + start_json);
				mSaveDialog.dismiss();
				if (start_json == null || start_json.equals("")) {
					han.sendEmptyMessage(12);
				} else {
					try {
						int status = start_json.getInt("status");
						if (1 == status) {
							String session_id = start_json.getString("session_id");
							OtherStatic.setSession_id(session_id);
							String img = start_json.getString("img");
							int role = start_json.getInt("admin");
							if (role == 0) { // 员工
								String permission = start_json.getString("permission");
								Log.e("permission", permission);
								OtherStatic.setPermission(permission);
							}
							String token = start_json.getString("token");
							OtherStatic.setToken(token);
							String role_id = start_json.getString("role_id");

							//保存前缀
							Urls.setQian("http://trial-service.example/");

							// 用户头像
							img = img.replace("./", "");
							PreferencesUtils.putString(getApplicationContext(), "head_url", Urls.getQian() + img);

							OtherStatic.setHead_url(Urls.getQian() + img);

							// 保存自动登录项
							PreferencesUtils.putString(getApplicationContext(), "autoLogin", "1");
							// 保存体验用户
							PreferencesUtils.putString(getApplicationContext(), "experience", "1");
							// 保存角色
							PreferencesUtils.putString(getApplicationContext(), "role_id", role_id);

							Intent it = new Intent(ExperienceRoleActivity.this, MainIndexActivity.class);

							mSaveDialog.dismiss();
							startActivity(it);
						} else {
							Toast.makeText(ExperienceRoleActivity.this, "返回数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			case 12:
				mSaveDialog.dismiss();
				Toast.makeText(ExperienceRoleActivity.this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void init() {
		// context must be set before ACache.get and the title colouring that use it.
		context = this;
		mCache = ACache.get(context);
		head_ll = (LinearLayout) findViewById(R.id.experience_role_title_relay);
		back_iv = (ImageView) findViewById(R.id.experience_role_iv);
		title_tv = (TextView) findViewById(R.id.experience_role_title_tv);

		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);

		back = (LinearLayout) findViewById(R.id.experience_role_left_button);

		role_check1 = (CheckBox) findViewById(R.id.role_check1);
		role_check2 = (CheckBox) findViewById(R.id.role_check2);
		start = (Button) findViewById(R.id.experence_start);
		// Created here because the start button's listener shows this dialog.
		mSaveDialog = OtherStatic.createLoadingDialog(this, "正在跳转，请稍等。。。。");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.experience_role, menu);
		return true;
	}
}
