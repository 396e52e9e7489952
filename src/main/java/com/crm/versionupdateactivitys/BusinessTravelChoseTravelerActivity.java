// Own class, missing from the tree: picks several colleagues from the address book (TaskAddActivity's
// owner and related-people rows); the picks go to OtherStatic.setChoose_lt and RESULT_OK is returned.
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.ChoseReviewerAdapter;
import com.crm.entity.ContactUserBean;
import com.crm.entity.ReviewerFieldsEnity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.DividerLine;
import com.crm.view.EmptyRecyclerView;
import com.crm.view.FullLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择人员（多选）：列出通讯录里的同事（m=message&a=index 的 data.user_list），确定后把选中的人放进
 * OtherStatic 的 choose_lt 并返回 RESULT_OK；调用方从 OtherStatic.getChoose_lt() 读取。
 */
public class BusinessTravelChoseTravelerActivity extends Activity implements HttpUtils.RequestCallback {
    private LinearLayout chose_reviewer_back_ll;
    private LinearLayout chose_reviewer_head_ll;
    private LinearLayout chose_reviewer_sure_ll;
    private ImageView chose_reviewer_back_iv;
    private TextView chose_reviewer_title_tv;
    private TextView chose_reviewer_title_sure_tv;
    private LinearLayout emptyview;
    private EmptyRecyclerView mListView;
    /**
     * The rows the adapter shows and the address-book users they stand for, index for index.
     */
    private List<ReviewerFieldsEnity> people_list = new ArrayList<ReviewerFieldsEnity>();
    private List<ContactUserBean> user_list = new ArrayList<ContactUserBean>();
    /**
     * people_list is filled in place, never replaced, so the list given to the adapter in onCreate
     * stays the one it shows.
     */
    private ChoseReviewerAdapter adapter;
    private Context context;
    private ACache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achive_review_list);
        MyApplication.initWindow(this);
        context = this;
        mCache = ACache.get(context);
        initView();
        initEventListener();
        // MULTI_TYPE lets several rows be ticked; the confirm button reads each row's isChoosed
        // flag.
        adapter = new ChoseReviewerAdapter(context, people_list, ChoseReviewerAdapter.CModle.MULTI_TYPE);
        mListView.setAdapter(adapter);
        Map<String, String> params = new HashMap<String, String>();
        // An empty name asks for the whole address book.
        params.put("name", "");
        // Request code 1; the reply fills both lists in RequestSuccess.
        HttpUtils.FH_POST(Urls.getQian() + "m=message&a=index", params, OtherStatic.getSession_id(), 1, this);
    }

    private void initView() {
        chose_reviewer_back_ll = (LinearLayout) findViewById(R.id.chose_reviewer_back_ll);
        chose_reviewer_head_ll = (LinearLayout) findViewById(R.id.chose_reviewer_head_ll);
        chose_reviewer_sure_ll = (LinearLayout) findViewById(R.id.chose_reviewer_sure_ll);
        chose_reviewer_back_iv = (ImageView) findViewById(R.id.chose_reviewer_back_iv);
        chose_reviewer_title_tv = (TextView) findViewById(R.id.chose_reviewer_title_tv);
        chose_reviewer_title_sure_tv = (TextView) findViewById(R.id.chose_reviewer_sure_tv);
        emptyview = (LinearLayout) findViewById(R.id.empty_layout);
        mListView = (EmptyRecyclerView) findViewById(R.id.chose_reviewer_listview);
        FullLinearLayoutManager manager = new FullLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        mListView.setLayoutManager(manager);
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(0xffDDDDDD);
        mListView.addItemDecoration(dividerLine);
        // The empty layout stands in while the list has no rows, including after a failed or
        // rejected request.
        mListView.setEmptyView(emptyview);
        OtherStatic.ChangeHeadColor1(context, mCache, chose_reviewer_head_ll, chose_reviewer_back_iv, chose_reviewer_title_tv, chose_reviewer_title_sure_tv);
        chose_reviewer_title_tv.setText("选择人员");
    }

    private void initEventListener() {
        chose_reviewer_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chose_reviewer_sure_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ContactUserBean> choose_lt = new ArrayList<ContactUserBean>();
                // Index i in people_list matches index i in user_list. For example, if rows 0 and
                // 2 are ticked, users 0 and 2 are returned in that order.
                for (int i = 0; i < people_list.size(); i++) {
                    if (people_list.get(i).isChoosed()) {
                        choose_lt.add(user_list.get(i));
                    }
                }
                // With nothing ticked the screen stays open and only a toast is shown.
                if (choose_lt.size() == 0) {
                    Toast.makeText(context, "请选择！", Toast.LENGTH_LONG).show();
                } else {
                    // The picks are stored before RESULT_OK is set, so the caller can read them
                    // from OtherStatic when the result arrives.
                    OtherStatic.setChoose_lt(choose_lt);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            // Both lists are emptied first, so a rejected reply or a parse error leaves no stale
            // rows behind.
            people_list.clear();
            user_list.clear();
            // The address book answers status 3 with the people in data.user_list, as the contacts
            // screen reads it.
            JSONObject jo = new JSONObject(t.toString());
            // Any status other than 3 shows the server's info and keeps the list empty.
            if (jo.getInt("status") != 3) {
                Toast.makeText(context, jo.optString("info"), Toast.LENGTH_LONG).show();
                return;
            }
            JSONArray data = jo.getJSONObject("data").getJSONArray("user_list");
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                // Each user yields two objects with the same role_id, name and image: one row for
                // display and one bean to return. Only the bean also carries role and department
                // names.
                ReviewerFieldsEnity person = new ReviewerFieldsEnity();
                person.setRole_id(obj.optString("role_id"));
                person.setUser_name(obj.optString("user_name"));
                person.setImg(obj.optString("img"));
                people_list.add(person);
                ContactUserBean user = new ContactUserBean();
                user.setRole_id(obj.optString("role_id"));
                user.setUser_name(obj.optString("user_name"));
                user.setImg(obj.optString("img"));
                user.setRole_name(obj.optString("role_name"));
                user.setDepart_name(obj.optString("department_name"));
                user_list.add(user);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Toast.makeText(context, "请求数据异常", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // On failure the lists stay empty, so confirming only brings up the "请选择！" toast.
        Toast.makeText(context, "网络访问失败", Toast.LENGTH_LONG).show();
    }
}
