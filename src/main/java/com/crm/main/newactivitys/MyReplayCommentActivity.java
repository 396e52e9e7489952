/*
 * Shows the comments other users left on the signed-in user's work logs, as a paged list loaded
 * from the "m=Index&a=replay" endpoint with a page number sent as "p". onCreate binds the views,
 * shows a loading dialog and asks for page 1. Pull-down calls refresh, pull-up calls loadMore, and
 * both go through requestMothed; HttpUtils then calls RequestSuccess or RequestFailure on this
 * activity. The request side sets mycurrpage, while the response side stores the server's page
 * total in mypagesize and decides whether the new rows replace or extend my_comment_list. Tapping
 * a row opens DiaryActivity for that comment's log.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CommentMeAdapter;
import com.crm.entity.WorkCommentsBean;
import com.crm.entity.WorkCommentsBean.CommentLists;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.PullToRefreshLayout.OnRefreshListener;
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
 * 我的评论
 */
public class MyReplayCommentActivity extends Activity implements HttpUtils.RequestCallback{
	private Context context;
	private ACache mCache;
	private LinearLayout work_log_left;//返回按钮
	/**别人评论我的评论列表*/
	private CommentMeAdapter mCadapter;
	/**
	 * The adapter is built on this list, so it is only changed in place and never reassigned;
	 * notifyDataSetChanged then shows the new rows.
	 */
	private List<CommentLists> my_comment_list=new ArrayList<CommentLists>();
	/**
	 * Copy of my_comment_list that switchList rebuilds on every update.
	 */
	private List<CommentLists> currlist=new ArrayList<CommentLists>();
	/**
	 * Total page count from the server's "page" field. It starts at 1, so loadMore asks for
	 * nothing until a response has set it.
	 */
	private int mypagesize=1;
	/**
	 * Page most recently requested. When it is 1, the next successful response replaces the list
	 * instead of appending to it.
	 */
	private int mycurrpage=1;
	private JSONObject comment_json;
	private LinearLayout work_log_head_ll,my_replay_ll;
	private TextView work_log_title;
	private ImageView work_back_iv;
	private Dialog mSaveDialog;
	private XListView2 mXlistView;
	PullToRefreshLayout refreshLayout_replay_ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreplay_comment);
		MyApplication.initWindow(MyReplayCommentActivity.this);
		context = this;
		mCache=ACache.get(context);
		findViewById();
		initListener();
	}
	private void findViewById() {
		 mSaveDialog = OtherStatic.createLoadingDialog(context, "正在加载数据，请稍等！...");
        refreshLayout_replay_ll=(PullToRefreshLayout)findViewById(R.id.refreshLayout_replay_ll);
        my_replay_ll=(LinearLayout)findViewById(R.id.my_replay_ll);
        work_log_left=(LinearLayout)findViewById(R.id.work_log_left);
        work_log_head_ll=(LinearLayout)findViewById(R.id.work_log_conent_title_relay);
        work_back_iv=(ImageView)findViewById(R.id.work_log_iv1);
        work_log_title=(TextView)findViewById(R.id.work_log_title);
        mXlistView=(XListView2)findViewById(R.id.my_replay_ListView);
        OtherStatic.ChangeHeadColor1(context, mCache, work_log_head_ll, work_back_iv,
				work_log_title);
        mCadapter=new CommentMeAdapter(MyReplayCommentActivity.this, my_comment_list);
    	mXlistView.setAdapter(mCadapter);
    	// The dialog is shown before the first request, and stopAction dismisses it on success or
    	// failure.
    	mSaveDialog.show();
    	String url = "m=Index&a=replay";
		requestMothed(url, 1,1);
	}
	private void initListener() {
		work_log_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyReplayCommentActivity.this.finish();
			}
		});
		refreshLayout_replay_ll.setOnRefreshListener(new OnRefreshListener(){
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMore();
			}
		});
		mXlistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(MyReplayCommentActivity.this, DiaryActivity.class);
				CommentLists comment=(CommentLists) mCadapter.getItem(position);
				int logId=comment.getLog_id();
				ArrayList<String> logIds = new ArrayList<String>();
				// DiaryActivity receives the single log id as a one-item string list, with start
				// position "0" and the source tag "mrc".
				logIds.add(logId + "");
				intent.putStringArrayListExtra("log_ids", logIds);
				intent.putExtra("intoPosition", "0");
				intent.putExtra("from", "mrc");
				startActivity(intent);
			}
		});
		
	}
	private void refresh() {
		// Setting the page back to 1 before the request makes addDataMyReplay_list clear the old
		// rows when the response arrives.
		mycurrpage = 1;
		String url = "m=Index&a=replay";
		requestMothed(url, 1,mycurrpage);
	}
	
	private void loadMore() {
		// mycurrpage is raised before the request and lowered again in RequestFailure, so a
		// failed page is asked for again on the next pull-up. With mypagesize 3, a user on
		// page 3 gets the "loaded" toast.
		if(mycurrpage < mypagesize){
			mycurrpage++;
			String url = "m=Index&a=replay";
			requestMothed(url, 1,mycurrpage);
		}else{
			Toast.makeText(context, "数据加载完毕！", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * requesttype is handed to HttpUtils as the request code. Every call here passes 1, and
	 * RequestSuccess does not check it.
	 */
	private void requestMothed(String urlpart,int requesttype,int currpage) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("p",currpage+"");
        String urls = Urls.getQian() + urlpart;
        HttpUtils.FH_POST(urls, params, OtherStatic.getSession_id(), requesttype,this);
	}
	@Override
	public void RequestSuccess(Object response, int RequestCode) {
		try {
			comment_json = new JSONObject(response.toString());
			if (comment_json != null && !comment_json.equals("")) {
				// stopAction(0) runs before status is checked, so the dialog and the pull
				// indicators stop even when status is not 1.
				stopAction(0);
				if (comment_json.getInt("status") == 1) {
					JSONObject data = comment_json.getJSONObject("data");
					Gson gson = new Gson();
					List<CommentLists>temp=gson.fromJson(data.getString("comment_list"),
							new TypeToken<List<CommentLists>>() {
							}.getType());
					// mypagesize is stored before addDataMyReplay_list so that switchList sees the
					// new total. Example: with page = 2 and mycurrpage = 1, pull-up stays enabled.
					mypagesize=data.getInt("page");
					addDataMyReplay_list(temp);
					
				} else {
					Toast.makeText(getApplicationContext(), "status=-1！",
							Toast.LENGTH_SHORT).show();
				}
					
			} else {
				Toast.makeText(getApplicationContext(), "访问异常",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	synchronized void addDataMyReplay_list(List<CommentLists>temp){
		// Page 1 replaces the list and later pages are appended.
		if(mycurrpage==1){
			my_comment_list.clear();
		}
		my_comment_list.addAll(temp);
		switchList();
	}
	private void setPullUpable(int currpage, int pageSize) {
		// Example: currpage 2 with pageSize 2 turns pull-up off, and currpage 1 with pageSize 2
		// turns it on.
		if(currpage >= pageSize){
			mXlistView.setCanPullUp(false);
		}else{
			mXlistView.setCanPullUp(true);
		}
		
	}
	private synchronized void switchList(){
		currlist.clear();
		setPullUpable(mycurrpage, mypagesize);
		currlist.addAll(my_comment_list);
		mCadapter.notifyDataSetChanged();
		
		// With no comments, the list is hidden as INVISIBLE and the empty-state layout
		// my_replay_ll is shown instead.
		if(mCadapter.getCount() == 0) {
			mXlistView.setVisibility(View.INVISIBLE);
			my_replay_ll.setVisibility(View.VISIBLE);
		} else {
			my_replay_ll.setVisibility(View.GONE);
			mXlistView.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * sorf goes to both finish calls: 0 after a response, 1 after a failure.
	 */
	private void stopAction(int sorf) {
		if (mSaveDialog != null && mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
		refreshLayout_replay_ll.loadmoreFinish(sorf);
		refreshLayout_replay_ll.refreshFinish(sorf);
	}
	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		Toast.makeText(getApplicationContext(), "数据访问异常",
				Toast.LENGTH_SHORT).show();
		// This guard keeps the page from going below 1.
		if (mycurrpage > 1) {
			mycurrpage--;
		}
		stopAction(1);
	}
}
