/*
 * Opening screen that chooses between automatic login and a swipeable intro. When the saved
 * autoLogin preference is "1", it shows a splash layout and logs in, with a fixed demo account if
 * experience is also "1" and otherwise with the stored organization, user name and password.
 * Otherwise it shows a five-page pager with login, register and quick-trial buttons and runs an
 * update check. Every login goes through the inherited LoginBegin with logincallback, which opens
 * MainIndexActivity and finishes on success, or restores the intro layout through loadfailed on
 * failure. The back key also routes into loadfailed, so a pending login drops the user back to the
 * intro.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.fragment.FunctionFragment1;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.LoginActivity;
import com.crm.main.RegisterActivity;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.loveplusplus.update.UpdateChecker;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerManager;

import java.util.ArrayList;
import java.util.List;

//新建-----------------欢迎界面
public class WelcomeActivity extends BaseLoaginActivity implements
		View.OnClickListener {
	private ViewPager viewPage;
	private List<Fragment> mListFragment = new ArrayList<Fragment>();
	private RadioGroup dotLayout;
	ModelPagerAdapter adapter;
	private Button quickly_experence, quickly_register;
	private LinearLayout has_account_ll;
	private ACache mCache;
	private Dialog mSaveDialog;
	private WelcomeActivity instance = null;
	private LoginCallback expresslogincallback = new LoginCallback() {
		@Override
		public void onLoadSuccess() {
			Intent it = new Intent(WelcomeActivity.this,
					MainIndexActivity.class);
			mSaveDialog.dismiss();
			startActivity(it);
			finish();
		}

		@Override
		public void onLoadFailed(int errorCode) {
			mSaveDialog.dismiss();
			Toast.makeText(WelcomeActivity.this,
					"网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT)
					.show();
			loadfailed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The device description is built only for this log line.
		String phoneModel = getDeviceInfo();
		Log.i("cpu版本", phoneModel + "");
		mCache = ACache.get(this);
		String auto = PreferencesUtils.getString(WelcomeActivity.this,
				"autoLogin", "");
		String express = PreferencesUtils.getString(WelcomeActivity.this,
				"experience", "");
		String role_id = PreferencesUtils.getString(WelcomeActivity.this,
				"role_id", "");
		// 初始化加载进度对话框
		mSaveDialog = OtherStatic.createLoadingDialogBlack(
				WelcomeActivity.this, "正在登录，请稍等...");
		// Pressing back once (repeat count 0) closes the loading dialog; returning false leaves
		// the key unconsumed.
		mSaveDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();
				}
				return false;
			}
		});
		// The auto-login branches never call findViewById, so none of the intro views are bound
		// until loadfailed sets the intro layout.
		if (auto != null && auto.equals("1")) {
			if (express.equals("1")) {// 目前是游客的登录状态
				setContentView(R.layout.welcom_auto_login_bg);
				mSaveDialog.show();
				mSaveDialog.show();
				LoginBegin("demo1", "boss", "123456", logincallback);
			} else {// 目前是现在已注册的登录状态
				setContentView(R.layout.welcom_auto_login_bg);
				// Stored credentials are read with the two-argument getString; no method of this
				// class writes these keys.
				String name = PreferencesUtils.getString(WelcomeActivity.this,
						"user_name");
				String password = PreferencesUtils.getString(
						WelcomeActivity.this, "user_password");
				String organization = PreferencesUtils.getString(
						WelcomeActivity.this, "organization");
				mSaveDialog.show();
				LoginBegin(organization, name, password, logincallback);
			}
		} else {
			// Only the intro branch runs the update check and window setup; in the auto-login
			// branches window setup happens later, in loadfailed, if the login fails.
			setContentView(R.layout.activity_welcome);
			findViewById();
			UpdateChecker.checkForDialog(WelcomeActivity.this, Urls.UPDARA_URL);// 软件升级
			instance = this;
			MyApplication.initWindow(WelcomeActivity.this);// 设置沉激活的机制
		}
	}

	/**
	 * Binds the intro buttons to onClick and attaches a new pager adapter built from getManager.
	 * It must run after the activity_welcome layout is set, which is why loadfailed calls it again
	 * after setContentView.
	 */
	private void findViewById() {
		has_account_ll = (LinearLayout) findViewById(R.id.has_account);
		quickly_experence = (Button) findViewById(R.id.quickly_experence);
		quickly_register = (Button) findViewById(R.id.quickly_register);
		has_account_ll.setOnClickListener(this);
		quickly_experence.setOnClickListener(this);
		quickly_register.setOnClickListener(this);
		viewPage = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ModelPagerAdapter(getSupportFragmentManager(),
				getManager());
		viewPage.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Finishing here removes the welcome screen from the back stack, whereas the register case
		// below keeps it, so back returns here.
		case R.id.has_account:
			intent.setClass(WelcomeActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.quickly_register:
			intent.setClass(WelcomeActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.quickly_experence:
			// Storing both flags makes the next launch take the guest auto-login branch in
			// onCreate, even if the app is closed before this login completes.
			PreferencesUtils.putString(WelcomeActivity.this.getApplicationContext(),
					"autoLogin", "1");
			PreferencesUtils.putString(WelcomeActivity.this.getApplicationContext(),
					"experience", "1");
			mSaveDialog.show();
			LoginBegin("demo1", "boss", "123456", logincallback);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds five pager entries with ids 0 through 4, each displaying FunctionFragment1; the raw
	 * List lets attach add to it directly.
	 */
	public PagerManager getManager() {
		List items = new ArrayList<ItemEntity>();
		for (int i = 0; i < 5; i++) {
			ItemEntityUtil.create(i).setId(i).setModelView(FunctionFragment1.class).attach(items);
		}
		return PagerManager.begin().addFragments(items);
	}

	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	/**
	 * Receives the outcome of LoginBegin; every failure code shows its own message and then
	 * restores the intro screen.
	 */
	private LoginCallback logincallback = new LoginCallback() {
		@Override
		public void onLoadSuccess() {
			Intent it = new Intent(WelcomeActivity.this, MainIndexActivity.class);
			mSaveDialog.dismiss();
			startActivity(it);
			finish();
		}

		@Override
		public void onLoadFailed(int status) {
			mSaveDialog.dismiss();
			// Status 2 means a wrong user name or password, 3 not approved, 4 still under review,
			// 5 no post assigned, 6 an empty name or password and 0 a non-POST submission; any
			// other value falls to the generic failure message.
			if (2 == status) {
				mSaveDialog.dismiss();
				Toast.makeText(WelcomeActivity.this, "用户名或密码错误，请重新输入！",
						Toast.LENGTH_SHORT).show();
			} else if (3 == status) {// 未通过审核
				mSaveDialog.dismiss();
				Toast.makeText(WelcomeActivity.this, "您的账号未通过审核，请联系管理员！",
						Toast.LENGTH_SHORT).show();
			} else if (4 == status) {// 正在审核
				mSaveDialog.dismiss();
				Toast.makeText(WelcomeActivity.this, "您的帐号正在审核中...请耐心等待！",
						Toast.LENGTH_SHORT).show();
			} else if (5 == status) {
				mSaveDialog.dismiss();
				Toast.makeText(WelcomeActivity.this,
						"系统没有给您分配任何岗位，请联系管理员！", Toast.LENGTH_SHORT).show();
			} else if (6 == status) {
				mSaveDialog.dismiss();
				Toast.makeText(WelcomeActivity.this, "用户名或密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (status == 0) {
				mSaveDialog.dismiss();
				Toast.makeText(WelcomeActivity.this, "非POST方式提交,请检查！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(WelcomeActivity.this, "登陆失败！", Toast.LENGTH_SHORT)
						.show();
			}
			// A failed auto-login leaves the splash layout on screen, so loadfailed is needed to
			// show the buttons again.
			loadfailed();
		}
	};

	/**
	 * Re-applies the window setup, swaps in the intro layout and rebinds its views, creating a
	 * fresh pager adapter each time.
	 */
	private void loadfailed() {
		MyApplication.initWindow(WelcomeActivity.this);// 设置沉激活的机制
		setContentView(R.layout.activity_welcome);
		findViewById();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键
			// While the login dialog is visible, back cancels to the intro screen instead of
			// exiting; otherwise the whole application is asked to exit before the default
			// handling runs.
			if (mSaveDialog != null) {
				if (mSaveDialog.isShowing()) {
					Log.d("back@@@", "onKeyDown+" + keyCode);
					loadfailed();
					return false;
				}
			}
			Log.d("onBackPressed@@@", "onKeyDown```22`````+");
			MyApplication.getInstance().exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The key action is not checked, so loadfailed runs for both the press and the release of
		// back, and it runs before onKeyDown sees the event.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("dispatchKeyEvent@@@", "onKeyDown```22`````+");
			loadfailed();
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Collects board, brand, ABI, fingerprint, model, serial and other Build fields into one
	 * line-separated string; if reading any of them throws, the exception text is returned
	 * instead.
	 */
	private String getDeviceInfo() {
		String phoneModel = "";
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("\n主板：" + Build.BOARD);
			sb.append("\n系统启动程序版本号： " + Build.BOOTLOADER);
			sb.append("\n系统定制商： " + Build.BRAND);
			sb.append("\ncpu指令集： " + Build.CPU_ABI);
			sb.append("\n cpu指令集2 " + Build.CPU_ABI2);
			sb.append("\n设置参数：" + Build.DEVICE);
			sb.append("\n显示屏参数：" + Build.DISPLAY);
			sb.append("\n无线电固件版本：" + Build.getRadioVersion());
			sb.append("\n硬件识别码： " + Build.FINGERPRINT);
			sb.append("\n 硬件名称：" + Build.HARDWARE);
			sb.append("HOST: " + Build.HOST);
			sb.append("\n修订版本列表：" + Build.ID);
			sb.append("\n硬件制造商： " + Build.MANUFACTURER);
			sb.append("\n版本： " + Build.MODEL);
			sb.append("\n硬件序列号：" + Build.SERIAL);
			sb.append("\n手机制造商： " + Build.PRODUCT);
			sb.append("\n描述Build的标签： " + Build.TAGS);
			sb.append("\nTIME: " + Build.TIME);
			sb.append("\nbuilder类型：" + Build.TYPE);
			sb.append("\nUSER:" + Build.USER);
			phoneModel = sb.toString();
		} catch (Exception e) {
			phoneModel = e.toString();
		}
		return phoneModel;
	}

}
