/*
 * Loads and shows a paged list of sign records from the server, with a title popup that switches
 * between three scopes ("全部", "我的", "下属"). Each scope has its own cached list, current page and
 * total page count, and `flag` picks which scope is active. `refresh` and `loadMore` call
 * `requestMothed` with request code `flag + 1`. `RequestSuccess` turns the JSON into beans, and
 * `addData` merges them into the active scope's cache. `switchList` then copies that cache into
 * `visit_list`, the list the adapter displays.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.adapter.CustomPopAdapter;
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
 * Registers itself as the `HttpUtils` callback, so every response, for any scope, arrives in
 * `RequestSuccess` or `RequestFailure` tagged with its request code.
 */
public class VisitHistoryActivity extends Activity implements
		HttpUtils.RequestCallback {
	private PullToRefreshLayout refreshLayout_visithistory_ll;
	private LinearLayout visithistory_ll;
	private LinearLayout head_ll;
	private LinearLayout back;
	private Button save_btn;
	private LinearLayout history_title_ll; // 全部，我的，下属
	private TextView person_title; // 全部，我的，下属
	private View visit_history_greenview;
	private ImageView back_iv, history_grayxiala;
	private ImageView insert;
	private ListView visit_history_pop_listview;
	private XListView2 mListview;
	private PersonalNewsAdapter dong_adapter;
	private CustomPopAdapter cus_pop_adapter;
	private Context con;
	private Dialog mSaveDialog;
	private ACache mCache;

	/**
	 * The adapter keeps this exact list object, so `switchList` clears and refills it in place
	 * rather than assigning a new list.
	 */
	private List<CurrentBean_old> visit_list = new ArrayList<CurrentBean_old>();
	private List<CurrentBean_old> my_visit_list = new ArrayList<CurrentBean_old>();
	private List<CurrentBean_old> sub_visit_list = new ArrayList<CurrentBean_old>();
	private List<CurrentBean_old> all_visit_list = new ArrayList<CurrentBean_old>();

	private JSONObject visit_json;
	private JSONObject dongtai_more_json;
	private View visit_history_pop;
	private List<String> visit_history_pop_list; // 全部，我的，下属
	private PopupWindow visit_history_title_pop = null;
	/**
	 * Index of the chosen popup row: 0, 1 or 2. It selects the URL suffix, the request code (`flag
	 * + 1`), the page counters and the cache list.
	 */
	private int flag = 0;
	/**
	 * One-based current page per scope. `refresh` resets it to 1, `loadMore` increments it before
	 * requesting, and `RequestFailure` steps it back.
	 */
	private int allcurr = 1;
	private int mycurr = 1;
	private int puicurr = 1;
	/**
	 * Total page counts, taken from the response's "page" field. `setPullUpable` compares the
	 * current page against them.
	 */
	private int allsize = 1;
	private int mysize = 1;
	private int puisize = 1;
	/**
	 * Status from the last response: 1 means the list is parsed, and -1 opens the timeout dialog.
	 */
	private int dongtai_status;
	private String role_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_history);
		MyApplication.initWindow(this);
		init();
		listener();
	}

	private void init() {
		con = VisitHistoryActivity.this;
		mCache = ACache.get(con);
		refreshLayout_visithistory_ll = (PullToRefreshLayout) this.findViewById(R.id.refreshLayout_visithistory_ll);
		visithistory_ll = (LinearLayout) this.findViewById(R.id.visithistory_ll);
		head_ll = (LinearLayout) this.findViewById(R.id.personal_news_relay);
		back_iv = (ImageView) this.findViewById(R.id.personal_news_iv);
		history_grayxiala = (ImageView) this.findViewById(R.id.history_grayxiala);
		person_title = (TextView) this.findViewById(R.id.person_news_title_tt);
		OtherStatic.ChangeHeadColor3(con, mCache, head_ll, back_iv,
				person_title, history_grayxiala);

		history_title_ll = (LinearLayout) this.findViewById(R.id.history_title_ll);
		back = (LinearLayout) this.findViewById(R.id.personal_news_backbtn);
		visit_history_greenview = this.findViewById(R.id.visit_history_greeanview);
		mListview = (XListView2) this.findViewById(R.id.visithistory_ListView);
		// This `role_id` is sent with every request, including paging and scope switches.
		role_id = getIntent().getStringExtra("role_id");
		// The returned value is not stored.
		getIntent().getStringExtra("name");
		// 设置适配器
		dong_adapter = new PersonalNewsAdapter(con, visit_list, mListview);
		mListview.setAdapter(dong_adapter);
		// The first load matches `refresh()` for scope 0: page 1 with request code 1. Because
		// `allcurr` is still 1, `addData` clears `all_visit_list` before filling it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", allcurr + "");
		params.put("role_id", role_id);
		HttpUtils.FH_POST(Urls.getQian() + "m=sign&a=index", params,
				OtherStatic.getSession_id(), 1, this);

	}

	private void listener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		history_title_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				visit_history_pop();
			}
		});
		refreshLayout_visithistory_ll.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						refresh();
					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
						loadMore();
					}
				});

	}

	/**
	 * 全部，我的，下属弹窗
	 */
	protected void visit_history_pop() {
		// The layout is inflated on every call, even when the call only dismisses the open popup.
		visit_history_pop = LayoutInflater.from(con).inflate(
				R.layout.custom_pop1, null);
		// Works as a toggle: tapping the title while the popup is showing closes it and forgets
		// the instance; otherwise a new popup is shown under the green view.
		if (visit_history_title_pop != null
				&& (visit_history_title_pop.isShowing())) {
			visit_history_title_pop.dismiss();
			visit_history_title_pop = null;
		} else {
			visit_history_title_pop = new PopupWindow(visit_history_pop,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			visit_history_title_pop.setAnimationStyle(R.style.animation);
			visit_history_title_pop.setOutsideTouchable(true);
			visit_history_title_pop.setFocusable(true);
			visit_history_title_pop.setBackgroundDrawable(new BitmapDrawable());
			visit_history_title_pop.showAsDropDown(visit_history_greenview, 0,
					0);
		}
		visit_history_pop_list = new ArrayList<String>();

		// The order of these rows matters: a row's position becomes `flag`, so it must match the
		// URL choice in `requestMothed`.
		visit_history_pop_list.add("全部");
		visit_history_pop_list.add("我的");
		visit_history_pop_list.add("下属");
		visit_history_pop_listview = (ListView) visit_history_pop
				.findViewById(R.id.custom_pop_listview);
		cus_pop_adapter = new CustomPopAdapter(visit_history_pop_list, con);
		visit_history_pop_listview.setAdapter(cus_pop_adapter);
		visit_history_pop_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// `arg2` is the clicked row position, so choosing "我的" sets `flag` to 1.
						VisitHistoryActivity.this.flag = arg2;
						person_title.setText(visit_history_pop_list.get(arg2));
						visit_history_title_pop.dismiss();
						// Every choice leads to the same `refresh()`, which reloads page 1 of the
						// newly chosen scope.
						if (flag == 0) {
							refresh();
						}
						if (flag == 1) {
							refresh();
						}
						if (flag == 2) {
							refresh();
						}
					}
				});
	}

	/**
	 * @param falg
	 *            -标志位
	 * @param currpage
	 * @param requestcode
	 */
	private void requestMothed(int falg, int currpage, int requestcode) {

		// A flag outside 0 to 2 leaves the suffix empty, and the POST goes to the bare base URL.
		String url = "";
		if (falg == 0) {
			url = "m=sign&a=index";
		}
		if (falg == 1) {
			url = "m=sign&a=index&by=me";
		}
		if (falg == 2) {
			url = "m=sign&a=index&by=sub";
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("p", currpage + "");
		params.put("role_id", role_id);
		HttpUtils.FH_POST(Urls.getQian() + url, params,
				OtherStatic.getSession_id(), requestcode, this);
	}

	/**
	 * 下拉刷新
	 */
	private void refresh() {
		// Resetting the counter to 1 before the request is what makes `addData` clear the scope's
		// cache instead of appending.
		if (flag == 0) {
			allcurr = 1;
			requestMothed(flag, 1, 1);
		}

		if (flag == 1) {
			mycurr = 1;
			requestMothed(flag, 1, 2);
		}
		if (flag == 2) {
			puicurr = 1;
			requestMothed(flag, 1, 3);
		}

	}

	/**
	 * 上拉加载
	 */
	private void loadMore() {
		// The counter moves ahead before the response arrives. For example, with `allcurr` at 2,
		// page 3 is requested; if the network fails, `RequestFailure` puts it back to 2.
		if (flag == 0) {
			allcurr++;
			requestMothed(flag, allcurr, 1);
		}
		if (flag == 1) {
			mycurr++;
			requestMothed(flag, mycurr, 2);

		}
		if (flag == 2) {
			puicurr++;
			requestMothed(flag, puicurr, 3);
		}

	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		List<CurrentBean_old> lt = new ArrayList<CurrentBean_old>();
		try {
			// Both indicators are stopped as successful before parsing. A `JSONException` later
			// stops them again with the failure code.
			stopAction(0);
			visit_json = new JSONObject(t.toString());
			dongtai_status = visit_json.getInt("status");
			if (1 == dongtai_status) {

				JSONArray json1 = visit_json.getJSONArray("list");
				for (int i = 0; i < json1.length(); i++) {
					CurrentBean_old bean = new CurrentBean_old();
					JSONObject obj = json1.optJSONObject(i);
					// `getString` throws when a key is absent, which abandons the whole batch;
					// nothing is added from this response.
					String id = obj.getString("id");
					String content = obj.getString("content");
					String user_name = obj.getString("user_name");
					String create_timr = obj.getString("create_time");
					String img = obj.getString("img");
					String role_name = obj.getString("role_name");
					String type = obj.getString("type");
					// 角色id
					String role_id = obj.getString("role_id");
					bean.setId(id);
					bean.setContent(content);
					bean.setUser_name(user_name);
					bean.setCreate_time(create_timr);
					bean.setImg(img);
					bean.setRole_name(role_name);
					bean.setType(type);
					bean.setRole_id(role_id);
					// A non-empty type marks a visit record with address, customer and
					// coordinates. Any other record carries a url and an aname instead.
					if (type != null && !type.equals("")) {
						// 走动详情
						String address = obj.getString("address");
						String sign_customer_name = obj
								.getString("sign_customer_name");
						String log = obj.getString("log");
						String x = obj.getString("x");
						String y = obj.getString("y");
						String sign_customer_id = obj
								.getString("sign_customer_id");
						String title = obj.getString("title");
						
						bean.setAddress(address);
						bean.setSign_customer_name(sign_customer_name);
						bean.setSign_customer_id(sign_customer_id);
						bean.setLog(log);
						bean.setX(x);
						bean.setY(y);
						bean.setTitle(title);

					} else {
						String url = obj.getString("url");
						String aname = obj.getString("aname");
						bean.setUrl(url);
						bean.setAname(aname);
					}
					// 添加进新的list集合
					lt.add(bean);
				}
				// 处理请求回来的数据
				if (RequestCode == 1 && flag == 0) {
					// "page" is read only after the list has parsed, and a missing key aborts the
					// batch through the catch.
					allsize = visit_json.getInt("page");
					addData(lt);
				}
				if (RequestCode == 2 && flag == 1) {
					mysize = visit_json.getInt("page");
					addData(lt);

				}
				if (RequestCode == 3 && flag == 2) {
					puisize = visit_json.getInt("page");
					addData(lt);

				}
			} else if (-1 == dongtai_status) {

				OtherStatic.OutTimeDialog(con).show();
			}
		} catch (JSONException e) {
			stopAction(1);
			e.printStackTrace();
		}
	}

	/**
	 * On page 1 the scope's cache is replaced; on later pages rows are appended. For example, with
	 * `mycurr` at 3, the new rows follow the rows of pages 1 and 2.
	 */
	synchronized void addData(List<CurrentBean_old> list) {
		switch (flag) {
		case 0:
			if (allcurr == 1) {
				all_visit_list.clear();
			}
			all_visit_list.addAll(list);
			break;
		case 1:
			if (mycurr == 1) {
				my_visit_list.clear();
			}
			my_visit_list.addAll(list);
			break;
		case 2:
			if (puicurr == 1) {
				sub_visit_list.clear();
			}
			sub_visit_list.addAll(list);
			break;

		}
		switchList();
	}

	/**
	 * Pull-up stays enabled while more pages remain. For example, page 2 of 2 disables it, and
	 * page 1 of 2 enables it.
	 */
	private void setPullUpable(int currpage, int pageSize) {
		if (currpage >= pageSize) {
			mListview.setCanPullUp(false);
		} else
			mListview.setCanPullUp(true);
	}

	/**
	 * Refills `visit_list` from the active scope's cache and updates pull-up from that scope's
	 * counters. With zero rows it hides the list and shows the `visithistory_ll` view instead.
	 */
	private synchronized void switchList() {
		visit_list.clear();
		switch (flag) {
		case 0:
			setPullUpable(allcurr, allsize);
			visit_list.addAll(all_visit_list);
			break;
		case 1:
			setPullUpable(mycurr, mysize);
			visit_list.addAll(my_visit_list);
			break;
		case 2:
			setPullUpable(puicurr, puisize);
			visit_list.addAll(sub_visit_list);
			break;

		}
		dong_adapter.notifyDataSetChanged();
		if (dong_adapter.getCount() == 0) {

			mListview.setVisibility(View.INVISIBLE);
			visithistory_ll.setVisibility(View.VISIBLE);
		} else {
			visithistory_ll.setVisibility(View.GONE);
			mListview.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * `sorf` is 0 for success and 1 for failure. Both finish methods are called because either a
	 * refresh or a load-more may be in progress.
	 */
	private void stopAction(int sorf) {
		refreshLayout_visithistory_ll.loadmoreFinish(sorf);
		refreshLayout_visithistory_ll.refreshFinish(sorf);
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// Network failure stops the indicators. A failed load-more rolls its page counter back, and
		// rows already loaded stay on screen.
		stopAction(1);
		// The `> 1` guard keeps each counter from going below page 1 when a refresh, which
		// requests page 1, fails.
		if (RequestCode == 1 && allcurr > 1) {
			allcurr--;
		}
		if (RequestCode == 2 && mycurr > 1) {
			mycurr--;
		}
		if (RequestCode == 3 && puicurr > 1) {
			puicurr--;
		}
	}

}
