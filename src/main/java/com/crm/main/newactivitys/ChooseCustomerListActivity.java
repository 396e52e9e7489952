/*
 * Shows the contacts of one customer and returns the tapped contact to the caller. The customer id
 * and a serializable Data object arrive in the starting intent. A single request with code 1
 * fetches the contacts, Gson maps them, and each entry becomes a CCView row in the adapter.
 * Tapping a row writes the contact's name and id into that same Data object and returns it with
 * RESULT_OK.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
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

import com.crm.entity.CCResult;
import com.crm.entity.Data;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.mvp.view.CCView;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;
import github.chenupt.multiplemodel.ModelListAdapter;
import github.chenupt.multiplemodel.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCustomerListActivity extends FragmentActivity implements View.OnClickListener, HttpUtils.RequestCallback, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private LinearLayout back, sure;
    private ImageView backimg;
    private TextView oktv, title;
    private LinearLayout titlebar;
    private PullToRefreshLayout pullLayout;
    private ModelListAdapter adapter;
    private XListView2 listview;
    /**
     * Received from the caller; onItemClick fills it and sends it back.
     */
    private Data data;
    private String id = "";
    /**
     * currpage and pagesize stay at 1 and are used only by notifiState; this screen loads a single
     * page.
     */
    private int currpage = 1;
    private int pagesize = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buss_push_history);
        MyApplication.initWindow(this);
        init();
    }
    private void init() {
        // cid is sent as the id parameter of the contacts request.
        id = getIntent().getStringExtra("cid");
        try {
            data = (Data) getIntent().getExtras().getSerializable("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        titlebar = (LinearLayout) findViewById(R.id.change_pass_title);
        back = (LinearLayout) findViewById(R.id.change_pass_left_button);
        sure = (LinearLayout) findViewById(R.id.change_pass_menu_layout);
        backimg = (ImageView) findViewById(R.id.change_pass_iv);
        oktv = (TextView) findViewById(R.id.change_pass_bianji_btn);
        title = (TextView) findViewById(R.id.change_pass_edit_tv);
        listview = (XListView2) findViewById(R.id.refreshlistview);
        adapter = new ModelListAdapter(this, getViewManager());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        pullLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        changeTopbar();
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        pullLayout.setOnRefreshListener(this);
        // stopAction dismisses this dialog once a reply or a pull gesture finishes.
        dlg = OtherStatic.createLoadingDialog(this, "正在加载数据...");
        requestData();
    }

    private ViewManager getViewManager() {
        return ViewManager.begin()
                .addModel(CCView.class);
    }

    private void requestData() {
        Map params = new HashMap();
        params.put("id", id);
        HttpUtils.FH_POST(Urls.getQian() + "m=contacts&a=contacts_list", params, OtherStatic.getSession_id(), 1, this);
    }

    private void changeTopbar() {
        OtherStatic.ChangeTitleBackgroundColor(this, titlebar);
        OtherStatic.ChangeTitleBackImageColor(this, backimg);
        OtherStatic.ChangeTitleTextColor(this, oktv);
        OtherStatic.ChangeTitleTextColor(this, title);
    }

    @Override
    public void onClick(View v) {
        // Only back acts here; a selection is returned from onItemClick instead.
        if (v == back) {
            finish();
        }
        if (v == sure) {

        }


    }

    /**
     * Pull gestures do not fetch again; they only close the dialog and reset the list state, with
     * type 0 for refresh and 1 for load-more.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        stopAction(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        stopAction(1);
    }

    private Dialog dlg = null;

    /**
     * Dismisses the loading dialog if it is showing, then passes the page numbers and the finished
     * gesture type to the list.
     */
    private void stopAction(int type) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        listview.notifiState(currpage, pagesize, type);
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        LogUtils.d("choosecustomerlistactivity===" + t.toString());
        try {
            Gson gson = new Gson();
            CCResult result = gson.fromJson(t.toString(), CCResult.class);
            List<ItemEntity> list = new ArrayList<>();
            // Row ids count up from 0 in server order; this local id shadows the activity's
            // customer id field.
            int id = 0;
            for (CCResult.CCItem.cc_2 c2 : result.getData().getList()) {
                ItemEntityUtil.create(c2).setId(id++)
                        .setModelView(CCView.class)
                        .attach(list);
            }
            // The rows are replaced rather than appended, so repeated replies never duplicate
            // them.
            adapter.clearList();
            adapter.addList(list);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any parse error, including a missing data object or list, shows a toast and keeps
            // the old rows.
            e.printStackTrace();
            Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
        // Runs after both success and a parse error.
        stopAction(0);
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // A failed request reports the load-more state, type 1, instead of the refresh state.
        stopAction(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row is an ItemEntity wrapping a cc_2 contact, so the adapter position maps directly
        // to the contact.
        ItemEntity item = (ItemEntity) adapter.getItem(position);
        CCResult.CCItem.cc_2 cc2 = (CCResult.CCItem.cc_2) item.getContent();
        // The name goes into default_value and contacts_id into tempdata.
        data.setDefault_value(cc2.getName());
        data.setTempdata(cc2.getContacts_id());

        Bundle b = new Bundle();
        // The Data object goes back under the same "data" key it arrived with.
        b.putSerializable("data", data);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }
}
