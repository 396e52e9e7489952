/*
 * Shows one knowledge-base article. onCreate reads the article id, title and a serialized item
 * with its permissions from the Intent. If the view permission is "1", it POSTs a view request
 * with request code 1; otherwise it shows the no-permission layout. RequestSuccess fills in the
 * author and date, sets the session cookie and loads the article's content link in the WebView.
 * The WebView client intercepts links ending in ".pdf" and, once both storage permissions are
 * held, opens a local copy in an outside app or the URL in PdfActivity. The loading dialog shown
 * in onCreate is dismissed on every one of these paths.
 */
package com.crm.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.PermissionManager;
import com.crm.entity.KnowledgeGsonBean;
import com.crm.pdf.PdfActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NewApi")
public class KnowledgeDetailsActivity extends AppCompatActivity implements HttpUtils.RequestCallback{

	private WebView web;
	private LayoutInflater inflater;
	private LinearLayout title_left_layout;//标题里面的返回布局
	
	private Context context;
	/**
	 * Comes from the "konwledge_id" extra and is placed in the view request URL.
	 */
	private String konwledge_id;//知识库的id。
	private Dialog loadDialog;
	/**
	 * A relative path from the reply, appended to Urls.getQian() to form the page URL.
	 */
	private String content_link;
	
