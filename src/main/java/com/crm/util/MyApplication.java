/*
 * Sets up process-wide state in onCreate: a static singleton, a host string, and a list of live
 * activities kept current by lifecycle callbacks. A single CookieManager is shared by java.net's
 * default CookieHandler and the OkHttp client given to OkHttpUtils, so the login session cookie
 * goes out with both kinds of request. exit and exitexceptLoginActivity finish the tracked
 * activities. The push methods wrap XGPushManager registration for an account.
 */
package com.crm.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.crm.main.LoginActivity;
import com.tencent.android.tpush.XGPushManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {
	/**
	 * Stays null until onCreate runs, so getInstance must not be called earlier.
	 */
	private static MyApplication instance;
	private static String host = "";
	private static List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 保持登录的 session：cookie 交给 java.net.CookieManager（图片加载也用它）
		CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		// HttpURLConnection uses the default CookieHandler, so plain URL connections share cookies
		// with OkHttp.
		CookieHandler.setDefault(cookieManager);
		OkHttpClient client = new OkHttpClient.Builder()
				.cookieJar(new JavaNetCookieJar(cookieManager))
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.build();
		OkHttpUtils.initClient(client);
		// Activities are added when created and removed when destroyed, so the list holds only
		// activities that have not been destroyed yet.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle bundle) {
				addActivity(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activityList.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
			}
		});
	}

	public static String getHost() {
		return host;
	}

	public static void setHost(String h) {
		host = h;
	}

	// 沉浸式状态栏
	public static void initWindow(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static void addActivity(Activity activity) {
		// The contains check keeps an activity from being listed twice when addActivity is also
		// called directly.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	// 关闭所有界面
	public void exit() {
		// Iterates over a copy so the tracked list can change while activities are being finished.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	// 退出当前用户：关闭除登录界面外的所有界面
	public void exitexceptLoginActivity(Activity current) {
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			// The list is not cleared here. Finished activities leave it through the destroy
			// callback, while the current activity and any LoginActivity stay open.
			if (!(activity instanceof LoginActivity) && activity != current) {
				activity.finish();
			}
		}
	}

	// 注册信鸽推送，account = role_id@组织
	public static void registXGPush(Context context, String account) {
		XGPushManager.registerPush(context, account);
	}

	public static void UnregistXGPush(Context context) {
		XGPushManager.unregisterPush(context);
	}
}
