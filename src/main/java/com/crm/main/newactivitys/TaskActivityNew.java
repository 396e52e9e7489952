/*
 * Lists tasks in a pull-to-refresh ListView, loading them by POST with the session id from a task
 * URL that a CurrentBean passed as extra "b" can narrow to one customer or business. findView sets
 * up the header and listeners, then either shows a full-screen dialog or starts initData.
 * Responses arrive in RequestSuccess, where request code 1 replaces the shared tasklist and code 2
 * appends a further page. Both outcomes end in onLoad, which closes the loading dialog and
 * indicators and decides whether pull-up and the empty view show. Tapping a row opens the task
 * detail screen with that TaskEntity.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.TaskAdapter;
import com.crm.dialog.TaskS_Dialog;
import com.crm.entity.CurrentBean;
import com.crm.entity.TaskEntity;
import com.crm.entity.TaskList;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OpenSourceTools;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.versionupdateactivitys.TaskDetailNewActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivityNew extends FragmentActivity implements
        HttpUtils.RequestCallback {
    private ImageView menu, xiala, log_content_right, log_search_lay;
    private TextView log_content_title;
    private LinearLayout nomessage_ll, log_content_menu, new_log,
            log_content_left, head_ll;
    private PullToRefreshLayout refreshLayout;
    private XListView2 mListView;

    private Context con;
    private CurrentBean bean;
    private Dialog mSaveDialog;
    private Button search_bt;
    private LayoutInflater inflater;
    private ACache mCache;
    // 总页码，当前页码
    private int all_page = 1;
    private int curr_page = 1;

    private List<TaskEntity> tasklist = new ArrayList<TaskEntity>();
    private TaskAdapter adapter = null;
    public static Dialog ad;
    private int diary_total_pages;
    /**
     * Endpoint query that initData may replace with a customer- or business-filtered variant;
     * refresh and loadMore reuse whatever it holds.
     */
    private String myurl = "m=task&a=index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_content);
        MyApplication.initWindow(this);
        con = this;
        mSaveDialog = OtherStatic.createLoadingDialog(con, "正在加载数据...");
        mCache = ACache.get(con);
        findView();
    }

    private void findView() {
        head_ll = (LinearLayout) findViewById(R.id.log_conent_title_relay);
        menu = (ImageView) findViewById(R.id.log_iv1);
        xiala = (ImageView) findViewById(R.id.log_iv2);
        log_content_title = (TextView) findViewById(R.id.log_content_title);
        log_search_lay = (ImageView) findViewById(R.id.log_search_lay);
        log_content_right = (ImageView) findViewById(R.id.log_content_right);
        nomessage_ll = (LinearLayout) findViewById(R.id.log_content_ll);
        log_content_left = (LinearLayout) findViewById(R.id.log_content_left);
        log_content_menu = (LinearLayout) findViewById(R.id.log_content_menu);
        new_log = (LinearLayout) findViewById(R.id.log_new_lay);
        mListView = (XListView2) findViewById(R.id.log_content_ListView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        OtherStatic.ChangeHeadColorContactCustomer(con, mCache, head_ll, menu,
                log_content_title, log_search_lay);
        inflater = LayoutInflater.from(this);

        Listener();

        OpenSourceTools sourcetool = new OpenSourceTools();
        // When checkPermission returns true, the data load is skipped here and only the
        // full-screen dialog is shown.
        if (sourcetool.checkPermission()) {
            sourcetool.showFullScreenDialog(this);
        } else {
            initData();
        }

    }

    private void initData() {

        mSaveDialog.show();
        // The adapter is created before the request, so RequestSuccess and onLoad find a non-null
        // adapter once a request has been sent.
        adapter = new TaskAdapter(con, tasklist);
        mListView.setAdapter(adapter);

        // When the activity was started without extras, getExtras returns null and the resulting
        // exception is caught, leaving the unfiltered URL and the default title.
        try {
            bean = (CurrentBean) this.getIntent().getExtras()
                    .getSerializable("b");
            if (bean != null) {
                log_search_lay.setVisibility(View.INVISIBLE);
                log_content_title.setText("相关任务");
                // Type 3 filters by customer_id and type 4 by business_id; any other type keeps
                // the default URL but still hides search and retitles the screen.
                if (bean.getType() == 3) {
                    myurl = "m=task&a=index&customer_id=" + bean.getId();
                }
                if (bean.getType() == 4) {
                    myurl = "m=task&a=index&business_id=" + bean.getId();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtils.FH_POST(Urls.getQian() + myurl, new HashMap<String, String>(),
                OtherStatic.getSession_id(), 1, this);
    }

    private void Listener() {
        log_content_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });

        this.log_content_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TaskActivityNew.this.finish();
            }
        });

        this.log_content_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        log_search_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new TaskS_Dialog().show(getSupportFragmentManager(), "task");
            }
        });

        refreshLayout
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        refresh();
                    }

                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                        loadMore();
                    }
                });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(TaskActivityNew.this,
                        TaskDetailNewActivity.class);
                // Passes the tapped entity to the detail screen under the key TaskEntity.
                TaskEntity entity = (TaskEntity) adapter.getItem(position);
                Bundle b = new Bundle();
                b.putSerializable("TaskEntity", entity);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

    }

    private void refresh() {
        // Both counters reset so that the response, sent with request code 1 and no p parameter,
        // replaces the list and sets the real page count.
        curr_page = 1;
        all_page = 1;

        HttpUtils.FH_POST(Urls.getQian() + myurl, new HashMap<String, String>(),
                OtherStatic.getSession_id(), 1, this);

    }

    private void loadMore() {
        // The counter advances before the check: with all_page 3 and curr_page 3 it becomes 4, so
        // pull-up is disabled and the finished toast shown; from curr_page 1 it becomes 2, and p=2
        // is requested with code 2 to append.
        curr_page++;
        if (curr_page > all_page) {
            mListView.setCanPullUp(false);
            Toast.makeText(con, "数据加载完毕！", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("p", "" + curr_page);
            HttpUtils.FH_POST(Urls.getQian() + myurl,
                    params, OtherStatic.getSession_id(),
                    2, this);
        }
    }

    /**
     * 上拉刷新结束后 动作
     *
     * @param sorf 0正确，1错误
     */
    public void onLoad(int sorf) {
        dismissDialog();
        // Both indicators are finished because onLoad ends refreshes and load-mores alike.
        refreshLayout.refreshFinish(sorf);
        refreshLayout.loadmoreFinish(sorf);
        // E.g. after page 2 of 3 pull-up stays enabled; after page 3, or when the server reports a
        // single page, it is disabled.
        if (curr_page >= all_page) {
            mListView.setCanPullUp(false);
        } else {
            mListView.setCanPullUp(true);
        }
        // The empty view replaces the list whenever the adapter holds no rows, including after a
        // failed first load.
        if (adapter.getCount() == 0) {
            mListView.setVisibility(View.INVISIBLE);
            nomessage_ll.setVisibility(View.VISIBLE);

        } else {
            nomessage_ll.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {

            JSONObject json = new JSONObject(t.toString());

            if (json.getInt("status") == 1) {
                Gson gson = new Gson();
                TaskList tl = gson.fromJson(json.getString("data"),
                        TaskList.class);
                // The page count from each successful response overwrites all_page, so later
                // loadMore checks use the latest value.
                all_page = tl.getPage();
                if (RequestCode == 1) {
                    tasklist.clear();
                }
                tasklist.addAll(tl.getList());
                adapter.notifyDataSetChanged();
                onLoad(0);
            } else {
                // Any status other than 1 shows a generic network error toast and finishes the
                // indicators as a failure.
                Toast.makeText(con, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT)
                        .show();
                if (RequestCode == 2) curr_page--;
                onLoad(1);
            }
        } catch (JSONException e) {
            if (RequestCode == 2) curr_page--;
            onLoad(1);
            e.printStackTrace();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        if (RequestCode == 2) curr_page--;
        onLoad(1);
    }

    private void dismissDialog() {
        if (mSaveDialog != null && mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
        }
    }
}
