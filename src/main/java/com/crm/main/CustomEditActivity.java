/*
 * Opens the server's customer edit page for the id in the "edit_custom_id" extra inside a WebView.
 * Before loading the page, it hands the app's session to the page as a PHPSESSID cookie. The
 * hardware back key steps back through the page history before it leaves the screen.
 */
package com.crm.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.umeng.analytics.MobclickAgent;

public class CustomEditActivity extends Activity {
	private WebView webview;
	private LinearLayout custom_edit_backbtn;
	private String custom_id;
	private Context context;
	private ACache mCache;
	private LinearLayout head_ll;
	private ImageView back_iv;
	private TextView title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_custom);
		MyApplication.initWindow(this);
		init();
		Listener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		context = this;
		mCache = ACache.get(context);
		head_ll = (LinearLayout) findViewById(R.id.custom_edit_relay);
		back_iv = (ImageView) findViewById(R.id.custom_edit_iv);
		title_tv = (TextView) findViewById(R.id.custom_edit_titletv);
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv,
				title_tv);

		custom_edit_backbtn = (LinearLayout) findViewById(R.id.custom_edit_backbtn);
		webview = (WebView) findViewById(R.id.custom_edit_web);

		custom_id = getIntent().getStringExtra("edit_custom_id");
		String url = Urls.getQian() + "m=Customer&a=edit&id=" + custom_id;
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webview.setWebViewClient(new WebViewClient());
		// The cookie is set and synced before loadUrl so that the very first page request already
		// carries the session; createInstance must come before getInstance.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookStr = "PHPSESSID=" + OtherStatic.getSession_id() + ";domain" + url;
		cookieManager.setCookie(url, cookStr);
		CookieSyncManager.getInstance().sync();
		webview.loadUrl(url);
	}

	private void Listener() {
		// The on-screen back button closes the screen at once, unlike the hardware back key, which
		// first walks back through the web history.
		custom_edit_backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomEditActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when the WebView has no earlier page does the default handling run and finish the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
