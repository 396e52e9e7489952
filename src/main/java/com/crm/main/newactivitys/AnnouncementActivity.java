/*
 * Shows a paged list of announcements with pull-to-refresh and load-more. The private
 * findViewById() wires the views, binds announce_list to the adapter and posts the request for
 * page 1. Later pages go through AnnouncesRequest with the page number and the search term.
 * RequestSuccess reads the "list" array and the total page count "page", then addDataannounce_list
 * replaces the data on page 1 or appends it on later pages. switchList refreshes the adapter and
 * allows pull-up only while pages remain. On failure current_page steps back, so the next
 * load-more asks for the same page again. Tapping an item opens AnnounceDetailsActivity.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.AnnounceAdapter;
import com.crm.dialog.AnnounceS_Dialog;
import com.crm.entity.AnnounceGsonBean;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.main.AnnounceDetailsActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementActivity extends FragmentActivity implements HttpUtils.RequestCallback{

	private ImageView menu,announcement_search;
	private Dialog  mSaveDialog,ad;
	private Context con;
	private JSONObject announce_json;
	private ACache mCache;
	private LinearLayout announce_ll,announce_search,announce_search_lay,accessable_ll,nomessage_ll;
	private XListView2 announce_ListView;
	
	private LinearLayout head_ll;
	private PullToRefreshLayout refreshLayout_announcement_ll;
	/**
	 * current_list is refilled from announce_list in switchList, but the adapter is bound to
	 * announce_list itself.
	 */
	private List<AnnounceGsonBean.AnnounceList> current_list = new ArrayList<AnnounceGsonBean.AnnounceList>();;
	private List<AnnounceGsonBean.AnnounceList> announce_list = new ArrayList<AnnounceGsonBean.AnnounceList>();;
	private List<AnnounceGsonBean.AnnounceList> search_list = new ArrayList<AnnounceGsonBean.AnnounceList>();;
	private AnnounceAdapter announce_adapter;
	private int flag = 0;
	/**
	 * announce_page is the total page count last reported by the server. current_page is the page
	 * most recently requested.
	 */
	private int announce_page = 1,current_page=1;
	private LinearLayout announce_content_left;
	private String name = "";
	private TextView title;
	private String add = "0", edit = "0", delete = "0", view="0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announce_content);
		MyApplication.initWindow(this);
		con = this;
		mCache = ACache.get(con);
		mSaveDialog = OtherStatic.createLoadingDialog(con, "查询数据，请稍等....");
		findViewById();
		Listener();
	}

	private void findViewById() {
		refreshLayout_announcement_ll = (PullToRefreshLayout)findViewById(R.id.refreshLayout_announcement_ll);
		announce_ll = (LinearLayout)findViewById(R.id.announce_ll);
		nomessage_ll = (LinearLayout)findViewById(R.id.nomessage_view);
		announce_ListView =(XListView2)findViewById(R.id.announcement_ListView);
		
		head_ll = (LinearLayout)findViewById(R.id.announce_conent_title_relay);
		menu=(ImageView)findViewById(R.id.announce_iv); 
		title=(TextView)findViewById(R.id.announce_content_titletv); 
		announcement_search = (ImageView)findViewById(R.id.announcement_content_search_iv);
		announce_content_left = (LinearLayout)findViewById(R.id.announce_content_left);
		
		// Colours the header, menu icon, title and search icon from the cached theme.
		OtherStatic.ChangeHeadColorCustomerPool(con, mCache, head_ll, menu, title, announcement_search);
		
		announce_adapter = new AnnounceAdapter(announce_list, con);
		announce_ListView.setAdapter(announce_adapter);
		String session_id = OtherStatic.getSession_id();
		Map<String, String> params = new HashMap<String, String>();
		// The first request sends only "p", without the "search" parameter that AnnouncesRequest
		// adds.
		params.put("p", "1");
		HttpUtils.FH_POST(Urls.getQian()+"m=Index&a=index", params, session_id, 1,
				this);

	}
	
	private void Listener(){
		announce_content_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		announcement_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AnnounceS_Dialog D=new AnnounceS_Dialog();
				D.show(getSupportFragmentManager(),"AnnouncementActivity");;
			}
		});
		refreshLayout_announcement_ll.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh();
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMore();
			}
		});
		announce_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The id and title come from announce_list, and the bundled item comes from the
				// adapter at the same position. Both must refer to the same list for the details
				// screen to match the tapped row.
				String announce_id = announce_list.get(arg2).getAnnouncement_id();
				String timu = announce_list.get(arg2).getTitle();
				Intent it = new Intent(con,AnnounceDetailsActivity.class);
				AnnounceGsonBean.AnnounceList list_an =  (AnnounceGsonBean.AnnounceList) announce_adapter.getItem(arg2);
				Bundle an = new Bundle();
				an.putSerializable("an_data", list_an);
				it.putExtra("announce_id", announce_id);
				it.putExtra("announce_timu", timu);
				it.putExtras(an);
				startActivity(it);
			}
		});
	}

	/**
	 * The page goes out as a string in "p" and the search term in "search". refresh and loadMore
	 * pass the field name, which starts empty and is not reassigned in this class.
	 */
	public void AnnouncesRequest(String url,int requestcode,int curpage,String name) {
		Map<String, String> params = new HashMap<String, String>();
		String page = "";
		page = curpage + "";
		params.put("p", page);
		params.put("search", name);
		HttpUtils.FH_POST(Urls.getQian()+url, params, OtherStatic.getSession_id(),
				requestcode, this);
	}
	
	/*
	 * 下拉刷新
	 */
	private void refresh(){
		current_page=1;
		AnnouncesRequest("m=Index&a=index", 1,current_page,name);
	}
	/*
	 * 上拉加载更多
	 */
	private void loadMore(){
		// current_page is raised before the request is sent. For example, with 3 pages and
		// current_page 2, page 3 is requested; at 3 the user is told that loading is finished.
		if(current_page<announce_page){
			current_page = current_page+1;
			AnnouncesRequest("m=Index&a=index", 1,current_page,name);
		}else{
			Toast.makeText(this, "数据加载完毕！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			Log.d("announce_json", t.toString());
			// Both indicators are ended as success before parsing. A status other than 1 ends them
			// again with the failure code.
			stopAction(0);
			announce_json = new JSONObject(t.toString());
			int status = announce_json.getInt("status");
			if (status == 1) {
				JSONArray announce = announce_json.getJSONArray("list");
				Gson gson = new Gson();
				List<AnnounceGsonBean.AnnounceList> lt = 
						gson.fromJson(
								announce.toString(), new TypeToken<List<AnnounceGsonBean.AnnounceList>>() {
								}.getType());
				// The total page count drives both setPullUpable and loadMore.
				announce_page = announce_json.getInt("page");
				addDataannounce_list(lt);
			} else {
				stopAction(1);
				Toast.makeText(con, announce_json.getString("info"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("announce_json", "announcement response could not be handled", e);
			Toast.makeText(con, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	
	}
	private void addDataannounce_list(List<AnnounceGsonBean.AnnounceList> lt) {
		// This visibility depends only on the current batch. switchList then sets the list's
		// visibility again from the adapter's full count.
		if(lt.size() == 0){
			nomessage_ll.setVisibility(View.VISIBLE);
			announce_ListView.setVisibility(View.GONE);
		}else{
			nomessage_ll.setVisibility(View.GONE);
			announce_ListView.setVisibility(View.VISIBLE);
		}
		// Page 1 replaces the loaded data, and any later page is appended to it.
		if (current_page == 1) {
			announce_list.clear();
		}
		announce_list.addAll(lt);
		switchList();
	}
	/**
	 * For example, page 2 of 3 still allows pull-up, while page 3 of 3 disables it.
	 */
	private void setPullUpable(int currpage, int pageSize) {
		if (currpage >= pageSize)
			announce_ListView.setCanPullUp(false);
		else
			announce_ListView.setCanPullUp(true);

	}
	/**
	 * The list is synchronized so that concurrent updates do not interleave. An empty adapter
	 * shows announce_ll in place of the list.
	 */
	private synchronized void switchList() {
		// 对新数据进行更新
		current_list.clear();
		setPullUpable(current_page, announce_page);
			current_list.addAll(announce_list);
			announce_adapter.notifyDataSetChanged();
			if (announce_adapter.getCount() == 0) {
				announce_ListView.setVisibility(View.INVISIBLE);
				announce_ll.setVisibility(View.VISIBLE);
		} else {
			announce_ll.setVisibility(View.GONE);
			announce_ListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void stopAction(int sorf) {
		refreshLayout_announcement_ll.loadmoreFinish(sorf);
		refreshLayout_announcement_ll.refreshFinish(sorf);
	}
	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// This undoes the increment that loadMore made before its request. Page 1 is never stepped
		// below.
		if (current_page > 1) {
			current_page = current_page - 1;
		}
		stopAction(1);
	}
}
