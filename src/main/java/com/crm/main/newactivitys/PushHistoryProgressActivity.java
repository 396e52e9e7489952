/*
 * Fetches the status stages of the business passed in under the "b" extra, lists them in a
 * pull-to-refresh list, and hands the tapped stage's id and name back to the caller as the
 * activity result. `init` sends the first POST (request code 3), and a pull-down refresh sends the
 * same POST with code 2. `RequestSuccess` treats every request code alike: it replaces
 * `progressBean` and builds a new adapter from it. Item taps index into that same bean.
 */
package com.crm.main.newactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.PushProgressAdapter;
import com.crm.entity.CurrentBean;
import com.crm.entity.ProgressBean;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PushHistoryProgressActivity extends AppCompatActivity implements View.OnClickListener, HttpUtils.RequestCallback {

    Context context;
    LinearLayout llHead;
    LinearLayout llBack;
    ImageView ivBack;
    TextView tvTitle;
    XListView2 lv;
    PullToRefreshLayout pullLayout;
    ArrayAdapter adapter;
    PushProgressAdapter progressAdapter;
    ProgressBean progressBean;
    CurrentBean bean;
    String statusId;
    String statusName;

    /**
     * Nothing in this class assigns `pageSize` after this line, so paging stays at a single page.
     */
    private int currPage = 1;
    private int pageSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_progress_list);
        MyApplication.initWindow(this);
        init();
    }

    private void init() {
        context = this;
        // The caller must supply extras holding a `CurrentBean` under "b"; its id is the only
        // parameter sent with every request.
        bean = (CurrentBean) getIntent().getExtras().getSerializable("b");

        llHead = (LinearLayout) findViewById(R.id.push_progress_head_ll);
        llBack = (LinearLayout) findViewById(R.id.push_progerss_back_ll);
        ivBack = (ImageView) findViewById(R.id.push_progress_back_iv);
        llBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.push_progress_title_tv);
        lv = (XListView2) findViewById(R.id.refreshlistview);
        pullLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);

        chengeColor();
        // The empty bean keeps the field non-null until the first response arrives. Rows exist
        // only after `RequestSuccess` has set an adapter.
        progressBean = new ProgressBean();

        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                currPage = 1;
                request();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                // Example: `currPage` goes from 1 to 2, which is greater than `pageSize` 1, so
                // `notifiState(2, 1)` is called and no request is sent.
                currPage++;
                if (currPage > pageSize) {
                    lv.notifiState(currPage, pageSize);
                    return;
                }
                request();
            }

        });
        Map<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        // This is the initial load, with request code 3. The response lands in the same
        // `RequestSuccess` as refreshes.
        HttpUtils.FH_POST(Urls.getQian() + "m=business&a=status", params, OtherStatic.getSession_id(), 3, this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // `position` indexes `progressBean.getData()` directly. This works because that
                // same bean built the adapter in `RequestSuccess`, so row order matches.
                statusId = progressBean.getData().get(position).getStatus_id();
                statusName = progressBean.getData().get(position).getName();
                Intent i = new Intent();
                i.putExtra("statusId", statusId);
                i.putExtra("statusName", statusName);
                // The caller receives `RESULT_OK` with "statusId" and "statusName" extras. The
                // back button finishes without setting a result.
                setResult(RESULT_OK, i);
                finish();
            }
        });

    }

    private void request() {
        Map<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        HttpUtils.FH_POST(Urls.getQian() + "m=business&a=status", params, OtherStatic.getSession_id(), 2, this);
    }

    private void chengeColor() {

        OtherStatic.ChangeTitleBackImageColor(this, ivBack);
        OtherStatic.ChangeTitleBackgroundColor(this, llHead);
        OtherStatic.ChangeTitleTextColor(this, tvTitle);
    }

    private void getList() {
        Map<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        // This posts the same status request as `request()`, but tags it with request code 1.
        HttpUtils.FH_POST(Urls.getQian() + "m=business&a=status", params, OtherStatic.getSession_id(), 1, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.push_progerss_back_ll:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        Gson g1 = new Gson();
        // Each response replaces the whole bean rather than appending to it, so the list shows
        // only the latest data.
        progressBean = g1.fromJson(t.toString(), ProgressBean.class);
        progressAdapter = new PushProgressAdapter(progressBean, context);
        lv.setAdapter(progressAdapter);
        progressAdapter.notifyDataSetChanged();
        // Fixed values are passed here: page 1 of 1 with state 0. State 0 is the value
        // `stopAction` in `RelateChooseCustomerActivity` uses for success, so `currPage` is
        // ignored here.
        lv.notifiState(1, 1, 0);
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // The list may have no adapter yet, so the pull layout itself is told of the failure.
        pullLayout.refreshFinish(PullToRefreshLayout.FAIL);
        pullLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        // The toast says the network is unavailable or the server connection failed, and is shown
        // for every request code.
        Toast.makeText(context, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
    }
}
