/*
 * Shows a paged list of contacts fetched by POST, narrowed to one customer or business when opened
 * from a detail page. onCreate builds the loading dialog and cache. findViewById then wires the
 * views, picks myurl from the intent extras and sends the first request, while initListener hooks
 * up refresh, load-more, add, item tap and search. Each reply goes to RequestSuccess or
 * RequestFailure with request code 1 (replace the list) or 2 (append a page), and the normal paths
 * end in stopAction, which shares current_ccontact_page and total_ccontact_pages with the list
 * footer. A RESULT_OK from a child screen or a ContactEditSuccess event reloads from page one;
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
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

import com.crm.adapter.CustomerContactsAdapter;
import com.crm.dialog.ContactsS_Dialog;
import com.crm.dialog.SearchDialog;
import com.crm.entity.CurrentBean;
import com.crm.entity.CustomerContactsBean;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.listview.PullToRefreshLayout;
import com.crm.listview.XListView2;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户联系人
 */
public class CustomerContactsActivity extends FragmentActivity implements HttpUtils.RequestCallback {
    /**
     * The activity itself, kept for the loading dialog, toasts, the cache and the adapter.
     */
    private Context context;
    //顶部布局；返回按钮；title；添加按钮
    private LinearLayout contactss_head_ll;
    private LinearLayout contactss_back_ll;
    private ImageView contactss_back_iv, contactss_search_iv, contactss_add_iv;
    private TextView contactss_title_tv;
    //联系人
    private XListView2 contactss_listView;
    /**
     * Backing list handed to the adapter. RequestSuccess clears it for request code 1 and appends
     * each parsed page, and stopAction notifies the adapter afterwards.
     */
    private List<CustomerContactsBean.CcontactsBean.CcontactsItem> ccontact_list = new ArrayList<CustomerContactsBean.CcontactsBean.CcontactsItem>();
    private CustomerContactsAdapter adapter;
    private Dialog mSaveDialog;
    private JSONObject contacts_json;
    /**
     * current_ccontact_page is the 1-based page last asked for. total_ccontact_pages comes from
     * the server's "page" field and stays 0 until the first successful reply.
     */
    private int current_ccontact_page = 1, total_ccontact_pages;
    private int id;
    /**
     * Context passed in as extra "b"; null when the screen is opened without it, and forwarded
     * as-is to the add screen.
     */
    private CurrentBean bean = null;
    /**
     * Query part appended to Urls.getQian() on every request; by default it lists all contacts.
     */
    private String myurl = "m=contacts&a=index";
    private ACache mCache;
    private PullToRefreshLayout refreshLayout;
    private LinearLayout nopermission_view1;
    /**
     * Only when this and bean are both non-null does the screen switch to the related-contacts
     * mode.
     */
    private String from_detail = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_contacts);
        MyApplication.initWindow(this);
        setTheme(R.style.ActionSheetStyleIOS7);
        EventBus.getDefault().register(this);
        context = this;
        // Created before findViewById because that method shows it right away.
        mSaveDialog = OtherStatic.createLoadingDialog(context, "正在加载数据...");
        mCache = ACache.get(context);
        findViewById();
        initListener();
    }

    private void findViewById() {
        contactss_back_ll = (LinearLayout) findViewById(R.id.contactss_back_ll);
        nopermission_view1 = (LinearLayout) findViewById(R.id.nopermission_view1);
        contactss_listView = (XListView2) findViewById(R.id.refreshlistview);
        contactss_head_ll = (LinearLayout) findViewById(R.id.contactss_head_ll);
        contactss_back_iv = (ImageView) findViewById(R.id.contactss_back_iv);
        contactss_search_iv = (ImageView) findViewById(R.id.contactss_search_iv);
        contactss_add_iv = (ImageView) findViewById(R.id.contactss_add_iv);
        contactss_title_tv = (TextView) findViewById(R.id.contactss_title_tv);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        OtherStatic.ChangeHeadColorCompact(context, mCache, contactss_head_ll, contactss_back_iv, contactss_title_tv, contactss_search_iv, contactss_add_iv);
        adapter = new CustomerContactsAdapter(context, ccontact_list, getSupportFragmentManager());
        contactss_listView.setAdapter(adapter);
        // Shown before the first request; RequestSuccess or stopAction dismisses it.
        mSaveDialog.show();
        try {
            // Intent.getExtras() returns null when no extras were given, so this throws; the catch
            // below then leaves bean null and the default url in place.
            bean = (CurrentBean) getIntent().getExtras().getSerializable("b");
            from_detail = getIntent().getStringExtra("from_detail");
            if (bean != null && from_detail != null) {
                contactss_search_iv.setVisibility(View.INVISIBLE);
                contactss_title_tv.setText("相关联系人");
                contactss_search_iv.setVisibility(View.GONE);
                // Type 3 filters by customer, type 4 by business; for example type 3 with id 12
                // gives "m=contacts&a=index&customer_id=12". Any other type keeps the unfiltered
                // url but still gets the related title.
                if (bean.getType() == 3) {
                    myurl = "m=contacts&a=index" + "&customer_id=" + bean.getId();
                }
                if (bean.getType() == 4) {
                    myurl = "m=contacts&a=index" + "&business_id=" + bean.getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First load uses request code 1 so the reply replaces the (empty) list.
        RequestMethod(myurl, 1, current_ccontact_page);
    }

    private void initListener() {
        contactss_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contactss_add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen gets the bean, which may be null, plus flag "add"; a RESULT_OK
                // result comes back through onActivityResult and reloads the list.
                Intent intent = new Intent(CustomerContactsActivity.this, CustomerContactAddActivity2.class);
                intent.putExtra("flag", "add");
                Bundle b = new Bundle();
                b.putSerializable("b", bean);
                intent.putExtras(b);
                intent.putExtra("flag", "add");
                startActivityForResult(intent, 1);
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
        contactss_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CustomerContactsActivity.this, CustomerContactDetailActivity.class);
                // The tapped contact is passed to the detail screen as extra "b"; its result also
                // reloads via onActivityResult.
                CustomerContactsBean.CcontactsBean.CcontactsItem data = (CustomerContactsBean.CcontactsBean.CcontactsItem) adapter.getItem(position);
                Bundle bb = new Bundle();
                bb.putSerializable("b", data);
                intent.putExtras(bb);
                startActivityForResult(intent, 1);//需要刷新
            }
        });
        contactss_search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Search();
            }
        });
    }

    /**
     * Holds the most recent search dialog; each tap replaces it with a new instance.
     */
    SearchDialog sDialog = null;

    private void Search() {
        sDialog = null;
        sDialog = new ContactsS_Dialog();
        sDialog.show(getSupportFragmentManager(), "searcher");
    }

    /**
     * Every request posts the page number as "p" with the session id. requestcode is handed back
     * unchanged to RequestSuccess or RequestFailure so they can tell a reload from a page append.
     */
    public void RequestMethod(String url, int requestcode, int curpage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", curpage + "");
        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), requestcode, CustomerContactsActivity.this);
    }

    //刷新
    protected void refersh() {
        // Resetting to page 1 with code 1 makes the next success clear the list before adding.
        current_ccontact_page = 1;
        RequestMethod(myurl, 1, current_ccontact_page);
    }

    //加载更多
    protected void loadMore() {
        // The counter is incremented before the check: with 3 total pages and current page 3 it
        // becomes 4, 4 > 3, so the end toast shows and no request is sent; the counter stays at 4
        // until a refresh resets it.
        if (++current_ccontact_page > total_ccontact_pages) {
            Toast.makeText(context, "数据加载完毕", Toast.LENGTH_LONG).show();
            stopAction(1);
        } else {
            // Code 2 makes the reply append to the existing rows.
            RequestMethod(myurl, 2, current_ccontact_page);
        }
    }

    @Override
    public void RequestSuccess(Object response, int RequestCode) {
        try {
            // Text that is not valid JSON, or a missing key further down, throws JSONException and
            // ends in the catch below.
            contacts_json = new JSONObject(response.toString());
            if (contacts_json == null || contacts_json.equals("")) {
                stopAction(1);
                Toast.makeText(context, "没有数据", Toast.LENGTH_LONG).show();
            } else {
                mSaveDialog.dismiss();
                // Status 1 carries data, -2 means no permission, and any other value shows the
                // server's "info" message.
                int status = contacts_json.getInt("status");
                if (status == 1) {
                    JSONObject data = contacts_json.getJSONObject("data");
                    JSONArray lt = data.getJSONArray("list");
                    total_ccontact_pages = data.getInt("page");
                    Gson gson = new Gson();
                    // data.permission_list.add decides whether the add button is shown.
                    int permiss = data.getJSONObject("permission_list").getInt("add");//只有添加
                    initPermission(permiss);
                    List<CustomerContactsBean.CcontactsBean.CcontactsItem> list = gson.fromJson(lt.toString(), new TypeToken<List<CustomerContactsBean.CcontactsBean.CcontactsItem>>() {
                    }.getType());
                    // A reload (code 1) replaces the rows; a load-more (code 2) keeps them and
                    // appends.
                    if (RequestCode == 1) {
                        ccontact_list.clear();
                    }
                    ccontact_list.addAll(list);
                    // Notifies the adapter only after the list has changed, and marks the load as
                    // a success.
                    stopAction(0);
                } else if (status == -2) {
                    stopAction(1);
                    // Without permission the list area is swapped for the no-permission view.
                    nopermission_view1.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    // For other statuses only a toast is shown; the dialog was already dismissed
                    // above.
                    Toast.makeText(context, contacts_json.getString("info"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors end the refresh or load-more as a failure so the list footer stops
            // spinning.
            stopAction(1);
        }
    }

    private void initPermission(int permiss) {
        // Only the value 1 shows the add button; any other value hides it.
        if (permiss == 1) {
            contactss_add_iv.setVisibility(View.VISIBLE);
        } else {
            contactss_add_iv.setVisibility(View.GONE);
        }
    }

    /**
     * sorf is 0 for success and 1 for failure. It is passed with both page counters to the list,
     * which updates its refresh and load-more state from them.
     */
    private void stopAction(int sorf) {//0成功1失败
        if ((mSaveDialog != null) && mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
        }
        adapter.notifyDataSetChanged();
        contactss_listView.notifiState(current_ccontact_page, total_ccontact_pages, sorf);
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // Failures show a toast, step a load-more page back so it is requested again, and end the
        // loading dialog and refresh state.
        if (RequestCode == 2) {
            current_ccontact_page--;
        }
        stopAction(1);
        Toast.makeText(context, "数据访问异常", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child screen started here uses request code 1; only the result code decides
        // whether to reload.
        super.onActivityResult(requestCode, resultCode, data);
        //刷新
        if (resultCode == RESULT_OK) {
            //重新请求
            refersh();
        }
    }

    public void onEventMainThread(DestoryActivityPage msg) {
        // EventBus calls this on the main thread; only the message "ContactEditSuccess" reloads,
        // and any other message is ignored.
        if (msg.getMsg().equals("ContactEditSuccess")) {
            refersh();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
