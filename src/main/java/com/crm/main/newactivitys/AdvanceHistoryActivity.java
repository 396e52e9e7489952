/*
 * Shows the advance history of the record passed in the "b" extra. request() posts the record's id
 * to the business advancehistory endpoint. It runs from init, from every onResume and from
 * pull-to-refresh, so the first launch sends it twice. Each successful response replaces the whole
 * list and switches between the list and the empty view. The right side of the title bar opens
 * PushHistoryActivity for the same bean, and coming back triggers onResume, which reloads the
 * history.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.AdvanceHistoryAdapter;
import com.crm.entity.AdvanceHistoryBean;
import com.crm.entity.CurrentBean;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AdvanceHistoryActivity extends Activity implements
		HttpUtils.RequestCallback, View.OnClickListener {

	private XListView2 lvAdvanceHistory;
	private PullToRefreshLayout pullLayout;
	private LinearLayout noMessageView,titlebg,advance_ll,back_ll;
	private CurrentBean bean;
	private AdvanceHistoryBean advanceHistoryBean;
	/**
	 * request() sends no page number, and pageSize stays 1 in this class. These two fields only
	 * let load-more decide that there is nothing further to fetch.
	 */
	private int currPage = 1;
	private int pageSize = 1;
	
	private TextView ringtTV;
	private ImageView back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_history);
		MyApplication.initWindow(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after init's own request on first start, and again whenever the user returns from
		// PushHistoryActivity, so the list reflects any new entry.
		request();
	}

	private void init() {
		back_ll = (LinearLayout) findViewById(R.id.about_back_ll);
		back_ll.setOnClickListener(this);
		advance_ll=(LinearLayout) findViewById(R.id.title_right_layout);
		advance_ll.setOnClickListener(this);
		titlebg=(LinearLayout)findViewById(R.id.about_head_ll);
		back=(ImageView)findViewById(R.id.about_back_iv);
		ringtTV=(TextView)findViewById(R.id.announce_xx_rightmenuBtn);
		title=(TextView)findViewById(R.id.about_title_tv);
		chengeColor();
		noMessageView = (LinearLayout) findViewById(R.id.nomessage_view);
		noMessageView.setVisibility(View.INVISIBLE);
		lvAdvanceHistory = (XListView2) findViewById(R.id.refreshlistview);
		lvAdvanceHistory.setDivider(null);
		// The bean must be present, because every request() reads its id.
		bean = (CurrentBean) getIntent().getExtras().getSerializable("b");
		pullLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
		pullLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						currPage = 1;
						request();
					}

					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
						// With pageSize 1, the first load-more moves currPage from 1 to 2, which
						// is past pageSize. The list is then told its state instead of a request
						// being sent. A refresh sets currPage back to 1.
						currPage++;
						if (currPage > pageSize) {
							lvAdvanceHistory.notifiState(currPage, pageSize);
						} else {
							request();
						}
					}
				});
		request();
	}
	private void chengeColor(){
		OtherStatic.ChangeTitleBackImageColor(this, back);
		OtherStatic.ChangeTitleBackgroundColor(this, titlebg);
		OtherStatic.ChangeTitleTextColor(this, ringtTV);
		OtherStatic.ChangeTitleTextColor(this, title);
	}

	private void request() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", bean.getId());
		HttpUtils.FH_POST(Urls.getQian()+"m=business&a=advancehistory", params,
				OtherStatic.getSession_id(), 1, this);
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		if (RequestCode == 1) {
			Gson gson = new Gson();
			advanceHistoryBean = gson.fromJson(t.toString(),
					AdvanceHistoryBean.class);
			// A new adapter is built from each response, so results replace the list rather than
			// append to it.
			AdvanceHistoryAdapter adapter = new AdvanceHistoryAdapter(
					advanceHistoryBean.getData(), this);
			lvAdvanceHistory.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// On status 1 the result is set to RESULT_OK, so the caller sees success whenever this
			// screen closes.
			if (advanceHistoryBean.getStatus() == 1) {
				setResult(RESULT_OK);
				lvAdvanceHistory.notifiState(1, 1, 0);
			} else {
				Toast.makeText(this, advanceHistoryBean.getInfo(),
						Toast.LENGTH_SHORT).show();
			}

			// Switches to the empty view when there is no data, and back to the list when data
			// arrives.
			if (advanceHistoryBean.getData() == null
					|| advanceHistoryBean.getData().size() == 0) {
				lvAdvanceHistory.setVisibility(View.INVISIBLE);
				noMessageView.setVisibility(View.VISIBLE);
			} else {
				lvAdvanceHistory.setVisibility(View.VISIBLE);
				noMessageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		if (RequestCode == 1) {
			// The list may have no adapter yet, so the pull layout itself is told of the failure.
			pullLayout.refreshFinish(PullToRefreshLayout.FAIL);
			pullLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
			Toast.makeText(this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// The click is dispatched by view id. Only the back area and the right side of the title
		// bar are registered.
		switch (v.getId()) {
		case R.id.about_back_ll:
			finish();
			break;
		case R.id.title_right_layout:
			Intent intentPush = new Intent(AdvanceHistoryActivity.this,
					PushHistoryActivity.class);
			Bundle bundlePush = new Bundle();
			Log.e("dfsadfddddd", bean.getDataa_id() + "");
			bundlePush.putSerializable("b", bean);
			intentPush.putExtras(bundlePush);
			// This class has no onActivityResult. The reload after PushHistoryActivity closes
			// comes from onResume.
			startActivityForResult(intentPush, 1);
			break;
		default:
			break;
		}
	}

}
