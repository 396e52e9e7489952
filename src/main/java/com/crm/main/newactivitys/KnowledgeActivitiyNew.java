/*
 * Shows a paged, pull-to-refresh list of knowledge entries that can be filtered by category.
 * findViewById binds the views, shows the loading dialog and sends the first request for page 1.
 * listener wires the back button, the category popup, the search dialog, pull-to-refresh,
 * load-more and taps that open the detail screen. Each request uses request code 1 and returns to
 * RequestSuccess or RequestFailure. Both use stopAction to close the dialog and end the pull
 * gesture. The page counter, total pages, flag and category_id decide which URL and page the next
 * request asks for. Each successful response refills knowledge_lt for the list and depart_list and
 * pop_content_list for the popup.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CustomPopAdapter;
import com.crm.adapter.KnowledgeAdapter;
import com.crm.dialog.KnowledgeS_Dialog;
import com.crm.entity.KnowledgeGsonBean.DepartmentList;
import com.crm.entity.KnowledgeGsonBean.UserkonwList;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.main.KnowledgeDetailsActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeActivitiyNew extends FragmentActivity implements HttpUtils.RequestCallback {
	private PullToRefreshLayout refreshLayout_knowledge_ll;//下拉刷新，上拉加载控件
	private LinearLayout knowledge_head_ll,knowledge_back_ll,knowledge_search_ll,knowledge_ll,knowledge_title_ll;
	private LinearLayout knowledge_titletv_lay;
	private ImageView knowledge_back_iv,knowledge_title_xiala,knowledge_search_iv;
	private TextView knowledge_title_tv;
	private XListView2 knowledge_ListView;
	private RelativeLayout knowledge;
	private JSONObject knowledge_json;
	/**
	 * The list handed to KnowledgeAdapter; changing it and then calling notifyDataSetChanged
	 * updates the screen, and item taps index into it by position.
	 */
	private List<UserkonwList> knowledge_lt = new ArrayList<UserkonwList>();
	private List<UserkonwList> knowledge_current_lt = new ArrayList<UserkonwList>();
	private Dialog mSaveDialog;
	/**
	 * Pages start at 1; the total comes from the response's "page" field and stays 0 until the
	 * first success, so a load-more before that sees 1<0 as false and just reports the end.
	 */
	private int knowledge_current_page = 1, knowledge_total_pages;
	private Context con;
	private View rootView;
	private KnowledgeAdapter knowledge_adapter;
	private ACache mCache;
	private PopupWindow knowledge_title_pop = null;
	/**
	 * Index-aligned with depart_list: entry i is the name of depart_list.get(i), and index 0 is
	 * the added "all" entry whose category_id is empty.
	 */
	private List<String> pop_content_list = new ArrayList<String>();
	private List<DepartmentList> depart_list = new ArrayList<DepartmentList>();
	private CustomPopAdapter cus_pop_adapter;
	private ListView knowledge_pop_listview;
	private View knowledge_pop, knowledge_greenview, knowledge_greeanview;
	private int screenWidth;
	/**
	 * Holds the popup position of the chosen category; 0, the "all" entry, means the URL carries
	 * no category_id.
	 */
	private  int flag = 0;//记录点击对象
	/**
	 * category_id is appended to the URL when flag is non-zero; name is sent as the "name"
	 * parameter and refresh and loadMore always set it to empty.
	 */
	private String category_id = "",name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_new);
		MyApplication.initWindow(this);
		con = this;
		// Created once here, shown in findViewById and dismissed by stopAction after each
		// response.
		mSaveDialog = OtherStatic.createLoadingDialog(con, "查询数据，请稍等....");
		mCache = ACache.get(con);
		findViewById();
		listener();
	}

	private void findViewById(){
		refreshLayout_knowledge_ll = (PullToRefreshLayout) findViewById(R.id.refreshLayout_knowledge_ll);
		knowledge_ll = (LinearLayout) findViewById(R.id.knowledge_ll);
		knowledge_head_ll = (LinearLayout) findViewById(R.id.knowledge_head_ll);
		knowledge_back_iv = (ImageView) findViewById(R.id.knowledge_back_iv);
		knowledge_title_tv = (TextView) findViewById(R.id.knowledge_title_tv);
		knowledge_title_xiala = (ImageView) findViewById(R.id.knowledge_grayxiala_iv);
		knowledge_search_iv = (ImageView) findViewById(R.id.knowledge_search_iv);
		// This colouring call receives five header views, so it must come after all five are
		// bound.
		OtherStatic.ChangeHeadColorProduct(con, mCache, knowledge_head_ll, knowledge_back_iv, knowledge_title_tv,knowledge_title_xiala,knowledge_search_iv);
		knowledge_ListView = (XListView2) findViewById(R.id.knowledge_ListView);
		knowledge_back_ll = (LinearLayout) findViewById(R.id.knowledge_back_ll);
		knowledge_title_ll = (LinearLayout) findViewById(R.id.knowledge_title_ll);
		knowledge_search_ll = (LinearLayout) findViewById(R.id.knowledge_search_ll);
		knowledge_greeanview=(View) findViewById(R.id.knowledge_greeanview);
		// The first load asks for page 1 with an empty name under request code 1, the same request
		// refresh makes while no category is chosen.
		mSaveDialog.show();
		Map<String,String> params = new HashMap<String, String>();
		params.put("p","1");
		params.put("name","");
		HttpUtils.FH_POST(Urls.getQian()+"m=Knowledge&a=index", params, OtherStatic.getSession_id(), 1, this);
		// The adapter wraps knowledge_lt itself, so later addData calls show up once switchList
		// notifies it.
		knowledge_adapter = new KnowledgeAdapter(knowledge_lt, con);
		knowledge_ListView.setAdapter(knowledge_adapter);
	}
	private void listener(){
		knowledge_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		knowledge_title_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop();
			}
		});
		knowledge_search_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new KnowledgeS_Dialog().show(getSupportFragmentManager(), "KnowledgeActivity");
			}
		});
		refreshLayout_knowledge_ll.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMore();
			}
		});
		knowledge_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// The tapped position indexes both knowledge_lt and the adapter; the id, the title
				// and the whole item (as a Serializable under "know_list") go to the detail
				// screen.
				String knowledge_id = knowledge_lt.get(arg2).getKnowledge_id();
				String knowledge_title = knowledge_lt.get(arg2).getTitle();
				Intent it = new Intent(con, KnowledgeDetailsActivity.class);
				UserkonwList ukl = (UserkonwList) knowledge_adapter.getItem(arg2);
				Bundle ub = new Bundle();
				ub.putSerializable("know_list",ukl);
				it.putExtra("konwledge_title", knowledge_title);
				it.putExtra("konwledge_id", knowledge_id);
				it.putExtras(ub);
				startActivity(it);
				Log.e("点的第几项", ""+arg2);
			}
		});
	}
	private void showPop() {
		// A new content view is inflated on every call; the method toggles, dismissing a showing
		// popup or else creating and showing a new full-size one.
		knowledge_pop = LayoutInflater.from(con).inflate(R.layout.knowledge_pop1, null);
		if (knowledge_title_pop != null && knowledge_title_pop.isShowing()) {
			knowledge_title_pop.dismiss();
			knowledge_title_pop = null;
		} else {
			knowledge_title_pop = null;
			knowledge_title_pop = new PopupWindow(knowledge_pop,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			knowledge_title_pop.setAnimationStyle(R.style.animation);
			knowledge_title_pop.setOutsideTouchable(true);
			knowledge_title_pop.setFocusable(true);
			// A background drawable is set because, on older Android versions, PopupWindow needs
			// one for outside touches to dismiss it.
			knowledge_title_pop.setBackgroundDrawable(new BitmapDrawable());
			// The drop-down sits about a third of the way across the screen.
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			// On a 1080-pixel-wide screen the x offset is 1080/3-20 = 340 pixels; the y offset of
			// 0 places the popup directly below knowledge_greeanview.
			knowledge_title_pop.showAsDropDown(knowledge_greeanview,screenWidth/3-20,0);
		}
		// The list is wired on every call, including a call that only dismissed, and it shows
		// pop_content_list as filled by the last successful response; before any response the list
		// is empty.
		knowledge_pop_listview = (ListView) knowledge_pop.findViewById(R.id.custom_pop_listview);
		cus_pop_adapter = new CustomPopAdapter(pop_content_list, con);
		knowledge_pop_listview.setAdapter(cus_pop_adapter);
		knowledge_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// The tapped position maps straight into depart_list because of the aligned lists;
				// choosing an entry sets title, category_id and flag, then reloads from page 1.
				DepartmentList dp = depart_list.get(arg2);
				knowledge_title_tv.setText(""+dp.getName());
				category_id = dp.getCategory_id();
				flag = arg2;
				knowledge_title_pop.dismiss();
				refresh();
			}
		});
	}
	/**
	 * Sends the page number and name as POST fields to the Urls.getQian() base plus the given
	 * query, with the session id, and routes the answer back to this activity.
	 */
	public void Request(String url, int requestcode, int curpage, String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "" + curpage);
		params.put("name", name);
		HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(),requestcode, this);
	}
	private void refresh(){
		// Resetting to page 1 makes addData clear the list before adding, so a refresh or category
		// change replaces the entries instead of appending.
		knowledge_current_page = 1;
		name = "";
		if(flag==0){
			Request("m=Knowledge&a=index", 1, knowledge_current_page,name);
		}else{
			Request("m=Knowledge&a=index&category_id="+category_id, 1, knowledge_current_page,name);
		}
	}
	private void loadMore(){
		// For example, on page 2 of 3 the counter moves to 3 before the request; on page 3 of 3 it
		// only ends the pull and toasts that everything is loaded.
		if(knowledge_current_page<knowledge_total_pages){
			knowledge_current_page ++ ;
			name = "";
			if(flag==0){
				Request("m=Knowledge&a=index", 1, knowledge_current_page,name);
			}else{
				Request("m=Knowledge&a=index&category_id="+category_id, 1, knowledge_current_page,name);
			}
		}else{
			stopAction(0);
			Toast.makeText(con, "数据加载完毕！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		// Records whether this page's entries reached the list, so a later parse error, such as a
		// missing "category_list", does not roll the page counter back.
		boolean added = false;
		try {
			// Marks the gesture successful first; the failure branches below call stopAction(1)
			// afterwards.
			stopAction(0);
			knowledge_json = new JSONObject(t.toString());
			if(knowledge_json!=null && !knowledge_json.equals("")){
				if(knowledge_json.getInt("status") == 1){
					JSONArray json_list = knowledge_json.getJSONArray("list");
					// The total is stored before addData because switchList uses it to decide
					// whether pull-up stays enabled.
					knowledge_total_pages = knowledge_json.getInt("page");
					Gson gson = new Gson();
					List<UserkonwList> lt = gson.fromJson(json_list.toString(), new TypeToken<List<UserkonwList>>(){}.getType());
					addData(lt);
					added = true;
					//加载分类
					JSONArray cate_list = knowledge_json.getJSONArray("category_list");
					List<DepartmentList> clt = gson.fromJson(cate_list.toString(), new TypeToken<List<DepartmentList>>(){}.getType());
					// A made-up first entry with an empty category_id and the "all" label, so
					// popup position 0 means unfiltered and matches flag==0.
					DepartmentList dl = new DepartmentList();
					dl.setCategory_id("");
					dl.setName(getString(R.string.all_knowledge));
					depart_list.clear();
					depart_list.add(dl);
					depart_list.addAll(clt);
					// Rebuilt from depart_list in the same order to keep the two lists
					// index-aligned for the popup click handler.
					pop_content_list.clear();
					for(int i=0;i<depart_list.size();i++){
						// This local name shadows the field of the same name.
						String name = depart_list.get(i).getName();
						pop_content_list.add(name);
					}

				}else{
					stopAction(1);
					Toast.makeText(con, knowledge_json.getString("info"), Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(con, "当前目录没有数据", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// If load-more had raised the page from 2 to 3 and the reply cannot be parsed, the
			// counter goes back to 2, so the next load-more asks for page 3 again.
			if(!added && knowledge_current_page>1){
				knowledge_current_page--;
			}
			stopAction(1);
		}
	}
	private void addData(List<UserkonwList> lt){
		// Page 1 replaces the entries; any later page is appended.
		if(knowledge_current_page==1){
			knowledge_lt.clear();
		}
		knowledge_lt.addAll(lt);
		switchList();
	}
	private void setPullUpable(int currpage,int pageSize){
		// With 3 of 3 pages pull-up is disabled, with 2 of 3 it stays on; a total of 0 with page 1
		// also disables it.
		if(currpage >= pageSize){
			knowledge_ListView.setCanPullUp(false);
		}else{
			knowledge_ListView.setCanPullUp(true);
		}
	}
	/**
	 * Shows the empty-state layout knowledge_ll when the adapter has no rows, and the list
	 * otherwise.
	 */
	private synchronized void switchList(){
		knowledge_current_lt.clear();
		setPullUpable(knowledge_current_page, knowledge_total_pages);
		knowledge_current_lt.addAll(knowledge_lt);
		knowledge_adapter.notifyDataSetChanged();
		if(knowledge_adapter.getCount()==0){
			knowledge_ListView.setVisibility(View.INVISIBLE);
			knowledge_ll.setVisibility(View.VISIBLE);
		}else{
			knowledge_ll.setVisibility(View.GONE);
			knowledge_ListView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Both the load-more and refresh states are finished because the caller does not track which
	 * gesture started the request; callers pass 0 on success paths and 1 on failure paths.
	 */
	private void stopAction(int sorf) {
		if (mSaveDialog != null && mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
		if (refreshLayout_knowledge_ll != null) {
			refreshLayout_knowledge_ll.loadmoreFinish(sorf);
			refreshLayout_knowledge_ll.refreshFinish(sorf);
		}
	}
	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		Toast.makeText(con, "网络访问异常", Toast.LENGTH_LONG).show();
		// The counter never goes below 1; a failed load-more is rolled back so the same page is
		// asked for again next time.
		if(knowledge_current_page>1){
			knowledge_current_page--;
		}
		stopAction(1);
	}
}
