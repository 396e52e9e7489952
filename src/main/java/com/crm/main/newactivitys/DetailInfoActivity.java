/*
 * Shows a detail screen for the record passed in the "b" extra as a CurrentBean, whose type
 * chooses the server endpoints for a tab list and a paged log list. onCreate wires the views, and
 * initData then posts the tab request (code 0) and the first log page (code 1) through HttpUtils.
 * Every reply returns to RequestSuccess, which dispatches on the request code. Tab taps,
 * floating-action-button items and the title tap all go through goToOtheer, which opens the
 * matching screen or fragment. A top pull, a bottom pull, a deleted log or a RESULT_OK from a
 * child screen change currPage and reload, so currPage, pageSize and position are state shared
 * across these paths.
 */
package com.crm.main.newactivitys;

import a_vcard.android.util.Log;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.adapter.DetailVHAdapter;
import com.crm.entity.CurrentBean;
import com.crm.entity.DetaiTabResult;
import com.crm.entity.DetailLogsResult;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.fragment.BackHandledFragment;
import com.crm.fragment.BackHandledInterface;
import com.crm.fragment.dummy.DetailTabView;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.ScreenUtils;
import com.crm.util.Urls;
import com.crm.versionupdateactivitys.LeadsSwitchActivity;
import com.crm.versionupdateactivitys.NativeDetailActivity;
import com.crm.view.ActionSheet;
import com.crm.view.EmptyRecyclerView;
import com.crm.view.SwipyRefreshLayout;
import com.crm.view.SwipyRefreshLayoutDirection;
import com.google.gson.Gson;
import com.wangjie.androidbucket.utils.ABTextUtil;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for HTTP replies, app-bar offsets, swipe refresh and FAB label clicks;
 * setSelectedFragment from BackHandledInterface is left empty.
 */
public class DetailInfoActivity extends AppCompatActivity implements BackHandledInterface, HttpUtils.RequestCallback, AppBarLayout.OnOffsetChangedListener, SwipyRefreshLayout.OnRefreshListener, RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {
    private String TAG = "DetailInfoActivity";

    //主页面顶部按钮
    private LinearLayout back;
    private TextView title;
    private TextView detail_title;
    private CheckBox right_btn;

    private Context context;
    ViewPager viewPager;


    private String taburl;
    private String url;

    private Dialog dlg;
    /**
     * One-based page index sent as "p"; a top refresh, a deleted log and a RESULT_OK child result
     * all set it back to 1.
     */
    private int currPage = 1;
    private TabLayout tabs;

    private CoordinatorLayout coor;
    //单一bean
    private CurrentBean bean;
    //悬浮按钮
    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaButton;
    private RapidFloatingActionHelper rfabHelper;
    //id 总表
    private String id;
    /**
     * Follow flag taken from the tab reply and from the focus reply; 0 means not followed.
     */
    private int focus;


    /**
     * Holds the server's page count from initList, which is the upper bound for bottom-pull
     * paging, not the number of rows per page.
     */
    private int pageSize = 1;
    private EmptyRecyclerView nsl;
    /**
     * True when the most recent scroll moved the list downward (dy > 0); only then does stopping
     * at the last row enable the bottom pull.
     */
    boolean isSlidingToLast = false;
    private DetailVHAdapter adapter2;
    private SwipyRefreshLayout swr;
    private CollapsingToolbarLayout custname;
    private TextView etv1;
    private TextView etv2;
    private NestedScrollView empty;

