/*
 * Shows the add-customer web form in a WebView at Urls.getQian() plus "m=Customer&a=add", with the
 * app's session id set as a PHPSESSID cookie first. onCreate must call init() before
 * LoadingPage(), because LoadingPage() uses the WebView and the loading dialog that init()
 * assigns. The dialog stays up until the page finishes loading, and the back key steps back
 * through WebView history before it closes the screen.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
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

public class NewCustomActivity extends Activity {
    
	private ACache mCache;
	private LinearLayout back;
	private Context context;
	private WebView web;
	private LinearLayout head_ll;
	private ImageView back_iv;
	private TextView title_tv;
	private Dialog loadDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_custom);
        MyApplication.initWindow(this);
        Listener();
        init();
        LoadingPage();
    }
	
	private void LoadingPage() {
		String url_add = Urls.getQian()+"m=Customer&a=add";
        web.getSettings( ).setJavaScriptEnabled( true );//按照这种方式就可以访问网页了
        web.setWebViewClient(new WebViewClient());  
        // This client replaces the one set on the line above, so only this one receives callbacks;
        // it hides the loading dialog each time a page finishes.
        web.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onPageFinished(WebView view, String url)
        	{
        		super.onPageFinished(view, url);
        		loadDialog.dismiss();
        	}
        });
        CookieSyncManager.createInstance(this);  
        CookieManager sookieManager = CookieManager.getInstance();
        String cookStr = "PHPSESSID="+OtherStatic.getSession_id()
        		+ ";domain";
        // The cookie is keyed to the form URL and synced before loadUrl, so the first request
        // sends the session id.
        sookieManager.setCookie(url_add, cookStr);
        CookieSyncManager.getInstance().sync();  
        web.loadUrl(url_add);
        // The dialog is shown after loadUrl; onPageFinished on the client closes it.
        loadDialog.show();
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
		head_ll = (LinearLayout)findViewById(R.id.custom_new_relay);
		back_iv = (ImageView)findViewById(R.id.custom_new_iv);
		title_tv = (TextView)findViewById(R.id.custom_new_titletv);
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
		web = (WebView)findViewById(R.id.custom_new_webview);
		loadDialog = OtherStatic.createLoadingDialog(this, "数据加载中，请稍等！");
	}
	
	
	private void Listener() {
		// Listener() runs before init(), which is possible only because it uses nothing but its
		// own findViewById result.
		back = (LinearLayout)findViewById(R.id.custom_new_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {  
            web.goBack();   //goBack()表示返回WebView的上一页面  
            return true;  
        }  
        return super.onKeyDown(keyCode, event);
    }
}
