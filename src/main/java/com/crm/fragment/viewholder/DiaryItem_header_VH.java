/*
 * Shows a diary entry's detail header and lets the user toggle their praise on it. onBindData
 * copies the author, department, date, category, subject, content and counts into the views, and
 * loads the praise flag and count into fields. Tapping the praise area posts an add or remove
 * request, chosen by that flag. A successful response starts a grow animation, and only when it
 * ends does the code flip the flag, adjust the count, swap the icon and write the new state back
 * into the bound result. Binding, the click, the network callback and the animation listener
 * therefore all share the fields ispraise, praise, result and entity.
 */
package com.crm.fragment.viewholder;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.DiaryDetailResult;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：日志详情展示的viewholder
 */
public class DiaryItem_header_VH extends BaseVH<DiaryDetailResult>
{
    private String TAG = "DiaryItem_header_VH";
    Context c;
    /**
     * The grow animation carries the praise state change in its end listener, and the shrink
     * animation starts as soon as the grow ends.
     */
    private Animation scaleAnimation, scaleAnimation1;
    DiaryDetailResult result;
    DiaryDetailResult.DiaryEntity entity;
    /**
     * Whether the current user has praised this entry. It decides both which request a tap sends
     * and which way the count moves.
     */
    boolean ispraise = false;
    int comment_count = 0;
    int praise = 0;


