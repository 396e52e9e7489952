/*
 * Shows a single-choice list of reviewers loaded from the server and hands the chosen one back to
 * the calling activity. onCreate builds the views, wires the back and confirm buttons, attaches an
 * adapter to the shared reviewer_list, then posts the request whose reply arrives in
 * RequestSuccess or RequestFailure. A successful reply refills reviewer_list and builds a new
 * adapter over it. The confirm button reads the current adapter's chosen item and returns it under
 * key "b" with RESULT_OK.
 */
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cc.jianxin.crm.R;

import com.crm.adapter.ChoseReviewerAdapter;
import com.crm.entity.ReviewerFieldsEnity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.DividerLine;
import com.crm.view.EmptyRecyclerView;
import com.crm.view.FullLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 归档选择审批人 Activity */
public class AchiveReviewerListActivity extends Activity implements HttpUtils.RequestCallback {
    private LinearLayout chose_reviewer_back_ll ;
    private LinearLayout chose_reviewer_head_ll ;
    private LinearLayout chose_reviewer_sure_ll ;
    private ImageView chose_reviewer_back_iv ;
    private TextView chose_reviewer_title_tv ;
    private TextView chose_reviewer_title_sure_tv ;
    private EmptyRecyclerView mListView;
    /**
     * Shared by both adapters built in initData; RequestSuccess clears and refills this same list
     * object.
     */
    private List<ReviewerFieldsEnity> reviewer_list = new ArrayList<ReviewerFieldsEnity>() ;

    /**
     * Replaced on each successful reply, so the confirm listener always reads the adapter attached
     * last.
     */
    private ChoseReviewerAdapter adapter ;

    private Context context ;
    private ACache mCache;
    //空试图
    @BindView(R.id.empty_layout)
    LinearLayout emptyview;
    private String flag ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achive_review_list);
        MyApplication.initWindow(this);
        context = this ;
        mCache = ACache.get(context);
        // Views must exist before the listeners and adapter touch them, so initView runs first.
        initView() ;
        initEventListener() ;
        // Runs before the request is sent, so adapter is non-null by the time any confirm click
        // can happen.
        initData() ;
        Map<String, String> params = new HashMap<>();
        // Request code 1 with an empty parameter map; the reply comes back through this activity's
        // RequestCallback methods.
        HttpUtils.FH_POST(Urls.getQian() + "m=message&a=select&type=examine", params, OtherStatic.getSession_id(), 1, this);
    }

    /** 初始化View */
    private void initView(){
        chose_reviewer_back_ll = (LinearLayout) findViewById(R.id.chose_reviewer_back_ll) ;
        chose_reviewer_head_ll = (LinearLayout) findViewById(R.id.chose_reviewer_head_ll) ;
        chose_reviewer_sure_ll = (LinearLayout) findViewById(R.id.chose_reviewer_sure_ll) ;
        chose_reviewer_back_iv = (ImageView) findViewById(R.id.chose_reviewer_back_iv) ;
        chose_reviewer_title_tv = (TextView) findViewById(R.id.chose_reviewer_title_tv) ;
        chose_reviewer_title_sure_tv = (TextView) findViewById(R.id.chose_reviewer_sure_tv) ;
        mListView = (EmptyRecyclerView) findViewById(R.id.chose_reviewer_listview);
        // Vertical linear layout with a 1-pixel divider in a light grey.
        FullLinearLayoutManager manager = new FullLinearLayoutManager(this);
        manager. setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        mListView.setLayoutManager(manager);
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(0xffDDDDDD);
        mListView.addItemDecoration(dividerLine);
        emptyview = (LinearLayout) findViewById(R.id.empty_layout);
        // The empty view shows while the list has no items, which covers the time before the reply
        // arrives.
        mListView.setEmptyView(emptyview);
        OtherStatic.ChangeHeadColor1(context, mCache, chose_reviewer_head_ll, chose_reviewer_back_iv, chose_reviewer_title_tv, chose_reviewer_title_sure_tv);
        // Reads the "tagg" extra from the launching intent.
        flag=getIntent().getStringExtra("tagg");
        Log.d("tagg",flag);
    }

    /** 初始化View点击事件监听 */
    private void initEventListener(){
        chose_reviewer_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AchiveReviewerListActivity.this.finish();
            }
        });
        chose_reviewer_sure_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the adapter's chosen item is returned; with nothing chosen, a toast is
                // shown and the screen stays open.
                ReviewerFieldsEnity citem = adapter.getChoosedItem() ;
                if(citem==null){
                    Toast.makeText(context,"请选择！",Toast.LENGTH_LONG).show();
                }else{
                    Intent data = new Intent();
                    Bundle b = new Bundle();
                    b.putSerializable("b",citem);
                    // The reviewer goes back as a Serializable extra under key "b" in the result
                    // intent.
                    setResult(RESULT_OK, data.putExtras(b));
                    AchiveReviewerListActivity.this.finish();
                }
            }
        });
    }

    /** 初始化数据 */
    private void initData(){
        // SINGLE_TYPE mode is passed so the adapter works in single-choice mode.
        adapter = new ChoseReviewerAdapter(context,reviewer_list,ChoseReviewerAdapter.CModle.SINGLE_TYPE);
        mListView.setAdapter(adapter);
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            // The list is cleared before parsing, so a JSONException leaves it empty and only the
            // toast is shown.
            reviewer_list.clear();
            Gson gson = new Gson();
            JSONObject jo = new JSONObject(t.toString());
            // Expects the reviewers as an array under "data"; if that key is missing, getJSONArray
            // throws and the catch below runs.
            JSONArray reviewer_jarr = jo.getJSONArray("data");
            // Gson maps each array element onto ReviewerFieldsEnity through a TypeToken, since
            // List<ReviewerFieldsEnity> cannot be named as a class literal.
            List<ReviewerFieldsEnity> enity_list = gson.fromJson(reviewer_jarr.toString(),new TypeToken<List<ReviewerFieldsEnity>>() {
            }.getType());
            reviewer_list.addAll(enity_list);
            // Builds a new adapter rather than notifying the old one, so the list shows the
            // refilled data.
            initData();
        } catch (JSONException e) {
            Toast.makeText(context,"请求数据异常",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        Toast.makeText(context,"网络访问失败",Toast.LENGTH_LONG).show();
    }
}
