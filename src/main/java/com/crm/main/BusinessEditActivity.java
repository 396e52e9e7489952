/*
 * Opens the web app's business edit page in a WebView for the id passed in the Intent. The app's
 * session id is handed to the page as a PHPSESSID cookie before loading. The loading dialog is
 * created before init, shown after loadUrl, and dismissed when a page finishes loading. The back
 * key steps through the WebView's history before leaving the activity, while the header's back
 * area finishes it outright.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

public class BusinessEditActivity extends Activity{
	private LinearLayout head_ll;
	private ImageView back_iv;
	private TextView title_tv;
	private ACache mCache;
	private Context context;
	private LinearLayout business_edit_backbtn;
	private WebView webview;
	private String business_id;
	//加载框
	private Dialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_business);
		MyApplication.initWindow(this);
		//加载框
		loadDialog = OtherStatic.createLoadingDialog(this, "数据加载中，请稍等！");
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
		head_ll = (LinearLayout) findViewById(R.id.business_edit_relay);
		back_iv = (ImageView) findViewById(R.id.business_edit_iv);
		title_tv = (TextView) findViewById(R.id.business_edit_titletv);
		
		//初始化页面颜色和字体颜色
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
		business_edit_backbtn = (LinearLayout) findViewById(R.id.business_edit_backbtn);
		webview = (WebView) findViewById(R.id.business_edit_web);

		business_id = getIntent().getStringExtra("edit_business_id");
		Log.e("business_id", business_id);
		String url = Urls.getQian() + "m=Business&a=edit&id=" + business_id;
		webview.getSettings().setJavaScriptEnabled(true);
		// onPageFinished fires for every page that finishes loading, including later navigations,
		// so the dismiss runs each time.
		webview.setWebViewClient(new WebViewClient(){
			/* (non-Javadoc)
			 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadDialog.dismiss();
			}
			
		});
		//CookieSyncManager  同步cookie 在html5 页面传session
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookStr = "PHPSESSID=" + OtherStatic.getSession_id() + ";domain" + url;
		cookieManager.setCookie(url, cookStr);
		CookieSyncManager.getInstance().sync();
		webview.loadUrl(url);
		loadDialog.show();
	}

	private void Listener() {
		business_edit_backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			// Consuming the key keeps the activity open while the WebView still has pages to go
			// back to.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
