/*
 * Loads the server's edit page for one lead into a WebView. init reads the lead id from the
 * "edit_business_id" extra, builds the URL, enables JavaScript and stores a cookie holding the
 * session id before calling loadUrl, so the first request carries the session. A loading dialog is
 * shown until the page finishes. onResume and onPause report to MobclickAgent, and the back key
 * walks the WebView history before leaving.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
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

public class LeadsEditActivity extends Activity {
	private LinearLayout head_ll,business_edit_backbtn;
	private ImageView back_iv;
	private TextView title_tv;
	private WebView webview;
	private String leads_id;
	private Context context;
	private ACache mCache;
	private Dialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_leads);
		MyApplication.initWindow(this);
		// Created before init because init shows it and the WebViewClient set there dismisses it.
		loadDialog = OtherStatic.createLoadingDialog(LeadsEditActivity.this,"数据加载中，请稍等！");
		init();// 初始化
		Listener();
	}
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can track time on this
		// screen.
		MobclickAgent.onResume(LeadsEditActivity.this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(LeadsEditActivity.this);
	}

	private void init() {
		context = LeadsEditActivity.this;
		mCache = ACache.get(context);
		head_ll = (LinearLayout) findViewById(R.id.business_edit_relay);
		back_iv = (ImageView) findViewById(R.id.business_edit_iv);
		title_tv = (TextView) findViewById(R.id.business_edit_titletv);
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
		business_edit_backbtn = (LinearLayout) findViewById(R.id.business_edit_backbtn);
		webview = (WebView) findViewById(R.id.business_edit_web);
		leads_id = getIntent().getStringExtra("edit_business_id");
		Log.e("leads_id", leads_id);
		String url = Urls.getQian() + "m=leads&a=edit&id="+leads_id;
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadDialog.dismiss();
			}
		});
		// The cookie is stored before loadUrl so the first page request already carries the
		// session id.
		CookieManager cookieManager = CookieManager.getInstance();
		String cookStr = "PHPSESSID=" + OtherStatic.getSession_id() + ";domain"+url;
		cookieManager.setCookie(url, cookStr);
		webview.loadUrl(url);
		loadDialog.show();
	}

	private void Listener() {
		// This button finishes the screen directly, skipping the WebView history that the back key
		// steps through.
		business_edit_backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back first steps through the WebView history; otherwise the super result is
		// returned.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
