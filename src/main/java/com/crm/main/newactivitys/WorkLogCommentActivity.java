package com.crm.main.newactivitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CommentMeAdapter;
import com.crm.adapter.CustomPopAdapter;
import com.crm.entity.WorkCommentsBean;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.main.DiaryActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建------------------------------日志评论类
 */
public class WorkLogCommentActivity extends FragmentActivity implements
		HttpUtils.RequestCallback {
	private Context context;
	private LinearLayout comment_ll, work_log_menu, work_log_left;
	private LinearLayout work_log_head_ll;
	private ImageView work_back_iv, work_log_iv2;// 返回键
	private TextView work_log_title;// 头部标题
	
	private XListView2 mXlistView;// 创建ListView和adapter对象
	private PullToRefreshLayout refreshLayout_comment_ll;
	private CommentMeAdapter mCadapter;// 创建ListView和adapter对象
	private JSONObject comment_json;
	private List<WorkCommentsBean.CommentLists> comment_list = new ArrayList<WorkCommentsBean.CommentLists>();
	private List<WorkCommentsBean.CommentLists> currlist = new ArrayList<WorkCommentsBean.CommentLists>();
	private ACache mCache;
	/**
	 * allpagesize is the server's page count from data.page, currpage the last requested page, and
	 * flag the mode (1 comment, 2 replay).
	 */
	private int allpagesize = 1, currpage = 1, flag = 1;// 最大页数设置为1页
	/**
	 * 小标题的弹出框
	 */
	private View work_log_pop;
	private View work_log_greenview;
	private CustomPopAdapter cus_pop_adapter;
	private List<String> work_log_pop_list;
	private ListView work_log_pop_listview; // 创建ListView对象
	private PopupWindow work_log_title_pop = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_log_comment);
		MyApplication.initWindow(WorkLogCommentActivity.this);
		context = this;
		mCache = ACache.get(context);
		findViewById();
		initListener();
	}

	private void findViewById() {
		refreshLayout_comment_ll = (PullToRefreshLayout) findViewById(R.id.refreshLayout_comment_ll);
		comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
		work_log_menu = (LinearLayout) findViewById(R.id.work_log_menu);
		work_log_greenview = (View) this.findViewById(R.id.work_log_greenview);// 下拉不遮住标题的线
		work_log_left = (LinearLayout) this.findViewById(R.id.work_log_left);// 返回键
		work_log_head_ll = (LinearLayout) findViewById(R.id.work_log_conent_title_relay);
		work_back_iv = (ImageView) findViewById(R.id.work_log_iv1);
		work_log_iv2 = (ImageView) findViewById(R.id.work_log_iv2);
		work_log_title = (TextView) findViewById(R.id.work_log_title);// 头部标题
		mXlistView = (XListView2) findViewById(R.id.comment_ListView);
		// ChangeHeadColor3 styles the header views from the cache; the first request, for mode 1,
		// page 1, is sent here, before initListener attaches the listeners.
		OtherStatic.ChangeHeadColor3(context, mCache,
				work_log_head_ll, work_back_iv, work_log_title, work_log_iv2);
		requestMothed("m=Index&a=comment", 1, 1);
	}

	private void initListener() {
		work_log_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		work_log_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				work_log_pop();
			}
		});
		// 上拉刷新和下拉加载更多监听器
		refreshLayout_comment_ll.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMore();
			}
		});
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WorkLogCommentActivity.this,
						DiaryActivity.class);

				// The adapter row supplies the log id; DiaryActivity receives it as a one-element
				// string list with start position "0" and source tag "wlc".
				WorkCommentsBean.CommentLists mLogbean = (WorkCommentsBean.CommentLists) mCadapter
						.getItem(position);
				int id1 = mLogbean.getLog_id();
				ArrayList<String> lt = new ArrayList<String>();
				lt.add(id1 + "");
				intent.putStringArrayListExtra("log_ids", lt);
				intent.putExtra("intoPosition", "0");
				intent.putExtra("from", "wlc");
				
				startActivity(intent);
			}
		});
	}

	// 点击头部弹出的方法
	private void work_log_pop() {
		// A new content view is inflated on every call, including the call that only closes an
		// open popup.
		work_log_pop = LayoutInflater.from(this).inflate(
				R.layout.custom_pop1, null);
		if (work_log_title_pop != null && work_log_title_pop.isShowing()) {
			work_log_title_pop.dismiss();
			work_log_title_pop = null;
		} else {
			work_log_title_pop = new PopupWindow(work_log_pop,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 占满到屏幕的大小
			work_log_title_pop.setAnimationStyle(R.style.animation); // 设置加载动画
			work_log_title_pop.setOutsideTouchable(true);
			work_log_title_pop.setFocusable(true);
			// The background drawable, together with outside-touchable and focusable, lets a touch
			// outside or the back key close the full-screen popup.
			work_log_title_pop.setBackgroundDrawable(new BitmapDrawable());
			work_log_title_pop.showAsDropDown(work_log_greenview, 0, 0);
		}
		// 填充数据---标题的弹出部分
		work_log_pop_list = new ArrayList<String>();
		work_log_pop_list.add("评论我的");
		work_log_pop_list.add("我评论的");

		work_log_pop_listview = (ListView) work_log_pop
				.findViewById(R.id.custom_pop_listview); // 创建ListView对象
		cus_pop_adapter = new CustomPopAdapter(work_log_pop_list, context);
		work_log_pop_listview.setAdapter(cus_pop_adapter);
		// 点击弹出框的条目,加载对应的评论
		work_log_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				work_log_title.setText(work_log_pop_list.get(position));
				work_log_title_pop.dismiss();
				flag = position + 1;
				// 切换列表时从第一页重新加载
				currpage = 1;
				if (flag == 1) {
					requestMothed("m=Index&a=comment", 1, 1);
				}
				if (flag == 2) {
					requestMothed("m=Index&a=replay", 1, 1);
				}
			}
		});
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// Both modes reload page 1, which makes addDatatocomment_list replace rows rather than
		// append them.
		if (flag == 1) {
			currpage = 1;
			requestMothed("m=Index&a=comment", 1, currpage);
		}
		if (flag == 2) {
			currpage = 1;
			requestMothed("m=Index&a=replay", 1, currpage);
		}
	}

	/**
	 * Advances one page only while pages remain: with allpagesize 3, currpage 2 becomes 3 and is
	 * requested, while currpage 3 just shows the all-loaded toast.
	 */
	private void loadMore() {
		if (flag == 1) {
			if (currpage >= allpagesize) {
				Toast.makeText(context, "数据加载完毕！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				currpage++;
				requestMothed("m=Index&a=comment", 1, currpage);
			}

		}
		if (flag == 2) {
			if (currpage < allpagesize) {
				currpage++;
				requestMothed("m=Index&a=replay", 1, currpage);
			} else {
				Toast.makeText(context, "数据加载完毕！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * The local currpage parameter shadows the field; the page number is sent as form field "p"
	 * together with the session id.
	 */
	private void requestMothed(String url, int requesttype, int currpage) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", currpage + "");
		HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(),
				requesttype, WorkLogCommentActivity.this);
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			comment_json = new JSONObject(t.toString());
			// stopAction(0) ends both the refresh and load-more indicators before parsing, so a
			// later parse error calls stopAction again with 1.
			if (comment_json != null && !comment_json.equals("")) {
				stopAction(0);
				JSONObject data = comment_json.getJSONObject("data");
				Gson gson = new Gson();
				// comment_list is parsed before status is checked, so a response without it throws
				// JSONException and lands in the catch block.
				List<WorkCommentsBean.CommentLists> temp = gson.fromJson(data
						.getString("comment_list"),
						new TypeToken<List<WorkCommentsBean.CommentLists>>() {
						}.getType());
				int status = (Integer) comment_json.getInt("status");
				if (status == 1) {
					// Only status 1 updates the page count and the list; any other status leaves
					// both unchanged.
					allpagesize = data.getInt("page");
					addDatatocomment_list(temp);
				} else {
					Toast.makeText(context, "status=-1", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(context, "访问异常", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			stopAction(1);
			Toast.makeText(context, "访问异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Page 1 clears existing rows so refreshes and mode switches replace them, while later pages
	 * append. The adapter is created once, on the first result, and bound to comment_list; after
	 * that the notify in switchList1 updates it.
	 */
	synchronized void addDatatocomment_list(List<WorkCommentsBean.CommentLists> temp) {
		if (currpage == 1) {
			comment_list.clear();
		}
		comment_list.addAll(temp);
		if (mCadapter == null) {
			mCadapter = new CommentMeAdapter(context,
					comment_list);
			mXlistView.setAdapter(mCadapter);
		}
		switchList1();

	}

	/**
	 * 根据当前页数控制能否上拉加载
	 */
	private void setPullUpable(int currpage, int pageSize) {
		// Example: currpage 2 with pageSize 2 disables pulling up, while currpage 1 with pageSize
		// 2 allows it.
		if (currpage >= pageSize) {
			mXlistView.setCanPullUp(false);
		} else {
			mXlistView.setCanPullUp(true);
		}
	}

	/**
	 * currlist is rebuilt from the elements of comment_list. When the adapter reports no rows, the
	 * list is hidden and comment_ll is shown as the empty view.
	 */
	private synchronized void switchList1() {
		currlist.clear();
		setPullUpable(currpage, allpagesize);
		currlist.addAll(comment_list);
		mCadapter.notifyDataSetChanged();
		if (mCadapter.getCount() == 0) {
			mXlistView.setVisibility(View.INVISIBLE);
			comment_ll.setVisibility(View.VISIBLE);
		} else {
			comment_ll.setVisibility(View.GONE);
			mXlistView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Callers pass 0 after a successful response and 1 on failures; the same code goes to both
	 * finish calls because either gesture may be in progress.
	 */
	private void stopAction(int sorf){
		refreshLayout_comment_ll.loadmoreFinish(sorf);
		refreshLayout_comment_ll.refreshFinish(sorf);
	}
	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// Undoes the increment from loadMore so the next pull retries the same page: a failed
		// request for page 3 leaves currpage at 2, while page 1 stays 1.
		if (currpage > 1) {
			currpage--;
		}
		stopAction(1);
		Toast.makeText(context, "访问异常", Toast.LENGTH_SHORT).show();
	}
}
