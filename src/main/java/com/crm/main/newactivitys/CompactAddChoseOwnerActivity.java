/*
 * Shows a paged list of users from the listdialog endpoint in a RecyclerView and returns the
 * chosen user's name and role id through setResult. Pulling from the top reloads page 1, and
 * pulling from the bottom requests the next page until the page count from the last response is
 * reached. Each request shows a loading dialog, and stopAction() hides it together with the
 * refresh spinner on success or failure. Page 1 responses replace olist, later pages append to it,
 * and a failed or rejected request steps the page counter back.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.jianxin.crm.R;

import com.crm.adapter.LianxirenAdapterView;
import com.crm.entity.CompactAddChoseOwnerBean;
import com.crm.interfaces.OnItemChooseListener;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.DividerLine;
import com.crm.view.EmptyRecyclerView;
import com.crm.view.SwipyRefreshLayout;
import com.crm.view.SwipyRefreshLayoutDirection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择负责人页面
 */
public class CompactAddChoseOwnerActivity extends Activity implements HttpUtils.RequestCallback {
    private Context context;
    private JSONObject owner_json;
    @BindView(R.id.compact_add_choseowner_title_ll)
    LinearLayout compactAddChoseownerTitleLl;
    @BindView(R.id.compact_add_choseowner_title_tv)
    TextView choseowner_title_tv;
    @BindView(R.id.compact_add_choseowner_save_ll)
    LinearLayout compactAddChoseownerSaveLl;
    @BindView(R.id.compact_add_choseowner_search_iv)
    ImageView choseowner_save_iv;
    @BindView(R.id.compact_add_choseowner_back_ll)
    LinearLayout choseowner_head_ll;
    @BindView(R.id.compact_add_choseowner_back_iv)
    ImageView choseowner_back_iv;
    @BindView(R.id.choseowner_add_head_ll)
    LinearLayout choseownerAddHeadLl;
    @BindView(R.id.nomessage_t1)
    TextView nomessageT1;
    @BindView(R.id.nomessage_t2)
    TextView nomessageT2;
    @BindView(R.id.nomessage_view)
    LinearLayout nomessageView;
    @BindView(R.id.recycle)
    EmptyRecyclerView recycle;
    @BindView(R.id.swr_layout)
    SwipyRefreshLayout swrLayout;
    Dialog dlg;
    /**
     * Backs the recycler adapter, which is built over this same list, so notifyDataSetChanged()
     * shows changes made to it.
     */
    private List<CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList> olist = new ArrayList<>();
    /**
     * Page number of the last requested page; loadMore() advances it and failures step it back.
     */
    private int olist_page = 1;
    /**
     * Total page count from the last successful response; starting at 1 makes loadMore() stop
     * until a response says otherwise.
     */
    private int olist_total_page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compact_add_chose_owner2);
        MyApplication.initWindow(CompactAddChoseOwnerActivity.this);
        // Binding has to follow setContentView() and come before findViewById(), which uses the
        // bound views.
        ButterKnife.bind(this);
        context = this;
        findViewById();
    }

    private void findViewById() {
        // The loading dialog is created before the refresh() call at the end of this method, which
        // shows it through Requests().
        dlg = OtherStatic.createLoadingDialog(this, "正在加载...");
        OtherStatic.ChangeHeadColorContactCustomer(context, null, choseownerAddHeadLl, choseowner_back_iv, choseowner_title_tv, choseowner_save_iv);
        //  设置刷新
        swrLayout
                .setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // A top pull reloads from page 1; any other direction is treated as a
                        // bottom pull and loads the next page.
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            refresh();
                        } else {
                            loadMore();
                        }

                    }
                });
        recycle.setEmptyView(nomessageView);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(0xffdddddd);
        recycle.addItemDecoration(dividerLine);
        recycle.setAdapter(new RecyclerArrayAdapter<CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList>(this, olist) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // listener is a field initialised when the activity is constructed, so it is
                // already set when view holders are created.
                return new LianxirenAdapterView(parent, listener);
            }
        });
        refresh();
    }

    /**
     * A null model is ignored. Otherwise the user name and role id are returned as strings, and ""
     * + null turns a missing value into the text "null".
     */
    OnItemChooseListener listener = new OnItemChooseListener<CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList>() {
        @Override
        public void onItemChoose(int position, CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList modle) {
            if (modle != null) {
                String owner = modle.getUser_name();
                String owner_id = modle.getRole_id();
                Intent intent = new Intent();
                intent.putExtra("owner", "" + owner);
                intent.putExtra("owner_id", "" + owner_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Shows the loading dialog, then posts the page number as "p" to the given endpoint path; the
     * response arrives in RequestSuccess or RequestFailure with requestcode.
     */
    public void Requests(String url, int requestcode, int curpage) {
        dlg.show();
        Map<String, String> params = new HashMap<>();
        params.put("p", "" + curpage);
        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), requestcode, CompactAddChoseOwnerActivity.this);
    }

    protected void refresh() {
        olist_page = 1;
        // BOTH allows pulling from the top and the bottom again after loadMore() limited it to
        // TOP when the last page was reached.
        swrLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        Requests("m=user&a=listdialog", 1, olist_page);
    }

    protected void loadMore() {
        // The bottom pull is turned off once the current page reaches the total. For example, with
        // 3 pages and olist_page 3 a toast is shown and only a top pull stays possible.
        if (olist_page >= olist_total_page) {
            Toast.makeText(context, "数据加载完毕", Toast.LENGTH_LONG).show();
            swrLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
            stopAction();
        } else {
            // The counter is advanced before the request so RequestSuccess appends rather than
            // replaces; a failure undoes it.
            olist_page++;
            Requests("m=user&a=listdialog", 1, olist_page);
        }
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // Indicators are stopped first, so they close even when parsing below throws.
        stopAction();
        try {
            owner_json = new JSONObject(t.toString());
            int status = owner_json.getInt("status");
            if (status == 1) {
                JSONObject ob = owner_json.getJSONObject("data");
                JSONArray arr = ob.getJSONArray("list");
                // The total page count is refreshed on every successful response, so loadMore()
                // limits against the latest value.
                olist_total_page = ob.getInt("page");
                Gson gson = new Gson();
                List<CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList> lt = gson.fromJson(arr.toString(), new TypeToken<List<CompactAddChoseOwnerBean.CompactChoseOwner.ChoseOwnerList>>() {
                }.getType());
                // Page 1 replaces the list, so a top pull after several pages starts over instead
                // of duplicating rows.
                if (olist_page == 1) {
                    olist.clear();
                }
                olist.addAll(lt);
                recycle.getAdapter().notifyDataSetChanged();
            } else {
                // A rejected request steps back a page advanced by loadMore(), and the server's
                // "info" text is shown.
                if (olist_page > 1) {
                    olist_page--;
                }
                Toast.makeText(context, "" + owner_json.getString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
       // Steps back the page advanced by loadMore() so the next bottom pull asks for the same page
       // again.
       if (olist_page > 1) {
           olist_page--;
       }
       stopAction();
    }

    /**
     * Both checks make this safe to call whether or not a refresh or the loading dialog is
     * currently showing.
     */
    private void stopAction() {
        if (swrLayout != null && swrLayout.isRefreshing()) {
            swrLayout.setRefreshing(false);
        }
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    @OnClick(R.id.compact_add_choseowner_back_ll)
    public void onClick() {
        // Leaves through the normal back handling, so no result is set here and the caller gets no
        // owner.
        this.onBackPressed();
    }
}
