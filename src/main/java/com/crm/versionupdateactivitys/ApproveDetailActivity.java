// Own class, missing from the tree: one approval, opened from an approval list (MyApproveList) with
// the row ("adata") and the list flag ("intent_flag"); loads it with m=examine&a=view and leads on to
// approving (ApproveResultActivity) or, for the creator, to the edit form of its type.
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.adapter.ApproveDetailSonAdapter;
import com.crm.adapter.OpinionResultAdatpter;
import com.crm.entity.ApproveCommonListEnity;
import com.crm.entity.ApproveMyPreBean;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.util.ACache;
import com.crm.util.GlideCircleTransform;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批详情。intent_flag 与 MyApproveList 的列表对应：0 我发起的，1 待我审批，2 我已审批，3 下属的。
 * 待我审批且仍在审批中时底部显示“同意/不同意”，进入 ApproveResultActivity 填写意见；
 * 我发起的且有修改权限时标题栏右侧显示“修改”，按类型进入对应的申请表（action=edit，ad=详情）。
 */
public class ApproveDetailActivity extends Activity implements HttpUtils.RequestCallback {
    private Context context;
    private ACache mCache;
    private LinearLayout review_head_ll;
    private RelativeLayout review_back_ll;
    private RelativeLayout review_confer_ll;
    private ImageView review_back_iv;
    private TextView review_title_tv;
    private TextView review_confer_tv;
    private ImageView head_iv;
    private TextView name_tv;
    private TextView depart_tv;
    private TextView status_tv;
    private TextView time_tv;
    private LinearLayout lines_ll;
    private ListView expense_lv;
    private ListView opinion_lv;
    private LinearLayout bottom_ll;
    private TextView agree_tv;
    private TextView refuse_tv;
    private Dialog loadingDialog;

