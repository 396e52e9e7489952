/*
 * Shows a paged list of tasks, filtered by status from the "which" extra and by the "flag" extra,
 * which picks between the "ab=me" and "ab=create" queries. onCreate builds the views, then the
 * listeners, then the query, and only then requests page 1. Replies arrive in RequestSuccess or
 * RequestFailure, which share currentpage and totalpage with pull-to-refresh and the adapter's
 * load-more footer. Tapping a task opens TaskDetailNewActivity, and the search button opens a
 * filter dialog built from the current query. While alive, the activity listens on EventBus and
 * reloads from page 1 on certain update messages.
 */
package com.crm.versionupdateactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.dialog.TaskS_Dialog1;
import com.crm.entity.TaskEntity;
import com.crm.entity.TaskList;
import com.crm.eventbus.UpdateDataEvent;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：任务分类列表界面
 *
 */
public class TaskKindListActivity extends FragmentActivity implements HttpUtils.RequestCallback {
    private Context context;
    private ImageView taskkind_back_iv;
    private LinearLayout taskkind_back_ll;
    private TextView taskkind_title_tv;
    private ImageView taskkind_search_iv;
    private LinearLayout taskkind_search_ll;
    private LinearLayout taskkind_head_ll;
    private EasyRecyclerView esy;
    private RecyclerArrayAdapter<TaskEntity> adapter;
    private Dialog loading;
    private ACache mCache;
    private int currentpage = 1;// 当前页码
    /**
     * Stays 0 until a successful, non-empty reply arrives, so a load-more before then goes
     * straight to the no-more branch.
     */
    private int totalpage;// 总页码
    private List<TaskEntity> tasklist = new ArrayList<TaskEntity>();
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_taskkind_list);
            MyApplication.initWindow(this);
            // Paired with the unregister call in onDestroy.
            EventBus.getDefault().register(this);
            context = this;
            mCache = ACache.get(context);
            initView();
            // Must follow initView, because it sets a click listener on the adapter created there.
            initListener();
            // Must come before the request, or url would still be empty.
            initRequestUrl();
            RequestDataFormServer(currentpage);
    }

    private void RequestDataFormServer(int page) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("p",""+page);
        HttpUtils.FH_POST(Urls.getQian() + url,params,OtherStatic.getSession_id(),1,this);
    }

    private void initView() {
        taskkind_back_iv = (ImageView) findViewById(R.id.taskkind_back_iv);
        taskkind_back_ll = (LinearLayout) findViewById(R.id.taskkind_back_ll);
        taskkind_title_tv = (TextView) findViewById(R.id.taskkind_title_tv);
        taskkind_search_iv = (ImageView) findViewById(R.id.taskkind_search_iv);
        taskkind_search_ll = (LinearLayout) findViewById(R.id.taskkind_search_ll);
        taskkind_head_ll = (LinearLayout) findViewById(R.id.taskkind_head_ll);
        esy = (EasyRecyclerView) findViewById(R.id.recyclerView);
        OtherStatic.ChangeHeadColorContactCustomer(context,mCache,taskkind_head_ll,taskkind_back_iv,taskkind_title_tv,taskkind_search_iv);
        loading = OtherStatic.createLoadingDialog(context,"正在加载数据...");
        loading.show();
        esy.setLayoutManager(new LinearLayoutManager(context));
        esy.addItemDecoration(new DividerDecoration(Color.GRAY,1));
        // Each row is rendered by TaskVH.
        adapter = new RecyclerArrayAdapter<TaskEntity>(context){
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                TaskVH vh = new TaskVH(parent);
                return vh;
            }
        };
        esy.setAdapter(adapter);

        esy.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // onMoreShow runs when the footer comes into view, and that drives paging. Clicking the
        // footer does nothing.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                loadMoreData();
            }

            @Override
            public void onMoreClick() {

            }
        });
    }

    private void initRequestUrl() {
        // "which" must be set, since equals is called on it. Any value other than the four named
        // ones selects the closed list.
        String fg = getIntent().getStringExtra("which");
        // flag defaults to 1. Any other value uses the create variants. Example: which "doing"
        // with flag 2 gives "m=task&a=index&by=s3&ab=create".
        int flag = getIntent().getIntExtra("flag",1);
        Log.d("flag",flag+"");
        if (flag == 1){
            if (fg.equals("unstart")){
                url = "m=task&a=index&by=s1&ab=me";
            }else if (fg.equals("delayed")){
                url = "m=task&a=index&by=s2&ab=me";
            }else if (fg.equals("doing")){
                url = "m=task&a=index&by=s3&ab=me";
            }else if (fg.equals("finished")){
                url = "m=task&a=index&by=s4&ab=me";
            }else {
                url = "m=task&a=index&by=closed&ab=me";
            }
        }else {
            if (fg.equals("unstart")){
                url = "m=task&a=index&by=s1&ab=create";
            }else if (fg.equals("delayed")){
                url = "m=task&a=index&by=s2&ab=create";
            }else if (fg.equals("doing")){
                url = "m=task&a=index&by=s3&ab=create";
            }else if (fg.equals("finished")){
                url = "m=task&a=index&by=s4&ab=create";
            }else {
                url = "m=task&a=index&by=closed&ab=create";
            }
        }
    }

    private void initListener() {
        taskkind_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        taskkind_search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the current query string.
                TaskS_Dialog1.newInstance(url)
                        .show(getSupportFragmentManager(),"task"); // 筛选弹出框
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(TaskKindListActivity.this,TaskDetailNewActivity.class);
                TaskEntity entity = (TaskEntity) adapter.getItem(position);
                Bundle b = new Bundle();
                // The tapped task is passed whole as a Serializable under the "TaskEntity" key.
                b.putSerializable("TaskEntity",entity);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }

    private void refreshData(){
        currentpage = 1;
        RequestDataFormServer(currentpage);
    }

    private void loadMoreData(){
        if (currentpage < totalpage) {
            currentpage++;
            RequestDataFormServer(currentpage);
        }else {
            // On the last page, the footer switches to the no-more layout and load-more is halted.
            adapter.setNoMore(R.layout.view_nomore);
            adapter.pauseMore();
            adapter.stopMore();
            Toast.makeText(context, "数据加载完毕", Toast.LENGTH_SHORT).show();
            stopAction(0);
        }
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
            stopAction(0);
            loading.dismiss();
            try {
                JSONObject json = new JSONObject(t.toString());
                if (json.getInt("status") == 1) {
                    Gson gson = new Gson();
                    TaskList tl = gson.fromJson(json.getString("data"), TaskList.class);
                    // A page-1 reply clears the rows before adding, so a refresh replaces the list
                    // instead of appending to it.
                    if (currentpage == 1) {
                        adapter.clear();
                    }
                    // An empty page stops load-more and leaves totalpage at its previous value.
                    if (tl.getList().size() == 0 || tl.getList().equals("")) {
                        esy.setRefreshing(false);
                        adapter.pauseMore();
                    } else {
                        totalpage = tl.getPage();
                        adapter.addAll(tl.getList());
                        // Example: with totalpage 2, the reply for page 2 shows the no-more footer
                        // at once, without waiting for another scroll.
                        if (currentpage >= totalpage) {
                            adapter.setNoMore(R.layout.view_nomore);
                            adapter.pauseMore();
                            adapter.stopMore();
                        }
                    }
                } else {
                    // When status is not 1, the server's "info" text is shown and the rows stay as
                    // they were.
                    Toast.makeText(context, json.getString("info"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Both values callers pass lead to the same result: only the swipe-refresh spinner is stopped.
     */
    private void stopAction(int sort){
        //下拉加载数据完成
        if (esy != null){
            esy.setRefreshing(false);
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
            stopAction(1);
            loading.dismiss();
            if (currentpage > 1) {
                // Undoes the increment from loadMoreData, so the failed page is requested again
                // next time.
                currentpage--;
            }
    }

    /**
     * EventBus calls this method on the main thread. Any of the three listed messages reloads the
     * list from page 1.
     */
    public void onEventMainThread(UpdateDataEvent msg) {
        if (msg.getUmsg().equals("task_detail")||msg.getUmsg().equals("task_detail_finish")||msg.getUmsg().equals("progress_wan")) {
            refreshData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
            super.onDestroy();
            // Unregistering here stops the bus from holding or calling this activity after it is
            // gone.
            EventBus.getDefault().unregister(this);
    }
}
