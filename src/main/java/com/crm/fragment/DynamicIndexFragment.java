/*
 * Shows the older dynamics feed: a pull-to-refresh list with a header of user info and counts,
 * filled page by page from the "m=Index&a=home" endpoint. onActivityCreated finds the views,
 * builds the adapter with whatever data is known and posts page 1. Replies go to RequestSuccess,
 * which stores user and count data, parses the "list" array into beans and hands them to
 * addlistData. That method resets or appends the list depending on current_page. page holds the
 * server's page count, current_page the last page asked for, and together they decide whether
 * pull-up loading is allowed.
 */
package com.crm.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.RecentNewsAdapter;
import com.crm.entity.CurrentBean_old;
import com.crm.entity.CurrentGsonBean_old;
import com.crm.eventbus.ChengeThemColor;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicIndexFragment extends Fragment implements View.OnTouchListener, HttpUtils.RequestCallback{
	private View rootView;
	private Context con;
	private ImageView menu;
	private ImageView more;
	private TextView title;
	private LinearLayout show_left_button1;
	private LinearLayout head_ll;
	/**
	 * Backing list shared with RecentNewsAdapter; it is cleared and refilled in place so the
	 * adapter keeps the same reference.
	 */
	private List<CurrentBean_old> dongtai_lt = new ArrayList<CurrentBean_old>();
	private List<CurrentBean_old> current_lt = new ArrayList<CurrentBean_old>();
	private XListView2 dongtai_listview;
	private RecentNewsAdapter adapter;
	private PullToRefreshLayout refreshLayout_dynamic_ll;

	/**
	 * Total number of pages reported by the last reply, and current_page is compared against it to
	 * stop paging.
	 */
	private int page = 1;
	private int current_page = 1;
	private String username = "";
	private ACache mCache;

	private JSONObject dongtai_json;
	/**
	 * Counts kept as strings from the reply and passed to the adapter for its header.
	 */
	private String custom_num, log_num, business_num;
	private LinearLayout dynamic_ll;

	private String dongtai_rolename;
	private String dongtai_departname;
	private String dongtai_username;
	private int dongtai_status;

	/**
	 * Passed to the adapter at construction, and it is never assigned in the code shown, so it
	 * stays null.
	 */
	private Bitmap headBmp;//头像bitmap
	private Dialog dialog;
	private Handler mHandler;
	private LayoutInflater inflater;
	private int width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		con = getActivity();
		mCache = ACache.get(con);
		EventBus.getDefault().register(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dongtai_content, container, false);
		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The touch listener is set on the root view so the fragment's own area consumes touches.
		view.setOnTouchListener(this);
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch that reaches the root view, so it does not fall through to views
		// underneath.
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// findview runs before listener, because listener uses refreshLayout_dynamic_ll and more,
		// which findview assigns.
		findview(rootView);
		listener();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	private void findview(View rootView) {
		dialog = OtherStatic.createLoadingDialogBlack(getActivity(), "正在加载，请稍等...");
		dialog.setCanceledOnTouchOutside(true);
		dynamic_ll = (LinearLayout) rootView.findViewById(R.id.dynamic_ll);
		refreshLayout_dynamic_ll = (PullToRefreshLayout) rootView.findViewById(R.id.refreshLayout_dynamic_ll);
		head_ll = (LinearLayout) rootView.findViewById(R.id.conent_title_relay);
		menu = (ImageView) rootView.findViewById(R.id.dongtai_iv);
		more = (ImageView) rootView.findViewById(R.id.show_right_button);
		title = (TextView) rootView.findViewById(R.id.main_titles);
		// Applies the theme colours as soon as the header views are found.
		exchengeTitle();
		show_left_button1 = (LinearLayout) rootView.findViewById(R.id.show_left_button);
		show_left_button1.setVisibility(View.INVISIBLE);
		dongtai_listview = (XListView2) rootView.findViewById(R.id.dynamic_ListView);
		dongtai_listview.setDivider(null);
		// The loading dialog stays open until RequestSuccess or RequestFailure dismisses it
		// through stopAction.
		dialog.show();
		// Creates the adapter before the first request goes out, so RequestSuccess always finds an
		// adapter to update.
		loadData();
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", 1 + "");
		HttpUtils.FH_POST(Urls.getQian() + "m=Index&a=home", params, OtherStatic.getSession_id(), 1,  DynamicIndexFragment.this);
	}
	/**
	 * 初始化列表适配器
	 */


	private void loadData() {

		// The user name read here is the baseline that onResume compares with the stored one to
		// detect a changed login.
		username =  PreferencesUtils.getString(con, "user_name");
		if (custom_num != null) {
			// Caps each count at two digits for display: "150" becomes "99" and "42" stays as it
			// is. A non-numeric string makes parseInt throw NumberFormatException. The cap only
			// applies here at construction, since addlistData passes the counts to chengeHead
			// unchanged.
			if (Integer.parseInt(custom_num) > 99) {
				custom_num = "99";
			}
		}
		if (business_num != null) {
			if (Integer.parseInt(business_num) > 99) {
				business_num = "99";
			}
		}
		if (log_num != null) {
			if (Integer.parseInt(log_num) > 99) {
				log_num = "99";
			}
		}
		FragmentManager manager = getFragmentManager();
		adapter = new RecentNewsAdapter(con, dongtai_lt, dongtai_listview, dongtai_username, dongtai_departname,dongtai_rolename, custom_num, business_num, log_num,headBmp,manager);
		dongtai_listview.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		String uname = PreferencesUtils.getString(getActivity(), "user_name");
		// Refetches page 1 only when a name was loaded and the stored name now differs, as happens
		// after RequestSuccess stores a different user name. An empty baseline skips the check.
		if (!username.equals(uname)&&!username.equals("")) {
			username = uname;
			current_page = 1;
			dongtai_lt.clear();
			Map<String, String> params = new HashMap<String, String>();
			params.put("p", 1 + "");
			HttpUtils.FH_POST(Urls.getQian() + "m=Index&a=home", params, OtherStatic.getSession_id(), 1, this);
		}
		// Depends on onActivityCreated having created the adapter, which the fragment lifecycle
		// runs before onResume.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	public void onEventMainThread(ChengeThemColor event){
		exchengeTitle();
	}

	public void exchengeTitle(){
		OtherStatic.ChangeHeadColor2(con, mCache, head_ll, menu,title,more);
	}

	private void listener() {
		// 刷新数据
		refreshLayout_dynamic_ll.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				refresh();
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				loadMore();
			}
		});



		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	//按页请求
	private void requestMothed(String url,int requesttype,int currpage){
		Map<String,String> map = new HashMap<String,String>();
		map.put("p", ""+currpage);

		HttpUtils.FH_POST(Urls.getQian() + url, map, OtherStatic.getSession_id(),requesttype,this);
	}

	private void refresh() {
		// Resetting to page 1 makes addlistData clear the old items before adding the fresh ones.
		current_page = 1;
		requestMothed("m=Index&a=home", 1, current_page);
	}

	private void loadMore() {
		// The counter moves forward before the check: with page 3 and current_page 3, it becomes
		// 4, the 4 > 3 test shows the done toast and no request is sent.
		current_page++;
		if (current_page > page) {
			Toast.makeText(con, "数据加载完毕！", Toast.LENGTH_SHORT).show();
		} else {
			requestMothed("m=Index&a=home", 1, current_page);//获取动态列表
		}
	}


	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		// Ends the dialog and both pull indicators with result 0 before parsing, whatever status
		// the reply carries.
		stopAction(0);
		Gson gson = new Gson();
		CurrentGsonBean_old curBean = gson.fromJson(t.toString(), CurrentGsonBean_old.class);
		dongtai_status = curBean.getStatus();
		page = curBean.getPage();
		// Status 1 is the only success case, and any other value shows the failure toast and
		// leaves the list as it is.
		if(dongtai_status==1){
			if (dialog != null&&dialog.isShowing()) {
				dialog.dismiss();
			}
			CurrentGsonBean_old.user use = curBean.getUser();
			dongtai_rolename=use.getRole_name();
			dongtai_departname=use.getDepartment_name();
			dongtai_username = use.getUser_name();
			// Storing the server's user name here is what the next onResume compares with the name
			// read in loadData.
			PreferencesUtils.putString(con, "user_name",  dongtai_username);
			CurrentGsonBean_old.Count count = curBean.getCount();
			custom_num =count.getCustomer();
			log_num =count.getLog();
            business_num =count.getBusiness();
			List<CurrentBean_old> lt = new ArrayList<CurrentBean_old>();
			try {
				dongtai_json = new JSONObject(t.toString());
				JSONArray jsa = dongtai_json.getJSONArray("list");
				for (int i = 0; i < jsa.length(); i++) {
					CurrentBean_old bean = new CurrentBean_old();
					// Each getString below throws JSONException when its key is missing, which
					// jumps to the catch and drops the whole page, since addlistData runs only
					// after the loop ends.
					JSONObject obj = jsa.optJSONObject(i);
					String id = obj.getString("id");
					String content = obj.getString("content");
					String user_name = obj.getString("user_name");
					String create_timr = obj.getString("create_time");
					String img = obj.getString("img");
					String role_name = obj.getString("role_name");
					String type = obj.getString("type");
					String role_id = obj.getString("role_id");
					// Written once per item, so after the loop the preference holds the role_id of
					// the last item in the list.
					PreferencesUtils.putString(con, "role_id",  role_id);
					bean.setId(id);
					bean.setContent(content);
					bean.setUser_name(user_name);
					bean.setCreate_time(create_timr);
					bean.setImg(img);
					bean.setRole_name(role_name);
					bean.setType(type);
					bean.setRole_id(role_id);
					// Items of type "sign" carry location fields (address, x, y) and a customer,
					// and every other type carries url and aname instead.
					if (type != null && type.equals("sign")) {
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
					}else {
						String url = obj.getString("url");
						String aname = obj.getString("aname");
						bean.setUrl(url);
						bean.setAname(aname);
                 }
					lt.add(bean);
				}

				addlistData(lt);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(con, "数据加载失败！", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(con,"加载失败!", Toast.LENGTH_LONG).show();
			if (dialog != null&&dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}
	synchronized void addlistData(List<CurrentBean_old> lt){
		// Page 1 replaces the list and later pages append, so the reply must come back with
		// current_page still set to the page that was asked for.
		if(current_page==1){
			dongtai_lt.clear();
		}
		dongtai_lt.addAll(lt);
		// Pushes the latest header values into the existing adapter instead of building a new one.
		adapter.chengeHead(dongtai_username,dongtai_rolename,dongtai_departname,custom_num, business_num, log_num);
		adapter.notifyDataSetChanged();
		switchList();
	}


	private void  setPullUpable(int currpage,int pageSize){
		// Pull-up loading is turned off once the last page is reached: with page 2, it is allowed
		// on page 1 and disabled on page 2.
		if(currpage>=pageSize){
			dongtai_listview.setCanPullUp(false);
		}else{
			dongtai_listview.setCanPullUp(true);
		}

	}
	private synchronized void switchList() {
		current_lt.clear();
		setPullUpable(current_page, page);
		current_lt.addAll(dongtai_lt);
		adapter.notifyDataSetChanged();
		// When the adapter reports no rows, the list is hidden and the dynamic_ll placeholder is
		// shown in its place.
		if (adapter.getCount() == 0) {
			dongtai_listview.setVisibility(View.INVISIBLE);
			dynamic_ll.setVisibility(View.VISIBLE);
		} else {
			dynamic_ll.setVisibility(View.GONE);
			dongtai_listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void stopAction(int sorf){
		if (dialog != null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		// Both pull-to-refresh states are finished, because the caller does not know whether a
		// refresh or a load-more was pending; 0 marks success and 1 failure.
		refreshLayout_dynamic_ll.loadmoreFinish(sorf);
		refreshLayout_dynamic_ll.refreshFinish(sorf);

	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// Ends the dialog and the pull indicators with the failure code, and steps current_page
		// back so the same page is asked for again.
		stopAction(1);
		if (current_page > 1) {
			current_page--;
		}
    }
}