	private  TextView tv_left_creator;//作者
	private TextView tv_right_createtime;//创建时间，
	private ACache mCache;
	private LinearLayout head_ll;
	private ImageView back_iv;
	private TextView title_tv;
	/**
	 * Set from the reply's role_id; until then a tap on the author does nothing.
	 */
	private String creator_id;
	private KnowledgeGsonBean.UserkonwList knowledge_list;
	/**
	 * Taken from the Intent item; its view flag decides whether any request is sent.
	 */
	private PermissionManager knowledge_per;
	private LinearLayout nopermission_view;//无权限情况下的布局。
	private LinearLayout knowledge_data_view;//有权限情况下的布局；
	/**
	 * Both storage permissions must be held before a PDF link is opened; they are requested
	 * together with request code 1.
	 */
	String[] per ={"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
	private TextView knowledge_content_title_tv;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_details);
		MyApplication.initWindow(this);
		loadDialog=OtherStatic.createLoadingDialog(this,"数据加载中，请稍等！");
		// Shown before init starts the request so it covers the load; the callbacks or the
		// no-permission branch dismiss it.
		loadDialog.show();
		title_left_layout = (LinearLayout)findViewById(R.id.title_left_layout);
		init();
		Listener();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		context=this;
		mCache=ACache.get(context);
		head_ll=(LinearLayout)findViewById(R.id.knowledges_detail_relay);
		back_iv=(ImageView)findViewById(R.id.knowledges_xx_backbtn);
		title_tv=(TextView)findViewById(R.id.knowledges_detail_titletv);
		knowledge_content_title_tv=(TextView)findViewById(R.id.knowledge_content_title_tv);
		nopermission_view=(LinearLayout)findViewById(R.id.nopermission_view);
		knowledge_data_view=(LinearLayout)findViewById(R.id.konwledge_data_View);
		String content_title=getIntent().getStringExtra("konwledge_title");
		knowledge_content_title_tv.setText(content_title);
		// The caller must put a KnowledgeGsonBean.UserkonwList under "know_list", since its
		// permission is read directly on the next line.
		knowledge_list=(KnowledgeGsonBean.UserkonwList)getIntent().getExtras().getSerializable("know_list");
		knowledge_per=knowledge_list.getPermission();
		
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
		inflater=LayoutInflater.from(this);
		tv_left_creator=(TextView)findViewById(R.id.knowledge_autor_tv);
		tv_right_createtime=(TextView)findViewById(R.id.tv_right_createtime);
		web = (WebView)findViewById(R.id.knowledges_detail_web);
		konwledge_id = getIntent().getStringExtra("konwledge_id");
		String url = Urls.getQian()+"m=Knowledge&a=view&id="+konwledge_id;
		// Only a view flag of "1" sends the request; any other value hides the data layout and
		// shows the no-permission layout without a network call.
		if(knowledge_per.getView().equals("1")&&!knowledge_per.getView().equals("")){
			String session = OtherStatic.getSession_id();
			HttpUtils.FH_POST(url, new HashMap<String, String>(), session, 1, KnowledgeDetailsActivity.this);
		}else{
			loadDialog.dismiss();
			knowledge_data_view.setVisibility(View.GONE);
			nopermission_view.setVisibility(View.VISIBLE);
		}
	}
	private void Listener(){
		title_left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_left_creator.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the creator's contact page only after a successful reply has set
				// creator_id.
				if(null!=creator_id&&!creator_id.equals("")){
					Intent intent = new Intent(context,ContactDetailsActivity.class);
					intent.putExtra("role_id", creator_id);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back in the WebView when it has history; otherwise it is passed on to
		// the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()){
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void RequestSuccess(Object t,int RequestCode) {
		System.out.println(""+t.toString());
		loadDialog.dismiss();
		JSONObject datas=null;
		try {
			datas = new JSONObject(t.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
			Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
		}
		// datas stays null when the reply cannot be parsed, and then only an error message is
		// shown and the dialog has already been dismissed.
		if(null!=datas&&!datas.equals("")){
			try {
				int status=datas.getInt("status");
				if(1==status){
					JSONObject data = datas.getJSONObject("data");
					tv_left_creator.setText(data.getString("name"));
					creator_id=data.getString("role_id");
					// create_time is Unix seconds held as a string; multiplying by 1000L gives
					// milliseconds as a long, so large values do not overflow int. For example,
					// "86400" becomes 86400000 ms, which is 1970-01-02 in UTC.
					int times = Integer.parseInt(data.getString("create_time"));
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					String dateTime = df.format(new Date(times*1000L));
					tv_right_createtime.setText("时间："+dateTime);
					content_link = data.getString("content_link");
					// JavaScript and the clients are set up before loadUrl, so the first page
					// already uses them.
					web.getSettings().setJavaScriptEnabled(true);
					web.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							loadDialog.dismiss();
						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView webView, String url) {
							// Returning true stops the WebView from loading the PDF link itself;
							// any other link returns false and loads in place.
							if (url.endsWith(".pdf")){
								if (EasyPermissions.hasPermissions(context,per)){
									openPdf(url);
								}else{
									// When permission is missing it is only requested, and this
									// tap opens nothing.
									EasyPermissions.requestPermissions(KnowledgeDetailsActivity.this,"需要打开文件读写权限。",1,per);
								}
								return true;
							}
							return false;
						}
					});
					web.setWebChromeClient(new WebChromeClient() {

					});
					String loadUrl =Urls.getQian()+content_link;
					CookieManager cookieManager = CookieManager.getInstance();
					// The session id is sent as PHPSESSID so the page loads under the same session
					// as the view request.
					String cookies = "PHPSESSID=" + OtherStatic.getSession_id()  + ";" + "domain" + loadUrl;
					cookieManager.setCookie(loadUrl, cookies);
					web.loadUrl(Urls.getQian()+content_link);
				}else if(datas.getInt("status")==0){
					Toast.makeText(context, "请求错误", Toast.LENGTH_LONG).show();
				}else if(-2==datas.getInt("status")){
					loadDialog.dismiss();
					knowledge_data_view.setVisibility(View.GONE);
					nopermission_view.setVisibility(View.VISIBLE);
					Toast.makeText(context, "权限发生了改变", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}


	// 本地已下载的文件交给外部应用打开，否则用内置的PDF查看器加载
	private void openPdf(String url){
		// The file name is the last path segment, so ".../docs/a.pdf" gives "a.pdf".
		String[] fname=url.split("/");
		String filename="";
		if (fname.length>0){
			filename=fname[fname.length-1];
		}
		if (TextUtils.isEmpty(filename)){
			Toast.makeText(context, "文件链接不能识别。", Toast.LENGTH_SHORT).show();
		}
		// A local copy is looked for under CRM/file in external storage, under the same file name.
		File f=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/CRM/file/"+filename);
		if (f.exists()){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// NEW_TASK is added because the activity is started through the stored Context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromFile(f);
				intent.setDataAndType(uri, "application/pdf");
				// The Intent is checked for a handler first, so a device with no PDF app gets a
				// message instead of an exception.
				if (isIntentAvailable(context,intent)){
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "没有找到能打开此文件的应用。", Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}else {
			// With no local copy, the URL is handed to PdfActivity, which is built with this
			// activity and shown.
			PdfActivity pdf=new PdfActivity(KnowledgeDetailsActivity.this,url);
			pdf.show();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// On failure the loading dialog started in onCreate is dismissed and an error is shown.
		System.out.println(""+strMsg);
		loadDialog.dismiss();
		Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
	}

	private boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list =
				packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity can handle the Intent as a default action.
		return list.size() > 0;
	}
}
