/*
 * Lets the user mark one customer in a paged server list and returns its id and name as the
 * activity result. `onCreate` shows a loading dialog and requests page `currpage`. Refresh resets
 * to page 1, and load-more advances one page. `RequestSuccess` clears or appends into
 * `relateCustomerList`, which the adapter holds, and `stopAction` reports the page state to the
 * list and closes the dialog. Row taps move the adapter's marker, and the save button returns the
 * marked row.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.RelateCustomerAdapter;
import com.crm.entity.RelateCustomerBean;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelateChooseCustomerActivity extends AppCompatActivity implements HttpUtils.RequestCallback, AdapterView.OnItemClickListener, View.OnClickListener {

    private List<RelateCustomerBean.ListEntity> relateCustomerList;
    private RelateCustomerAdapter adapter;
    private XListView2 mListview;
    private PullToRefreshLayout refreshLayout;
    private TextView cancelTV, titleTV, rightTV;
    private LinearLayout titleBG;
    /**
     * This is the index of the marked row. Because it starts at 0, save returns the first row if
     * the user never taps.
     */
    private int currentId = 0;
    private int currpage = 1;
    /**
     * Replaced by `result.getPage()` on each success. It is passed to `notifiState` as the page
     * total.
     */
    private int pagesize = 1;
    private int itemPosition = 0;
    private Dialog pdg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_customer);
        MyApplication.initWindow(this);
        init();
        // The dialog is shown before the first request and dismissed in `stopAction`, whether the
        // request succeeds or fails.
        pdg.show();
        RequestCustomerList();
    }

    private void RequestCustomerList() {
        Map<String, String> map = new HashMap<>();
        // The page number is sent as the string parameter "p", e.g. "2".
        map.put("p", "" + currpage);
        HttpUtils.FH_POST(Urls.getQian() + "m=sign&a=customer_list", map, OtherStatic.getSession_id(), 1, (HttpUtils.RequestCallback) this);
    }

    private void init() {
        pdg = OtherStatic.createLoadingDialog(RelateChooseCustomerActivity.this, "正在加载数据...");
        relateCustomerList = new ArrayList<>();
        titleBG = (LinearLayout) findViewById(R.id.customer_choose_relay);
        cancelTV = (TextView) findViewById(R.id.customer_choose_cancelBtn);
        titleTV = (TextView) findViewById(R.id.customer_choose_titletv);
        rightTV = (TextView) findViewById(R.id.customer_choose_saveBtn);
        ChangeColor();
        mListview = (XListView2) findViewById(R.id.refreshlistview);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                currpage = 1;
                RequestCustomerList();

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request is sent. If the request fails, it is
                // stepped back, so the next load-more asks for the same page again.
                currpage++;
                RequestCustomerList();
            }
        });
        mListview.setOnItemClickListener(this);
        // The adapter holds the same list instance. The `clear`/`addAll` in `RequestSuccess`
        // therefore show up after `notifyDataSetChanged` without creating a new adapter.
        adapter = new RelateCustomerAdapter(relateCustomerList, this);
        mListview.setAdapter(adapter);
        cancelTV.setOnClickListener(this);
        rightTV.setOnClickListener(this);
    }


    /**
     * 更改页面风格
     */
    private void ChangeColor() {

        OtherStatic.ChangeTitleTextColor(this, cancelTV);
        OtherStatic.ChangeTitleBackgroundColor(this, titleBG);
        OtherStatic.ChangeTitleTextColor(this, rightTV);
        OtherStatic.ChangeTitleTextColor(this, titleTV);
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        Gson g = new Gson();
        RelateCustomerBean result = g.fromJson(t.toString(), RelateCustomerBean.class);
        // Only status 1 counts as success. Any other status is handled like a network failure,
        // plus a toast saying the information could not be fetched.
        if (result.getStatus() == 1) {
            // Page 1 replaces the list, as after a refresh, while later pages append to it.
            if (currpage == 1) {
                relateCustomerList.clear();
            }
            relateCustomerList.addAll(result.getList());
            pagesize = result.getPage();
            adapter.notifyDataSetChanged();
            stopAction(0);
        } else {
            // The check keeps `currpage` from dropping below 1. Example: a failed page 3 goes back
            // to 2, and a failed page 1 stays 1.
            if (currpage > 1)
                currpage--;
            stopAction(1);
            Toast.makeText(this, "获取信息失败！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        if (currpage > 1)
            currpage--;
        stopAction(1);
    }

    /**
     * `state` is 0 after success and 1 after failure. It is passed along with the current page and
     * the page total.
     */
    private void stopAction(int state) {
        mListview.notifiState(currpage, pagesize, state);
        if (pdg != null && pdg.isShowing())
            pdg.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is redrawn only when the marked row changes. Tapping the already-marked row
        // does nothing visible.
        if (currentId != position) {
            adapter.setCurrentId(position);
            adapter.notifyDataSetChanged();

        }
        currentId = position;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_choose_cancelBtn:
                finish();
                break;
            case R.id.customer_choose_saveBtn:
                Intent mintent = new Intent();
                // Nothing is returned while the marked index is outside the list, e.g. when it
                // is empty, since currentId defaults to 0.
                if (currentId >= relateCustomerList.size())
                    break;
                // Concatenating with "" turns the id into a string, and a null id would become
                // "null".
                mintent.putExtra("id", "" + (relateCustomerList.get(currentId).getCustomer_id()));
                mintent.putExtra("name", "" + (relateCustomerList.get(currentId).getName()));
                setResult(RESULT_OK, mintent);
                finish();
                break;
        }
    }
}
