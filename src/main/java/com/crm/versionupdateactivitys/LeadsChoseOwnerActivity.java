/*
 * Shows a paged, pull-to-refresh list of users from the user listdialog endpoint and returns the
 * tapped user as the owner of a form field. The caller passes a Data field plus group and child
 * indexes. The tapped user's name and role id are written into that Data and sent back with the
 * same indexes under RESULT_OK. Every request (first load, refresh or next page) uses request code
 * 1, and addData decides by olist_page whether the reply replaces or extends olist. checkPage uses
 * the server's page count to turn the pull gestures on or off.
 */
package com.crm.versionupdateactivitys;

import android.app.Activity;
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

import com.crm.adapter.CompactAddChoseOwnerAdapter;
import com.crm.entity.CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList;
import com.crm.entity.Data;
import com.crm.listview.XListView;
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

public class LeadsChoseOwnerActivity extends Activity implements HttpUtils.RequestCallback {

    private XListView choseowner_listview; // 负责人列表
    private LinearLayout choseowner_save_ll;
    private LinearLayout choseowner_back_ll;
    private LinearLayout choseowner_head_ll;
    private TextView choseowner_title_tv;
    private ImageView choseowner_save_iv;
    private ImageView choseowner_back_iv;
    private CompactAddChoseOwnerAdapter oadapter;
    private List<ChoseOwnerList> olist = new ArrayList<ChoseOwnerList>();
    /**
     * Holds only the rows of the most recent reply; it is rewritten on every response.
     */
    private List<ChoseOwnerList> olistC = new ArrayList<ChoseOwnerList>();
    /**
     * Page last requested; while it is 1, the next reply replaces the list instead of extending
     * it.
     */
    private int olist_page = 1;
    private int olist_total_page; // 负责人列表的总页数
    private JSONObject owner_json;
    private Data data;
    /**
     * Group and child positions from the caller, echoed back unchanged in the result.
     */
    private int index, index2;
    private ACache mCache;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compact_add_chose_owner);
        MyApplication.initWindow(LeadsChoseOwnerActivity.this);
        context = LeadsChoseOwnerActivity.this;
        mCache = ACache.get(context);
        findViewById();
        listener();
    }

    private void findViewById() {
        choseowner_listview = (XListView) findViewById(R.id.compact_add_choseowner_listview);
        choseowner_save_ll = (LinearLayout) findViewById(R.id.compact_add_choseowner_save_ll);
        choseowner_back_ll = (LinearLayout) findViewById(R.id.compact_add_choseowner_back_ll);
        choseowner_head_ll = (LinearLayout) findViewById(R.id.choseowner_add_head_ll);
        choseowner_title_tv = (TextView) findViewById(R.id.compact_add_choseowner_title_tv);
        choseowner_save_iv = (ImageView) findViewById(R.id.compact_add_choseowner_search_iv);
        choseowner_back_iv = (ImageView) findViewById(R.id.compact_add_choseowner_back_iv);
        OtherStatic.ChangeHeadColorContactCustomer(context, mCache, choseowner_head_ll,
                choseowner_back_iv, choseowner_title_tv, choseowner_save_iv);
        Bundle bundle = getIntent().getExtras();
        index = getIntent().getIntExtra("group", 0);
        index2 = getIntent().getIntExtra("child", 0);
        // The Data extra is required: its name titles the screen, and the same object is returned
        // carrying the choice.
        data = (Data) bundle.getSerializable("data");
        choseowner_title_tv.setText(data.getName());
        defaultData();
    }

    /**
     * The first load sends no p parameter, unlike Requests; olist_page is already 1, so the reply
     * replaces the list.
     */
    private void defaultData() {
        oadapter = new CompactAddChoseOwnerAdapter(context, olist);
        choseowner_listview.setAdapter(oadapter);
        Map<String, String> params;
        params = new HashMap<String, String>();
        HttpUtils.FH_POST(Urls.getQian() + "m=user&a=listdialog", params, OtherStatic.getSession_id(), 1,
                this);
    }

    private void listener() {
        choseowner_back_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        choseowner_listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        choseowner_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list's header takes position 0, so position - 1 indexes olist.
                String owner = olist.get(position - 1).getUser_name();
                String role_id = olist.get(position - 1).getRole_id();
                Log.d("线索Id", role_id);
                // The display name goes into default_value and the role id into tempdata; role_id
                // is also sent as its own extra.
                data.setDefault_value(owner);
                data.setTempdata(role_id);
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("data", data);
                intent.putExtras(b);
                intent.putExtra("group", index);
                intent.putExtra("child", index2);
                intent.putExtra("role_id", role_id);
                setResult(RESULT_OK, intent);
                finish();
            }

        });
    }

    /**
     * Posts the page number as p along with the session id; every list call after the first load
     * goes through here.
     */
    public void Requests(String url, int requestcode, int curpage) {
        Map<String, String> params;
        params = new HashMap<String, String>();
        params.put("p", "" + curpage);
        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), requestcode, this);
    }

    /**
     * Resets to page 1 so the reply clears the old rows instead of appending to them.
     */
    protected void refresh() {
        olist_page = 1;
        Requests("m=user&a=listdialog", 1, olist_page);
    }

    /**
     * Advances the counter before checking it, then requests while it is within
     * olist_total_page. Otherwise it shows a finished toast, disables load-more and stops the
     * indicators.
     */
    protected void loadMore() {
        olist_page++;
        if (olist_page <= olist_total_page) {
            Requests("m=user&a=listdialog", 1, olist_page);
        } else {
            Toast.makeText(context, "数据加载完毕", Toast.LENGTH_LONG).show();
            choseowner_listview.setPullLoadEnable(false);
            stopAction();
        }
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            owner_json = new JSONObject(t.toString());
            int status = owner_json.getInt("status");
            if (status == 1) {
                JSONObject ob = owner_json.getJSONObject("data");
                JSONArray arr = ob.getJSONArray("list");
                // data.page is read as the total page count and applied to the gestures before the
                // rows are parsed.
                olist_total_page = ob.getInt("page");// 总页数
                checkPage(olist_total_page);

                Gson gson = new Gson();
                // Gson maps the list array onto ChoseOwnerList through a TypeToken, so the generic
                // element type survives erasure.
                List<ChoseOwnerList> list = gson.fromJson(arr.toString(),
                        new TypeToken<List<ChoseOwnerList>>() {
                        }.getType());
                addData(list);
            } else {
                Toast.makeText(context, "status=-1", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            stopAction();
        }
    }

    /**
     * Page 1 replaces olist and later pages append; for example, 20 rows followed by 20 more give
     * 40. notifyDataSetChanged works because the adapter was built on this same list.
     */
    private void addData(List<ChoseOwnerList> lt) {

        if (olist_page == 1) {
            olist.clear();
            olist.addAll(lt);
        } else {
            olist.addAll(lt);
        }
        olistC.clear();
        olistC.addAll(lt);
        oadapter.notifyDataSetChanged();
        stopAction();
    }

    /**
     * 0 pages disables both gestures, 1 page disables load-more only, and more than 1 enables
     * both. The 1-page case never turns refresh off.
     */
    private void checkPage(int page) {
        if (page == 0) {
            choseowner_listview.setPullRefreshEnable(false);
            choseowner_listview.setPullLoadEnable(false);
        } else if (page == 1) {
            choseowner_listview.setPullLoadEnable(false);
        } else {
            choseowner_listview.setPullLoadEnable(true);
            choseowner_listview.setPullRefreshEnable(true);
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        if (olist_page > 1) {
            olist_page--;
        }
        Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
        stopAction();
    }

    /**
     * Ends both the refresh and load-more indicators; called after rows arrive, when a request
     * fails or cannot be parsed, or when no pages remain.
     */
    private void stopAction() {
        choseowner_listview.stopAutoRefresh();
        choseowner_listview.stopLoadMore();
    }
}
