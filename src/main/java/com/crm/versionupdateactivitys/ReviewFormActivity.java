// Own class, missing from the tree: the common part of the travel, leave and loan request forms
// (action "add" creates, extra "ad" is the request to edit); built like CommonReviewListActivity.
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.adapter.ReviewListAdapter;
import com.crm.entity.ApproveCommonListEnity;
import com.crm.entity.ReviewListEnity;
import com.crm.entity.ReviewerFieldsEnity;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请单：子类给出单据名称、类型和各行，最后一行是申请人，再选一个审批人。
 * 新增提交 m=examine&a=add&type=类型，修改提交 m=examine&a=edit。
 * 开始、结束时间行点开时间选择，按秒提交。
 */
public abstract class ReviewFormActivity extends AppCompatActivity implements HttpUtils.RequestCallback {
    private RelativeLayout review_back_ll;
    private ListView listView;
    private RelativeLayout round_head_img_ll_rl;
    private RelativeLayout review_confer_ll;
    private LinearLayout review_head_ll;
    private ImageView review_back_iv;
    private TextView review_title_tv;
    private TextView revie_confer_tv;
    private Context context;
    private ACache mCache;
    private ReviewListAdapter reviewListAdapter;

    /**
     * Rows in display order: the subclass rows first, then the applicant row, which initData
     * appends last. The adapter, the item click handler, submitConfer and submit all read this one
     * list.
     */
    private List<ReviewListEnity> commenlist = new ArrayList<>();
    private ImageView round_head_img;
    private ImageView round_add_img;
    private RelativeLayout round_add_img_ll_rl;
    private TextView reviewer_title;
    private TextView reviewerman_tv;
    private ImageView delete_review_iv;
    private Dialog loadingDialog;
    /**
     * The logged-in user's name. When adding, it is shown on the applicant row.
     */
    private String applyman;
    /**
     * The logged-in user's role id. submit sends it as creator_role_id in place of the applicant
     * row's text.
     */
    private String creator_role_id;
    /**
     * Empty until an approver is picked, or, when editing, taken from the opinion list. submit
     * sends it as examine_role_id.
     */
    private String examine_role_id = "";
    /**
     * "add" creates a request; any other value edits the request passed in the "ad" extra.
     */
    private String action;
    /**
     * The request being edited, read from the "ad" extra. It stays null when adding, and the add
     * branch of submit never reads it.
     */
    private ApproveCommonListEnity enityy = null;
    /**
     * The chosen start and end times in seconds, as they are sent; the rows show them formatted.
     */
    private long start_time = 0;
    /**
     * Both times stay 0 when a form has no time rows, so the end-before-start check in
     * submitConfer passes.
     */
    private long end_time = 0;

    /** 单据名称，如“差旅单”。 */
    protected abstract String formName();

    /** ReviewListAdapter 按它给各行提示文字。 */
    protected abstract String category();

    /** 审批类型：2 请假，4 差旅，5 借款。 */
    protected abstract int type();

