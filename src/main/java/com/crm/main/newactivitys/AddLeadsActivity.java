/*
 * Shows the web backend's add-lead page in a WebView inside a native header. The page URL is
 * Urls.getQian() plus "m=leads&a=add". Before loading, a PHPSESSID cookie carrying
 * OtherStatic.getSession_id() is set for that URL, so the page opens in the app's session. A
 * loading dialog stays up until the page finishes. The left header button finishes with RESULT_OK,
 * the back key walks the WebView history first, and resume and pause are reported to
 * MobclickAgent.
 */
package com.crm.main.newactivitys;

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

public class AddLeadsActivity extends Activity {
    private WebView web;
    private ImageView back_iv;
    private LinearLayout businessnew_new_left;
    private LinearLayout businessnew_new_right;
    private TextView title_tv;
    private String url_add;
    private Context context;
    private Dialog loadDialog;
    private LinearLayout head_ll;
    private ACache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_leads);
        MyApplication.initWindow(this);

        MyApplication.getInstance();

        MyApplication.addActivity(this);

        // Created before init because init shows it right after starting the load, and the
        // WebViewClient dismisses it.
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
        this.context = AddLeadsActivity.this;
        // ACache is passed to ChangeHeadColor1 together with the header views it recolors.
        mCache=ACache.get(context);
        head_ll=(LinearLayout) this.findViewById(R.id.business_new_relay);
        back_iv=(ImageView) this.findViewById(R.id.business_new_backbtn);
        title_tv=(TextView) findViewById(R.id.business_new_titletv);
        OtherStatic.ChangeHeadColor1(context,mCache,head_ll,back_iv,title_tv);
        businessnew_new_left = (LinearLayout) findViewById(R.id.business_new_left);
        businessnew_new_right = (LinearLayout) findViewById(R.id.business_new_right);
        web = (WebView) findViewById(R.id.business_new_web);


        url_add = Urls.getQian()+"m=leads&a=add";
        // 设置可以支持js
        web.getSettings().setJavaScriptEnabled(true);
        // onPageFinished runs for each page the WebView finishes loading, including links followed
        // inside it, so the dismiss may run more than once.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadDialog.dismiss();
            }
        });

        // CookieSyncManager must exist before it is used, and the sync after setCookie is done
        // before loadUrl so the first request already carries the session cookie.
        CookieSyncManager.createInstance(this);
        CookieManager sookieManager = CookieManager.getInstance();
        // Sends the app's session id under the PHPSESSID name for the same URL that is loaded
        // next.
        String cookStr = "PHPSESSID=" + OtherStatic.getSession_id()
                + ";domain";
        sookieManager.setCookie(url_add, cookStr);
        CookieSyncManager.getInstance().sync();
        web.loadUrl(url_add);
        // Shown after loadUrl starts and hidden by onPageFinished.
        loadDialog.show();

    }

    private void Listener() {
        // Only the left header button gets a listener here.
        businessnew_new_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // RESULT_OK lets the caller refresh after returning.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history and consumes the press, so the activity
        // closes only when there is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
