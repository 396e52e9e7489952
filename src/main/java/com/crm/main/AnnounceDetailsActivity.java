/*
 * Displays one announcement and reports resume and pause to the analytics agent. The title passed
 * in the Intent is shown at once, then the serialized list entry's permission decides whether the
 * full record is fetched. When it is fetched, the HTML content is rendered in a WebView together
 * with the author and creation date. The activity is its own HttpUtils callback for request code
 * 1. Without permission, or when the request fails, a no-permission panel replaces the data area.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.PermissionManager;
import com.crm.entity.AnnounceGsonBean;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceDetailsActivity extends Activity implements HttpUtils.RequestCallback  {
	private TextView announce_detail_timu;
	private WebView webView;
	private ImageView back_iv;
	private LinearLayout back;
	private String url;
	private TextView title_tv;
	private TextView tv_announce_creator;
	private TextView tv_announce_createtime;
	private LinearLayout head_ll, nopermission_view, announcementData_ll;
	private ACache mCache;
	private Context context;
	private JSONObject web_datas;
	private AnnounceGsonBean.AnnounceList ann_list;
	private PermissionManager ann_per;
	private int a_temp_status;
	private Dialog loadDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announce);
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
	private void Listener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void init() {
		context = this;
		mCache = ACache.get(context);
		head_ll = (LinearLayout) findViewById(R.id.announce_detail_relay);
		back_iv = (ImageView) findViewById(R.id.announce_xx_iv);
		title_tv = (TextView) findViewById(R.id.announce_detail_titletv);
		// 初始化页面颜色和字体颜色
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
		//加载框
		loadDialog = OtherStatic.createLoadingDialog(this, "数据加载中...,请稍等！");
		
		back = (LinearLayout) findViewById(R.id.announce_xx_backbtn);
		
		announcementData_ll = (LinearLayout) findViewById(R.id.announcementData_ll);
		nopermission_view = (LinearLayout) findViewById(R.id.nopermission_view);
		
		tv_announce_creator = (TextView) findViewById(R.id.announce_creator_tv);
		tv_announce_createtime = (TextView) findViewById(R.id.announce_createtime_tv);
		announce_detail_timu = (TextView) findViewById(R.id.announce_detail_timu);
		webView = (WebView) findViewById(R.id.announce_detail_web);
		// The dialog is shown before the permission check, so the branch that makes no request
		// must dismiss it itself.
		loadDialog.show();
		String announce_id = getIntent().getStringExtra("announce_id");
		String timu = getIntent().getStringExtra("announce_timu");
		// The caller must put an AnnounceList under "an_data". Its permission object is read right
		// away to decide whether any network call is made.
		ann_list = (AnnounceGsonBean.AnnounceList) getIntent().getExtras().getSerializable("an_data");
		announce_detail_timu.setText(timu);
		
		// 权限
		ann_per = ann_list.getPermission();
		// Only the exact string "1" allows viewing. Any other value shows the no-permission panel
		// without contacting the server.
		if (ann_per.getView().equals("1")) {
			url = Urls.getQian() + "m=Index&a=view&id=" + announce_id;
			Map<String, String> params = new HashMap<String, String>();
			// The params map is empty because the id travels in the query string. The response
			// arrives in RequestSuccess or RequestFailure, each of which dismisses the loading
			// dialog.
			HttpUtils.FH_POST(url, params, OtherStatic.getSession_id(), 1, this);
		} else {
			loadDialog.dismiss();
			nopermission_view.setVisibility(View.VISIBLE);
			announcementData_ll.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.announce, menu);
		return true;
	}
	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		loadDialog.dismiss();
		try {
			web_datas = new JSONObject(t.toString());
			// The status is handled in three ways: 1 renders the record, 0 shows a generic error
			// page, and -2 means the permission was revoked. Any other status leaves the screen
			// unchanged apart from the dismissed dialog.
			if (1 == web_datas.getInt("status")) {
				JSONObject webdata = web_datas.getJSONObject("data");
				String webcontent = webdata.getString("content");
				// The server returns an HTML fragment, so it is wrapped in a minimal document and
				// loaded with a null base URL.
				String html = "<html><body>" + webcontent + "</body></html>";
				webView.getSettings().setJavaScriptEnabled(true);
				// Setting a plain WebViewClient makes links open inside this WebView instead of
				// handing them to another app.
				webView.setWebViewClient(new WebViewClient());
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				// The server's title replaces the one taken from the Intent.
				announce_detail_timu.setText(webdata.getString("title"));
				tv_announce_creator.setText("作者：" + webdata.getString("name"));
				// create_time is a Unix timestamp in seconds, sent as a string. "0" hides the date
				// but keeps its space, because the view is set to INVISIBLE rather than GONE.
				if (!webdata.getString("create_time").equals("0")) {
					int times = Integer.parseInt(webdata.getString("create_time"));
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					// Multiplying by 1000L converts seconds to milliseconds in long arithmetic. In
					// int arithmetic, any value above 2147483 seconds would overflow.
					String dateTime = df.format(new Date(times * 1000L));
					tv_announce_createtime.setText(dateTime);
				} else {
					tv_announce_createtime.setVisibility(View.INVISIBLE);
				}

			} else if (web_datas.getInt("status") == 0) {
				String html = "<html><body>请求错误</body></html>";
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			} else if (-2 == web_datas.getInt("status")) {
				loadDialog.dismiss();
				nopermission_view.setVisibility(View.VISIBLE);
				announcementData_ll.setVisibility(View.GONE);
				Toast.makeText(context, "权限发生改变", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			String html = "<html><body>请求错误</body></html>";
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// A network failure is shown exactly like a missing permission.
		loadDialog.dismiss();
		nopermission_view.setVisibility(View.VISIBLE);
		announcementData_ll.setVisibility(View.GONE);
	}
}
