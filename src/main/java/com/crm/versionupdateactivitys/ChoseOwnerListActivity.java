/*
 * Shows a paged, pull-to-refresh list of owners loaded from the server and hands the tapped
 * owner's name and role id back to the caller as an activity result. onCreate binds the views,
 * wraps the shared owner_list in an adapter and requests page 1. Pulling down resets to page 1,
 * and pulling up asks for the next page while one remains. Every response lands in RequestSuccess
 * or RequestFailure, which stop the refresh indicators and then either replace or extend
 * owner_list. The page counter is raised before a request and lowered again when that request
 * fails, so a later load-more asks for the same page again.
 */
package com.crm.versionupdateactivitys;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.jianxin.crm.R;

import com.crm.adapter.ChoseOwnerAdapter;
import com.crm.entity.ChoseOwnerBean;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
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

public class ChoseOwnerListActivity extends Activity implements HttpUtils.RequestCallback{

    @BindView(R.id.choseowner_back_iv)
    ImageView choseOwnerBackIv;
    @BindView(R.id.choseowner_back_ll)
    LinearLayout choseownerBackLl;
    @BindView(R.id.choseowner_title_tv)
    TextView choseownerTitleTv;
    @BindView(R.id.choseowner_sure_tv)
    TextView choseownerSureTv;
    @BindView(R.id.choseowner_sure_ll)
    LinearLayout choseownerSureLl;
    @BindView(R.id.refreshLayout)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.nomessage_view)
    LinearLayout nomessageView;
    @BindView(R.id.refreshlistview)
    XListView2 refreshlistview;
    @BindView(R.id.choseowner_head_ll)
    LinearLayout choseownerHeadLl;


    private Context context;
    private Dialog loadingDialog;
    private ACache mCache;
    /**
     * Number of the page most recently requested; addData reads it to decide between replacing and
     * appending.
     */
    private int page=1;
    /**
     * Total page count taken from the server's data.page field; it is 0 until the first success,
     * so an early load-more only toasts and stops the indicators.
     */
    private int totalpage;
    /**
     * Backing list of the adapter; click positions index straight into it, so it must stay in step
     * with what the adapter shows.
     */
    private List<ChoseOwnerBean.OwnerBean.OwnerList> owner_list = new ArrayList<>();
    private ChoseOwnerAdapter oadapter;
    private JSONObject  OwnerListJson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choseowner_activity);
        // ButterKnife.bind has to run before init, because init and initListener use the bound
        // view fields.
        MyApplication.initWindow(ChoseOwnerListActivity.this);
        context =ChoseOwnerListActivity.this;
        mCache = ACache.get(context);
        ButterKnife.bind(ChoseOwnerListActivity.this);
        init();
        initListener();
        requestServerData(1);
    }

    private void init() {
        OtherStatic.ChangeHeadColor1(context, mCache,choseownerHeadLl, choseOwnerBackIv,choseownerTitleTv, choseownerSureTv);
        // The dialog is shown before the first request and is dismissed in RequestSuccess or
        // RequestFailure.
        loadingDialog = OtherStatic.createLoadingDialog(this, "正在加载数据...");
        loadingDialog.show();
        oadapter = new ChoseOwnerAdapter(context,owner_list);
        refreshlistview.setAdapter(oadapter);
    }

    /**
     * Sends the page number as the "p" form value, so page 3 is posted as "3"; the activity
     * receives the reply through its RequestCallback methods.
     */
    private void requestServerData(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", page+"");
        HttpUtils.FH_POST(Urls.getQian() + "m=user&a=listdialog", params, OtherStatic.getSession_id(), 1, this);
    }
    private void initListener() {
        choseownerBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshlist();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMore();
            }
        });
        refreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The result carries user_name as "ownername" and role_id as "ownerid" under
                // RESULT_OK, then the screen closes.
                String owner = owner_list.get(i).getUser_name();
                String owner_id = owner_list.get(i).getRole_id();
                Intent intent  = new Intent();
                intent.putExtra("ownername",owner);
                intent.putExtra("ownerid",owner_id);
                setResult(Activity.RESULT_OK, intent);
                ChoseOwnerListActivity.this.finish();
            }
        });
    }
    /**
     * Sets page to 1 before requesting, so that addData clears the old rows when the response
     * arrives instead of appending to them.
     */
    private void refreshlist() {
        page = 1;
        requestServerData(1);
    }
    private void loadMore() {
        // For example, on page 2 of 3 this requests page 3; at page 3 of 3 it only toasts and ends
        // the indicators with code 0.
        if (page < totalpage) {
            page++;
            requestServerData(page);
        } else {
            Toast.makeText(context, "数据加载完毕", Toast.LENGTH_SHORT).show();
            stopAction(0);
        }
    }
    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // Indicators and dialog are closed before parsing, so they end even when the body fails to
        // parse.
        stopAction(0);
        loadingDialog.dismiss();
        try {
            OwnerListJson = new JSONObject(t.toString());
            // Only status 1 is treated as data; any other status rolls a later page back so that
            // it can be fetched again.
            if (OwnerListJson.getInt("status") == 1) {
                JSONObject ojson = new JSONObject(OwnerListJson.getString("data"));
                totalpage = ojson.getInt("page");
                Gson gson = new Gson();
                JSONArray arraylist = new JSONArray(ojson.getString("list"));
                // A TypeToken is needed because the element type of a generic List cannot be
                // passed to Gson as a plain class.
                List<ChoseOwnerBean.OwnerBean.OwnerList> list = gson.fromJson(arraylist.toString(),new TypeToken<List<ChoseOwnerBean.OwnerBean.OwnerList>>() {
                }.getType());
                addData(list);
            } else if (page > 1) {
                page--;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty page, whatever its number, swaps the list area for the no-message view; a non-empty
     * page shows the list again.
     */
    private void addData(List<ChoseOwnerBean.OwnerBean.OwnerList> list) {
        if (list.size() == 0) {
            nomessageView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            nomessageView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // Page 1 means a first load or a refresh, so the old rows are dropped before the new
            // ones are added.
            if (page == 1) {
                owner_list.clear();
            }
            owner_list.addAll(list);
            oadapter.notifyDataSetChanged();
            stopAction(0);
        }
    }

    /**
     * Ends both the refresh and the load-more animation, because callers do not track which
     * gesture started the request; callers pass 0 after success and 1 after failure.
     */
    private void stopAction(int sorf) {
        refreshLayout.refreshFinish(sorf);
        refreshLayout.loadmoreFinish(sorf);
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        Toast.makeText(context, "数据加载异常", Toast.LENGTH_SHORT).show();
        // Undoes the increment made by loadMore so the failed page is requested again next time;
        // page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        loadingDialog.dismiss();
        stopAction(1);
    }
}
