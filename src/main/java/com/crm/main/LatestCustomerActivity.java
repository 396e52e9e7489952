/*
 * Shows the newest customers as a paged list with pull-down refresh and pull-up paging, backed by
 * a server query. Setup checks the stored admin flag and the "customer" permission, then posts a
 * page-1 request whose reply comes back through RequestSuccess or RequestFailure. Parsed rows
 * replace the list for page 1 or are appended for later pages. switchList then updates the
 * adapter, the pull-up flag and the empty-state panel. The custom_page counter is shared by
 * refresh, load-more and both callbacks, so each reply is applied to whichever page was last
 * requested.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CustomAdapter;
import com.crm.entity.CurrentBean;
import com.crm.entity.CustomGsonBean;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestCustomerActivity extends Activity implements HttpUtils.RequestCallback{
	
	private XListView2 lastest_customer_ListView ;
	/**
	 * The field initialiser captures the activity itself, so con is usable from onCreate onward.
	 */
	private Context con = this ;
	private int custom_page = 1;
	private CustomAdapter custom_adpter ;
	/**
	 * Rows given to the adapter in init; the field is only cleared and appended to, never
	 * reassigned.
	 */
	private List<CustomGsonBean.CustomerList> custom_lt = new ArrayList<CustomGsonBean.CustomerList>();
	private List<CustomGsonBean.CustomerList> current_lt = new ArrayList<CustomGsonBean.CustomerList>();
	/**
	 * Total page count from the reply's "page" field, set only by status 1 replies; zero before
	 * the first one.
	 */
	private int custom_total_page ;
	private String cus_id ;
	private JSONObject custom_json ;
	private LinearLayout lastest_customer_ll ;
	private LinearLayout no_permission_ll ;
	private LinearLayout custom_data_ll ;
	private ACache mCache ;
	private LinearLayout head_ll;
	private LinearLayout back_ll ;
	private ImageView back_iv ;
	private TextView title_tv ;
    PullToRefreshLayout refreshLayout ;
    private  Dialog mSaveDialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lastest_customer);
		MyApplication.initWindow(this);
		// Loading dialog created here and dismissed by RequestSuccess once a reply parses into a
		// JSON object.
		mSaveDialog = OtherStatic.createLoadingDialogBlack(con, "查询数据，请稍等。。。");
		init();
		listener();
	}
	private void init() {
		mCache = ACache.get(con);
		refreshLayout =(PullToRefreshLayout) this.findViewById(R.id.refreshLayout_lastest_customer);
		lastest_customer_ll = (LinearLayout) findViewById(R.id.lastest_customer_ll);
		head_ll = (LinearLayout) findViewById(R.id.lastest_customer_head_ll);
		back_ll = (LinearLayout) findViewById(R.id.custom_content_left);
		back_iv = (ImageView) findViewById(R.id.custom_iv);
		title_tv = (TextView) findViewById(R.id.custom_new_titletv);
		custom_data_ll = (LinearLayout) findViewById(R.id.custom_data_ll);
		no_permission_ll = (LinearLayout) findViewById(R.id.no_permission_ll);
		OtherStatic.ChangeHeadColor1(con,mCache,head_ll,back_iv,title_tv);
		lastest_customer_ListView = (XListView2) this.findViewById(R.id.lastest_customer_ListView);
		custom_adpter = new CustomAdapter(con,custom_lt);
		lastest_customer_ListView.setAdapter(custom_adpter);
		// An admin value of 0 requires the permission string to contain "customer"; any other
		// value sends the request straight away.
		int adm = PreferencesUtils.getInt(this, "admin");
		String permission = PreferencesUtils.getString(this, "permission");
		// Non-admin users need the customer permission to see the list
		if(adm==0){
			if(permission!=null&&!permission.equals("")&&permission.contains("customer")){
				Map<String, String> params = new HashMap<String, String>();
				params.put("p", "1");
				params.put("name", "");
				HttpUtils.FH_POST(Urls.getQian() + "m=Customer&a=index&act=new", params, OtherStatic.getSession_id(), 1, this);
			}else{
				// Without permission the data area is hidden, the no-permission panel is shown and
				// no request is made.
				no_permission_ll.setVisibility(View.VISIBLE);
				custom_data_ll.setVisibility(View.GONE);
			}
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("p", "1");
			params.put("name", "");
			HttpUtils.FH_POST(Urls.getQian() + "m=Customer&a=index&act=new", params, OtherStatic.getSession_id(), 1, this);
		}
	}


	private void listener() {
		back_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish() ;			
			}
		});
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

		    @Override
		    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		        refresh();
		    }
		    @Override
		    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		        loadMore();
		    }
		});
		lastest_customer_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped customer becomes a CurrentBean of type 3, with its id set as both id
				// and customer_id.
				CustomGsonBean.CustomerList customer = (CustomGsonBean.CustomerList) custom_adpter.getItem(arg2);
				CurrentBean bean = new CurrentBean();
				bean.setType(3);
				bean.setId(customer.getCustomer_id());
				bean.setCustomer_id(customer.getCustomer_id());
				bean.setSign_customer_name(customer.getName());
				bean.setAname(customer.getName());
				Intent intent = new Intent(LatestCustomerActivity.this,DetailInfoActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("b", customer);
				b.putSerializable("b", bean);
				intent.putExtras(b);  
				// An is_resource extra of 1 is added alongside the bundle.
				intent.putExtra("is_resource", 1);
				startActivity(intent);
				
			}
		});
	}
	/**
	 * Refresh and load-more requests send only the page number, while the first request in init
	 * also sends an empty name.
	 */
	private void requestMothed(String url, int requesttype, int currpage) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "" + currpage);
		HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), requesttype, this);
	}
	private void refresh() {
		custom_page = 1;
		requestMothed("m=Customer&a=index&act=new",1,custom_page);
	}
	/**
	 * The counter moves before the check. With 2 total pages and page 2 loaded, it becomes 3 and
	 * only a toast is shown.
	 */
	private void loadMore() {
		custom_page = custom_page + 1;
		if(custom_page>custom_total_page){
			Toast.makeText(con, "数据加载完毕", Toast.LENGTH_SHORT).show();
		}else {
			requestMothed("m=Customer&a=index&act=new",1,custom_page);
		}
	}
	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try{
		// Both indicators are closed as successful before parsing begins.
		stopAction(0);
		custom_json = new JSONObject(t.toString());
		if(custom_json!=null&&!custom_json.equals(""))
		{   
			mSaveDialog.dismiss();			
			int status = custom_json.getInt("status");
			// Only status 1 changes the rows; other statuses leave both the list and the total
			// page count as they were.
			if(status==1){
			JSONArray list = custom_json.getJSONArray("list");
			Gson gson = new Gson();
			List<CustomGsonBean.CustomerList> ls = gson.fromJson(list.toString(),new TypeToken<List<CustomGsonBean.CustomerList>>() {
			}.getType());
			// The total is read after the rows parse, so a reply missing "page" throws before
			// addAlldata and the list stays unchanged.
			custom_total_page = custom_json.getInt("page");
			addAlldata(ls);
			}
		   }
		}catch(JSONException e)
			{
			// Parse failures are only printed; no message reaches the user.
			e.printStackTrace();
			}
		
	}

	/**
	 * Page 1 replaces the rows and later pages append. For example, refreshing to 10 rows and then
	 * loading a page of 10 more shows 20.
	 */
	private void addAlldata(List<CustomGsonBean.CustomerList> ls) {
		if(custom_page==1){
			custom_lt.clear();
		}
		
		custom_lt.addAll(ls);
		switchList();
	}
	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// The pull indicators are reset on failure and a failed later page is stepped back so it
		// is requested again; list contents are left as they were.
		if(custom_page>1){
			custom_page = custom_page - 1;
		}
		stopAction(1);
		
	}
	/**
	 * Pull-up is turned off once the current page is at or past the total (e.g. page 3 of 3) and
	 * stays on for page 1 of 3.
	 */
	private void setPullUpable(int currpage,int pageSize){
		if(currpage>=pageSize){
			lastest_customer_ListView.setCanPullUp(false);	
		}else{
			lastest_customer_ListView.setCanPullUp(true);
		}
	}
	private synchronized void switchList() {
		// current_lt is rebuilt as a copy of the adapter rows on each update.
		current_lt.clear();
		setPullUpable(custom_page,custom_total_page); 
		current_lt.addAll(custom_lt);
		custom_adpter.notifyDataSetChanged();
		// With no rows the list is made invisible and the empty-state layout is shown.
		if (custom_adpter.getCount() == 0) {
			lastest_customer_ListView.setVisibility(View.INVISIBLE);
			lastest_customer_ll.setVisibility(View.VISIBLE);
		} else {
			lastest_customer_ll.setVisibility(View.GONE);
			lastest_customer_ListView.setVisibility(View.VISIBLE);
		}
	}
	 /**
	  * Closes both pull indicators with one result code: 0 after a reply, 1 after a failure.
	  */
	 private void stopAction(int sorf){
			refreshLayout.loadmoreFinish(sorf);
			refreshLayout.refreshFinish(sorf);
		}
}
