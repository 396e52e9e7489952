/*
 * Form for creating or editing a plain approval: a list holding a content row and an applicant
 * row, plus one approver chosen on another screen. The "action" extra picks the mode. "add" starts
 * with the signed-in user as applicant, and any other value reads an ApproveCommonListEnity from
 * the "ad" extra and fills in content, applicant and approver. The confirm area checks the content
 * and the approver, and submit then posts the rows as a JSON "params" string with request code 1
 * for add or 2 for edit. A status "1" reply posts a DestoryActivityPage event and closes the
 * screen.
 */
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.crm.util.Urls;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonReviewListActivity extends Activity implements HttpUtils.RequestCallback {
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

    private List<ReviewListEnity> commenlist = new ArrayList<>();
    private ImageView round_head_img;
    private ImageView round_add_img;
    private RelativeLayout round_add_img_ll_rl;
    private TextView reviewer_title;
    private TextView reviewerman_tv;
    /**
     * Approver's display name, first taken from the layout text and later from the picker result.
     */
    private String reviewer = "";
    private String imgurl;
    private ImageView delete_review_iv;
    private String applyman;
    private String urli;
    private String name;
    private JSONObject submitJson = null;
    /**
     * Signed-in user's role id from preferences; submit sends it in place of the applicant row's
     * displayed name.
     */
    private String creator_role_id;
    /**
     * Approver role id sent as examine_role_id; it is set by the edit prefill or by the picker
     * result.
     */
    private String examine_role_id;
    private String action;//add 新增
    /**
     * Set only in edit mode; it supplies the examine_id for the edit request.
     */
    private ApproveCommonListEnity enityy = null;
    private List<ReviewListEnity> submitlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_review_list);
        MyApplication.initWindow(CommonReviewListActivity.this);
        context = CommonReviewListActivity.this;
        mCache = ACache.get(context);
        // initView must run first, because initData writes to the views it finds and uses
        // applyman.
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
        review_title_tv.setText("新建普通审批");
        reviewer_title.setText("审批人");

        // applyman becomes the applicant row's text in add mode.
        applyman = PreferencesUtils.getString(context, "user_name");
        creator_role_id = PreferencesUtils.getString(context, "role_id");
        Log.d("申请人的姓名", applyman);
        Log.d("申请人的id", creator_role_id);
        reviewer = reviewerman_tv.getText().toString();

    }

    private void initData() {
        action = getIntent().getStringExtra("action");
        // The intent must carry "action", since equals is called on it below.
        Log.d("添加还是修改", action);

        // The second argument of each row becomes its JSON key in submit, here "content" and
        // "creator_role_id".
        ReviewListEnity enity1 = new ReviewListEnity("审批内容", "content", "edittext", "CommonList");
        ReviewListEnity enity2 = new ReviewListEnity("申请人", "creator_role_id", "edittext", "CommonList");
        if (action.equals("add")) {
            commenlist.add(enity1);
            commenlist.add(enity2);
            // Setting data after the row is added still works, because the list holds this same
            // object.
            enity2.setData(applyman);
        } else {
            review_title_tv.setText("修改普通审批");
            enityy = (ApproveCommonListEnity) getIntent().getExtras().getSerializable("ad");
            ApproveCommonListEnity.CreateRole crenity = enityy.getCreate_role_info();
            String cr = crenity.getUser_name();
            String ccc = enityy.getContent();
            List<ApproveCommonListEnity.OpinionList> lsop = enityy.getOpinion_list();
            // Each pass overwrites name, urli and examine_role_id, so with several opinions the
            // last one supplies the approver shown.
            for (int i = 0; i < lsop.size(); i++) {
                ApproveCommonListEnity.OpinionList.OpData en = lsop.get(i).getRole_info();
                name = en.getUser_name();
                urli = en.getImg();
                examine_role_id = en.getRole_id();
            }
            enity1.setData(ccc);
            enity2.setData(cr);
            commenlist.add(enity1);
            commenlist.add(enity2);
            round_head_img_ll_rl.setVisibility(View.VISIBLE);
            round_add_img_ll_rl.setVisibility(View.GONE);
            // The stored image path is relative and is joined to Urls.getHost to form the load
            // URL.
            Glide.with(context).load(Urls.getHost() + urli).into(round_head_img);
            reviewerman_tv.setText(name);
        }
        reviewListAdapter = new ReviewListAdapter(context, commenlist);
        listView.setAdapter(reviewListAdapter);
        // Runs after setAdapter, because the height is computed from the adapter's rows.
        setListViewHeightBasedOnChildren(listView);

    }

    private void initlistener() {
        review_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The add icon and the avatar area both open the approver picker with request code 1 and
        // tagg "type1".
        round_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommonReviewListActivity.this, AchiveReviewerListActivity.class);
                intent.putExtra("tagg", "type1");
                startActivityForResult(intent, 1);

            }
        });
        round_head_img_ll_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommonReviewListActivity.this, AchiveReviewerListActivity.class);
                intent.putExtra("tagg", "type1");
                startActivityForResult(intent, 1);
            }
        });
        delete_review_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the name text is what submitConfer checks, so submitting is blocked
                // until a new approver is picked.
                reviewerman_tv.setText("");
                round_head_img_ll_rl.setVisibility(View.GONE);
                round_add_img_ll_rl.setVisibility(View.VISIBLE);
            }
        });
        review_confer_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("提交的数据", commenlist.toString());
                submitConfer();
            }
        });
    }


    /**
     * Builds one JSON key per row from its field and data, except the applicant row, which sends
     * creator_role_id instead of the name. For example, content "x" in add mode gives
     * {"content":"x","creator_role_id":<role id>,"examine_role_id":<approver id>}.
     */
    public void submit() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            submitJson = new JSONObject();
            for (ReviewListEnity enity : commenlist) {
                if (enity.getField().equals("creator_role_id")) {
                    submitJson.put(enity.getField(), creator_role_id);
                } else {
                    submitJson.put(enity.getField(), enity.getData());
                }
            }
            submitJson.put("examine_role_id", examine_role_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("提交的数据submitJson", submitJson.toString());
        // Add posts only "params" with code 1; edit also sends the approval's "id" and uses code
        // 2.
        if (action.equals("add")) {
            params.put("params", submitJson.toString());
            HttpUtils.FH_POST(Urls.getQian() + "m=examine&a=add&type=1", params, OtherStatic.getSession_id(), 1, this);

        } else {
            params.put("id", enityy.getExamine_id());
            params.put("params", submitJson.toString());
            HttpUtils.FH_POST(Urls.getQian() + "m=examine&a=edit", params, OtherStatic.getSession_id(), 2, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            ReviewerFieldsEnity enity = (ReviewerFieldsEnity) data.getExtras().getSerializable("b");
            if (enity != null) {
                reviewer = enity.getUser_name();
                imgurl = enity.getImg();
                examine_role_id = enity.getRole_id();  // 审批人的
                Log.d("commenreviewer", String.valueOf(reviewer));
                Log.d("commenimgurl", Urls.getHost() + imgurl);
                // With an empty name only the add button is made visible; otherwise the avatar and
                // name are shown and the add button is hidden.
                if (reviewer == null || reviewer.equals("")) {
                    round_add_img_ll_rl.setVisibility(View.VISIBLE);
                } else {
                    round_head_img_ll_rl.setVisibility(View.VISIBLE);
                    round_add_img_ll_rl.setVisibility(View.GONE);
                    Glide.with(context).load(Urls.getHost() + imgurl).into(round_head_img);
                    reviewerman_tv.setText(reviewer);
                }
            }

        }
    }

    /**
     * Only the "content" row is validated, and then the approver text; break stops the loop after
     * the first warning toast.
     */
    private void submitConfer() {
        for (ReviewListEnity enity : commenlist) {
            if (enity.getField().equals("content")) {
                if (enity.getData() == null || enity.getData().equals("")) {
                    Toast.makeText(context, "审批内容不能为空", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    if (reviewerman_tv.getText().toString() == null || reviewerman_tv.getText().toString().equals("")) {
                        Toast.makeText(context, "请选择审批人", Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        submit();
                    }
                }
            }
        }
    }


    /**
     * Measures every row with unspecified size (measure(0, 0)) and adds up the heights plus one
     * divider between each pair. For example, 2 rows of 120px with a 2px divider give 242. Nothing
     * changes if the list or its adapter is null.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                int totalHeight = 0;
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    View listItem = listAdapter.getView(i, null, listView);
                    listItem.measure(0, 0);
                    if (listItem == null) {
                        listItem.measure(0, 0);
                    } else {
                        totalHeight += listItem.getMeasuredHeight();//将每项子View对应的高度相加
                    }
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Math.max keeps the divider count at 0 for an empty adapter, where count - 1
                // would be -1.
                params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
                listView.setLayoutParams(params);
            }
        }
    }


    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            final JSONObject jsonObject = new JSONObject(t.toString());
            String status = jsonObject.getString("status");
            if (RequestCode == 1) {
                if (status.equals("1")) {
                    Toast.makeText(context, jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                }
            }
            if (RequestCode == 2) {
                if (status.equals("1")) {
                    Toast.makeText(context, jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                }
            }
            // The page is finished once the server accepts the entry, so the response toast
            // appears after this screen has closed.
            if (status.equals("1")) {
                // The "FinishPage" event goes to every subscriber of the default EventBus before
                // this screen finishes.
                EventBus.getDefault().post(new DestoryActivityPage("FinishPage"));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        Toast.makeText(context, "网络访问异常", Toast.LENGTH_LONG).show();

    }
}
