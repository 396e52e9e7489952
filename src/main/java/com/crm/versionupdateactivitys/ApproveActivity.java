/*
 * Approval hub screen. It shows a three-column grid of approval form types, and each cell opens
 * that type's list screen. It also shows two rows with counts for approvals the user created and
 * approvals waiting on the user. onCreate registers with EventBus, builds the grid, injects the
 * annotated views with ButterKnife and recolors the title bar. It then either shows a full-screen
 * dialog or requests the counts, which RequestSuccess parses into ApproveNumberBean. A
 * "FinishPage" event re-requests the counts. onDestroy unregisters from EventBus.
 */
package com.crm.versionupdateactivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.jianxin.crm.R;

import com.crm.adapter.ApproveAdapter;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.MyStringUtils;
import com.crm.util.OpenSourceTools;
import com.crm.util.OtherStatic;
import com.crm.util.ScreenUtils;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApproveActivity extends AppCompatActivity implements HttpUtils.RequestCallback {
    @BindView(R.id.about_back_iv)
    ImageView backIV;
    @BindView(R.id.about_back_ll)
    LinearLayout backLL;
    @BindView(R.id.about_title_tv)
    TextView titleTV;
    @BindView(R.id.about_head_ll)
    LinearLayout titlebgLL;
    @BindView(R.id.ll_myself_approve)
    LinearLayout myselfApproveLL;
    @BindView(R.id.ll_my_approve)
    LinearLayout myApproveLL;
    @BindView(R.id.tv_approve_myself_count)
    TextView myselfApproveCount;
    @BindView(R.id.tv_approve_my_count)
    TextView myApproveCount;
    private RecyclerView mApproveRecyclerView;
    private String[] mApproveItemName;
    /**
     * Drawable ids matched to grid cells by adapter position, so their order must follow the list
     * built in bindRecyclerView.
     */
    private int[] mApproveItemIcon;
    private ApproveAdapter mApproveAdapter;

    @OnClick(R.id.about_back_ll)
    void back() {
        finish();
    }

    @OnClick(R.id.about_back_iv)
    void ivBack() {
        finish();
    }

    @OnClick(R.id.ll_myself_approve)
    void toApproveMyselfActivity() {
        Intent intent = new Intent(this, ApproveMyselfActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_my_approve)
    void toApproveMyActivity() {
        Intent intent = new Intent(this, ApproveMyActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve);
        MyApplication.initWindow(this);
        EventBus.getDefault().register(this);
        bindRecyclerView();
        // Fills the @BindView fields and click handlers; the grid is set up just before with
        // findViewById, so it does not depend on this.
        ButterKnife.bind(this);
        changeColor();
        //检查权限
        OpenSourceTools sourcetool = new OpenSourceTools();
        // When checkPermission returns true, only the dialog is shown and the counts are not
        // requested here.
        if (sourcetool.checkPermission()) {
            sourcetool.showFullScreenDialog(this);
        } else {
            requestApproveNumber();
        }

    }

    private void requestApproveNumber() {
        Map<String, String> params = new HashMap<>();
        // Sends a single "params" key with an empty value.
        params.put("params", "");
        // Request code 2; the reply is handled by RequestSuccess or RequestFailure of this
        // activity.
        HttpUtils.FH_POST(Urls.getQian() + "m=examine&a=dynamic", params, OtherStatic.getSession_id(), 2, this);
    }

    private void bindRecyclerView() {
        mApproveItemName = new String[]{"普通审批", "报销单", "差旅单", "请假单", "借款单", ""};
        // Parallel to the names: index 0 is the general approval icon and index 5 is the blank
        // icon for the empty sixth cell.
        mApproveItemIcon = new int[]{   R.drawable.icon_ptsp1,
                                        R.drawable.icon_bxd1,
                                        R.drawable.icon_cld1,
                                        R.drawable.icon_qjd1,
                                        R.drawable.icon_jkd1,
                                        R.drawable.icon_null};
        // One dip of spacing between cells, converted to pixels, with no padding on the outer
        // edges, at the start, or around headers and footers.
        SpaceDecoration itemDecoration = new SpaceDecoration(ScreenUtils.dip2px(this, 1));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);
        itemDecoration.setPaddingHeaderFooter(false);
        mApproveRecyclerView = (RecyclerView) findViewById(R.id.rv_approve);
        // Three columns with six entries give exactly two full rows; the trailing empty string
        // fills the last cell of the second row.
        mApproveRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mApproveRecyclerView.addItemDecoration(itemDecoration);
        final List<String> list = new ArrayList<String>() ;
        list.add("普通审批") ;
        list.add("报销单") ;
        list.add("差旅单") ;
        list.add("请假单") ;
        list.add("借款单") ;
        list.add("") ;
        // onBindViewHolder is overridden to bind each holder directly from the local list by
        // position.
        RecyclerArrayAdapter adapter = new RecyclerArrayAdapter(this,list) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new apprItem(parent);
            }
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
                if(holder instanceof apprItem){
                    ((apprItem) holder).setData(list.get(pos));
                }
            }
        };

        mApproveRecyclerView.setAdapter(adapter) ;
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions 0 to 4 open a list screen with "action" set to "add"; position 5, the
                // blank cell, has no case, so clicking it does nothing.
                switch (position) {
                    case 0: {
                        //普通审批
                        Intent intent = new Intent(ApproveActivity.this, CommonReviewListActivity.class);
                        intent.putExtra("action", "add");
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        //报销单
                        Intent intent = new Intent(ApproveActivity.this, DispatchListActivity.class);
                        intent.putExtra("action", "add");
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        //差旅单
                        Intent intent = new Intent(ApproveActivity.this, BusinessTravelListActivity.class);
                        intent.putExtra("action", "add");
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        //请假单
                        Intent intent = new Intent(ApproveActivity.this, LeaveListActivity.class);
                        intent.putExtra("action", "add");
                        startActivity(intent);
                        break;
                    }
                    case 4: {
                        //借款单
                        Intent intent = new Intent(ApproveActivity.this, BorrowMoneyListActivity.class);
                        intent.putExtra("action", "add");
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
    }
    /**
     * Grid cell holder that inflates item_approve and fills the icon and name views.
     */
    private class apprItem extends BaseViewHolder<String> {
        ImageView iv;
        TextView tv;
        public apprItem(ViewGroup itemView) {
            super(itemView, R.layout.item_approve);
            iv = (ImageView) $(R.id.iv_approve_icon);
            tv = (TextView) $(R.id.tv_approve_name);
        }

        @Override
        public void setData(String data) {
            super.setData(data);
            // An empty name clears the text and does not set an icon here.
            if (!MyStringUtils.isEmpty(data)) {
                tv.setText(data);
                // The icon is taken by layout position; for example, position 4 ("借款单") gets
                // icon_jkd1 from mApproveItemIcon.
                iv.setImageResource(mApproveItemIcon[getLayoutPosition()]);
            } else {
                tv.setText("");
            }
        }
    }
    private void changeColor() {
        OtherStatic.ChangeTitleBackImageColor(this, backIV);
        OtherStatic.ChangeTitleBackgroundColor(this, titlebgLL);
        OtherStatic.ChangeTitleTextColor(this, titleTV);
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        Gson gson = new Gson();
        ApproveNumberBean result = gson.fromJson(t.toString(), ApproveNumberBean.class);
        // Status 1 means success; any other status shows the server's info text in a toast.
        if (result.getStatus() == 1) {
            if (result.getData() != null) {
                // A null or empty count is shown as "0", since TextUtils.isEmpty covers both.
                myselfApproveCount.setText(TextUtils.isEmpty(result.getData().getCreate_count()) ?
                                                    "0"
                                                    : result.getData().getCreate_count());
                myApproveCount.setText(TextUtils.isEmpty(result.getData().getExamine_count()) ?
                                                "0"
                                                : result.getData().getExamine_count());
            } else {
                // With no data object at all, both counters fall back to "0".
                myselfApproveCount.setText("0");
                myApproveCount.setText("0");
            }
        } else {
            // The string concatenation turns a null info into the text "null" instead of passing
            // null to makeText.
            Toast.makeText(getApplicationContext(), "" + result.getInfo(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread; a "FinishPage" message
     * refreshes both counters.
     */
    public void onEventMainThread(DestoryActivityPage event) {
        if (event.getMsg().equals("FinishPage"))
            requestApproveNumber();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus holds no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gson target for the count reply; the field names data, info and status must match the JSON
     * keys.
     */
    private static class ApproveNumberBean {
        Data data;
        String info;
        int status;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Both counts are read as strings and shown as they are in the two counter views.
         */
        static class Data {
            String examine_count;

            public String getExamine_count() {
                return examine_count;
            }

            public void setExamine_count(String examine_count) {
                this.examine_count = examine_count;
            }

            public String getCreate_count() {
                return create_count;
            }

            public void setCreate_count(String create_count) {
                this.create_count = create_count;
            }

            String create_count;
        }
    }
}