    private LinearLayout noPermissionLL;
    /**
     * Cleared when the tab reply has status -2 or 2, after which a title tap shows a toast instead
     * of opening the detail view.
     */
    private boolean clickable = true;
    /**
     * Read from the intent only for customers (type 3); 0 turns the right button into a claim
     * action instead of a follow toggle.
     */
    int ispool = 1;
    private TextView right_btn1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the theme before setContentView so the layout inflates with it.
        ScreenUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_detail_info2);
        setTheme(R.style.ActionSheetStyleIOS7);
        context = this;
        // Registration is needed for onEventMainThread and is undone in onDestroy.
        EventBus.getDefault().register(this);
        // Order matters: init reads the bean and finds the list views, initView creates the dialog
        // and right_btn, initData needs detail_title and the dialog, and initListerner needs
        // right_btn.
        init();
        initView();
        initData();
        initListerner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    private void init() {
        // Requires the launching intent to carry extras with a CurrentBean under "b".
        bean = (CurrentBean) getIntent().getExtras().getSerializable("b");
        // When is_resource is absent the default 1 keeps the normal follow behaviour.
        if (bean.getType() == 3) {
            ispool = getIntent().getIntExtra("is_resource", 1);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.backbtn_white_toobar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etv1 = (TextView) findViewById(R.id.empty_title1);
        etv2 = (TextView) findViewById(R.id.empty_title2);
        empty = (NestedScrollView) findViewById(R.id.nomessage_view);

        //findViews
        swr = (SwipyRefreshLayout) findViewById(R.id.swr);
        nsl = (EmptyRecyclerView) findViewById(R.id.rcl);
        coor = (CoordinatorLayout) findViewById(R.id.main_content);

        //toolbar views
        AppBarLayout abl = (AppBarLayout) findViewById(R.id.appbar);
        abl.addOnOffsetChangedListener(this);

        swr.setOnRefreshListener(this);
        // Refresh starts disabled; onOffsetChanged enables the top pull when the app bar is fully
        // expanded, and the scroll listener enables the bottom pull.
        swr.setEnabled(false);

        custname = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // A single space keeps the collapsing toolbar from showing text until initData sets the
        // record name.
        custname.setTitle(" ");
        loadBackdrop();
        setupRecyclerView(nsl);
    }

    private void loadBackdrop() {
        final ImageView imageView = (ImageView) findViewById(R.id.backdrop);
        Glide.with(DetailInfoActivity.this).load(R.drawable.detail_header_bg).centerCrop().into(imageView);
    }

    private void setupRecyclerView(EmptyRecyclerView recyclerView) {
        adapter2 = new DetailVHAdapter(this);
        adapter2.setLongClickListener(longClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The empty view appears while the adapter has no rows; the tab reply rewrites its two
        // texts to explain why.
        recyclerView.setEmptyView(empty);
        nsl.setAdapter(adapter2);
        nsl.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // 滑动停止在底部时允许上拉加载
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见view的位置
                    int lastVisibleItem = manager
                            .findLastCompletelyVisibleItemPosition();
                    // 获取总的个数
                    int totalItemCount = manager.getItemCount();
                    // Example: with 20 rows, the last fully visible index is 19, and if the last
                    // scroll went downward the bottom pull is enabled; any non-idle state disables
                    // refresh again.
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        swr.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                        swr.setEnabled(true);
                    }
                } else {
                    swr.setEnabled(false);
                }
            }

            // 监听recyclerView的滑动,并改变滑动变量值
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingToLast = dy > 0;
            }
        });

    }

    private void verifyDelete() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("确定删除")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // The sheet has only one other button, so any index here means delete.
                        deletLog();
                    }
                }).show();
    }

    private void deletLog() {
        showDialog(true);
        // Reads the row index saved by the long-press listener; the reply arrives as code 4, which
        // reloads the list.
        DetailLogsResult.DataEntity.LogListEntity item = adapter2.getEditItem(position);
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + item.getLog_id());
        HttpUtils.FH_POST(Urls.getQian() + "m=user&a=delete_mylog", params, null, 4, this);
    }

    private void editLog() {
        DetailLogsResult.DataEntity.LogListEntity item = adapter2.getEditItem(position);
        Intent intet = new Intent(this, AddLogActivity.class);
        intet.putExtra("type", "edit");
        intet.putExtra("logid", "" + item.getLog_id());
        intet.putExtra("logtitle", item.getSubject());
        intet.putExtra("logcontent", item.getContent());
        Bundle b = new Bundle();
        b.putSerializable("b", bean);
        intet.putExtras(b);
        // Uses request code 1 so that a RESULT_OK from the editor reloads the logs in
        // onActivityResult.
        startActivityForResult(intet, 1);
    }

    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Saves the pressed row index so editLog and deletLog, called later from the popup,
            // act on the same log.
            DetailInfoActivity.this.position = position;
            View contentview = LayoutInflater.from(DetailInfoActivity.this.context).inflate(R.layout.popup_edit_del, null, false);
            TextView edittv = (TextView) contentview.findViewById(R.id.popu_edit);
            TextView deltv = (TextView) contentview.findViewById(R.id.popu_delete);
            edittv.setOnClickListener(clickListener);
            deltv.setOnClickListener(clickListener);
            int height = view.getHeight();
            // The window is built on the first long press and reused; views inflated on later
            // presses are not attached, which still works because both buttons share clickListener
            // and the row is read from position.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
            }
            // The offset of minus the row height raises the popup so it overlaps the pressed row,
            // and the x offset is measured from the row's horizontal center.
            popupWindow.showAsDropDown(view, view.getWidth() / 2 - 55, -height);
            return false;
        }
    };
    PopupWindow popupWindow;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popu_edit:
                    // Dismisses the popup before opening the editor or the delete sheet.
                    if (popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();
                    editLog();
                    break;
                case R.id.popu_delete:
                    if (popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();
                    verifyDelete();
                    break;
                default:
                    break;
            }
        }
    };
    int position = 0;

    private void initListerner() {
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pool customer is claimed with reply code 33; otherwise the follow state is
                // toggled with reply code 3.
                if (ispool == 0) {
                    Map params = new HashMap<>();
                    params.put("customer_id", bean.getId());
                    HttpUtils.FH_POST(Urls.getQian() + "m=Customer&a=receive", params, OtherStatic.getSession_id(), 33, DetailInfoActivity.this);
                } else {
                    //改变关注状态
                    Map params = new HashMap<>();
                    params.put("id", bean.getId());
                    HttpUtils.FH_POST(Urls.getQian() + "m=customer&a=focus", params, OtherStatic.getSession_id(), 3, DetailInfoActivity.this);
                }
            }
        });
    }


    /**
     * EventBus
     */
    //线索转换完成后执行该回调
    public void onEventMainThread(DestoryActivityPage msgg) {
        // Closes this page when the message text is exactly "FinishLeadSwitchPage", for example
        // after the lead-switch screen completes.
        if (msgg.getMsg().equals("FinishLeadSwitchPage")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // The dialog must exist before initData calls showDialog; until then showDialog does
        // nothing.
        dlg = OtherStatic.createLoadingDialog(this, "正在加载...");
        rfaLayout = (RapidFloatingActionLayout) findViewById(R.id.label_list_sample_rfal);
        rfaButton = (RapidFloatingActionButton) findViewById(R.id.label_list_sample_rfab);

        detail_title = (TextView) findViewById(R.id.d_title);
        detail_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    goToOtheer("detail");
                } else {
                    Toast.makeText(DetailInfoActivity.this, "此详情不存在，或已删除", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tabs = (TabLayout) findViewById(R.id.tabs);
        right_btn = (CheckBox) findViewById(R.id.show_right_button);
        // Stays hidden until a successful tab reply for a customer makes it visible.
        right_btn.setVisibility(View.GONE);

    }

    private void initFAB(int type) {
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(context);
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();
        // Item labels double as routing keys, because both FAB click callbacks pass the label to
        // goToOtheer.
        items.add(new RFACLabelItem<Integer>()
                .setLabel("沟通日志")
                .setResId(R.drawable.ic_fab_log)
                .setIconNormalColor(0xff1da321)
                .setIconPressedColor(0xff0e4d0f)
                .setWrapper(0)
        );
        RFACLabelItem fitem2 = new RFACLabelItem<Integer>()
                .setIconNormalColor(0xffff714f)
                .setIconPressedColor(0xffb44328)
                .setWrapper(1);
        RFACLabelItem fitem3 = new RFACLabelItem<Integer>()
                .setIconNormalColor(getResources().getColor(R.color.bottom_blue_color))
                .setIconPressedColor(0xffb44328)
                .setWrapper(2);
        //如果是客户
        if (type == 3) {
            fitem2.setLabel("客户拜访")
                    .setResId(R.drawable.ic_fab_gps);
        }
        //如果是商机
        if (type == 4) {
            fitem2.setLabel("商机推进")
                    .setResId(R.drawable.ic_fab_push);
        }

        //如果是线索
        if (type == 7) {
            fitem2.setLabel("线索转换")
                    .setResId(R.drawable.ic_fab_exchange);
        }

        items.add(fitem2);
        items.add(fitem3);

        rfaContent.setItems(items)
                .setIconShadowRadius(ABTextUtil.dip2px(context, 5))
                .setIconShadowColor(0xff262626)
                .setIconShadowDy(ABTextUtil.dip2px(context, 3))
                .setIconShadowDx(ABTextUtil.dip2px(context, 3));

        // build() attaches the content list to the layout and button; rfabHelper is then used to
        // close the menu on item clicks.
        rfabHelper = new RapidFloatingActionHelper(
                context,
                rfaLayout,
                rfaButton,
                rfaContent
        ).build();
    }

    private void initData() {
        String pool =  getIntent().getStringExtra("pool");
        Log.d("客户池传进来的值",pool);
        bean = (CurrentBean) getIntent().getExtras().getSerializable("b");
        if (bean != null) {
            int type = bean.getType();
            // The bean type picks the endpoints: 3, 4 and 7 get both a log list and a tab list, 12
            // gets only a log view endpoint, and any other type leaves both empty.
            switch (type) {
                case 3:
                    //客户
                    url = "m=customer&a=loglist";
                    taburl = "m=customer&a=dynamic";
                    detail_title.setText("查看客户详情");
                    break;
                case 4:
                    //商机
                    url = "m=business&a=loglist";
                    taburl = "m=business&a=dynamic";
                    detail_title.setText("查看商机详情");
                    break;
                case 7:
                    //线索
                    url = "m=leads&a=loglist";
                    taburl = "m=leads&a=dynamic";
                    detail_title.setText("查看线索详情");
                    break;
                case 12:
                    url = "m=log&a=view";
                    taburl = "";
                    break;
                default:
                    url = "";
                    taburl = "";
                    break;
            }
            //给标题赋值
            if (bean.getAname() != null && bean.getAname().length() > 10) {
                custname.setExpandedTitleTextAppearance(R.style.small_text);
            }
            custname.setTitle(bean.getAname());
            id = bean.getId();
        }

        initFAB(bean.getType());
        requestTabs();
        // The loading dialog is hidden again by stopAction once the log reply or a failure
        // arrives.
        showDialog(true);
        request();
    }

    private void requestTabs() {
        // An empty tab URL skips the request, so type 12 and unknown types never build tabs or
        // reveal the right button.
        if (!taburl.equals("")) {
            Map params = new HashMap<>();
            params.put("id", id);
            HttpUtils.FH_POST(Urls.getQian() + taburl, params, OtherStatic.getSession_id(), 0, this);
        }
    }

    private void request() {
        Map params = new HashMap<>();
        params.put("id", id);
        // The page number goes out as a string in the "p" field, and the reply comes back with
        // code 1.
        params.put("p", currPage + "");
        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), 1, this);
    }

    private void initTabs(List<DetaiTabResult.Tab> tab) {
        //移除所有原有Tab
        tabs.removeAllTabs();
        //初始化Tab
        if (tab.size() > 4) {
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabs.setTabMode(TabLayout.MODE_FIXED);
        }
        for (DetaiTabResult.Tab t : tab) {
            View v = new DetailTabView(context, t);
            TabLayout.Tab tb = tabs.newTab();
            tb.setCustomView(v);
            tabs.addTab(tb);
        }
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    DetailTabView tv = (DetailTabView) tab.getCustomView();
                    // The log tab is skipped here; other tab types are passed to goToOtheer as
                    // labels.
                    if (!tv.getType().equals("沟通日志")) {
                        goToOtheer(tv.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                try {
                    DetailTabView tv = (DetailTabView) tab.getCustomView();
                    if (!tv.getType().equals("沟通日志")) {
                        goToOtheer(tv.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void RequestSuccess(Object response, int RequestCode) {
        // Code 0 is the tab reply, which is parsed twice: first for permission and status data,
        // then for the tab list.
        if (RequestCode == 0) {
            Gson gson = new Gson();
            try {
                JSONObject json = new JSONObject(response.toString());
                int status = json.getInt("status");
                // Status -2 means no permission, so the empty view shows the no-permission texts
                // and no tabs are built.
                if (status == -2) {
                    //无权查看
                    clickable = false;
                    etv1.setText(R.string.nopomi_tile1);
                    etv2.setText(R.string.nopomi_tile2);
                    return;
                }
                // Status 2 carries a message in "data", which is shown both in the empty view and
                // as a toast.
                if (status == 2) {
                    etv1.setText("" + json.getString("data"));
                    etv2.setText("");
                    clickable = false;
                    Toast.makeText(this, "" + json.getString("data"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The status id and name are copied into the bean, so screens that receive the
                // bean later see them; if "data" lacks these keys, the exception is printed and
                // the second parse still runs.
                int status_id = json.getJSONObject("data").getInt("status_id");
                String status_name = json.getJSONObject("data").getString("status_name");
                bean.setDataa_id("" + status_id);
                bean.setDataa("" + status_name);

                etv1.setText(R.string.emtpy_tile1);
                etv2.setText(R.string.emtpy_tile2);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                JSONObject json = new JSONObject(response.toString());
                if (json.getInt("status") != 1) {
                    Toast.makeText(this, "" + json.getString("data"), Toast.LENGTH_SHORT).show();
                } else {
                    DetaiTabResult result = gson.fromJson(response.toString(), DetaiTabResult.class);
                    if (result != null) {
                        //如果是客户进行区别是否是公共池

                        if (bean.getType() == 3) {
                            right_btn.setVisibility(View.VISIBLE);

                            // A pool customer shows the claim text unchecked; otherwise the text
                            // and check state follow focus.
                            focus = result.getData().getFocus();
                            if (ispool == 0) {
                                right_btn.setText(R.string.custompool_receive);
                                right_btn.setChecked(false);
                            } else {
                                if (focus == 0) {
                                    right_btn.setText(R.string.guanzhu);
                                    right_btn.setChecked(false);
                                } else {
                                    right_btn.setText(R.string.yiguanzhu);
                                    right_btn.setChecked(true);
                                }
                            }

                        }

                        // Tabs are rebuilt on every successful tab reply, including refreshes.
                        initTabs(result.getData().getType());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (RequestCode == 3) {
            //关注结果
            try {
                JSONObject object = new JSONObject(response.toString());
                if (object.getInt("status") == 1) {
                    focus = object.getInt("data");
                    if (object.getInt("data") == 1) {
                        Toast.makeText(context, object.getString("info"), Toast.LENGTH_LONG).show();
                        right_btn.setText(R.string.yiguanzhu);
                    }
                    if (object.getInt("data") == 0) {
                        Toast.makeText(context, object.getString("info"), Toast.LENGTH_LONG).show();
                        right_btn.setText(R.string.guanzhu);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (RequestCode == 33) {
            //领取
            try {
                JSONObject object = new JSONObject(response.toString());
                if (object.getInt("status") == 1) {
                    Toast.makeText(context, object.getString("info"), Toast.LENGTH_LONG).show();
                    //跳转设置上一页有变化 回传数据
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (RequestCode == 4) {
            // Code 4 is the delete reply; the page reloads from page 1 whatever the reply
            // contains.
            showDialog(true);
            currPage = 1;
            requestTabs();
            request();
        } else {
            // Code 1 and any other unmatched code are parsed as a log-list page.
            Gson gson = new Gson();
            DetailLogsResult logsResult = gson.fromJson(response.toString(), DetailLogsResult.class);
            initList(logsResult);
        }
    }

    private void initList(DetailLogsResult logsResult) {
        List<DetailLogsResult.DataEntity.LogListEntity> logs = logsResult.getData().getLog_list();
        // The server's page count bounds bottom-pull paging in onRefresh.
        pageSize = logsResult.getData().getPage();

        // Page 1 replaces the rows and later pages append to them.
        if (currPage == 1) {
            adapter2.clearList();
        }
        adapter2.addList(logs);
        adapter2.notifyDataSetChanged();

        stopAction(0);
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // A failed request only hides the dialog and the refresh spinner, leaving currPage
        // unchanged.
        stopAction(1);
    }

    private void stopAction(int flag) {
        showDialog(false);
        swr.setRefreshing(false);
    }


    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded, which is the only time the top pull
        // is enabled.
        if (verticalOffset == 0) {
            swr.setDirection(SwipyRefreshLayoutDirection.TOP);
            swr.setEnabled(true);
        } else {
            swr.setEnabled(false);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // The top pull restarts paging and reloads both the tabs and the first log page.
            currPage = 1;
            requestTabs();
            request();

        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            currPage++;
            // Example: with pageSize 3 and currPage 3, a bottom pull makes it 4, which exceeds 3,
            // so the spinner stops and a snackbar appears; currPage stays above the limit until a
            // top refresh resets it.
            if (currPage > pageSize) {
                stopAction(1);
                Snackbar.make(swr, "已经加载完毕！", Snackbar.LENGTH_SHORT).show();
            } else {
                request();
            }

        }
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        // Closes the expanded menu before navigating, using the item label as the route.
        rfabHelper.toggleContent();
        goToOtheer(item.getLabel());
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        rfabHelper.toggleContent();
        goToOtheer(item.getLabel());
    }

    private void goToOtheer(String type) {
        try {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("b", bean);
        BusinessFragmentNew2 BFN;
        FragmentTransaction ft = null;

        // A null type is mapped to an empty string because switching on a null String throws
        // NullPointerException; an unknown label falls to default and does nothing.
        switch (type == null ? "" : type) {
            case "沟通日志":
                Intent intet = new Intent(this, AddLogActivity.class);
                intet.putExtra("type", "add");
                Bundle b = new Bundle();
                b.putSerializable("b", bean);
                intet.putExtras(b);
                // Only the log and business-push screens are started with request code 1, so only
                // their RESULT_OK reloads this page.
                startActivityForResult(intet, 1);
                break;
            case "推进历史":
                Intent intentAdvance = new Intent(this, AdvanceHistoryActivity.class);
                Bundle bundleAdvance = new Bundle();
                bundleAdvance.putSerializable("b", bean);
                intentAdvance.putExtras(bundleAdvance);
                startActivity(intentAdvance);
                break;
            case "商机推进":
                Intent intentPush = new Intent(this, PushHistoryActivity.class);
                Bundle bundlePush = new Bundle();
                bundlePush.putSerializable("b", bean);
                intentPush.putExtras(bundlePush);
                startActivityForResult(intentPush, 1);
                break;
            case "客户拜访":
                Intent intent3 = new Intent(DetailInfoActivity.this, VisitCustom.class);
                intent3.putExtra("customer_id", bean.getId());
                intent3.putExtra("customer_name", bean.getAname());
                intent3.putExtra("flagc", "customer");
                startActivity(intent3);
                break;
            case "商机":
                BFN = new BusinessFragmentNew2();
                ft = getSupportFragmentManager().beginTransaction();
                BFN.setArguments(bundle1);
                // The fragment replaces the content container and is put on the back stack, so
                // Back returns to the log list.
                ft.replace(R.id.detail_content111, BFN);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case "产品":
                Intent intent = new Intent(this, ProductsActivity1.class);
                intent.putExtras(bundle1);
                intent.putExtra("from_detail", "product_buss");
                startActivity(intent);
                break;
            case "联系人":
                Intent intent5 = new Intent(this, CustomerContactsActivity.class);
                intent5.putExtras(bundle1);
                intent5.putExtra("from_detail", "contact");
                startActivity(intent5);
                break;
            case "合同":
                Intent intent6 = new Intent(this, CompactActivity.class);
                intent6.putExtras(bundle1);
                intent6.putExtra("from_detail", "compact");
                startActivity(intent6);
                break;
            case "任务":
                Intent intent1 = new Intent(this, TaskActivityNew.class);
                intent1.putExtras(bundle1);
                intent1.putExtra("customer_id", bean.getId());
                intent1.putExtra("from_detail", "task");
                startActivity(intent1);
                break;
            //查看
            case "detail":
                // Reached from the title tap when clickable is still true, and opens the record in
                // read mode with "look".
                Intent intentd = new Intent(DetailInfoActivity.this, NativeDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("b", bean);
                intentd.putExtras(bundle);
                intentd.putExtra("type", "look");
                startActivity(intentd);
                break;
            //线索转换
            case "线索转换":
                Intent intent9 = new Intent(this, LeadsSwitchActivity.class);
                intent9.putExtra("leads_id", bean.getId());
                startActivity(intent9);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns RESULT_OK restarts at page 1 and reloads both the tabs and
        // the logs.
        if (resultCode == RESULT_OK) {
            currPage = 1;
            showDialog(true);
            requestTabs();
            request();
        }
    }

    private void showDialog(boolean show) {
        if (dlg != null) {
            // Hides only a showing dialog and calls show on each show request; before initView
            // creates the dialog, both are ignored.
            if (!show && dlg.isShowing()) {
                dlg.dismiss();
            } else if (show) {
                dlg.show();
            }
        }
    }
}
