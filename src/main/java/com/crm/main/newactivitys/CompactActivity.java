/*
 * Shows a paged list of contracts loaded from the server, with popup filter tabs that swap the
 * request query. onCreate wires the views and may narrow the query to one customer or opportunity
 * from an intent extra, then builds a SelectFlag and calls RequestAll. Replies arrive in
 * RequestSuccess or RequestFailure, which parse the JSON, replace or append rows through addData,
 * and end the loading dialog and pull state through stopAction. compact_page and
 * compact_total_page are shared by Refresh, loadMore, the filter handler and both callbacks: the
 * page moves before a request and is rolled back when the server refuses it.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CompactAdapter;
import com.crm.adapter.SelectPopAdapter;
import com.crm.dialog.CompactS_Dialog;
import com.crm.entity.CompactBean;
import com.crm.entity.CurrentBean;
import com.crm.entity.SelectFlag;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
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
import org.json.JSONObject;

/**
 * 合同界面
 */
public class CompactActivity extends FragmentActivity implements HttpUtils.RequestCallback {
	// 上下文
	private Context mContext;
	// 加载提示框
	private Dialog ad;
	// 控件
	private LinearLayout compact_ll;
	private LinearLayout compact_back_ll;
	private ImageView compact_back_iv;
	private ImageView compact_search_iv;
	private ImageView compact_add_iv;
	private PullToRefreshLayout refreshLayout;
	private XListView2 compact_listView;
	private LinearLayout compact_head_ll;
	private TextView compact_title_tv;
	/**
	 * Anchor view; every filter popup drops down below it.
	 */
	private View coppact_view;
	// 筛选
	private LinearLayout select_tab1_ll;
	private LinearLayout select_tab2_ll;
	private LinearLayout select_tab3_ll;
	private TextView select_tab1_tv;
	private TextView select_tab2_tv;
	private TextView select_tab3_tv;
	private ImageView select_tab1_iv;
	private ImageView select_tab2_iv;
	private ImageView select_tab3_iv;
	/**
	 * One animation field reused by all three arrow helpers; each call loads a fresh instance into
	 * it.
	 */
	private Animation c_animation;
	private View select_pop;
	private PopupWindow compact_select_pop;
	/**
	 * Rebuilt on every popup open; the item click handler reads the chosen label back from it.
	 */
	private List<String> pop_list;
	private ListView compact_pop_listview;
	// 上级页面传入的对象
	private CurrentBean bean;
	// 适配器相关
	private CompactAdapter compact_adapter;
	private SelectPopAdapter compact_pop_adapter;
	// 数据存储相关
	private JSONObject compact_json;
	/**
	 * Handed to CompactAdapter in findViewById; addData clears or extends it and then notifies the
	 * adapter.
	 */
	private List<CompactBean.CompactList> compact_list = new ArrayList<CompactBean.CompactList>();
	@SuppressWarnings("unused")
	private List<CompactBean.CompactList> compact_current_list = new ArrayList<CompactBean.CompactList>();
	/**
	 * One-based page sent as the "p" parameter; compact_total_page is overwritten from the reply's
	 * "page" field and caps loadMore.
	 */
	private int compact_page = 1;
	private int compact_total_page = 1;
	// 跳转相关
	private String contract_id;
	private String contract_customer;
	private String v_add = "0";
	/**
	 * Current query; Refresh and loadMore reuse it, and a filter choice replaces it whole.
	 */
	private SelectFlag fl = null;
	// 筛选参数相关
	private String lastestcreate = "m=contract&a=index&by=add";
	private String lastestupdate = "m=contract&a=index&by=update";
	private String allcompact = "m=contract&a=index";
	private String sellcompact = "m=contract&a=index&type=1";
	private String buycompact = "m=contract&a=index&type=2";
	private String duetoday = "m=contract&a=index&by=today";
	private String dueweek = "m=contract&a=index&by=week";
	private String duemonth = "m=contract&a=index&by=month";
	// 当前所选类型
	private String selectContent;
	private Animation u_animation;
	private ACache mCache;
	private LinearLayout fliterline;
	private Animation d_animation;
	private int i = 0;
	// 请求地址
	private String myurl = "m=contract&a=index";
	/**
	 * Non-null when the intent carries "from_detail"; it decides whether the query is narrowed and
	 * whether tabs 2 and 3 get listeners.
	 */
	private String from_detail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compact);
		MyApplication.initWindow(this);
		mContext = this;
		mCache = ACache.get(mContext);
		// The private no-argument overload below, not Activity.findViewById(int); besides binding
		// views it shows the loading dialog and sends the first request.
		findViewById();
		select_tab1_tv.setTextColor(select_tab1_tv.getResources().getColor(
				R.color.black));
		select_tab2_tv.setTextColor(select_tab2_tv.getResources().getColor(
				R.color.black));
		select_tab3_tv.setTextColor(select_tab3_tv.getResources().getColor(
				R.color.black));
		// Must run after findViewById, because it reads from_detail, which is only set there.
		initListener();
	}

	private void findViewById() {
		fliterline = (LinearLayout) findViewById(R.id.fliter_line);
		ad = OtherStatic.createLoadingDialog(mContext,
				getString(R.string.loading_wait));
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout_compact_ll);
		compact_ll = (LinearLayout) findViewById(R.id.compact_ll);
		compact_back_ll = (LinearLayout) findViewById(R.id.compact_back_ll);
		compact_listView = (XListView2) findViewById(R.id.compact_listview);
		compact_head_ll = (LinearLayout) findViewById(R.id.compact_head_ll);
		compact_back_iv = (ImageView) findViewById(R.id.compact_back_iv);
		compact_search_iv = (ImageView) findViewById(R.id.compact_search_iv);
		compact_add_iv = (ImageView) findViewById(R.id.compact_add_iv);
		compact_title_tv = (TextView) findViewById(R.id.compact_title_tv);
		coppact_view = findViewById(R.id.coppact_view);
		select_tab1_ll = (LinearLayout) findViewById(R.id.select_tab1_ll);
		select_tab2_ll = (LinearLayout) findViewById(R.id.select_tab2_ll);
		select_tab3_ll = (LinearLayout) findViewById(R.id.select_tab3_ll);
		// Tab 2 stays hidden, so only tabs 1 and 3 are shown.
		select_tab2_ll.setVisibility(View.GONE);
		select_tab1_tv = (TextView) findViewById(R.id.select_tab1_tv);
		select_tab2_tv = (TextView) findViewById(R.id.select_tab2_tv);
		select_tab3_tv = (TextView) findViewById(R.id.select_tab3_tv);
		select_tab1_iv = (ImageView) findViewById(R.id.select_tab1_iv);
		select_tab2_iv = (ImageView) findViewById(R.id.select_tab2_iv);
		select_tab3_iv = (ImageView) findViewById(R.id.select_tab3_iv);
		select_tab1_tv.setText(getString(R.string.updata_time));
		select_tab2_tv.setText(R.string.contract_type);
		select_tab3_tv.setText(R.string.qianyue_time);
		select_tab1_tv.setTextColor(select_tab1_tv.getResources().getColor(
				R.color.black));
		select_tab2_tv.setTextColor(select_tab2_tv.getResources().getColor(
				R.color.black));
		select_tab3_tv.setTextColor(select_tab3_tv.getResources().getColor(
				R.color.black));
		OtherStatic.ChangeHeadColorCompact(mContext, mCache, compact_head_ll,
				compact_back_iv, compact_title_tv, compact_search_iv,
				compact_add_iv);
		compact_adapter = new CompactAdapter(compact_list, mContext);
		compact_listView.setAdapter(compact_adapter);
		// Stays up until stopAction dismisses it when the first reply or failure arrives.
		ad.show();
		try {
			// If the intent has no extras, getExtras() returns null and the exception is caught,
			// so myurl keeps its default.
			bean = (CurrentBean) getIntent().getExtras().getSerializable("b");
			from_detail = getIntent().getStringExtra("from_detail");
			if (bean != null) {
				// The query is only narrowed, and the search icon and filter bar only hidden, when
				// both the bean and from_detail are present.
				if (from_detail != null) {
					compact_search_iv.setVisibility(View.GONE);
					compact_title_tv.setText(R.string.about_contract);
					compact_search_iv.setVisibility(View.GONE);
					// For example type 3 with id 12 gives "m=contract&a=index&customer_id=12";
					// other types keep the unfiltered query.
					if (bean.getType() == 3) {// 客户
						myurl = "m=contract&a=index&customer_id="
								+ bean.getId();
					}
					if (bean.getType() == 4) {// 商机
						myurl = "m=contract&a=index&business_id="
								+ bean.getId();
					}
					initFliter();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not the try block succeeded, so a list request is always sent.
		fl = new SelectFlag(myurl);
		RequestAll(fl);
	}

	private void initFliter() {
		fliterline.setVisibility(View.GONE);
	}

	private void initListener() {
		compact_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 搜索
		compact_search_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CompactS_Dialog().show(getSupportFragmentManager(),
						"CompactActivity");
			}
		});
		// 添加
		compact_add_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompactActivity.this,
						CompactAddActivity.class);
				startActivityForResult(intent, 2);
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
				loadMore();
			}
		});
		// Opens the detail screen with the row's contract_id and the row object, using request
		// code 1, which onActivityResult checks.
		compact_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				contract_id = compact_list.get(position).getContract_id();
				Log.d("add", v_add);
				Intent intent = new Intent(CompactActivity.this,
						CompactDetailActivity.class);
				CompactBean.CompactList item = (CompactBean.CompactList) compact_adapter
						.getItem(position);
				Bundle comp = new Bundle();
				comp.putSerializable("comp_per", item);
				intent.putExtra("contract_id", contract_id);
				intent.putExtras(comp);
				startActivityForResult(intent, 1);
			}
		});
		// tab选择
		select_tab1_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tabs 1 and 3 are alternatives: opening one resets the other's label and greys
				// its arrow, since each choice replaces the whole query.
				showSelectPop(0, select_tab1_iv, select_tab1_tv);
				select_tab3_tv.setText(R.string.qianyue_time);
				popDissmissAnim(select_tab3_iv, select_tab3_tv);
			}
		});
		// Opened from a detail screen, only tab 1 gets a listener.
		if (from_detail == null) {
			select_tab2_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSelectPop(1, select_tab2_iv, select_tab2_tv);
				}
			});
			select_tab3_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSelectPop(2, select_tab3_iv, select_tab3_tv);
					select_tab1_tv.setText(getString(R.string.updata_time));
					popDissmissAnim(select_tab1_iv, select_tab1_tv);
				}
			});
		}
	}

	/**
	 * Builds a new full-screen popup on each tap: index 0 lists the two sort options, index 2 the
	 * three signing-period options, and any other index gives an empty list.
	 */
	@SuppressWarnings("deprecation")
	private void showSelectPop(final int index, final ImageView iv,
			final TextView tv) {
		popShowAnim(iv, tv);
		select_pop = LayoutInflater.from(CompactActivity.this).inflate(
				R.layout.custom_pop1, null);
		compact_select_pop = new PopupWindow(select_pop,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		compact_select_pop.setAnimationStyle(R.style.animation);
		compact_select_pop.setOutsideTouchable(true);
		compact_select_pop.setFocusable(true);
		// An empty background drawable lets older Android versions dismiss the popup on an outside
		// touch.
		compact_select_pop.setBackgroundDrawable(new BitmapDrawable());
		compact_select_pop.showAsDropDown(coppact_view, 0, 0);
		compact_pop_listview = (ListView) select_pop
				.findViewById(R.id.custom_pop_listview);
		pop_list = new ArrayList<String>();
		switch (index) {
		case 0:
			pop_list.add(getString(R.string.recent_created));
			pop_list.add(getString(R.string.recent_updata));
			break;
		case 2:
			pop_list.add(getString(R.string.today_qianyue));
			pop_list.add(getString(R.string.thisweek_qianyue));
			pop_list.add(getString(R.string.thismonth_qianyue));
			break;

		default:
			break;
		}
		compact_pop_adapter = new SelectPopAdapter(mContext, pop_list);
		compact_pop_listview.setAdapter(compact_pop_adapter);
		compact_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismissing also fires the dismiss listener, so the closing animation runs twice
				// before popListSelectAnim sets the highlighted state last.
				compact_select_pop.dismiss();
				popDissmissAnim(iv, tv);
				if (index == 0) {
					select_tab1_tv.setText(pop_list.get(position));
					popListSelectAnim(select_tab1_iv, select_tab1_tv);
				}
				if (index == 2) {
					select_tab3_tv.setText(pop_list.get(position));
					popListSelectAnim(select_tab3_iv, select_tab3_tv);
				}
				// Only the label is kept; SelectRequestMehtod turns it back into a query.
				selectContent = pop_list.get(position);
				SelectRequestMehtod();
			}
		});
		compact_select_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popDissmissAnim(iv, tv);
			}
		});
	}

	/**
	 * Maps the chosen label to a query by comparing it with the localized strings; with no match
	 * url stays empty and only the base address is requested.
	 */
	private void SelectRequestMehtod() {
		String url = "";
		if (selectContent.equals(getString(R.string.recent_created))) {
			url = lastestcreate;
		}
		if (selectContent.equals(getString(R.string.recent_updata))) {
			url = lastestupdate;
		}
		if (selectContent.equals(getString(R.string.all_contract))) {
			url = allcompact;
		}
		if (selectContent.equals(getString(R.string.xiaoshou_contract))) {
			url = sellcompact;
		}
		if (selectContent.equals(getString(R.string.caigou_contract))) {
			url = buycompact;
		}
		if (selectContent.equals(getString(R.string.today_qianyue))) {
			url = duetoday;
		}
		if (selectContent.equals(getString(R.string.thisweek_qianyue))) {
			url = dueweek;
		}
		if (selectContent.equals(getString(R.string.thismonth_qianyue))) {
			url = duemonth;
		}
		// A new query starts over at page 1, so addData clears the old rows instead of appending.
		compact_page = 1;
		fl = new SelectFlag(url);
		RequestAll(fl);
	}

	/**
	 * Posts the page number as "p" with the session id and request code 1; a null flag is only
	 * logged and sends nothing. For example page 3 with lastestupdate posts p=3 to Urls.getQian()
	 * + "m=contract&a=index&by=update".
	 */
	private void RequestAll(SelectFlag flag) {
		if (flag == null) {
			Log.d("flag为空", "flag为空~~~~");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("p", "" + compact_page);
			HttpUtils.FH_POST(Urls.getQian() + flag.getUrl(), params,
					OtherStatic.getSession_id(), 1, this);
		}
	}

	protected void Refresh() {
		compact_page = 1;
		RequestAll(fl);
	}

	/**
	 * For example page 1 of 3 requests page 2; page 2 of 2 sends nothing, closes the footer and
	 * shows the finished toast.
	 */
	protected void loadMore() {
		if (compact_page < compact_total_page) {
			compact_page++;
			RequestAll(fl);
		} else {
			stopAction(0);
			Toast.makeText(mContext, R.string.load_finish, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			stopAction(0);
			compact_json = new JSONObject(t.toString());
			int status = compact_json.getInt("status");
			try {
				// A missing "contract_custom" key stores an empty string in preferences.
				contract_customer = compact_json.getString("contract_custom");
			} catch (Exception e) {
				contract_customer = "";
			}
			PreferencesUtils.putString(mContext, "contract_customer",
					contract_customer);
			compact_total_page = compact_json.getInt("page");
			if (status == 1) {
				JSONArray js = compact_json.getJSONArray("list");
				Gson gson = new Gson();
				List<CompactBean.CompactList> lt = gson.fromJson(js.toString(),
						new TypeToken<List<CompactBean.CompactList>>() {
						}.getType());
				addData(lt);
			} else {
				// Rolls back the page advanced by loadMore so the next pull asks for the same page
				// again.
				if (compact_page > 1) {
					compact_page--;
				}
				stopAction(1);
				Toast.makeText(mContext, compact_json.getString("info"),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// On a parse error the page is not rolled back; only the pull state is marked failed.
			e.printStackTrace();
			stopAction(1);
		}
	}

	/**
	 * An empty first page shows the empty view and hides the list; an empty later page appends
	 * nothing. Page 1 replaces the rows, later pages append them.
	 */
	synchronized void addData(List<CompactBean.CompactList> temp) {
		if (temp.size() == 0 && compact_page == 1) {
			compact_ll.setVisibility(View.VISIBLE);
			compact_listView.setVisibility(View.GONE);
		} else {
			compact_ll.setVisibility(View.GONE);
			compact_listView.setVisibility(View.VISIBLE);
			if (compact_page == 1) {
				compact_list.clear();
			}
			compact_list.addAll(temp);
			compact_adapter.notifyDataSetChanged();
			stopAction(0);
		}
	}

	// sorf: 0 成功, 1 失败
	private void stopAction(int sorf) {
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
		refreshLayout.loadmoreFinish(sorf);
		refreshLayout.refreshFinish(sorf);
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		if (compact_page > 1) {
			compact_page--;
		}
		Toast.makeText(mContext, R.string.load_fail, Toast.LENGTH_LONG).show();
		stopAction(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only redraws the current rows; nothing is fetched again.
		if (requestCode == 1 || resultCode == 2) {
			compact_adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rotates the tab arrow with fill-after so it keeps its end position, and passes the cache to
	 * OtherStatic.ChangeBottomIconColor to recolor the arrow and label.
	 */
	private void popShowAnim(ImageView v, TextView tv) {
		c_animation = AnimationUtils.loadAnimation(mContext,
				R.anim.approve_select_pop_show_anim);
		v.startAnimation(c_animation);
		c_animation.setFillAfter(true);
		v.setImageResource(R.drawable.down_back);
		OtherStatic.ChangeBottomIconColor(getApplicationContext(), mCache, null, v, tv);
	}

	/**
	 * Rotates the arrow back and returns it and the label to grey and black, the idle tab look.
	 */
	private void popDissmissAnim(ImageView v, TextView tv) {
		c_animation = AnimationUtils.loadAnimation(mContext,
				R.anim.approve_select_pop_dissmiss_anim);
		v.startAnimation(c_animation);
		c_animation.setFillAfter(true);
		v.setImageResource(R.drawable.down_gray_back);
		tv.setTextColor(tv.getResources().getColor(R.color.black));
	}

	/**
	 * Same closing rotation as popDissmissAnim, but keeps the highlighted arrow and color so the
	 * tab reads as the active filter.
	 */
	private void popListSelectAnim(ImageView v, TextView tv) {
		c_animation = AnimationUtils.loadAnimation(mContext,
				R.anim.approve_select_pop_dissmiss_anim);
		v.startAnimation(c_animation);
		c_animation.setFillAfter(true);
		v.setImageResource(R.drawable.down_back);
		OtherStatic.ChangeBottomIconColor(getApplicationContext(), mCache, null, v, tv);
	}
}
