/*
 * Lets the user pick one related contact, customer, business or product for a new task and hands
 * the pick back to the caller. The "taskadd" extra is read once at creation. It sets the title and
 * the server query, and it later decides which id field each row is read from. Pages are fetched
 * through HttpUtils.FH_POST with the shared session id. RequestSuccess and RequestFailure receive
 * every reply and share currentpage and totalpage with the pull-to-refresh and load-more handlers.
 * Tapping a row ends the activity with RESULT_OK.
 */
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.entity.TaskChoseAboutEntiy;
import com.crm.fragment.dummy.TaskAddViewItem;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.ModelListAdapter;
import github.chenupt.multiplemodel.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建任务选择关联目标界面
 *
 */
public class TaskChoseAboutActivity extends Activity implements HttpUtils.RequestCallback, AdapterView.OnItemClickListener {
    private Context context;
    private ImageView back_iv;
    private LinearLayout back_ll;
    private LinearLayout head_ll;
    private TextView title_tv;
    private ACache mCache;
    private List<TaskChoseAboutEntiy> list = new ArrayList<TaskChoseAboutEntiy>();
    private LinearLayout nomessage_view;
    private PullToRefreshLayout refreshLayout;
    private XListView2 listView2;
    private Dialog loading;
    private ModelListAdapter adapter;
    private List<ItemEntity> itemEntities;
    private String taskAdd;
    /**
     * Holds only the query part: Urls.getQian() is put in front on each request. It is set once in
     * initView and reused by refresh and load-more.
     */
    private String url = "";
    /**
     * currentpage is the page last requested. totalpage starts at 1, so load-more requests nothing
     * until a successful reply stores the server's page count.
     */
    private int currentpage = 1;
    private int totalpage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_chose_about);
        MyApplication.initWindow(this);
        context = this;
        // Must be set before initView, because the header colouring there reads mCache.
        mCache = ACache.get(context);
        initView();
        initlistener();
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.taskchoseabout__back_iv);
        back_ll = (LinearLayout) findViewById(R.id.choseowner_back_ll);
        title_tv = (TextView) findViewById(R.id.taskchoseabout__title_tv);
        head_ll = (LinearLayout) findViewById(R.id.taskchoseabout_head_ll);
        nomessage_view = (LinearLayout) findViewById(R.id.nomessage_view);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        listView2 = (XListView2) findViewById(R.id.refreshlistview);
        nomessage_view = (LinearLayout) findViewById(R.id.nomessage_view);
        OtherStatic.ChangeHeadColor1(context,mCache,head_ll,back_iv,title_tv);
        // The adapter is created empty here and is only attached to the list view in
        // initliListData, after the first reply.
        adapter = new ModelListAdapter(this, getViewManager());
        listView2.setOnItemClickListener(this);
        loading = OtherStatic.createLoadingDialog(context,"正在加载数据...");
        // Dismissed by whichever callback answers the first request.
        loading.show();
        taskAdd = getIntent().getStringExtra("taskadd");
        Log.d("接收到的值str", taskAdd);
        // The extra must be present, since equals is called on it. Any value other than the three
        // named here selects the product list.
        if (taskAdd.equals("aboutcontact")) {
            url = "m=contacts&a=contacts_list&by=task";
            title_tv.setText("相关联系人");
        } else if (taskAdd.equals("aboutcustomer")) {
            url = "m=customer&a=customer_list";
            title_tv.setText("相关客户");
        } else if (taskAdd.equals("aboutbusiness")) {
            url = "m=business&a=business_list";
            title_tv.setText("相关商机");
        } else {
            url = "m=product&a=product_list";
            title_tv.setText("相关产品");
        }
        // Requests page 1. The result arrives in RequestSuccess or RequestFailure.
        requestServerData(url,currentpage);
    }

    public ViewManager getViewManager() {
        return ViewManager
                .begin()
                .addModel(TaskAddViewItem.class);
    }

    private void requestServerData(String url,int page) {
        Map<String, String> params = new HashMap<>();
        params.put("p",""+page);
        // Every request uses request code 1, and neither callback checks it.
        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(),1, this);
    }

    private void initlistener() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreData();
            }
        });
    }

    /**
     * Refresh resets currentpage to 1 and reloads the first page.
     */
    private void refreshData(){
        currentpage = 1;
        requestServerData(url,currentpage);
    }

    private void loadMoreData(){
        // Example: with totalpage 3 and currentpage 3, no request is sent; the user gets a toast
        // and the spinner stops.
        if (currentpage < totalpage) {
            currentpage++;
            requestServerData(url,currentpage);
        }else {
            Toast.makeText(context, "数据加载完毕", Toast.LENGTH_SHORT).show();
            // No reply will come to stop the load-more indicator, so it is stopped here.
            stopAction(0);
        }
    }

    /**
     * Both indicators are finished with the same state, so whichever gesture started the request
     * is closed. 0 is passed after success, 1 after failure.
     */
    private void stopAction(int state) {
        refreshLayout.refreshFinish(state);
        refreshLayout.loadmoreFinish(state);
    }

    @Override
    public void RequestSuccess(Object response, int RequestCode) {
        try {
            loading.dismiss();
            // The spinners are stopped before parsing, so a reply that fails to parse still ends
            // them.
            stopAction(0);
            JSONObject obj = new JSONObject(response.toString());
            int status = obj.getInt("status");
            Gson gson = new Gson();
            // Any status other than 1 leaves the rows and totalpage unchanged, with no message to
            // the user.
            if (status == 1) {
                JSONObject dobj = obj.getJSONObject("data");
                // "page" under data is the total page count that loadMoreData compares against.
                totalpage = dobj.getInt("page");
                JSONArray li = dobj.getJSONArray("list");
                initliListData(li);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply for the first page replaces the list; a reply for a later page is added after the
     * rows already shown.
     */
    private void initliListData(JSONArray li) {
        // A fresh list is built for each reply, so it holds only this page's rows.
        itemEntities = new ArrayList<ItemEntity>();
        for (int i=0;i<li.length();i++){
            try {
                JSONObject object = li.getJSONObject(i);
                TaskChoseAboutEntiy entiy;
                // The branches mirror initView. Each one picks the id field and the type label
                // sent back with the entity.
                if (taskAdd.equals("aboutcontact")) {
                    entiy = new TaskChoseAboutEntiy(object.getString("contacts_id"),object.getString("name"),"contacts");
                }else if (taskAdd.equals("aboutcustomer")){
                    entiy = new TaskChoseAboutEntiy(object.getString("customer_id"),object.getString("name"),"customer");
                }else if (taskAdd.equals("aboutbusiness")) {
                    entiy = new TaskChoseAboutEntiy(object.getString("business_id"),object.getString("name"),"business");
                }else {
                    entiy = new TaskChoseAboutEntiy(object.getString("product_id"),object.getString("name"),"product");
                }
                ItemEntityUtil.create(entiy)
                        .setModelView(TaskAddViewItem.class)
                        .attach(itemEntities);
            } catch (JSONException e) {
                // A row missing a field is skipped, and the rest of the page is still shown.
                e.printStackTrace();
            }
        }
        if (currentpage == 1) {
            adapter.clearList();
        }
        adapter.addList(itemEntities);
        // The adapter is attached again on every reply; the first reply is what attaches it.
        listView2.setAdapter(adapter);
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        loading.dismiss();
        // Undoes the increment made by loadMoreData, so the next load-more retries the same page.
        // Example: page 2 fails, currentpage drops back to 1, and the next attempt asks for 2
        // again.
        if (currentpage > 1) {
            currentpage--;
        }
        stopAction(1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ItemEntity item = (ItemEntity) adapter.getItem(position);
        // The content is the TaskChoseAboutEntiy built in initliListData, so the cast matches the
        // rows this screen creates.
        TaskChoseAboutEntiy entt = (TaskChoseAboutEntiy) item.getContent();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("about", entt);
        intent.putExtras(bundle);
        // The picked entity goes back under the "about" key.
        setResult(RESULT_OK, intent);
        finish();
    }
}
