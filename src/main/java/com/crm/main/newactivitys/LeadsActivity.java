/*
 * Lists leads one page at a time from the leads index request. RequestMethod posts the page
 * number. Request code 1 replaces the list and code 2 appends; RequestSuccess parses the reply
 * with Gson into LeadsBean and stores the total page count. stopAction then refreshes the adapter
 * and the XListView2 pull state. current_leads_page is advanced before a load-more request and
 * stepped back when it fails, so it tracks the last page loaded. Page 1 is reloaded after a
 * RESULT_OK from the add or detail screen and on two EventBus events.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.LeadsAdapter;
import com.crm.dialog.LeadsS_Dialog;
import com.crm.dialog.SearchDialog;
import com.crm.entity.CurrentBean;
import com.crm.entity.LeadsBean;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 线索列表: pages through m=leads&a=index, searches through LeadsS_Dialog, opens a lead in
 * DetailInfoActivity (type 7) and adds one through the common add form (CurrentBean type 7).
 */
public class LeadsActivity extends FragmentActivity implements HttpUtils.RequestCallback {
    private Context context;
    //顶部布局；返回按钮；title；搜索；添加按钮
    private LinearLayout leads_head_ll;
    private LinearLayout leads_back_ll;
    private ImageView leads_back_iv, leads_search_iv, leads_add_iv;
    private TextView leads_title_tv;
    //线索
    private XListView2 leads_listView;
    private PullToRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter; it is cleared and appended in place.
     */
    private List<LeadsBean.Leads> leads_list = new ArrayList<LeadsBean.Leads>();
    private LeadsAdapter adapter;
    /**
     * Shown only for the first load in findViewById; stopAction dismisses it only while it is
     * showing, so refresh and load more go without it.
     */
    private Dialog mSaveDialog;
    /**
     * Pages start at 1; total_leads_pages is the "page" of the last good reply.
     */
    private int current_leads_page = 1, total_leads_pages;
    /**
     * Refresh and load more use the same endpoint and differ only in page and request code.
     */
    private String myurl = "m=leads&a=index";
    private ACache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leads);
        MyApplication.initWindow(this);
        // Registration lets EventBus deliver to the onEventMainThread methods below; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        context = this;
        mSaveDialog = OtherStatic.createLoadingDialog(context, "正在加载数据...");
        mCache = ACache.get(context);
        findViewById();
        initListener();
    }

    private void findViewById() {
        leads_head_ll = (LinearLayout) findViewById(R.id.leads_head_ll);
        leads_back_ll = (LinearLayout) findViewById(R.id.leads_back_ll);
        leads_back_iv = (ImageView) findViewById(R.id.leads_back_iv);
        leads_search_iv = (ImageView) findViewById(R.id.leads_search_iv);
        leads_add_iv = (ImageView) findViewById(R.id.leads_add_iv);
        leads_title_tv = (TextView) findViewById(R.id.leads_title_tv);
        leads_listView = (XListView2) findViewById(R.id.refreshlistview);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        OtherStatic.ChangeHeadColorCompact(context, mCache, leads_head_ll, leads_back_iv, leads_title_tv, leads_search_iv, leads_add_iv);
        leads_title_tv.setText(R.string.xiansuo);
        adapter = new LeadsAdapter(context, leads_list);
        leads_listView.setAdapter(adapter);
        // Dismissed in stopAction, which every success, failure and parse error reaches.
        mSaveDialog.show();
        // Request code 1 replaces the list, 2 appends a page.
        RequestMethod(myurl, 1, current_leads_page);
    }

    private void initListener() {
        leads_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leads_add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The common add form builds its fields from module "leads" and saves to
                // m=leads&a=addnew for type 7; RESULT_OK comes back after a save.
                Intent intent = new Intent(LeadsActivity.this, CustomerContactAddActivity.class);
                Bundle b = new Bundle();
                CurrentBean bean = new CurrentBean();
                bean.setType(7);
                b.putSerializable("b", bean);
                intent.putExtras(b);
                // Request code 1 here and for the detail screen; onActivityResult ignores the code
                // and checks only for RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });
        leads_search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Search();
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {//刷新
                refersh();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {//加载更多
                loadMore();
            }
        });
        leads_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView2 has no header row, so the position is the list index.
                LeadsBean.Leads leads = (LeadsBean.Leads) adapter.getItem(position);
                CurrentBean bean = new CurrentBean();
                bean.setType(7);
                // The detail screen gets the lead's id and its name under both name fields of the
                // bean.
                bean.setId(leads.getLeads_id());
                bean.setSign_customer_name(leads.getName());
                bean.setAname(leads.getName());
                Intent intent = new Intent(LeadsActivity.this, DetailInfoActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("b", bean);
                intent.putExtras(b);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Typed as the base SearchDialog; each tap on search creates a fresh LeadsS_Dialog.
     */
    SearchDialog sDialog = null;

    private void Search() {
        sDialog = new LeadsS_Dialog();
        sDialog.show(getSupportFragmentManager(), "searcher");
    }

    public void RequestMethod(String url, int requestcode, int curpage) {
        Map<String, String> params = new HashMap<String, String>();
        // The page number goes out as the string parameter p.
        params.put("p", curpage + "");
        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), requestcode, LeadsActivity.this);
    }

    //刷新
    protected void refersh() {
        // Back to page 1 with request code 1, so the reply clears the list before filling it.
        current_leads_page = 1;
        RequestMethod(myurl, 1, current_leads_page);
    }

    //加载更多
    protected void loadMore() {
        // Example: with total 3 and current 3, only the toast shows and no request is sent; with
        // current 2, the page becomes 3 and page 3 is requested. Before any good reply, total is
        // 0, so load more just ends.
        if (current_leads_page >= total_leads_pages) {
            Toast.makeText(context, "数据加载完毕", Toast.LENGTH_LONG).show();
            stopAction(1);
        } else {
            // Advanced before the reply arrives; both failure paths step it back.
            current_leads_page++;
            RequestMethod(myurl, 2, current_leads_page);
        }
    }

    @Override
    public void RequestSuccess(Object response, int RequestCode) {
        try {
            Gson gson = new Gson();
            LeadsBean bean = gson.fromJson(response.toString(), LeadsBean.class);
            // Only status 1 counts as success; an empty reply makes Gson return null and goes to
            // the else branch.
            if (bean != null && bean.getStatus() == 1) {
                // The total page count comes from the reply's page field, on both refresh and load
                // more.
                total_leads_pages = bean.getPage();
                if (RequestCode == 1) {
                    leads_list.clear();
                }
                // A null list adds nothing but still counts as a success.
                if (bean.getList() != null) {
                    leads_list.addAll(bean.getList());
                }
                stopAction(0);
            } else {
                if (RequestCode == 2) {
                    // Stepping back lets the next load more ask for the same page again.
                    current_leads_page--;
                }
                stopAction(1);
                // Uses the reply's info text, or the no-data text when the reply has no info key.
                String info = new JSONObject(response.toString()).optString("info", "没有数据");
                Toast.makeText(context, info, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopAction(1);
        }
    }

    /**
     * sorf is 0 on success and 1 on failure; closes the loading dialog and ends the pull states.
     */
    private void stopAction(int sorf) {//0成功1失败
        // Dismisses only while showing, so the calls after a refresh or load more do nothing here.
        if ((mSaveDialog != null) && mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
        }
        adapter.notifyDataSetChanged();
        leads_listView.notifiState(current_leads_page, total_leads_pages, sorf);
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        if (RequestCode == 2) {
            // Same rollback as a failed status, so a retry asks for the same page.
            current_leads_page--;
        }
        Toast.makeText(context, "数据访问异常", Toast.LENGTH_LONG).show();
        stopAction(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved new lead (or a changed one) reloads page 1.
        if (resultCode == RESULT_OK) {
            // Either the add form or the detail screen can return RESULT_OK; both reload from page
            // 1.
            refersh();
        }
    }

    /**
     * A converted lead (LeadsSwitchActivity) leaves the list, so page 1 is reloaded.
     */
    public void onEventMainThread(DestoryActivityPage msg) {
        // Any other message string is ignored.
        if (msg.getMsg().equals("FinishLeadSwitchPage")) {
            refersh();
        }
    }

    /**
     * NativeDetailActivity posts the deleted record's bean; a deleted lead reloads page 1.
     */
    public void onEventMainThread(CurrentBean bean) {
        // Deletions of other record types are ignored.
        if (bean.getType() == 7) {
            refersh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so EventBus no longer calls into this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
