/*
 * Shows a paged list of comments fetched from the server, with pull-to-refresh and load-more.
 * onCreate creates the loading dialog, then findViewById binds the views and requests page 1, and
 * initListener wires back navigation, the refresh gestures and item taps. HttpUtils answers
 * through RequestSuccess or RequestFailure, which share currpage, allpagesize and comment_list
 * with the paging methods. A successful response is parsed with Gson and either replaces or
 * extends comment_list, which the adapter displays.
 */
package com.crm.main.newactivitys;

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

import com.crm.adapter.CommentMeAdapter;
import com.crm.entity.WorkCommentsBean.CommentLists;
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

public class CommentMeActivity extends Activity implements HttpUtils.RequestCallback {
private Context context;
private XListView2 mXlistView;
private TextView work_log_title;
private ACache mCache;
private ImageView work_back_iv;
private CommentMeAdapter mCadapter;
/**
 * One-based page last requested; loadMore raises it before sending and RequestFailure lowers it
 * again when above 1.
 */
private int currpage = 1;
/**
 * Total page count taken from the response's "page" field; starting at 1 means load-more is
 * refused until a response arrives.
 */
private int allpagesize = 1;
private Dialog mSaveDialog;
private LinearLayout work_log_left;
private LinearLayout work_log_head_ll;
private LinearLayout comment_me_ll;
private JSONObject comment_json;
/**
 * The adapter is built on this very list, so its contents show on screen after
 * notifyDataSetChanged.
 */
private List<CommentLists> comment_list = new ArrayList<CommentLists>();
private List<CommentLists> currlist = new ArrayList<CommentLists>();
PullToRefreshLayout refreshLayout;

private void findViewById() {
	refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
	comment_me_ll = (LinearLayout) findViewById(R.id.comment_me_ll);
	work_log_left = (LinearLayout) findViewById(R.id.work_log_left);
	work_log_head_ll = (LinearLayout) findViewById(R.id.work_log_conent_title_relay);
	work_back_iv = (ImageView) findViewById(R.id.work_log_iv1);
	work_log_title = (TextView) findViewById(R.id.work_log_title);
	mXlistView = (XListView2) findViewById(R.id.comment_me_ListView);
	OtherStatic.ChangeHeadColor1(context, mCache, work_log_head_ll,
			work_back_iv, work_log_title);

	mCadapter = new CommentMeAdapter(context, comment_list);
	mXlistView.setAdapter(mCadapter);
	// The loading dialog is dismissed only in stopAction, which runs when a response or a failure arrives.
	mSaveDialog.show();
	// The request type 1 is handed back to the callbacks as RequestCode, which they do not read.
	requestMothed("m=Index&a=comment", 1, 1);
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.acitivity_comment_me);
	MyApplication.initWindow(this);
	context = this;
	mCache = ACache.get(context);
	// The dialog must exist before findViewById runs, because that method shows it.
	mSaveDialog = OtherStatic.createLoadingDialog(context, "查询数据，请稍等。。。。");
	findViewById();
	initListener();
}

private void initListener() {
	work_log_left.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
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

	mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(CommentMeActivity.this,
					DiaryActivity.class);
			CommentLists item = (CommentLists) mCadapter.getItem(position);
			int logId = item.getLog_id();
			// The single log id goes out as the one-element list "log_ids" (and again as "ids").
			// "intoPosition" 0 points at that only element.
			ArrayList<String> list = new ArrayList<String>();
			list.add(logId + "");
			intent.putStringArrayListExtra("log_ids", list);
			intent.putStringArrayListExtra("ids", list);
			intent.putExtra("intoPosition", "0");
			intent.putExtra("from", "cm");
			startActivity(intent);

		}
	});

}

private void refresh() {
	currpage = 1;
	// Resetting to 1 makes addDatatocomment_list clear the list before adding the fresh page.
	requestMothed("m=Index&a=comment", 1, currpage);
}

private void loadMore() {
	// With allpagesize 3, currpage 2 becomes 3 and is requested; at currpage 3 only the toast
	// appears and nothing is sent.
	if (currpage < allpagesize) {
		currpage++;
		requestMothed("m=Index&a=comment", 1, currpage);
	} else {
		Toast.makeText(context, "数据加载完毕！", Toast.LENGTH_SHORT).show();
	}
}

@SuppressWarnings("unchecked")
private void requestMothed(String url, int requesttype, int currpage) {
	Map<String, String> map = new HashMap<String, String>();
	// The page goes out as the string form parameter "p", alongside the session id.
	map.put("p", "" + currpage);
	HttpUtils.FH_POST(Urls.getQian() + url, map, OtherStatic.getSession_id(),
			requesttype, this);
}

@Override
public void RequestSuccess(Object response, int RequestCode) {
	try {
		comment_json = new JSONObject(response.toString());
		if (comment_json != null && !comment_json.equals("")) {
			// Indicators are stopped as a success before status is checked, so a status other than
			// 1 still ends the spinner.
			stopAction(0);
			if (comment_json.getInt("status") == 1) {
				JSONObject data = comment_json.getJSONObject("data");
				Gson gson = new Gson();
				List<CommentLists> comment_listt = gson
						.fromJson(data.getString("comment_list"),
								new TypeToken<List<CommentLists>>() {
								}.getType());
				// The page count is stored before the list is updated so that setPullUpable in
				// switchList sees the new total.
				allpagesize = data.getInt("page");
				addDatatocomment_list(comment_listt);

			} else {
				Toast.makeText(getApplicationContext(), "status=-1！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "访问异常", Toast.LENGTH_SHORT)
					.show();
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}

}

synchronized void addDatatocomment_list(List<CommentLists> comment_listt) {
	// currpage is read when the response is handled: page 1 replaces the contents, later pages
	// append.
	if (currpage == 1) {// 刷新时候实现
		comment_list.clear();
	}
	comment_list.addAll(comment_listt);
	switchList();

}

private void setPullUpable(int currpage, int pageSize) {
	// For example currpage 2 with pageSize 2 disables pulling up; currpage 1 with pageSize 2
	// enables it.
	if (currpage >= pageSize) {
		mXlistView.setCanPullUp(false);
	} else {
		mXlistView.setCanPullUp(true);
	}
}

private synchronized void switchList() {
	// currlist is rebuilt as a copy of comment_list, while the adapter itself reads comment_list.
	currlist.clear();
	setPullUpable(currpage, allpagesize);
	currlist.addAll(comment_list);
	mCadapter.notifyDataSetChanged();
	// An empty result hides the list and shows the comment_me_ll layout in its place.
	if (mCadapter.getCount() == 0) {
		mXlistView.setVisibility(View.INVISIBLE);
		comment_me_ll.setVisibility(View.VISIBLE);
	} else {
		comment_me_ll.setVisibility(View.GONE);
		mXlistView.setVisibility(View.VISIBLE);
	}
}

private void stopAction(int sorf) {
	// Checking isShowing lets this run on every response, even when no dialog is open.
	if (mSaveDialog != null && mSaveDialog.isShowing()) {
		mSaveDialog.dismiss();
	}
	// Both finish calls run whichever gesture started the request; sorf is 0 on success and 1 on
	// failure.
	refreshLayout.loadmoreFinish(sorf);
	refreshLayout.refreshFinish(sorf);
}

@Override
public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
	// Undoes the increment made by loadMore, so the next load-more asks for the same page again;
	// page 1 is never lowered.
	if (currpage > 1) {
		currpage--;
	}
	stopAction(1);
	Toast.makeText(getApplicationContext(), "访问异常", Toast.LENGTH_SHORT).show();
}
}
