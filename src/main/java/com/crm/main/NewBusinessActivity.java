/*
 * Shows the add-business web form in a WebView, loading Urls.getQian() plus "m=Business&a=add"
 * after writing the stored session id into a PHPSESSID cookie, so the page runs under the app's
 * login session. A loading dialog is shown right after the load starts and is dismissed by the
 * WebViewClient when a page finishes. The client catches one special URL and opens the native
 * NewCustomActivity in its place. The back key walks back through WebView history before it closes
 * the screen.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

/**
 * 新建业务
 */
public class NewBusinessActivity extends Activity {
    
	private LinearLayout businessnew_new_left;
	
    private LinearLayout businessnew_new_right;
    
    private WebView web;
    
	private Context context;
	private ImageView back_iv;
	private TextView title_tv;
	private LinearLayout head_ll;
	private ACache mCache;
	private Dialog loadDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_business);
        MyApplication.initWindow(this);
        // The dialog is built before init() because init() shows it and the client's
        // onPageFinished dismisses it; with the order reversed both would hit a null field.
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
		head_ll = (LinearLayout)findViewById(R.id.business_new_relay);
		back_iv = (ImageView)findViewById(R.id.business_new_backbtn);
		title_tv = (TextView)findViewById(R.id.business_new_titletv);
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
		
        businessnew_new_left = (LinearLayout)findViewById(R.id.business_new_left); 
        businessnew_new_right = (LinearLayout)findViewById(R.id.business_new_right); 
        
        web = (WebView)findViewById(R.id.business_new_web);
        
        // The query pairs are appended directly to Urls.getQian(), so that value supplies
        // everything in front of them; the same string is also the key for the cookie below.
        String url_add = Urls.getQian()+"m=Business&a=add";
        web.getSettings( ).setJavaScriptEnabled( true );//按照这种方式就可以访问网页了
        
        web.setWebViewClient(new WebViewClient(){
        	@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs for every finished page, including pages the user navigates to later,
				// so dismiss may be called while the dialog is already hidden.
				loadDialog.dismiss();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				System.out.println("onload===="+url);
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				boolean override = false;
				System.out.println("shouldOverid"+url+"host="+Urls.getQian()+"|"+Urls.getHost());
				// This is an exact string match against Urls.getHost() plus
				// "add_customer:business"; a URL with any extra query or fragment fails the match
				// and loads normally in the WebView.
				if (url.equals(Urls.getHost()+"add_customer:business"))
				{
					// 页面请求新建客户时打开原生的新建客户界面
					Intent intent = new Intent(NewBusinessActivity.this,NewCustomActivity.class);
					startActivity(intent);
					// Returning true tells the WebView not to load this URL itself.
					override = true;
				}
				else {
					override = super.shouldOverrideUrlLoading (view, url);
					
				}
				return override;
			}
        });
        // The CookieSyncManager instance must exist before getInstance() is used for sync()
        // further down.
        CookieSyncManager.createInstance(this);  
        CookieManager sookieManager = CookieManager.getInstance();
        
        
        // 手动写入会话cookie
        String cookStr = "PHPSESSID="+OtherStatic.getSession_id()
        		+ ";domain";
        sookieManager.setCookie(url_add, cookStr);
        // The cookie is synced before loadUrl so the first request already carries the session id.
        CookieSyncManager.getInstance().sync();  
        
        web.loadUrl(url_add);
        loadDialog.show();
	}
	
	private void Listener() {
		
		// Only the left header area is given a listener, and it closes the screen.
		businessnew_new_left.setOnClickListener(new View.OnClickListener() {
			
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
