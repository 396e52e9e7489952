/*
 * Shows the paged activity feed of one person, identified by the role_id and name extras, in a
 * pull-to-refresh list. FindViewById requests page 1 only when a non-empty name is passed, showing
 * a loading dialog meanwhile; refresh and loadMore reuse RequestData with the page field as the
 * page counter. RequestSuccess parses the JSON by hand into CurrentBean_old items, and addDate
 * then replaces or extends dongtai_list. stopAction ends the dialog and both pull indicators after
 * every response.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.PersonalNewsAdapter;
import com.crm.entity.CurrentBean_old;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的动态
 * @intent  role_id人员id,name标题名
 *
 */
public class MyDynamicActivity extends Activity implements HttpUtils.RequestCallback{
	private Context con;
	private LinearLayout back;
	private ImageView back_iv;
	private ACache mCache;
	private XListView2 mListview;
	private TextView person_title;
	private LinearLayout head_ll;
	private Dialog mSaveDialog;
	private JSONObject dongtai_json;
	private int dongtai_status;
	private List<CurrentBean_old> dongtai_list = new ArrayList<CurrentBean_old>();
	private List<CurrentBean_old> current_list = new ArrayList<CurrentBean_old>();
	private PersonalNewsAdapter dong_adapter;
	/**
	 * Page last requested; addDate clears the list only when it is 1.
	 */
	private int page = 1;
	private LinearLayout mydynamic_ll;
	PullToRefreshLayout refreshLayout_mydynamic_ll;
	/**
	 * Total page count from the latest response, used by loadMore and setPullUpable.
	 */
	private int total_page;
	private String role_id;
	private Button save_btn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_news);
		MyApplication.initWindow(this);
		FindViewById();
		
		listener();
	}

	private void FindViewById() {
		con = this;
		mCache = ACache.get(con);
		mSaveDialog = OtherStatic.createLoadingDialog(con, "正在加载数据，请稍等！...");
		refreshLayout_mydynamic_ll = (PullToRefreshLayout) findViewById(R.id.refreshLayout_mydynamic_ll);
		mydynamic_ll = (LinearLayout) findViewById(R.id.mydynamic_ll);
		head_ll = (LinearLayout) findViewById(R.id.personal_news_relay);
		back_iv = (ImageView) findViewById(R.id.personal_news_iv);
		person_title = (TextView) findViewById(R.id.person_news_title_tt);
		OtherStatic.ChangeHeadColor1(con, mCache, head_ll, back_iv, person_title);
		back = (LinearLayout) findViewById(R.id.personal_news_backbtn);
		mListview = (XListView2) findViewById(R.id.mydynamic_listview);
		role_id = getIntent().getStringExtra("role_id");
		String tit = getIntent().getStringExtra("name");
		// The adapter is bound to dongtai_list, so changes addDate makes show up after
		// notifyDataSetChanged.
		dong_adapter = new PersonalNewsAdapter(con, dongtai_list, mListview);
		mListview.setAdapter(dong_adapter);
		// Without a non-empty name, no request is sent and no dialog is shown.
		if (tit != null && !tit.equals("")) {
			person_title.setText(tit);
			mSaveDialog.show();
			RequestData("m=Index&a=home", 1, 1,role_id); // 第一页动态
		}
	}
	

	//添加监听
	private void listener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDynamicActivity.this.finish();
			}
		});
		
		refreshLayout_mydynamic_ll.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh();
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMore();
			}
		});
	}
	
	private void RequestData(String url,int requestcode ,int currpage ,String role_id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", currpage+"");
		params.put("role_id",role_id);
		OtherStatic.getSession_id();
		// Posts the page number and role_id to the server base address plus the given route, with
		// the session id.
		HttpUtils.FH_POST(Urls.getQian() + url, params,OtherStatic.getSession_id(), requestcode, this);
	}
	
	private void refresh(){
		// Resetting to 1 makes addDate replace the list instead of appending.
		page =1;
		RequestData("m=Index&a=home", 1, 1,role_id); // 第一页动态
	}
	
	private void loadMore(){
		page = page +1;
		// With total_page 3, a pull from page 2 requests page 3, while a pull from page 3 moves
		// page to 4 and only shows the finished toast.
		if(page>total_page){
			Toast.makeText(con, "数据加载完毕！", Toast.LENGTH_SHORT).show();
		}else{
			RequestData("m=Index&a=home", 1, page,role_id);
		}
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			dongtai_json = new JSONObject(t.toString());
			dongtai_status = dongtai_json.getInt("status");
			// getInt throws JSONException when the key is missing, which lands in the catch below.
			total_page = dongtai_json.getInt("page");
			JSONArray json1 = dongtai_json.getJSONArray("list");
			List<CurrentBean_old> lt = new ArrayList<>();
			// Every field is read with getString, so one item missing a key fails the whole page.
			for (int i = 0; i < json1.length(); i++) {
				CurrentBean_old bean = new CurrentBean_old();
				JSONObject obj = json1.optJSONObject(i);
				String id = obj.getString("id");
				String content = obj.getString("content");
				String user_name = obj.getString("user_name");
				String create_timr = obj.getString("create_time");
				String img = obj.getString("img");
				String role_name = obj.getString("role_name");
				String type = obj.getString("type");
				String role_id = obj.getString("role_id");
				bean.setId(id);
				bean.setContent(content);
				bean.setUser_name(user_name);
				bean.setCreate_time(create_timr);
				bean.setImg(img);
				bean.setRole_name(role_name);
				bean.setType(type);
				bean.setRole_id(role_id);
				// Items of type "sign" carry location and customer fields; all other types carry a
				// url and aname.
				if("sign".equals(type)){//签到
					String address = obj.getString("address");
					String sign_customer_name = obj.getString("sign_customer_name");
					String log = obj.getString("log");
					String x = obj.getString("x");
					String y = obj.getString("y");
					String sign_customer_id = obj.getString("sign_customer_id");
					String title = obj.getString("title");
					bean.setAddress(address);
					bean.setSign_customer_name(sign_customer_name);
					bean.setSign_customer_id(sign_customer_id);
					bean.setLog(log);
					bean.setX(x);
					bean.setY(y);
					bean.setTitle(title);
				}else{//日志系类
					String url = obj.getString("url");
					String aname = obj.getString("aname");
					bean.setUrl(url);
					bean.setAname(aname);
				}
				lt.add(bean);
			}
			// The loading dialog and both pull indicators are cleared with success status once
			// parsing completes.
			stopAction(0);
			addDate(lt);
		} catch (JSONException e) {
			e.printStackTrace();
			stopAction(1);
			Toast.makeText(con, "数据加载失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	synchronized void addDate(List<CurrentBean_old> lt){
		// Page 1 replaces the previous entries, so a refresh never duplicates items; later pages
		// append.
		if (page == 1) {
			dongtai_list.clear();
		}
		dongtai_list.addAll(lt);
		switchList();
	}
	
	/**
	 * Disables pull-up on the last page: page 3 of 3 gives false, and a total of 0 pages also
	 * gives false.
	 */
	private void setPullUpable(int currpage,int pageSize){
		if(currpage>=pageSize){
			mListview.setCanPullUp(false);
		}else{
			mListview.setCanPullUp(true);
		}
	}
	
	private synchronized void switchList() {
		current_list.clear();// 每次都清空，老数据不保留
		setPullUpable(page, total_page);
		current_list.addAll(current_list);
		dong_adapter.notifyDataSetChanged();
		// An empty adapter hides the list and shows the mydynamic_ll placeholder; otherwise the
		// placeholder is removed from layout.
		if (dong_adapter.getCount() == 0) {
			mListview.setVisibility(View.INVISIBLE);
			mydynamic_ll.setVisibility(View.VISIBLE);
		} else {
			mydynamic_ll.setVisibility(View.GONE);
			mListview.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * sorf is passed to both finish calls, 0 after success and 1 after failure; the dialog is
	 * dismissed only if it is still showing.
	 */
	private void stopAction(int sorf) {
		if (mSaveDialog != null && mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
		refreshLayout_mydynamic_ll.loadmoreFinish(sorf);
		refreshLayout_mydynamic_ll.refreshFinish(sorf);
	}
	
	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// A failed request gives back a later page, stops the indicators and leaves the list as it
		// was.
		if (page > 1) {
			page--;
		}
		stopAction(1);
	}

}
