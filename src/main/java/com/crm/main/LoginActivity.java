/*
 * Shows the login form and hands the entered credentials to the inherited LoginBegin, whose
 * outcome arrives through logincallback. The fields are first filled from stored preferences; if
 * the launching intent carries all three of orgname, loginname and password, those values replace
 * the stored ones. A click on the login button checks that name and password are not empty, shows
 * the loading dialog and starts the login. The callback dismisses that dialog, then either opens
 * MainIndexActivity and finishes, or shows a toast chosen by the status code. onResume and onPause
 * report to the analytics and push libraries.
 */
package com.crm.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.fragment.MainIndexActivity;
import com.crm.main.newactivitys.BaseLoaginActivity;
import com.crm.main.newactivitys.WelcomeActivity;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class LoginActivity extends BaseLoaginActivity {
	/**
	 * Static, and reassigned in init on every onCreate, so it refers to the most recently created
	 * login screen.
	 */
	public static Context con;
	private EditText login_name_edit,login_password_edit,login_organization_edit;
	private TextView login_btn;
	private TextView title_tv;
	private TextView regeister_text,soft_version_text;
	private String name,password,pass_md5,organization;
	private LinearLayout back,head_ll;
	private RelativeLayout login_relay,auto_relay;
	private ImageView back_iv;
	private Dialog mSaveDialog;
	private JSONObject json_login,start_json,json_host;
	private String session_id,head_url;
	private TextView experience_entry;
	private ACache mCache;
	private Handler han;

	/**
	 * Set in onCreate, so, like con, it holds the latest instance rather than a single one.
	 */
	public static LoginActivity instance = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		MyApplication.initWindow(this);
		// Created before init and Listener because the click handler shows this dialog and every
		// callback path may dismiss it.
		mSaveDialog = OtherStatic.createLoadingDialogBlack(this, "正在登录，请稍等...");
		instance = this;
		init();
		Listener();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Slides login_relay up from one full height of its own below to its final place, over 800
		// ms, on every resume and not only the first.
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
		translateAnimation.setDuration(800);
		login_relay.setAnimation(translateAnimation);
		translateAnimation.start();
		// 统计
    	MobclickAgent.onResume(this); //统计时长
		// 推送
		XGPushManager.onActivityStarted(this);//推送
	}

	@Override
	public void onPause() {
	    super.onPause();
	    // 统计
        MobclickAgent.onPause(this);// 统计时长
		// 推送
		XGPushManager.onActivityStoped(this);//推送
	}

	private void init() {
		con = this;
		mCache = ACache.get(con);
		login_name_edit = (EditText) findViewById(R.id.login_name_edit);
		login_password_edit = (EditText) findViewById(R.id.login_password_edit);
		login_organization_edit = (EditText)findViewById(R.id.login_organization_edit);
		login_btn = (TextView)findViewById(R.id.login_btn);
		login_relay = (RelativeLayout)findViewById(R.id.login_relay);
		back = (LinearLayout)findViewById(R.id.back_ll);
		head_ll = (LinearLayout)findViewById(R.id.about_head_ll);
		back_iv = (ImageView)findViewById(R.id.about_back_iv);
		title_tv = (TextView)findViewById(R.id.about_title_tv);
		// Stored values are applied first so that the intent extras read below can override them.
		name = PreferencesUtils.getString(this, "user_name");
		password = PreferencesUtils.getString(this, "user_password");
		organization=PreferencesUtils.getString(this,"organization");
		head_url = PreferencesUtils.getString(this, "head_url");
		login_name_edit.setText(name);
		login_password_edit.setText(password);
		login_organization_edit.setText(organization);
		OtherStatic.ChangeHeadColor1(con, mCache, head_ll, back_iv, title_tv);
		try{
			String orgname = getIntent().getStringExtra("orgname");
			String loginname = getIntent().getStringExtra("loginname");
			String password = getIntent().getStringExtra("password");
			// All three extras must be present; if even one is missing, the form keeps the stored
			// preference values.
			if(orgname!=null && loginname!=null && password!=null
					){
				login_name_edit.setText(loginname);
				login_password_edit.setText(password);
				login_organization_edit.setText(orgname);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void Listener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			// Opens WelcomeActivity explicitly and finishes, rather than returning to whatever
			// screen was below.
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this,WelcomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		login_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				name=login_name_edit.getText().toString();
				password=login_password_edit.getText().toString();
				organization=login_organization_edit.getText().toString();
				try {
					pass_md5=toMD5(password.getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Only name and password are checked; an empty organization is still passed on to
				// LoginBegin.
				if(!(name==null || name.equals("")) && !(password==null || password.equals(""))){
					mSaveDialog.show();
					LoginBegin(organization, name, password, logincallback);
				}else {
					Toast.makeText(LoginActivity.this, "登录名和密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	
	}

	// 32位MD5加密
	public static String toMD5(byte[] plainText) {
		// Returns the lowercase hex MD5 of the given bytes, two characters per digest byte, so
		// always 32 characters. Returns null only if the MD5 algorithm is unavailable.
		String digest = null;
		StringBuffer buf;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText);
			buf = new StringBuffer();
			byte b[] = md.digest();
			int i;
			for (int offset = 0, bl = b.length; offset < bl; offset++) {
				i = b[offset];
				// Converts a negative byte to its unsigned value; for example, byte -1 becomes 255
				// and is formatted as "ff", while 10 is formatted as "0a".
				if (i < 0){
					i += 256;
				}
				buf.append(String.format("%02x", i & 0xFF));
			}
			digest = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return digest;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the event still goes to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private BaseLoaginActivity.LoginCallback logincallback=new BaseLoaginActivity.LoginCallback() {
		@Override
		public void onLoadSuccess() {
			Intent it = new Intent(LoginActivity.this, MainIndexActivity.class);
			mSaveDialog.dismiss();
			startActivity(it);
			finish();
		}

		@Override
		public void onLoadFailed(int status) {
			mSaveDialog.dismiss();
			// Status 2 to 6 and 0 each map to a specific message. Status 399 only dismisses the
			// dialog, with no toast, and any other code shows a generic failure message.
			if(2==status){
				mSaveDialog.dismiss();
				Toast.makeText(LoginActivity.this, "用户名或密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
			}else if(3==status){
				mSaveDialog.dismiss();
				Toast.makeText(LoginActivity.this, "您的账号未通过审核，请联系管理员！", Toast.LENGTH_SHORT).show();
			}else if(4==status){
				mSaveDialog.dismiss();
				Toast.makeText(LoginActivity.this, "您的帐号正在审核中...请耐心等待！", Toast.LENGTH_SHORT).show();
			}else if(5==status){
				mSaveDialog.dismiss();
				Toast.makeText(LoginActivity.this, "系统没有给您分配任何岗位，请联系管理员！", Toast.LENGTH_SHORT).show();
			}else if(6==status){
				mSaveDialog.dismiss();
				Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(status==0){
				mSaveDialog.dismiss();
				Toast.makeText(LoginActivity.this, "非POST方式提交,请检查！", Toast.LENGTH_SHORT).show();
			}else if(399==status){
				mSaveDialog.dismiss();
			}else{
				Toast.makeText(LoginActivity.this, "登陆失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
}