    /**
     * The list row that opened this screen; its examine_id, type and permission are used before
     * the detail has loaded.
     */
    private ApproveMyPreBean.ListEntity adata;
    /**
     * Decides which actions showDetail reveals: "1" allows agree/refuse, "0" allows editing.
     */
    private String intent_flag;
    /**
     * Null until a reply with status 1 is parsed; toEdit hands it on as "ad".
     */
    private ApproveCommonListEnity enity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_detail);
        MyApplication.initWindow(this);
        context = this;
        mCache = ACache.get(context);
        // "FinishPage" is posted once an approval or an edit has been sent; this screen then closes.
        EventBus.getDefault().register(this);
        // Requires extras holding an "adata" row; initView reads its type for the title, so this
        // must come before initView.
        adata = (ApproveMyPreBean.ListEntity) getIntent().getExtras().getSerializable("adata");
        intent_flag = getIntent().getStringExtra("intent_flag");
        // initView creates loadingDialog, which requestDetail shows, so the order of these three
        // calls matters.
        initView();
        initListener();
        requestDetail();
    }

    private void initView() {
        review_head_ll = (LinearLayout) findViewById(R.id.review_head_ll);
        review_back_ll = (RelativeLayout) findViewById(R.id.review_back_ll);
        review_confer_ll = (RelativeLayout) findViewById(R.id.review_confer_ll);
        review_back_iv = (ImageView) findViewById(R.id.review_back_iv);
        review_title_tv = (TextView) findViewById(R.id.review_title_tv);
        review_confer_tv = (TextView) findViewById(R.id.review_confer_tv);
        head_iv = (ImageView) findViewById(R.id.approve_detail_head_iv);
        name_tv = (TextView) findViewById(R.id.approve_detail_name_tv);
        depart_tv = (TextView) findViewById(R.id.approve_detail_depart_tv);
        status_tv = (TextView) findViewById(R.id.approve_detail_status_tv);
        time_tv = (TextView) findViewById(R.id.approve_detail_time_tv);
        lines_ll = (LinearLayout) findViewById(R.id.approve_detail_lines_ll);
        expense_lv = (ListView) findViewById(R.id.approve_detail_expense_lv);
        opinion_lv = (ListView) findViewById(R.id.approve_detail_opinion_lv);
        bottom_ll = (LinearLayout) findViewById(R.id.approve_detail_bottom_ll);
        agree_tv = (TextView) findViewById(R.id.approve_detail_agree_tv);
        refuse_tv = (TextView) findViewById(R.id.approve_detail_refuse_tv);

        OtherStatic.ChangeHeadColor1(context, mCache, review_head_ll, review_back_iv, review_title_tv, review_confer_tv);
        // The title comes from the row's type, so it is set before the detail arrives.
        review_title_tv.setText(typeName(adata.getType()));
        review_confer_tv.setText("修改");
        // INVISIBLE keeps the header layout but takes no clicks until showDetail reveals it, so
        // toEdit only runs once enity is loaded.
        review_confer_ll.setVisibility(View.INVISIBLE);
        // Hidden until the loaded status shows the approval is still open.
        bottom_ll.setVisibility(View.GONE);
        loadingDialog = OtherStatic.createLoadingDialog(this, getString(R.string.loading_wait));
    }

    private void initListener() {
        review_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toApproveResult("同意");
            }
        });
        refuse_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toApproveResult("不同意");
            }
        });
        review_confer_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEdit();
            }
        });
    }

    private void requestDetail() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", adata.getExamine_id());
        // Request code 1; the reply comes back to RequestSuccess or RequestFailure, and both
        // dismiss the dialog.
        HttpUtils.FH_POST(Urls.getQian() + "m=examine&a=view", params, OtherStatic.getSession_id(), 1, this);
    }

    private void toApproveResult(String agreeflag) {
        // The choice is passed as its display text, "同意" or "不同意", with the type and id. This
        // screen stays open until a "FinishPage" event closes it.
        Intent intent = new Intent(this, ApproveResultActivity.class);
        intent.putExtra("agreeflag", agreeflag);
        intent.putExtra("type", adata.getType());
        intent.putExtra("examine_id", adata.getExamine_id());
        startActivity(intent);
    }

    /**
     * Opens the form of this approval's type in edit mode with the loaded detail.
     */
    private void toEdit() {
        Class<?> form;
        // Types "2" to "5" have their own form; "1" and any other type fall to the common form.
        // For example, "3" (报销审批) opens DispatchListActivity.
        switch (adata.getType()) {
            case "2":
                form = LeaveListActivity.class;
                break;
            case "3":
                form = DispatchListActivity.class;
                break;
            case "4":
                form = BusinessTravelListActivity.class;
                break;
            case "5":
                form = BorrowMoneyListActivity.class;
                break;
            default:
                form = CommonReviewListActivity.class;
                break;
        }
        Intent intent = new Intent(this, form);
        intent.putExtra("action", "edit");
        Bundle b = new Bundle();
        // enity is set here, because the edit header only becomes visible after showDetail has run
        // on a parsed reply.
        b.putSerializable("ad", enity);
        intent.putExtras(b);
        startActivity(intent);
    }

    private String typeName(String type) {
        switch (type) {
            case "1":
                return "普通审批";
            case "2":
                return "请假审批";
            case "3":
                return "报销审批";
            case "4":
                return "差旅审批";
            case "5":
                return "借款审批";
        }
        return "审批详情";
    }

    /**
     * "0" and "1" are in progress, "2" is done, anything else was refused (as ApproveVH shows it).
     */
    private boolean inProgress(String status) {
        // For example, status "3" is neither in progress nor "2", so showDetail labels it 审批未通过.
        return "0".equals(status) || "1".equals(status);
    }

    private void showDetail() {
        ApproveCommonListEnity.CreateRole creator = enity.getCreate_role_info();
        if (creator != null) {
            name_tv.setText(creator.getUser_name());
            depart_tv.setText(creator.getDepartment_name());
            // The image path is appended to the host, cropped to a circle, and replaced by
            // R.drawable.head if loading fails.
            Glide.with(context).load(Urls.getHost() + creator.getImg()).error(R.drawable.head)
                    .transform(new GlideCircleTransform(context)).into(head_iv);
        }
        String status = enity.getExamine_status();
        if (inProgress(status)) {
            status_tv.setText("审批中");
        } else if ("2".equals(status)) {
            status_tv.setText("审批完成");
        } else {
            status_tv.setText("审批未通过");
        }
        time_tv.setText(TimeUtils.getTimeMillis(enity.getCreate_time(), TimeUtils.DEFAULT_DATE_FORMAT2));

        // The rows are rebuilt from scratch, so showing the detail again does not duplicate them.
        lines_ll.removeAllViews();
        switch (adata.getType()) {
            case "2":
                addLine("开始时间", TimeUtils.getTimeMillis(enity.getStart_time(), TimeUtils.DEFAULT_DATE_FORMAT2));
                addLine("结束时间", TimeUtils.getTimeMillis(enity.getEnd_time(), TimeUtils.DEFAULT_DATE_FORMAT2));
                addLine("请假时长", enity.getDuration());
                addLine("请假内容", enity.getContent());
                break;
            case "3":
                addLine("报销总额", enity.getMoney_sum());
                addLine("备注", enity.getContent());
                // The expense list is shown only when the reply carries one.
                if (enity.getExpense_list() != null) {
                    expense_lv.setVisibility(View.VISIBLE);
                    expense_lv.setAdapter(new ApproveDetailSonAdapter(enity.getExpense_list(), context));
                    // Called after setAdapter because it sizes the list from the adapter's rows.
                    CommonReviewListActivity.setListViewHeightBasedOnChildren(expense_lv);
                }
                break;
            case "4":
                addLine("出差事项", enity.getCate());
                addLine("出发地", enity.getStart_address());
                addLine("目的地", enity.getEnd_address());
                addLine("开始时间", TimeUtils.getTimeMillis(enity.getStart_time(), TimeUtils.DEFAULT_DATE_FORMAT2));
                addLine("结束时间", TimeUtils.getTimeMillis(enity.getEnd_time(), TimeUtils.DEFAULT_DATE_FORMAT2));
                addLine("预算金额", enity.getBudget());
                addLine("预支金额", enity.getAdvance());
                addLine("差旅内容", enity.getContent());
                break;
            case "5":
                addLine("借款事项", enity.getCate());
                addLine("借款金额", enity.getMoney());
                addLine("借款内容", enity.getContent());
                break;
            default:
                addLine("审批内容", enity.getContent());
                break;
        }

        // With no opinion list the opinion ListView keeps no adapter.
        if (enity.getOpinion_list() != null) {
            opinion_lv.setAdapter(new OpinionResultAdatpter(context, enity.getOpinion_list()));
            CommonReviewListActivity.setListViewHeightBasedOnChildren(opinion_lv);
        }

        // Waiting for my approval: agree or refuse while it is still in progress.
        if ("1".equals(intent_flag) && inProgress(status)) {
            bottom_ll.setVisibility(View.VISIBLE);
        }
        // Created by me: the creator may edit it when the server allows.
        if ("0".equals(intent_flag) && adata.getPermission() != null && adata.getPermission().getEdit() == 1) {
            review_confer_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One read-only row in the form-row style of the approval forms: a title and its value.
     */
    private void addLine(String title, String value) {
        // Passing lines_ll with attach=false gives the row the parent's layout params; it is added
        // at the end.
        View row = LayoutInflater.from(context).inflate(R.layout.review_item, lines_ll, false);
        ((TextView) row.findViewById(R.id.review_title)).setText(title);
        TextView data_tv = (TextView) row.findViewById(R.id.review_data_tv);
        data_tv.setVisibility(View.VISIBLE);
        data_tv.setText(value);
        // review_item also serves the editable forms, so its input field and arrow are hidden to
        // make the row read-only.
        row.findViewById(R.id.review_data_et).setVisibility(View.GONE);
        row.findViewById(R.id.arrow_iv).setVisibility(View.GONE);
        lines_ll.addView(row);
    }

    private void stopAction() {
        // Both callbacks call this, so it checks the dialog exists and is showing before
        // dismissing it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The reply is status, info and data, data being the approval with its opinion list and, for
     * an expense claim, its expense list.
     */
    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        stopAction();
        try {
            JSONObject json = new JSONObject(t.toString());
            if (json.getInt("status") == 1) {
                enity = new Gson().fromJson(json.getJSONObject("data").toString(), ApproveCommonListEnity.class);
                showDetail();
            } else {
                Toast.makeText(context, json.optString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "请求数据异常", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        stopAction();
        Toast.makeText(context, "网络访问异常", Toast.LENGTH_LONG).show();
    }

    /**
     * EventBus calls this on the main thread by its method name; any message other than
     * "FinishPage" is ignored.
     */
    public void onEventMainThread(DestoryActivityPage event) {
        if ("FinishPage".equals(event.getMsg())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the register in onCreate, so the bus keeps no reference to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
