/*
 * Shows a paged list of system messages in a reversed RecyclerView inside a swipe layout, fetching
 * each page by POST to the system_message endpoint with the session id. onCreate binds the views,
 * builds the list, wires the listeners and sends the first request. Every response comes back
 * through RequestSuccess or RequestFailure, which first close the loading dialog and stop the
 * swipe spinner. A successful page goes to adddata, which replaces or extends the shared list
 * depending on currpage and reads the page count into pagesize. A status of -1 triggers a re-login
 * with stored credentials followed by a refresh.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.jianxin.crm.R;

import com.crm.adapter.SysMessAdapter;
import com.crm.entity.SysMessResult;
import com.crm.entity.SystemMessEntity;
import com.crm.listview.XListView2;
import com.crm.mvp.view.SystemMessItem;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.crm.view.EmptyRecyclerView;
import com.crm.view.SwipyRefreshLayout;
import com.crm.view.SwipyRefreshLayoutDirection;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SystemMessActivity extends BaseLoaginActivity implements HttpUtils.RequestCallback {
    private LinearLayout system_mess_ll;

    private LinearLayout head_ll;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout backll;

    private XListView2 listview;
    private SysMessAdapter adapter = null;
    /**
     * Current page number; the first request and every refresh count as page 1, and adddata clears
     * the list only while this is 1.
     */
    private int currpage = 1;
    /**
     * Last page number as reported by the server in adddata; it starts at 1, so a top pull before
     * any response only shows the finished toast.
     */
    private int pagesize = 1;

    /**
     * Backing list shared with the RecyclerArrayAdapter built in init; adddata mutates it and then
     * notifies the adapter.
     */
    private List<SystemMessEntity> list = new ArrayList<>();
    private String TAG = "SystemMessActivity";
    private Dialog mSaveDialog;

    @BindView(R.id.recycleview)
    EmptyRecyclerView recycleview;
    @BindView(R.id.nomessage_view)
    LinearLayout nomessageView;
    @BindView(R.id.swr)
    SwipyRefreshLayout swr;

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_sys_mess_layout);
        MyApplication.initWindow(this);
        // Binding must run before init, because init calls methods on the bound recycleview and
        // swr fields.
        ButterKnife.bind(this);
        init();
        initListener();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 初始化界面
     */
    private void init() {
        Log.d(TAG, "init");
        mSaveDialog = OtherStatic.createLoadingDialog(SystemMessActivity.this, "查询数据，请稍等。。。。");
        head_ll = (LinearLayout) this.findViewById(R.id.about_head_ll);
        backiv = (ImageView) this.findViewById(R.id.about_back_iv);
        titletv = (TextView) this.findViewById(R.id.about_title_tv);
        titletv.setText("系统消息");
        backll = (LinearLayout) this.findViewById(R.id.about_back_ll);
        OtherStatic.ChangeHeadColor(SystemMessActivity.this, ACache.get(SystemMessActivity.this),
                head_ll, backiv, titletv);
        recycleview.setEmptyView(nomessageView);
        // reverseLayout is true, so item 0 sits at the bottom and later pages appended by loadMore
        // appear above it, which is why a TOP pull means load more.
        recycleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        recycleview.setAdapter(new RecyclerArrayAdapter<SystemMessEntity>(this, list) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new SystemMessItem(parent);
            }
        });


    }

    private void initListener() {
        backll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SystemMessActivity.this.finish();
            }
        });

        swr.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // 列表倒序显示，顶部拉动加载更多
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadMore();
                } else {
                    refresh();

                }
            }
        });

    }

    private void loadMore() {
        // Requests only when a later page exists, e.g. currpage 2 and pagesize 3 sends p=3; once
        // currpage equals pagesize the spinner stops and only BOTTOM pulls are allowed, so refresh
        // is all that remains.
        if (currpage < pagesize) {
            currpage++;
            Map<String, String> params = new HashMap<String, String>();
            params.put("p", "" + currpage);
            HttpUtils.FH_POST(Urls.getQian() + "m=index&a=system_message", params, OtherStatic.getSession_id(), 1, this);
        } else {
            swr.setRefreshing(false);
            swr.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
            Toast.makeText(SystemMessActivity.this, "数据已经加载完毕！", Toast.LENGTH_SHORT).show();
        }
    }

    private void refresh() {
        // Resetting to 1 makes adddata clear the list before adding the new first page.
        currpage = 1;
        Log.d(TAG, "onRefresh");
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", "" + currpage);
        HttpUtils.FH_POST(Urls.getQian() + "m=index&a=system_message", params, OtherStatic.getSession_id(), 1, this);
    }

    /**
     * 获取数据
     */
    private void initData() {
        Log.d(TAG, "initData");
        mSaveDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // No p parameter is sent; currpage is still 1 here, so the response is treated as the
        // first page.
        HttpUtils.FH_POST(Urls.getQian() + "m=index&a=system_message", params, OtherStatic.getSession_id(), 1, this);
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // Dismissed before parsing so the dialog and spinner stop even when the body fails to
        // parse; parse errors are only printed, and statuses other than 1 and -1 are ignored.
        dismissDialog();
        try {

            Gson gson = new Gson();
            JSONObject json = new JSONObject(t.toString());
            SysMessResult result = gson.fromJson(json.toString(), SysMessResult.class);
            if (result.getStatus() != 1 && currpage > 1) {
                currpage--;
            }
            if (result.getStatus() == 1) {
                adddata(result);
            } else if (result.getStatus() == -1) {
                // 会话失效，重新登录
                reload();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reload() {
        PreferencesUtils.getString(SystemMessActivity.this, "orgname");
        // Logs in again with the login name and password kept in preferences; on success the list
        // reloads from page 1, otherwise a timeout toast is shown.
        String LoginName = PreferencesUtils.getString(SystemMessActivity.this, "loginname");
        String pwd = PreferencesUtils.getString(SystemMessActivity.this, "password");
        Login(LoginName, pwd, new LoginCallback() {

            @Override
            public void onLoadSuccess() {
                refresh();
            }

            @Override
            public void onLoadFailed(int errorCode) {
                Toast.makeText(SystemMessActivity.this, "登陆超时！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    synchronized void adddata(SysMessResult result) {
        if (currpage == 1) {
            list.clear();
        }
        // E.g. page 3 enables BOTH directions so top pulls can fetch pages 2 and 3; with one page
        // only TOP is set, and the first top pull then shows the finished toast and switches to
        // BOTTOM.
        pagesize = result.getPage();
        if (pagesize > 1) {
            swr.setDirection(SwipyRefreshLayoutDirection.BOTH);
        } else {
            swr.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
        list.addAll(result.getList());
        recycleview.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        dismissDialog();
        if (currpage > 1) {
            currpage--;
        }
    }

    private void dismissDialog() {
        if (mSaveDialog != null && mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
        }
        swr.setRefreshing(false);

    }

}
