/*
 * Changes the user's password. The confirm button validates the three fields locally, then posts
 * the old and new passwords with the session id, and this activity receives the result as its own
 * HttpUtils callback. On success the new password is saved to preferences for automatic login, the
 * person center opens and this screen finishes. Otherwise the server's info text, or a generic
 * message, is shown in a toast.
 */
package com.crm.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.main.newactivitys.PersonCenterActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends Activity implements HttpUtils.RequestCallback {
	private LinearLayout head_ll;
	private ImageView back_iv;
	private TextView title_tv;
	private ACache mCache;
	private Context context;
	private LinearLayout change_pass_left_button;
	private LinearLayout change_pass_sure_ll;
	private EditText change_pass_old;
	private EditText change_pass_new;
	private EditText change_pass_sure;
	private String old_pass;
	/**
	 * new_pass keeps the submitted value until the response arrives, because RequestSuccess saves
	 * it to preferences.
	 */
	private String new_pass;
	private String sure_pass;
	private JSONObject change_pass_json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		MyApplication.initWindow(this);
		init();
		Listener();
	}

	private void init() {
		context = this;
		mCache = ACache.get(context);
		head_ll = (LinearLayout) findViewById(R.id.change_pass_title_relay);
		back_iv = (ImageView) findViewById(R.id.change_pass_iv);
		title_tv = (TextView) findViewById(R.id.change_pass_edit_tv);
		// 初始化页面颜色和字体颜色
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv,
				title_tv);
		change_pass_left_button = (LinearLayout) findViewById(R.id.change_pass_left_button);
		change_pass_sure_ll = (LinearLayout) findViewById(R.id.change_pass_sure_ll);
		change_pass_old = (EditText) findViewById(R.id.change_pass_old);
		change_pass_new = (EditText) findViewById(R.id.change_pass_new);
		change_pass_sure = (EditText) findViewById(R.id.change_pass_sure);
	}

	private void Listener() {
		change_pass_left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		change_pass_sure_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				old_pass = change_pass_old.getText().toString();
				new_pass = change_pass_new.getText().toString();
				sure_pass = change_pass_sure.getText().toString();
				// The checks run in order and only the first failure is shown: an empty field, new
				// equal to old, confirmation shorter than 6, confirmation different from new. For
				// example, old "abc123", new "abc124" and confirmation "abc12" fail on length
				// before the mismatch is checked.
				if (old_pass == null || old_pass.equals("") || new_pass == null
						|| new_pass.equals("") || sure_pass == null
						|| sure_pass.equals("")) {
					Toast.makeText(ChangePassActivity.this, "输入框不能为空！",
							Toast.LENGTH_SHORT).show();
				} else if (old_pass.equals(new_pass)) {
					Toast.makeText(ChangePassActivity.this, "新密码和原密码一样！",
							Toast.LENGTH_SHORT).show();
				} else if (sure_pass.length() < 6) {
					Toast.makeText(ChangePassActivity.this, "密码长度不能低于6位！",
							Toast.LENGTH_SHORT).show();
				} else if (!sure_pass.equals(new_pass)) {
					Toast.makeText(ChangePassActivity.this, "确认密码与密码不相符！",
							Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> params = new HashMap<String, String>();
					// The old password is sent under the key verify_code and the new one under
					// password.
					params.put("verify_code", old_pass);
					params.put("password", new_pass);

					HttpUtils.FH_POST(Urls.getQian() + "m=User&a=resetpw",
							params, OtherStatic.getSession_id(), 1, ChangePassActivity.this);
				}

			}
		});
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			change_pass_json = new JSONObject(t.toString());
			if (change_pass_json != null && !change_pass_json.equals("")) {
				int status = change_pass_json.getInt("status");
				String info = change_pass_json.getString("info");
				// Success requires both status 1 and info exactly "success". Any other combination
				// falls through and shows the server's info text.
				if (1 == status && "success".equals(info)) {
					Toast.makeText(this, "修改密码成功！",
							Toast.LENGTH_SHORT).show();
					// The stored credential is replaced so that automatic login keeps working
					// after the change.
					PreferencesUtils.putString(this, "user_password", new_pass);// 自动登录用新密码
					Intent intent = new Intent(this, PersonCenterActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(ChangePassActivity.this, change_pass_json.getString("info"),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(ChangePassActivity.this, "修改密码失败，请稍后重试！",
					Toast.LENGTH_SHORT).show();
		}
	
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// On a network failure only a toast is shown, and the typed fields stay filled so the user
		// can retry.
		Toast.makeText(context, "网络访问失败", Toast.LENGTH_SHORT).show();
	}

}
