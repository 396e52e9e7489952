/*
 * Collects an opinion on one approval, lets the user choose an optional reviewer, and posts the
 * result to the server. The agreement label, the approval type and its id arrive as intent extras
 * and are kept in fields until submit builds the request. The add and avatar views open a reviewer
 * picker; onActivityResult stores the picked role id and name and swaps the add button for the
 * avatar, and the delete icon undoes that. When the server replies with status 1, the page posts a
 * DestoryActivityPage event and closes; any other reply only shows its data text.
 */
package com.crm.versionupdateactivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.ApproveCommonListEnity;
import com.crm.entity.ReviewerFieldsEnity;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveResultActivity extends Activity implements HttpUtils.RequestCallback{
    private Context context;
    private RelativeLayout review_back_ll;
    private RelativeLayout review_confer_ll;
    private RelativeLayout round_head_img_ll_rl;
    private RelativeLayout round_add_img_ll_rl;
    private ImageView review_back_iv;
    private ImageView round_head_img;
    private ImageView round_add_img;
    private ImageView delete_review_iv;//点击删除抄送人
    private EditText review_content_et;
    private TextView review_title_tv;
    private TextView revie_confer_tv;
    private ACache mCache;
    private TextView reviewerman_tv;
    private TextView review_result_tv;
    private LinearLayout review_head_ll;
    private LinearLayout approve_result_approver;



    /**
     * Empty until a reviewer is picked; it is used only to decide whether the avatar is shown.
     */
    private String reviewer="";//抄送人名字
    private String imgurl;//抄送人头像
    /**
     * 1 for agree and 2 for disagree, set once from the agreeflag extra and sent as is_agree.
     */
    private String isagree;

    private String fllg;
    private String type;
 private String examine_id;
    /**
     * Role id of the picked reviewer; it is null before any pick and reset to empty by the delete
     * icon, and in both cases submit sends an empty string.
     */
    private String  examine_role_id;

    List<ApproveCommonListEnity.OpinionList> opinionList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_result);
        MyApplication.initWindow(this);
        context = this;
        mCache = ACache.get(context);
        initView();
        initListener();
    }

    private void initView() {
        review_head_ll=(LinearLayout)findViewById(R.id.review_head_ll);
        approve_result_approver=(LinearLayout) findViewById(R.id.approve_result_approver);

        review_confer_ll = (RelativeLayout) findViewById(R.id.review_confer_ll);
        review_back_ll = (RelativeLayout) findViewById(R.id.review_back_ll);
        round_head_img_ll_rl= (RelativeLayout) findViewById(R.id.round_head_img_rl);//含有图片的
        round_add_img_ll_rl= (RelativeLayout) findViewById(R.id.round_add_img_rl);//加号布局
        review_back_iv = (ImageView)findViewById(R.id.review_back_iv);
        round_head_img= (ImageView) findViewById(R.id.round_head_img);
        delete_review_iv= (ImageView) findViewById(R.id.delete_reviewer_iv);
        round_add_img= (ImageView)findViewById(R.id.round_add_img);
        review_title_tv = (TextView) findViewById(R.id.review_title_tv);
        revie_confer_tv = (TextView) findViewById(R.id.review_confer_tv);
        reviewerman_tv =(TextView)findViewById(R.id.reviewerman_tv);
        review_result_tv =(TextView)findViewById(R.id.review_result_tv);
        review_content_et =(EditText)findViewById(R.id.review_content_et);

        // The agreeflag extra is required because it is shown with a trailing full stop and
        // compared right below.
        OtherStatic.ChangeHeadColor1(context,mCache,review_head_ll,review_back_iv,review_title_tv,revie_confer_tv);

          review_title_tv.setText("审批");
        String agreeflag=getIntent().getStringExtra("agreeflag");
        type=getIntent().getStringExtra("type");
         examine_id=getIntent().getStringExtra("examine_id");

        review_result_tv.setText(agreeflag+"。");
        // Only the two exact labels are recognised; on disagree the approver row is hidden, so no
        // reviewer can be chosen.
        if (agreeflag.equals("同意")){
            isagree="1";
        }
          if (agreeflag.equals("不同意")){
            isagree="2";
            approve_result_approver.setVisibility(View.GONE);
        }


    }

    private void initListener() {
        review_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        review_confer_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
           // An empty opinion blocks submission with a prompt; text made only of spaces passes.
           if (review_content_et.getText().toString().equals("")||review_content_et.getText().toString()==null){
               Toast.makeText(context,"请输入审批意见",Toast.LENGTH_LONG).show();
           }else {
               // submit only starts the POST; the page closes once the server accepts it.
               submit();
           }
            }
        });
        round_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 and the type6 tag go to the picker; onActivityResult ignores the
                // request code and checks only for RESULT_OK.
                Intent intent=new Intent(ApproveResultActivity.this,AchiveReviewerListActivity.class);
                intent.putExtra("tagg","type6");
                startActivityForResult(intent,1);
            }
        });
        round_head_img_ll_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ApproveResultActivity.this,AchiveReviewerListActivity.class);
                intent.putExtra("tagg","type6");
                startActivityForResult(intent,1);
            }
        });
        delete_review_iv  .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the role id makes submit send an empty examine_role_id, and the add
                // button is shown again.
                reviewerman_tv.setText("");
                examine_role_id="";
                round_head_img_ll_rl.setVisibility(View.GONE);
                round_add_img_ll_rl.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current reviewer unchanged.
        if(resultCode==Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            //取得封装数据
            ReviewerFieldsEnity  user=(ReviewerFieldsEnity) bundle.getSerializable("b");
             if (user!=null){
                 reviewer=user.getUser_name();
                 imgurl=user.getImg();
                 examine_role_id=user.getRole_id();


                 Log.d("commenreviewer",String.valueOf(reviewer));
                 Log.d("commenimgurl", Urls.getHost()+imgurl);
                 // A picked entry with an empty name still sets examine_role_id but keeps the add
                 // button shown.
                 if (reviewer!=null&&!reviewer.equals("")){
                     round_head_img_ll_rl.setVisibility(View.VISIBLE);
                     round_add_img_ll_rl.setVisibility(View.GONE);
                     // Image paths are relative and are joined to the host from Urls before
                     // loading.
                     Glide.with(context).load(Urls.getHost() + imgurl).into(round_head_img);
                     reviewerman_tv.setText(reviewer);
                 }else {
                     round_add_img_ll_rl.setVisibility(View.VISIBLE);
                 }

             }


        }
    }



    /**
     * Sends the opinion as a JSON string in the params form field, with the approval id beside it
     * in id. For example, agreeing with opinion ok and no reviewer gives type T, is_agree 1,
     * opinion ok and an empty examine_role_id. Request code 1 comes back in RequestSuccess, which
     * does not check it.
     */
    private void submit() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("is_agree", isagree);  //审核的类型是通过还是不通过的标志
            obj.put("opinion", review_content_et.getText().toString());
            // The key is always written, so the server gets an empty string rather than a missing
            // field when no reviewer was chosen.
            if(examine_role_id!=null&&!examine_role_id.equals("")){
                obj.put("examine_role_id", examine_role_id);
            }else {
                obj.put("examine_role_id","");
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("params", obj.toString());
            params.put("id", examine_id);
            HttpUtils.FH_POST(Urls.getQian() + "m=examine&a=add_examine", params, OtherStatic.getSession_id(), 1, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {

        try {
            // The reply must be JSON with a data string; that text is shown whatever the status,
            // and a parse failure is only logged.
            JSONObject jsonObj = new JSONObject(t.toString());
            String datastr = jsonObj.getString("data");
            Toast.makeText(context,datastr.toString(),Toast.LENGTH_LONG).show();
            if (jsonObj.optInt("status") == 1) {
                // Posted before finish so that subscribers of DestoryActivityPage receive the
                // FinishPage value.
                EventBus.getDefault().post(new DestoryActivityPage("FinishPage"));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // Every transport failure gets the same generic toast; the page stays open so the opinion
        // can be sent again.
        Toast.makeText(context,"网络请求异常",Toast.LENGTH_LONG).show();
    }
}
