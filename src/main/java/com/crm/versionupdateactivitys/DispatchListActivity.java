/*
 * Builds or edits an expense claim made of several line items. The "action" extra chooses between
 * an empty form with one blank row and a form prefilled from a serialized ApproveCommonListEnity.
 * Rows live in the one list that DispatchAdapter renders. The adapter reports deletions, edits and
 * date picks back through the DispatchListener callbacks, which keep the list and the total label
 * in step. The reviewer is picked in AchiveReviewerListActivity and comes back through
 * onActivityResult into examineRoleId. submitData serializes the whole list with Gson and posts it
 * with request code 1 for add or 2 for edit, and RequestSuccess closes the screen when the server
 * answers status 1.
 */
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.adapter.DispatchAdapter;
import com.crm.entity.ApproveCommonListEnity;
import com.crm.entity.ReviewerFieldsEnity;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.interfaces.DispatchListener;
import com.crm.mvp.modle.DispatchModle;
import com.crm.util.GlideCircleTransform;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.EmptyRecyclerView;
import com.crm.view.FullLinearLayoutManager;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchListActivity extends AppCompatActivity implements DispatchListener,HttpUtils.RequestCallback {

    @BindView(R.id.review_head_ll)
    LinearLayout review_head_ll;
    @BindView(R.id.review_confer_ll)
    RelativeLayout review_confer_ll;
    @BindView(R.id.review_back_ll)
    RelativeLayout review_back_ll;
    @BindView(R.id.review_back_iv)
    ImageView review_back_iv;
    @BindView(R.id.review_confer_tv)
    TextView revie_confer_tv;
    @BindView(R.id.review_title_tv)
    TextView review_title_tv;

    @BindView(R.id.recycleview)
    EmptyRecyclerView lv;
    @BindView(R.id.addbtn)
    TextView   addTv;
    @BindView(R.id.reviewer_title)
    TextView   applyperson;
    @BindView(R.id.round_head_img)
    ImageView  spheadImg;
    @BindView(R.id.delete_reviewer_iv)
    ImageView  deleteImg;
    @BindView(R.id.reviewerman_tv)
    TextView   spname;
    @BindView(R.id.cun_price)
    TextView   cptv;
    @BindView(R.id.content)
    EditText   contenttv;
    /**
     * Created in init on the same list instance, so any change to list followed by
     * notifyDataSetChanged shows up in the RecyclerView.
     */
    DispatchAdapter   adapter = null;
    /**
     * Read once in init. Only the exact value "add" selects create mode; any other value is
     * treated as edit and needs the "ad" extra.
     */
    private  String action;
    private   Dialog loadingDialog;

    private  Context context;
    /**
     * Row index remembered by onChooseDate, because the date picker callback only receives a Date
     * and must still know which row to update.
     */
    private  int cdateindex =0;
    /**
     * Filled by submitData from the Gson output of list and sent as cate_list.
     */
    JSONArray array;
    /**
     * Single store of rows shared with the adapter; each DispatchModle is one expense line, and
     * its money feeds countPrice.
     */
    private  List<DispatchModle> list = new ArrayList<>();
    /**
     * Set only in edit mode, where submitData reads its examine id; in add mode it stays null and
     * is never read.
     */
    private  ApproveCommonListEnity enityy = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context  = this;
        setContentView(R.layout.activity_dispatch_list_act);
        MyApplication.initWindow(DispatchListActivity.this);
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        action = getIntent().getStringExtra("action");
        loadingDialog = OtherStatic.createLoadingDialog(this, "正在提交数据...");

        OtherStatic.ChangeHeadColor1(context, null, review_head_ll, review_back_iv, review_title_tv, revie_confer_tv);

        // Add mode starts with one blank row and shows the current user's role name as applicant;
        // the total label is left as laid out.
        if(action.equals("add")){

            review_title_tv.setText("新建报销单");

            // currentItem is a field, so after init it points at the last row created here.
            currentItem = new DispatchModle();
            list.add(currentItem);

            adapter = new DispatchAdapter(list, DispatchListActivity.this, this);
            applyperson.setText("" + OtherStatic.getRole_name());

        }else{
            review_title_tv.setText("修改报销单");


            // Edit mode: the claim arrives as a Serializable under "ad", and every section of the
            // form is refilled from it.
            enityy = (ApproveCommonListEnity) getIntent().getExtras().getSerializable("ad");

            ApproveCommonListEnity.CreateRole crenity = enityy.getCreate_role_info();

            List<ApproveCommonListEnity.OpinionList> lsop = enityy.getOpinion_list();
            // Each pass overwrites name, urli and examineRoleId, so the reviewer shown is the last
            // entry of the opinion list. An empty list leaves them at null, null and "".
            for (int i=0; i<lsop.size();i++){
                ApproveCommonListEnity.OpinionList.OpData opData = lsop.get(i).getRole_info();
                name = opData.getUser_name();
                urli = opData.getImg();
                examineRoleId = opData.getRole_id();
            }

            List<ApproveCommonListEnity.ExpenseList> elist = enityy.getExpense_list();
            // Server values arrive as strings: expense_time is parsed as a long and money as a
            // double, so a non-numeric value throws NumberFormatException here. The row id is kept
            // so that it is serialized with the rest of the row on submit.
            for (ApproveCommonListEnity.ExpenseList expense : elist) {
                currentItem = new DispatchModle();
                currentItem.setCate(expense.getCate());
                currentItem.setExpense_time(Long.parseLong(expense.getExpense_time()));
                currentItem.setMoney(Double.parseDouble(expense.getMoney()));
                currentItem.setId(expense.getId());
                list.add(currentItem);
            }

            contenttv.setText(enityy.getContent());
            adapter = new DispatchAdapter(list, DispatchListActivity.this, this);
            applyperson.setText(crenity.getUser_name());
            // The total shown is the server's money_sum string until the first onDataChange
            // replaces it with countPrice.
            cptv.setText(enityy.getMoney_sum());

            deleteImg.setVisibility(View.VISIBLE);
            spname.setVisibility(View.VISIBLE);
            // The avatar path is prefixed with Urls.getHost(); if the load fails, the default head
            // drawable is shown instead.
            Glide.with(context).load(Urls.getHost() + urli).error(R.drawable.head).transform(new GlideCircleTransform(context)).into(spheadImg);
            spname.setText(name);

        }

        FullLinearLayoutManager manager = new FullLinearLayoutManager(context);
        manager.setOrientation(OrientationHelper.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        lv.setLayoutManager(manager);
        // New rows slide in from the left with an overshoot tension of 1.
        lv.setItemAnimator(new SlideInLeftAnimator(new OvershootInterpolator(1f)));
        lv.setAdapter(adapter);
    }

    /**
     * Appends a blank row and redraws the whole list. The local variable shadows the currentItem
     * field, so the field is not updated.
     */
    @OnClick(R.id.addbtn)
    void addApply()//添加项目
    {
        DispatchModle currentItem = new DispatchModle();
        list.add(currentItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clearing examineRoleId means the next submit sends an empty examine_role_id; the avatar
     * reverts to the add-reviewer icon.
     */
    @OnClick(R.id.delete_reviewer_iv)
    void deletPerson() {
        examineRoleId = "";
        spname.setVisibility(View.INVISIBLE);
        deleteImg.setVisibility(View.INVISIBLE);
        spheadImg.setImageResource(R.drawable.review_add_reviewer);
    }

    /**
     * Launched with request code 1 and the tag "type1", but onActivityResult checks only the
     * result code.
     */
    @OnClick(R.id.round_head_img)
    void choosePerson() {
        Intent intent = new Intent(context, AchiveReviewerListActivity.class);
        intent.putExtra("tagg","type1");
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.review_back_ll)
    void onBack() {
        finish();
    }

    /**
     * Reviewer role id sent as examine_role_id. It is set by init in edit mode and by
     * onActivityResult, and cleared by deletPerson.
     */
    private  String examineRoleId = "";
    /**
     * The loading dialog is dismissed only in RequestSuccess or RequestFailure. The Gson string is
     * reparsed into a JSONArray so that cate_list nests as a real array, not a quoted string,
     * inside the params JSON.
     */
    @OnClick(R.id.review_confer_ll)
    void submitData() {//提交数据

        loadingDialog.show();

        Map<String, String> params;
        params = new HashMap<String, String>();

        // Add goes to examine add with type 3 and request code 1; edit goes to examine edit with
        // the claim's examine id and request code 2.
        String url = Urls.getQian() + "m=examine&a=add&type=3";

        Gson gson = new Gson();
        String cate_list = gson.toJson(list);
        try {
            array = new JSONArray(cate_list);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("cate_list", array);
            json.put("creator_role_id", OtherStatic.getRole_id());
            json.put("examine_role_id", examineRoleId);
            json.put("content", contenttv.getText().toString().trim());
        }
        catch (JSONException e) {
            e.printStackTrace();
            params.put("params", "");
        }
        if(action.equals("add"))
        {
            params.put("params", json.toString());
            HttpUtils.FH_POST(url, params, null, 1, this);
        }else{
            params.put("id", enityy.getExamine_id());
            params.put("params", json.toString());
            HttpUtils.FH_POST(Urls.getQian()+"m=examine&a=edit", params, null, 2, this);
        }
        // Posts FinishPage on the EventBus right after queuing the request; subscribers to
        // DestoryActivityPage close themselves on it.
        EventBus.getDefault().post(new DestoryActivityPage("FinishPage"));//关闭listactivity
    }

    /**
     * Last row created by init; addApply uses its own local variable instead.
     */
    DispatchModle currentItem;


    /**
     * Removes the row at the adapter's position, redraws and recalculates the total label.
     */
    @Override
    public void onDelete(int postion) {//删除条目

        list.remove(postion);
        adapter.notifyDataSetChanged();
        cptv.setText("" + countPrice());
    }

    /**
     * Ignores postion and modle and recomputes the total from all rows. For example, rows of 12.5
     * and 30 show 42.5.
     */
    @Override
    public void onDataChange(int postion,DispatchModle modle) {//修改条目内容

        cptv.setText("" + countPrice());
    }

    /**
     * Opens a date-time picker that starts at now; the chosen Date is applied later by
     * dateTimeListener to row cdateindex.
     */
    @Override
    public void onChooseDate(int position) {//选择报销日期
        cdateindex = position;
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(dateTimeListener)
                .setInitialDate(new Date())
                .build()
                .show();
    }

    /**
     * Hands the picked date to the adapter's cheageItem together with the remembered row index.
     */
    private  SlideDateTimeListener dateTimeListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            adapter.cheageItem(date,cdateindex);
        }
    };

    /**
     * Sums getMoney over every row; an empty list gives 0.0.
     */
    public double countPrice() {//计算总金额
        double all = 0;
        for (DispatchModle d : list) {
            all = all + d.getMoney();
        }
        return all;
    }

    /**
     * Reviewer display name and avatar path, taken from the opinion list in edit mode.
     */
    private  String name,urli;

    /**
     * Any RESULT_OK carrying a "b" ReviewerFieldsEnity replaces the reviewer; a cancelled pick
     * keeps the current one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK){
            ReviewerFieldsEnity enity  = (ReviewerFieldsEnity) data.getExtras().getSerializable("b");

            if (enity!=null){
                examineRoleId = enity.getRole_id();
                spname.setVisibility(View.VISIBLE);
                deleteImg.setVisibility(View.VISIBLE);
                Glide.with(context).load(Urls.getHost() + enity.getImg()).error(R.drawable.head).transform(new GlideCircleTransform(context)).into(spheadImg);
                spname.setText(""+enity.getUser_name());
            }
        }
    }
    /**
     * Called first in both request callbacks, so the dialog closes whatever the outcome.
     */
    private void stopAction() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The reply is JSON with status, data and info. data is toasted straight away; then status 1
     * closes the screen and any other status toasts info. A reply that is not JSON, or lacks a
     * key, is only logged and the screen stays open.
     */
    @Override
    public void RequestSuccess(Object t, int RequestCode) {

        stopAction();
        JSONObject json;
        try{
            json = new JSONObject(t.toString());
            Toast.makeText(DispatchListActivity.this,""+json.getString("data"),Toast.LENGTH_SHORT).show();
            if(RequestCode==1)
            {

                if(json.getInt("status")==1)
                {
                    finish();
                    Toast.makeText(context, json.getString("data"), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(context, json.getString("info"), Toast.LENGTH_LONG).show();
                }
            }
            // A successful edit also posts FinishPage again before closing.
            if(RequestCode==2)
            {
                if(json.getInt("status")==1)
                {
                    Toast.makeText(context, json.getString("data"), Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new DestoryActivityPage("FinishPage"));
                    finish();
                }
                else
                {
                    Toast.makeText(context, json.getString("info"), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A network failure only clears the dialog and shows a generic failure toast; the form stays
     * filled, so the user can retry.
     */
    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        stopAction();
        Toast.makeText(DispatchListActivity.this,"请求失败！",Toast.LENGTH_SHORT).show();
    }

}