    // 定义控件
    private ImageView head;
    private TextView name;
    private TextView department;
    private TextView time;
    private TextView type;
    private TextView title;
    private TextView content;
    private TextView comment_counts;
    private TextView praise_counts;
    private TextView comment_counts1;
    private ImageView log_spage_praise_iv;
    LinearLayout log_spage_praise_ll;
    public DiaryItem_header_VH(View v)
    {
        super(v);
        c = v.getContext();
        initAnimation();
        head = (ImageView) v.findViewById(R.id.log_spage_userpic);
        name = (TextView) v.findViewById(R.id.log_spage_name);
        department = (TextView) v.findViewById(R.id.log_spage_depart);
        time = (TextView) v.findViewById(R.id.log_spage_time);
        type = (TextView) v.findViewById(R.id.log_spage_type);
        title = (TextView) v.findViewById(R.id.log_spage_title);
        content = (TextView) v.findViewById(R.id.log_spage_content);
        comment_counts = (TextView) v.findViewById(R.id.log_spage_reply_counts);
        praise_counts = (TextView) v.findViewById(R.id.log_spage_praise_counts);
        log_spage_praise_iv = (ImageView) v.findViewById(R.id.log_spage_praise_iv);
        log_spage_praise_ll = (LinearLayout) v.findViewById(R.id.log_spage_praise_ll);

        log_spage_praise_ll.setOnClickListener(onclick);
    }
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The praise layout is the only view given this listener. The flag passed is the state
            // before the toggle.
            if (v == log_spage_praise_ll) {
                praiseMothed(ispraise);
            }
        }
    };

    @Override
    public void onBindData(DiaryDetailResult data, int position)
    {
        onBuindView(data, position);
    }

    private void onBuindView(DiaryDetailResult item, int count)
    {
        // Binding needs both the result and its entity. If either is null, all views and fields
        // keep their earlier values.
        if(item!=null&&item.getList()!=null){
            result = item;
            entity = result.getList();
            Glide.with(c).load(Urls.getHost()+entity.getImg()).centerCrop().crossFade().into(head);
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // failing; the same holds for the department, subject and content.
            name.setText(""+entity.getUser_name());

            String date = TimeUtils.getTimeMillis(entity.getCreate_date(), TimeUtils.DEFAULT_DATE_FORMAT);
            department.setText(""+ entity.getDepartment_name());
            time.setText(date);
            String category_id = entity.getCategory_id();
            // Category ids "1" to "4" map to communication log, monthly, weekly and daily report.
            // Any other id leaves the type label unchanged.
            if("1".equals(category_id)){
                type.setText("沟通日志");
            }else if("2".equals(category_id)){
                type.setText("月报");
            }else if("3".equals(category_id)){
                type.setText("周报");
            }else if("4".equals(category_id)){
                type.setText("日报");
            }

            title.setText(""+entity.getSubject());
            // The displayed praise count is this raw string, with "0" used for null, while the
            // numeric praise field comes from parsing. For example, a count of "5" shows "5" and
            // sets praise to 5.
            String cs = "";
            if(entity.getPraise_count()==null){
                cs="0";
            }else{
                cs = entity.getPraise_count();
            }
            content.setText(""+entity.getContent());
            // If the comment count fails to parse, comment_count keeps its old value. If the
            // praise count fails to parse, praise becomes 0.
            try {
                comment_count = Integer.valueOf(entity.getComment_count());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                praise = Integer.valueOf(entity.getPraise_count());
            }catch (Exception e){
                praise = 0;
                e.printStackTrace();
            }
            // Only the value 1 counts as praised.
            ispraise = entity.getIs_praised() == 1 ? true : false;
            comment_counts.setText(""+comment_count);
            praise_counts.setText(""+cs);

            if (ispraise) {
                log_spage_praise_iv.setImageResource(R.drawable.praise_red);
            } else {
                log_spage_praise_iv.setImageResource(R.drawable.praise_gray);
            }
        }
    }

    /**
     * Both the add and the remove request use this callback, with request code 2.
     */
    HttpUtils.RequestCallback callback = new HttpUtils.RequestCallback() {
        @Override
        public void RequestSuccess(Object t, int RequestCode) {
            try {
                // A body that is not JSON, or that lacks an integer status, raises JSONException,
                // which is only printed: no toast appears, no animation runs, and the praise state
                // stays unchanged.
                JSONObject jo = new JSONObject(t.toString());
                if (jo.getInt("status") == 2) {//2表示有错误
                    Toast.makeText(c, "点赞失败！", Toast.LENGTH_SHORT).show();
                } else {
                    // Success only starts the animation; the count and the flag change in its end
                    // listener.
                    log_spage_praise_iv.startAnimation(scaleAnimation);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
            // On a network failure the flag and the count stay as they were.
            Toast.makeText(c, "网络异常！", Toast.LENGTH_SHORT).show();
        }
    };

    private void praiseMothed(boolean ispraise) {
        // Taps before the first successful bind do nothing, because entity is still null.
        if (entity != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("log_id", "" + entity.getLog_id());
            if (ispraise) {
                // A praised entry sends a remove request and any other sends an add request; both
                // carry log_id and the session id.
                HttpUtils.FH_POST(Urls.getQian() + "m=User&a=praise_remove", params, OtherStatic.getSession_id(), 2, callback);
            } else {
                HttpUtils.FH_POST(Urls.getQian() + "m=User&a=praise_add", params, OtherStatic.getSession_id(), 2, callback);
            }
        }

    }

    private void initAnimation() {
        scaleAnimation = AnimationUtils.loadAnimation(c, R.anim.praise_biger);
        scaleAnimation1 = AnimationUtils.loadAnimation(c, R.anim.praise_smaller);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: with a count of 5 and not praised, a successful request ends here with
                // praise 6, a red icon, the flag true, and the entity set to is_praised 1 and
                // praise_count "6". A second toggle takes it back to 5 and a gray icon.
                log_spage_praise_iv.startAnimation(scaleAnimation1);
                if (ispraise) {
                    praise--;
                    log_spage_praise_iv.setImageResource(R.drawable.praise_gray);
                } else {
                    praise++;
                    log_spage_praise_iv.setImageResource(R.drawable.praise_red);
                }
                ispraise =!ispraise;
                // Writing back into the bound result means that rebinding the same object shows
                // the toggled state instead of the original values.
                result.getList().setIs_praised(ispraise?1:0);
                result.getList().setPraise_count(""+praise);
                praise_counts.setText("" + praise);

            }
        });
    }
}