    /** 申请人之前的各行，修改时带上 ad 的值（新增时 ad 为 null）。 */
    protected abstract List<ReviewListEnity> rows(ApproveCommonListEnity ad);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView finds the views that initData fills, and initlistener
        // attaches listeners to views found in initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_review_list);
        MyApplication.initWindow(this);
        context = this;
        // initView reads the cache when it calls ChangeHeadColor1.
        mCache = ACache.get(context);
        initView();
        initData();
        initlistener();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.common_review_listview);
        review_head_ll = (LinearLayout) findViewById(R.id.review_head_ll);
        review_confer_ll = (RelativeLayout) findViewById(R.id.review_confer_ll);
        review_back_ll = (RelativeLayout) findViewById(R.id.review_back_ll);
        round_head_img_ll_rl = (RelativeLayout) findViewById(R.id.round_head_img_rl);
        round_add_img_ll_rl = (RelativeLayout) findViewById(R.id.round_add_img_rl);

        review_back_iv = (ImageView) findViewById(R.id.review_back_iv);
        round_head_img = (ImageView) findViewById(R.id.round_head_img);
        delete_review_iv = (ImageView) findViewById(R.id.delete_reviewer_iv);
        round_add_img = (ImageView) findViewById(R.id.round_add_img);

        review_title_tv = (TextView) findViewById(R.id.review_title_tv);
        revie_confer_tv = (TextView) findViewById(R.id.review_confer_tv);
        reviewer_title = (TextView) findViewById(R.id.reviewer_title);
        reviewerman_tv = (TextView) findViewById(R.id.reviewerman_tv);

        OtherStatic.ChangeHeadColor1(context, mCache, review_head_ll, review_back_iv, review_title_tv, revie_confer_tv);
        // The title starts as "新建…", and initData replaces it with "修改…" when editing.
        review_title_tv.setText("新建" + formName());
        reviewer_title.setText("审批人");
        // Built once here. submit shows it, and stopAction dismisses it from either request
        // callback.
        loadingDialog = OtherStatic.createLoadingDialog(this, "正在提交数据...");

        // Read before initData, which puts applyman on the applicant row when adding.
        applyman = PreferencesUtils.getString(context, "user_name");
        creator_role_id = PreferencesUtils.getString(context, "role_id");
    }

    private void initData() {
        action = getIntent().getStringExtra("action");
        // The applicant row is created first but appended after the subclass rows, so it is last.
        // submitConfer and submit recognise it by its field "creator_role_id".
        ReviewListEnity applicant = new ReviewListEnity("申请人", "creator_role_id", "edittext", category());
        // Any action other than "add" is treated as an edit, and the intent must then carry the
        // "ad" extra.
        if (action.equals("add")) {
            commenlist.addAll(rows(null));
            applicant.setData(applyman);
        } else {
            review_title_tv.setText("修改" + formName());
            enityy = (ApproveCommonListEnity) getIntent().getExtras().getSerializable("ad");
            commenlist.addAll(rows(enityy));
            // When editing, the row shows the request's creator. submit sends creator_role_id
            // whatever this text says.
            applicant.setData(enityy.getCreate_role_info().getUser_name());
            // The approver shown is the last one of the opinion list, as in the other edit forms.
            List<ApproveCommonListEnity.OpinionList> lsop = enityy.getOpinion_list();
            String name = "";
            String urli = "";
            // Each pass overwrites name, image and role id, so the last opinion wins. For example,
            // with entries A then B, B is shown and sent. An empty list leaves the name "", and
            // submitConfer then asks for an approver.
            for (int i = 0; i < lsop.size(); i++) {
                ApproveCommonListEnity.OpinionList.OpData en = lsop.get(i).getRole_info();
                name = en.getUser_name();
                urli = en.getImg();
                examine_role_id = en.getRole_id();
            }
            round_head_img_ll_rl.setVisibility(View.VISIBLE);
            round_add_img_ll_rl.setVisibility(View.GONE);
            // The image path is joined onto the host to form the address Glide loads.
            Glide.with(context).load(Urls.getHost() + urli).into(round_head_img);
            reviewerman_tv.setText(name);
        }
        commenlist.add(applicant);
        reviewListAdapter = new ReviewListAdapter(context, commenlist);
        listView.setAdapter(reviewListAdapter);
        CommonReviewListActivity.setListViewHeightBasedOnChildren(listView);
    }

    /** 一行输入，value 为修改时的原值。 */
    protected ReviewListEnity row(String title, String field, String value) {
        // An editable row. value is null when adding, which leaves the row empty for submitConfer
        // to flag.
        ReviewListEnity enity = new ReviewListEnity(title, field, "edittext", category());
        enity.setData(value);
        return enity;
    }

    /** 开始或结束时间行（field 为 start_time 或 end_time），seconds 为修改时的原值。 */
    protected ReviewListEnity timeRow(String title, String field, String seconds) {
        // A "textview" row, which the user does not type into; the item click listener opens the
        // time picker for it.
        ReviewListEnity enity = new ReviewListEnity(title, field, "textview", category());
        // When adding, seconds is null, so the time stays 0 and the row empty until a time is
        // picked.
        if (seconds != null) {
            // Any field other than start_time is taken as end_time.
            if (field.equals("start_time")) {
                // The raw value is both parsed for sending and formatted for display, so an edit
                // that leaves this row untouched resends the same seconds.
                start_time = parseSeconds(seconds);
            } else {
                end_time = parseSeconds(seconds);
            }
            enity.setData(TimeUtils.getTimeMillis(seconds, TimeUtils.DEFAULT_DATE_FORMAT2));
        }
        return enity;
    }

    /**
     * Turns the text into seconds. Text that is not a number gives 0; for example "abc" gives 0
     * and "1500000000" gives 1500000000.
     */
    private long parseSeconds(String time) {
        try {
            return Long.parseLong(time);
        } catch (Exception e) {
            return 0;
        }
    }

    private void initlistener() {
        review_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the two time rows react to a tap; taps on other rows do nothing here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReviewListEnity enity = commenlist.get(position);
                if (enity.getField().equals("start_time") || enity.getField().equals("end_time")) {
                    showDatePick(enity);
                }
            }
        });
        // This button and the current approver's avatar both open the same picker with request
        // code 1. The choice comes back in onActivityResult.
        round_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AchiveReviewerListActivity.class);
                intent.putExtra("tagg", "type1");
                startActivityForResult(intent, 1);
            }
        });
        round_head_img_ll_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AchiveReviewerListActivity.class);
                intent.putExtra("tagg", "type1");
                startActivityForResult(intent, 1);
            }
        });
        // Clearing the name and the id means submitConfer refuses to send until another approver
        // is picked.
        delete_review_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewerman_tv.setText("");
                examine_role_id = "";
                round_head_img_ll_rl.setVisibility(View.GONE);
                round_add_img_ll_rl.setVisibility(View.VISIBLE);
            }
        });
        review_confer_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitConfer();
            }
        });
    }

    private void showDatePick(final ReviewListEnity enity) {
        // The picker always opens at the current time, not at the row's existing value.
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        if (enity.getField().equals("start_time")) {
                            // Date.getTime is in milliseconds, and dividing by 1000 gives seconds.
                            // For example, 1500000000123 ms becomes 1500000000 s.
                            start_time = date.getTime() / 1000;
                        } else {
                            end_time = date.getTime() / 1000;
                        }
                        // The row shows the formatted time while the field keeps seconds.
                        // notifyDataSetChanged redraws the row.
                        enity.setData(TimeUtils.getTime(date.getTime(), TimeUtils.DEFAULT_DATE_FORMAT2));
                        reviewListAdapter.notifyDataSetChanged();
                    }
                })
                .setInitialDate(new Date())
                .setIs24HourTime(true)
                .build()
                .show();
    }

    /**
     * Every row the user fills must be filled and an approver chosen; the first gap found is
     * reported and nothing is sent. The applicant row is not typed in, so it is not checked.
     */
    private void submitConfer() {
        // Rows are checked in display order, so the title of the first empty row is the one
        // reported.
        for (ReviewListEnity enity : commenlist) {
            if (enity.getField().equals("creator_role_id")) {
                continue;
            }
            // Text that is only spaces counts as empty. For example, "  " is rejected.
            if (enity.getData() == null || enity.getData().trim().equals("")) {
                Toast.makeText(context, enity.getTitle() + "不能为空", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The comparison is in seconds, and equal times pass.
        if (end_time < start_time) {
            Toast.makeText(context, "结束时间不能早于开始时间", Toast.LENGTH_LONG).show();
            return;
        }
        // The approver is checked by the name shown, not by examine_role_id.
        if (reviewerman_tv.getText().toString().equals("")) {
            Toast.makeText(context, "请选择审批人", Toast.LENGTH_LONG).show();
            return;
        }
        submit();
    }

    public void submit() {
        // Every row becomes one key of a single JSON object, sent as the one form parameter
        // "params". Request code 1 marks an add and 2 an edit.
        Map<String, String> params = new HashMap<String, String>();
        JSONObject submitJson = new JSONObject();
        try {
            // Each row's field is a key, so if two rows shared a field, the later row's value
            // would replace the earlier one.
            for (ReviewListEnity enity : commenlist) {
                // The applicant row shows a name; the logged-in role id is what is sent.
                if (enity.getField().equals("creator_role_id")) {
                    submitJson.put(enity.getField(), creator_role_id);
                } else if (enity.getField().equals("start_time")) {
                    // Times are sent as numbers of seconds, not as the text the row shows.
                    submitJson.put(enity.getField(), start_time);
                } else if (enity.getField().equals("end_time")) {
                    submitJson.put(enity.getField(), end_time);
                } else {
                    submitJson.put(enity.getField(), enity.getData());
                }
            }
            submitJson.put("examine_role_id", examine_role_id);
        } catch (JSONException e) {
            // If a put fails, the request is still sent with the keys put so far.
            e.printStackTrace();
        }
        // Shown before the post and dismissed by whichever callback runs.
        loadingDialog.show();
        params.put("params", submitJson.toString());
        if (action.equals("add")) {
            // type() selects the kind of request. For example, a travel form's 4 gives "&type=4".
            HttpUtils.FH_POST(Urls.getQian() + "m=examine&a=add&type=" + type(), params, OtherStatic.getSession_id(), 1, this);
        } else {
            // An edit names the request by its id, sent as a separate form parameter.
            params.put("id", enityy.getExamine_id());
            HttpUtils.FH_POST(Urls.getQian() + "m=examine&a=edit", params, OtherStatic.getSession_id(), 2, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the picker leaves the approver as it was.
        if (resultCode == Activity.RESULT_OK) {
            ReviewerFieldsEnity enity = (ReviewerFieldsEnity) data.getExtras().getSerializable("b");
            if (enity != null) {
                // The role id is taken even when the picked name is empty. In that case only the
                // add button is made visible.
                examine_role_id = enity.getRole_id();
                if (enity.getUser_name() == null || enity.getUser_name().equals("")) {
                    round_add_img_ll_rl.setVisibility(View.VISIBLE);
                } else {
                    round_head_img_ll_rl.setVisibility(View.VISIBLE);
                    round_add_img_ll_rl.setVisibility(View.GONE);
                    Glide.with(context).load(Urls.getHost() + enity.getImg()).into(round_head_img);
                    reviewerman_tv.setText(enity.getUser_name());
                }
            }
        }
    }

    private void stopAction() {
        // The dialog is dismissed only if it is showing, so either callback can call this.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Status 1 closes the form and posts "FinishPage", so the approval hub and lists reload;
     * otherwise the server's info is shown and the form stays filled.
     */
    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // The dialog closes first, whatever the response holds.
        stopAction();
        try {
            JSONObject jsonObject = new JSONObject(t.toString());
            // status is compared as text. A response without "status" throws here; the exception
            // is caught and printed, and the form stays open with no message.
            if (jsonObject.getString("status").equals("1")) {
                Toast.makeText(context, jsonObject.optString("data"), Toast.LENGTH_LONG).show();
                // Posted before finish, so listeners hear of the change while this form closes.
                EventBus.getDefault().post(new DestoryActivityPage("FinishPage"));
                finish();
            } else {
                Toast.makeText(context, jsonObject.optString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        stopAction();
        // A failed request leaves the form filled, so the user can submit again.
        Toast.makeText(context, "网络访问异常", Toast.LENGTH_LONG).show();
    }
}
