/*
 * Shows a paged list of the newest business records fetched from the server, with pull-down
 * refresh and pull-up paging. Setup checks the stored admin flag and permission string, then posts
 * a page-1 request whose reply arrives in RequestSuccess or RequestFailure. Successful replies are
 * parsed with Gson and either replace the list (page 1) or are appended to it. After that,
 * switchList updates the adapter, the pull-up flag and the empty-state panel. The page counter is
 * shared by refresh, load-more and both callbacks, so each reply is applied to whichever page was
 * last requested.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.BusinessAdapter;
import com.crm.entity.BusinessGsonBean;
import com.crm.entity.CurrentBean;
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

public class LastestBusinessActivity extends Activity implements HttpUtils.RequestCallback{
	private int business_page = 1;
	private BusinessAdapter business_adapter ;
	private XListView2 business_listView ;
	/**
	 * Rows handed to the adapter once in findViewById; the field is only cleared and appended to,
	 * never reassigned.
	 */
	private List<BusinessGsonBean.BusinessList> business_lt = new ArrayList<BusinessGsonBean.BusinessList>();
	private List<BusinessGsonBean.BusinessList> current_business_lt = new ArrayList<BusinessGsonBean.BusinessList>();
	private LinearLayout business_content_left ;
	private LinearLayout head_ll ;
	private ImageView back_iv ;
	private TextView title_tv;
	private LinearLayout lastest_business_ll ;
	private LinearLayout no_permission_ll ;
	private LinearLayout has_data_ll ;
	private Context context ;
	/**
	 * Page most recently requested: it starts at 1, LoadMore raises it, Refresh resets it and
	 * RequestFailure steps it back.
	 */
	private int current_business_page = 1 ;
	private JSONObject business_json ;
	/**
	 * Total page count from the last reply's "page" field; zero until the first reply arrives.
	 */
	private int business_total_page ;
	private String business_id ;
	private Handler mHandler ;
	private ACache mCache ;
	private PullToRefreshLayout refreshLayout ;
	private Dialog mSaveDialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lastest_business);
		MyApplication.initWindow(this);
		context = this ;
		// The dialog is created here; RequestSuccess dismisses it once a reply parses into a JSON
		// object.
		mSaveDialog = OtherStatic.createLoadingDialogBlack(context, "查询数据，请稍等。。。");
		findViewById();
		initListener();
		
	}


	private void findViewById(){
		mCache = ACache.get(context);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout_lastest_business_ll);
		lastest_business_ll = (LinearLayout) findViewById(R.id.lastest_business_ll);
		business_content_left = (LinearLayout) findViewById(R.id.businesss_content_left);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		title_tv = (TextView) findViewById(R.id.businesss_new_titletv);
		head_ll = (LinearLayout) findViewById(R.id.lastest_business_head_ll);
		business_listView = (XListView2) findViewById(R.id.lastest_business_ListView);
		no_permission_ll = (LinearLayout) findViewById(R.id.no_permission_ll);
		has_data_ll = (LinearLayout) findViewById(R.id.has_data_ll);	
		OtherStatic.ChangeHeadColor1(context,mCache,head_ll,back_iv,title_tv);
		business_adapter = new BusinessAdapter(business_lt, context);
		business_listView.setAdapter(business_adapter);
		// Only an admin value of 0 triggers the permission check; any other value requests data
		// directly.
		int adm = PreferencesUtils.getInt(this, "admin");
		String permission = PreferencesUtils.getString(this, "permission");
		// Non-admin users need the business permission to see the list
		if(adm==0){
			// The permission string must be non-empty and contain "business"; otherwise the
			// no-permission panel replaces the data area and no request is sent.
			if(permission!=null&&!permission.equals("")&&permission.contains("business")){
				Map<String, String> params = new HashMap<String, String>();
				params.put("p", "1");
				params.put("name", "");
				// Request code 1 is handed back to the callbacks, which do not branch on it.
				HttpUtils.FH_POST(Urls.getQian() + "m=Business&a=index&act=new", params, OtherStatic.getSession_id(), 1, this);
			}else{
				no_permission_ll.setVisibility(View.VISIBLE);
				has_data_ll.setVisibility(View.GONE);
			}
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("p", "1");
			params.put("name", "");
			HttpUtils.FH_POST(Urls.getQian() + "m=Business&a=index&act=new", params, OtherStatic.getSession_id(), 1, this);
		}	
	}


	private void initListener() {
		business_content_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			finish();				
			}
		});
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

		    @Override
		    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		        Refresh();
		    }
		    @Override
		    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		        LoadMore();
		    }
		});
		business_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				try{
					// The tapped row is wrapped in a CurrentBean of type 4, carrying the business
					// id and name, for the detail screen.
					BusinessGsonBean.BusinessList entity = (BusinessGsonBean.BusinessList) business_adapter.getItem(arg2);
					CurrentBean bean = new CurrentBean();
					bean.setType(4);
					bean.setId(entity.getBusiness_id());
					bean.setSign_customer_name(entity.getName());
					bean.setAname(entity.getName());
					Intent it = new Intent(LastestBusinessActivity.this,DetailInfoActivity.class);	
					Bundle b = new Bundle();
					b.putSerializable("b", entity);
					b.putSerializable("b", bean);
					it.putExtras(b);
					startActivity(it);
				}catch(Exception e ){
					 e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the given page with an empty name filter; the reply comes back through RequestSuccess
	 * or RequestFailure.
	 */
	private void requestMothed(String url, int requesttype, int currpage,
			String string) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "" + currpage);
		params.put("name", "");
		HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), requesttype, this);
	}
	/**
	 * The page advances before the check. With 3 total pages and page 3 loaded, the counter
	 * becomes 4, which exceeds 3, so only a toast is shown and no request is sent.
	 */
	protected void LoadMore() {
		current_business_page++;
		if(current_business_page>business_total_page)
		{
			Toast.makeText(context, "数据加载完毕" , Toast.LENGTH_SHORT).show();
		}else
		{
			String name = "" ;
			requestMothed("m=Business&a=index&act=new", 1, current_business_page, name);	
		}
		
	}


	/**
	 * Resets to page 1 so that addDatabusi clears the rows before adding the reply.
	 */
	private void Refresh() {
		current_business_page = 1 ;
		String name = "" ;
		requestMothed("m=Business&a=index&act=new", 1, current_business_page, name);
	}


	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try{
			// Both pull indicators are closed as successful before parsing, even if parsing then
			// fails.
			stopAction(0);
			business_json = new JSONObject(t.toString());
			if(business_json!=null&&!business_json.equals(""))
			{ 
				mSaveDialog.dismiss();
				int status = business_json.getInt("status");
				// The total is read before the status check, so it updates even when status is not
				// 1. A missing "status" or "page" field throws JSONException and shows the
				// parse-failure toast.
				business_total_page = business_json.getInt("page");
				// Only status 1 changes the rows; any other status leaves the current list in
				// place.
				if(status==1)
				{
					JSONArray li = business_json.getJSONArray("list");
					Gson gson = new Gson();
					// Gson maps the "list" array into row beans through a TypeToken, since a
					// generic List type cannot be given as a plain class.
					List<BusinessGsonBean.BusinessList> lt = gson.fromJson(li.toString(),new TypeToken<List<BusinessGsonBean.BusinessList>>() {
					}.getType());
					addDatabusi(lt);
				}
			}
			}catch(JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
			}
		
	}


	/**
	 * Page 1 replaces the rows and later pages append. For example, page 1 with 2 rows followed by
	 * page 2 with 2 rows shows 4.
	 */
	synchronized void addDatabusi(List<BusinessGsonBean.BusinessList> lt) {
		if (current_business_page == 1) {
			business_lt.clear();
		}
		business_lt.addAll(lt);
		switchList();
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// A failed load-more steps the counter back, so the next pull asks for the same page
		// again; the counter never drops below 1.
		if (current_business_page > 1) {
			current_business_page--;
		}
		stopAction(1);
	}
	/**
	 * Pull-up is disabled once the current page reaches the total (e.g. page 2 of 2) and enabled
	 * while pages remain (e.g. page 1 of 3).
	 */
	private void setPullUpable(int currpage,int pageSize){
		if(currpage>=pageSize){
			business_listView.setCanPullUp(false);
		}else{
			business_listView.setCanPullUp(true);
		}
	}
	private synchronized void switchList() {
		// current_business_lt is rebuilt as a copy of the adapter rows on every update.
		current_business_lt.clear();
		setPullUpable(current_business_page,business_total_page); 
		current_business_lt.addAll(business_lt);	
		business_adapter.notifyDataSetChanged();
		// An empty adapter hides the list and shows the empty-state layout instead.
		if (business_adapter.getCount() == 0) {
			business_listView.setVisibility(View.INVISIBLE);
			lastest_business_ll.setVisibility(View.VISIBLE);
		} else {
			lastest_business_ll.setVisibility(View.GONE);
			business_listView.setVisibility(View.VISIBLE);
		}
	}
	 /**
	  * Ends both the load-more and refresh indicators with one result code: 0 after a reply, 1
	  * after a failure.
	  */
	 private void stopAction(int sorf){
			refreshLayout.loadmoreFinish(sorf);
			refreshLayout.refreshFinish(sorf);
		}
}
