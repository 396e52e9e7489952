/*
 * Shows a paged list of customers from the customer_list endpoint and returns the tapped customer
 * and contact to the caller through setResult. The main list and a search list held in a Dialog
 * each have their own data list, page counters and adapter, and share one HttpUtils callback.
 * Request code 1 marks main-list responses and code 2 marks search responses. The flag field
 * decides which list pull-to-refresh and load-more act on. Each response is parsed in
 * RequestSuccess and either replaces the rows (page 1) or appends them.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.ContactChoseCustomerAdapter;
import com.crm.entity.CustomerContactAddChoseCustomerBean;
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

/**
 * 选择关联客户列表
 */
public class CompactAddChoseBusinessCustomerActivity extends Activity implements HttpUtils.RequestCallback {
    private Context context;
    private LinearLayout layout_myview;
    /**
     * Holds the last parsed response body and is overwritten by each RequestSuccess call.
     */
    private JSONObject customer_list_json;
    /**
     * Points at the main list's adapter until initSearchPop() runs, then at the newest search
     * adapter, which addDataSearch() notifies.
     */
    private ContactChoseCustomerAdapter adapter;
    /**
     * Always the main list's adapter, so addData() can notify it after adapter has been repointed.
     */
    private ContactChoseCustomerAdapter main_adapter;
    /**
     * Backs the main list's adapter; item clicks on the main list read from it.
     */
    private List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist> cusotmer_chose_list = new ArrayList<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist>();
    private List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist> current_chose_list = new ArrayList<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist>();
    /**
     * Backs the search dialog's adapters; it survives between dialog openings because only the
     * dialog and adapter are rebuilt.
     */
    private List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist> search_list = new ArrayList<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist>();
    private XListView listview;
    private XListView search_listview;
    private ACache mCache;
    private LinearLayout back_ll;
    private LinearLayout head_ll;
    private LinearLayout ccontact_add_search_ll;
    private ImageView back_iv;
    private TextView title_content_tv;
    private TextView ccontact_add_save_tv;
    private ImageView ccontact_add_search_iv;
    /**
     * Page count from the "page" field of the last main-list response; loadMore() stops once
     * current_page passes it.
     */
    private int total_page;
    private int current_page = 1;
    /**
     * Same as total_page, but for search responses with request code 2.
     */
    private int search_total_page;
    private int current_search_page = 1;
    /**
     * This value picks which list refresh() and loadMore() work on. It becomes 1 when a non-empty
     * search is sent and 0 when the search button is pressed with empty text or the dialog is
     * closed with the back key.
     */
    private int flag = 0;//0 代表不处于搜索状态 1 代表处于搜索状态
    private String title;
    private View contentView;
    private Dialog searchDialog;
    private EditText search_edit;
    private Button search_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add_chose_customer);
        MyApplication.initWindow(CompactAddChoseBusinessCustomerActivity.this);
        context = this;
        // mCache must be set before findViewById(), which passes it to the header colouring call.
        mCache = ACache.get(context);
        findViewById();
        listener();
    }

    /**
     * 绑定控件
     */
    private void findViewById() {
        back_ll = (LinearLayout) findViewById(R.id.ccontact_addcontentet_back_ll);
        head_ll = (LinearLayout) findViewById(R.id.ccontact_addcontent_head_ll);
        title_content_tv = (TextView) findViewById(R.id.ccontact_addcontent_title_tv);
        ccontact_add_search_ll = (LinearLayout) findViewById(R.id.ccontact_add_search_ll);
        ccontact_add_save_tv = (TextView) findViewById(R.id.ccontact_add_save_tv);
        ccontact_add_search_iv = (ImageView) findViewById(R.id.ccontact_add_search_iv);
        back_iv = (ImageView) findViewById(R.id.ccontact_addcontentet_back_iv);
        listview = (XListView) findViewById(R.id.customerlist_ListView);

        //修改头部颜色
        OtherStatic.ChangeHeadColorContactCustomer(context, mCache, head_ll, back_iv, title_content_tv, ccontact_add_search_iv);

        // This adapter is replaced in initSearchPop(). addData() keeps notifying this one through
        // main_adapter.
        adapter = new ContactChoseCustomerAdapter(context, cusotmer_chose_list);
        listview.setAdapter(adapter);
        main_adapter = adapter;

        Map<String, String> params = new HashMap<String, String>();
        // The first main-list request sends no "p" parameter; its response still comes back with
        // request code 1, and current_page is 1 here, so addData() replaces the rows.
        HttpUtils.FH_POST(Urls.getQian() + "m=customer&a=customer_list", params, OtherStatic.getSession_id(), 1, CompactAddChoseBusinessCustomerActivity.this);

    }

    /**
     * 监听
     */

    private void listener() {
        back_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps the clicked position to a list index, so position 1 reads
                // element 0 of cusotmer_chose_list.
                String content = cusotmer_chose_list.get(position - 1).getName();
                String contact_name = cusotmer_chose_list.get(position - 1).getContacts_name();
                String cus_id = cusotmer_chose_list.get(position - 1).getCustomer_id();
                String contact_id = cusotmer_chose_list.get(position - 1).getContacts_id();
                Intent intent = new Intent();
                intent.putExtra("aaa", content);
                intent.putExtra("contacts_name", contact_name);
                intent.putExtra("custom_id", cus_id);
                intent.putExtra("contact_id", contact_id);
                intent.setClass(CompactAddChoseBusinessCustomerActivity.this, CompactAddActivity.class);
                // The caller reads the extras "aaa", "contacts_name", "custom_id" and "contact_id"
                // from this RESULT_OK intent.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ccontact_add_search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
    }

    /**
     * 搜索
     */
    protected void search() {
        // Each call builds a fresh dialog, views and search adapter, so listeners are re-attached
        // every time the search button is tapped.
        initSearchPop();
        searchDialog.show();
        searchDialog.setContentView(contentView);
    }


    /**
     * 初始化搜索弹出层
     */
    private void initSearchPop() {
        // The inflated view is kept in contentView so search() can set it on the dialog again
        // after show().
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow,
                null);
        searchDialog = new Dialog(context, R.style.my_dialog);
        searchDialog.setContentView(contentView);
        layout_myview = (LinearLayout) contentView
                .findViewById(R.id.layout_myview);
        search_edit = (EditText) contentView.findViewById(R.id.search_pop_edit);
        search_bt = (Button) contentView.findViewById(R.id.search_pop_bt);
        search_listview = (XListView) contentView.findViewById(R.id.lvNews);
        //  设置控件属性
        adapter = new ContactChoseCustomerAdapter(context, search_list);
        search_listview.setAdapter(adapter);

        search_listview.setPullLoadEnable(true);
        search_listview.setPullRefreshEnable(true);

        //  设置item点击事件
        search_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The same header offset of one applies here as in the main list.
                        String content = search_list.get(arg2 - 1).getName();
                        String contact_name = search_list.get(arg2 - 1).getContacts_name();
                        String cus_id = search_list.get(arg2 - 1).getCustomer_id();
                        String contact_id = search_list.get(arg2 - 1).getContacts_id();
                        Intent intent = new Intent();
                        intent.putExtra("aaa", content);
                        intent.putExtra("contacts_name", contact_name);
                        intent.putExtra("custom_id", cus_id);
                        intent.putExtra("contact_id", contact_id);
                        // The result must be set before finish(); setClass after it only changes
                        // the local intent object.
                        setResult(RESULT_OK, intent);
                        intent.setClass(context, CompactAddActivity.class);
                        finish();
                    }
                });
        //  监听返回按钮
        searchDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        searchDialog.dismiss();
                        flag = 0;
                        break;
                }
                return false;
            }
        });
        //  加入监听
        popListener();
    }

    /**
     * 弹出层监听事件
     */
    private void popListener() {
        //  设置监听
        search_edit.addTextChangedListener(new TextWatcher() {
            private String edit_str;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The button label follows the text. Non-empty text shows "search" and empty text
                // shows "cancel", which matches the click handler's two branches below.
                if (s.length() > 0) {
                    search_bt.setText(R.string.search);
                } else {
                    search_bt.setText(R.string.cancel);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                edit_str = search_edit.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text takes the else branch and closes the dialog instead of sending a
                // request.
                if (!search_edit.getText().toString().equals("")) {
                    String session_id = OtherStatic.getSession_id();
                    Map<String, String> params = new HashMap<String, String>();
                    // A new search always starts at page 1, and current_search_page goes back to 1
                    // so addDataSearch() replaces the old rows.
                    current_search_page = 1;
                    params.put("p", "" + 1);
                    params.put("search", "" + search_edit.getText().toString());
                    HttpUtils.FH_POST(Urls.getQian() + "m=customer&a=customer_list", params, session_id, 2, CompactAddChoseBusinessCustomerActivity.this);
                    // The old search rows are cleared at once so they disappear while the new
                    // request is pending.
                    search_list.clear();
                    adapter.notifyDataSetChanged();
                    // Setting flag to 1 makes later pull gestures go to the search list;
                    // search_edit is therefore non-null whenever refresh() or loadMore() take the
                    // flag == 1 branch.
                    flag = 1;
                    layout_myview.setBackgroundColor(Color.WHITE);
                } else {
                    searchDialog.dismiss();
                    flag = 0;
                }
            }
        });
    }

    /**
     * Restarts the list that flag selects from page 1, so the response replaces its rows instead
     * of appending.
     */
    protected void refresh() {
        if (flag == 0) {
            current_page = 1;
            Map<String, String> params = new HashMap<String, String>();
            HttpUtils.FH_POST(Urls.getQian() + "m=customer&a=customer_list", params, OtherStatic.getSession_id(), 1, CompactAddChoseBusinessCustomerActivity.this);

        }
        if (flag == 1) {
            current_search_page = 1;
            // The current text of the edit box is sent, so editing without pressing search changes
            // what a refresh searches for.
            String keywords = search_edit.getText().toString();
            Map<String, String> params = new HashMap<String, String>();
            params.put("p", "" + 1);
            params.put("search", "" + search_edit.getText().toString());
            HttpUtils.FH_POST(Urls.getQian() + "m=customer&a=customer_list", params, OtherStatic.getSession_id(), 2, CompactAddChoseBusinessCustomerActivity.this);
        }
    }

    /**
     * Moves the counter of the list that flag selects forward first and then checks it against
     * that list's page count.
     */
    protected void loadMore() {

        if (flag == 0) {
            // The counter stays past the last page when the limit is hit. For example, with
            // total_page 2 and current_page 2 it becomes 3, 3 > 2 ends loading, and only refresh()
            // sets it back to 1.
            current_page++;
            if (current_page > total_page) {
                Toast.makeText(context, "数据加载完毕", Toast.LENGTH_LONG).show();
                stopAction();
                // Turning pull-load off stops further load-more calls until CheckPageLoadData()
                // turns it on again after a response.
                listview.setPullLoadEnable(false);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("p", "" + current_page);
                HttpUtils.FH_POST(Urls.getQian() + "m=customer&a=customer_list", params, OtherStatic.getSession_id(), 1, CompactAddChoseBusinessCustomerActivity.this);
            }
        }

        if (flag == 1) {
            current_search_page++;
            if (current_search_page > search_total_page) {
                Toast.makeText(context, "数据加载完毕", Toast.LENGTH_LONG).show();
                stopActionS();
                search_listview.setPullLoadEnable(false);
            } else {
                String keywords = search_edit.getText().toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("p", "" + current_search_page);
                params.put("search", "" + search_edit.getText().toString());
                HttpUtils.FH_POST(Urls.getQian() + "m=customer&a=customer_list", params, OtherStatic.getSession_id(), 2, CompactAddChoseBusinessCustomerActivity.this);
            }
        }
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            // Expects a JSON object with "status" and, when status is 1, a "data" object holding a
            // "list" array and an integer "page"; a missing key throws JSONException, which is
            // only printed.
            customer_list_json = new JSONObject(t.toString());
            int status = customer_list_json.getInt("status");
            if (status == 1) {
                JSONObject json = customer_list_json.getJSONObject("data");
                JSONArray jarr = json.getJSONArray("list");

                Gson gson = new Gson();
                // Gson maps each element of the "list" array to an Alist bean through the
                // TypeToken's generic list type.
                List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist> lt = gson.fromJson(jarr.toString(), new TypeToken<List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist>>() {
                }.getType());
                if (RequestCode == 1) {
                    total_page = json.getInt("page");
                    /**
                     * 检测是否加载数据结束
                     */
                    CheckPageLoadData(total_page, listview);
                    addData(lt);
                }
                if (RequestCode == 2) {
                    search_total_page = json.getInt("page");
                    /**
                     * 检测是否加载数据结束
                     */
                    CheckPageLoadData(search_total_page, search_listview);

                    addDataSearch(lt);
                }
            } else {
                // Any status other than 1 only shows a toast; neither page counter is stepped back
                // and the pull indicators are not stopped here.
                Toast.makeText(context, "status=-1", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测数据是否加载完毕
     *
     * @param p
     */
    public void CheckPageLoadData(int p, XListView listviewsa) {
        if (p == 0) {
            listviewsa.setPullLoadEnable(false);
            listviewsa.setPullRefreshEnable(false);
        } else if (p == 1) {
            listviewsa.setPullLoadEnable(false);
            listviewsa.setPullRefreshEnable(false);
        } else {
            listviewsa.setPullLoadEnable(true);
            listviewsa.setPullRefreshEnable(true);
        }
    }

    /**
     * 添加数据(搜索返回情况)
     *
     * @param lt
     */
    private void addDataSearch(List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist> lt) {
        // Page 1 replaces the search rows and any later page appends to them, so a three-page
        // search ends with all three pages' rows in order.
        if (current_search_page == 1) {
            search_list.clear();
            search_list.addAll(lt);
        } else {
            search_list.addAll(lt);
        }
        // current_chose_list keeps only the most recent page's rows, not the whole list.
        current_chose_list.clear();
        current_chose_list.addAll(lt);
        adapter.notifyDataSetChanged();
        // Stops the search list's refresh and load-more indicators once the rows are shown.
        stopActionS();
    }

    /**
     * 添加数据
     *
     * @param lt
     */
    private void addData(List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist> lt) {
        // Page 1 replaces the main rows and later pages are appended, matching addDataSearch().
        if (current_page == 1) {
            cusotmer_chose_list.clear();
            cusotmer_chose_list.addAll(lt);
        } else {
            cusotmer_chose_list.addAll(lt);
        }
        current_chose_list.clear();
        current_chose_list.addAll(lt);
        main_adapter.notifyDataSetChanged();
        stopAction();
    }

    private void stopAction() {
        listview.stopAutoRefresh();
        listview.stopLoadMore();
    }

    private void stopActionS() {
        search_listview.stopAutoRefresh();
        search_listview.stopLoadMore();
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // A toast is shown, the failing list's indicators stop and its page counter steps back.
        Toast.makeText(context, "请求异常", Toast.LENGTH_LONG).show();
        if (RequestCode == 1) {
            // This undoes the increment loadMore() made before the failed request. The guard keeps
            // the counter from dropping below 1 when a page-1 request fails.
            if (current_page > 1) current_page--;
            stopAction();
        }
        if (RequestCode == 2) {
            if (current_search_page > 1) current_search_page--;
            stopActionS();
        }
    }

}
