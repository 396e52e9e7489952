/*
 * Shows the signed-in user's profile page. When the view is created, it inflates the layout,
 * builds a three-group menu, wires the row clicks, and posts a profile request; RequestSuccess
 * then passes the response data to initData, which fills in the avatar, the name and the
 * department line. While its view exists, the fragment is subscribed to EventBus. A "changeHeader"
 * string reloads the avatar and requests the profile again, and a ChengeThemColor event recolours
 * the header bar. Only the dynamic page receives the role_id and name taken from the last
 * successful profile response.
 */
package com.crm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.adapter.LayoutItemAdapter;
import com.crm.entity.LayoutItemEntity;
import com.crm.eventbus.ChengeThemColor;
import com.crm.main.newactivitys.InvitateFriendActivity;
import com.crm.main.newactivitys.MyDynamicActivity;
import com.crm.main.newactivitys.PersonCenterActivity;
import com.crm.main.newactivitys.SettingActivity;
import com.crm.main.newactivitys.TimeWakeActivity;
import com.crm.util.ACache;
import com.crm.util.GlideRoundTransform;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIndexFragment extends Fragment implements View.OnClickListener,HttpUtils.RequestCallback{

    /**
     * findViewById looks up every widget through this view, so it must be assigned before
     * findViewById runs.
     */
    View rootView; //缓存Fragment view
    private Context mContext;

    private LinearLayout myset_ll,myf_back_ll,mydynamic_ll,personalInfo_ll,mytime_ll,
            commentme_ll,mecomment_ll,invitatefriend_ll,head_ll;
    private ImageView heard,back_iv;
    private TextView name_tv,depart_tv,person_title;
    /**
     * role_id and name stay null until initData succeeds, and onClick passes them on as they are.
     */
    private String role_id,name,username="";
    private JSONObject person_json;
    private ExpandableListView elv;
    private LayoutItemAdapter ladapter;
    private List<LayoutItemEntity> item1=new ArrayList<>();
    private List<LayoutItemEntity> item2=new ArrayList<>();
    private List<LayoutItemEntity> item3=new ArrayList<>();
    /**
     * Holds item1, item2 and item3 in that order; each inner list becomes one expandable group
     * with a single child.
     */
    private List<List<LayoutItemEntity>> list=new ArrayList<>();
    private ACache mCache;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView=inflater.inflate(R.layout.my_fragment,container,false);
        mContext=getActivity();
        // ChangeHeadColor1 reads this cache, and findViewById calls exchengeTitle at its end, so
        // the cache must be fetched before that call.
        mCache=ACache.get(mContext);
        // This registers the fragment in onCreateView, and onDestroyView unregisters it, so a
        // recreated view registers the same subscriber only once.
        EventBus.getDefault().register(this);
        findViewById();
        initListener();
        requestData();
        return rootView;
    }

    private void requestData() {
        Map<String,String> params=new HashMap<>();
        params.put("","");
        // Request code 1 is handed back to RequestSuccess or RequestFailure, and neither of them
        // reads it.
        HttpUtils.FH_POST(Urls.getQian()+"m=User&a=index",params,OtherStatic.getSession_id(),1,this);
    }

    /**
     * EventBus delivers this on the main thread, so Glide and view updates are allowed here. The
     * avatar first loads unrounded from OtherStatic's head path; when the new profile arrives,
     * initData loads it again with rounded corners.
     */
    public void onEventMainThread(String str) {
        // Any other string posted on the bus is ignored.
        if (str.equals("changeHeader")) {
            Glide.with(this).load(Urls.getHost()+OtherStatic.getHead_url()).centerCrop().crossFade().into(heard);
            requestData();
        }
    }

    private void findViewById() {
        myset_ll= (LinearLayout) rootView.findViewById(R.id.myset_ll);
        myf_back_ll= (LinearLayout) rootView.findViewById(R.id.myf_back_ll);
        mydynamic_ll= (LinearLayout) rootView.findViewById(R.id.mydynamic_ll);
        personalInfo_ll= (LinearLayout) rootView.findViewById(R.id.personalinfo_ll);
        mytime_ll= (LinearLayout) rootView.findViewById(R.id.mytime_ll);
        commentme_ll= (LinearLayout) rootView.findViewById(R.id.commentme_ll);
        mecomment_ll= (LinearLayout) rootView.findViewById(R.id.mecomment_ll);
        invitatefriend_ll= (LinearLayout) rootView.findViewById(R.id.invitatefriend_ll);
        heard= (ImageView) rootView.findViewById(R.id.imageView5);
        name_tv= (TextView) rootView.findViewById(R.id.textView2);
        depart_tv= (TextView) rootView.findViewById(R.id.textView3);
        head_ll= (LinearLayout) rootView.findViewById(R.id.topline);
        back_iv= (ImageView) rootView.findViewById(R.id.bback_iv);
        person_title= (TextView) rootView.findViewById(R.id.myf_title);
        elv=(ExpandableListView) rootView.findViewById(R.id.expand_listView);
        LayoutItemEntity dstx=new LayoutItemEntity(R.drawable.my_time,"定时提醒","dstx");
        LayoutItemEntity yqts=new LayoutItemEntity(R.drawable.my_invitation,"邀请同事","yqts");
        LayoutItemEntity sz=new LayoutItemEntity(R.drawable.my_set,"设置","sz");
        // Every time the view is created, these add to list fields that are set up only once per
        // fragment instance, so the lists are emptied first.
        item1.clear();
        item2.clear();
        item3.clear();
        list.clear();
        item1.add(dstx);
        item2.add(yqts);
        item3.add(sz);
        list.add(item1);
        list.add(item2);
        list.add(item3);
        ladapter=new LayoutItemAdapter(mContext,list);
        elv.setAdapter(ladapter);
        ladapter.notifyDataSetChanged();
        // Every group starts expanded; with the three groups built above, this loop expands groups
        // 0 to 2.
        for(int i=0; i<ladapter.getGroupCount(); i++){
            elv.expandGroup(i);
        }
       elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
           @Override
           public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
               // The entry's type tag picks the target: "dstx" opens TimeWakeActivity, "yqts"
               // opens InvitateFriendActivity and "sz" opens SettingActivity.
               LayoutItemEntity item=(LayoutItemEntity) ladapter.getChild(groupPosition,childPosition);
               if (item.getType().equals("dstx")){
                   Intent intent=new Intent(mContext,TimeWakeActivity.class);
                   startActivity(intent);
               }
               if (item.getType().equals("yqts")){
                   Intent intent=new Intent(mContext,InvitateFriendActivity.class);
                   startActivity(intent);
               }
               if (item.getType().equals("sz")){
                   Intent intent=new Intent(mContext, SettingActivity.class);
                   startActivity(intent);
               }
               // Returning false reports the click as not consumed, so the list keeps its default
               // child-click handling.
               return false;
           }
       });
        // The header colour is applied once here and then again on each ChengeThemColor event.
        exchengeTitle();
    }
    public void exchengeTitle(){
        OtherStatic.ChangeHeadColor1(mContext,mCache,head_ll,back_iv,person_title);
    }
    public void onEventMainThread(ChengeThemColor themColor) {
        OtherStatic.ChangeHeadColor1(mContext,mCache,head_ll,back_iv,person_title);
    }
    /**
     * Clicks on myf_back_ll reach onClick but match no case there; commentme_ll and mecomment_ll
     * get no listener.
     */
    public void initListener() {
        myset_ll.setOnClickListener(this);
        mydynamic_ll.setOnClickListener(this);
        mytime_ll.setOnClickListener(this);
        personalInfo_ll.setOnClickListener(this);
        invitatefriend_ll.setOnClickListener(this);
        myf_back_ll.setOnClickListener(this);
    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The time, invite and settings rows open the same activities as the dstx, yqts and sz
        // menu entries.
        switch (v.getId()) {
            case R.id.mydynamic_ll:
                intent = new Intent(mContext, MyDynamicActivity.class);
                intent.putExtra("role_id",role_id);
                intent.putExtra("name",name);
                startActivity(intent);

                break;
            case R.id.personalinfo_ll:
                intent = new Intent(mContext, PersonCenterActivity.class);
                startActivity(intent);

                break;
            case R.id.mytime_ll:
                intent = new Intent(mContext, TimeWakeActivity.class);
                startActivity(intent);

                break;
            case R.id.invitatefriend_ll:
                intent = new Intent(mContext, InvitateFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.myset_ll:
                intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            // Any status other than 1 shows the login toast. A missing "status" or "data" key
            // throws JSONException, which is only logged and leaves the page unchanged.
            person_json=new JSONObject(t.toString());
            int status=person_json.getInt("status");
            if (1==status) {
                JSONObject jsonObject1 = person_json.getJSONObject("data");
                initData(jsonObject1);
            } else{
                Toast.makeText(mContext,"status=-1 请先登录",Toast.LENGTH_LONG).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // Every network failure shows the same short toast, and fields keep the values from the
        // last successful response.
        Toast.makeText(mContext,"网路访问异常",Toast.LENGTH_SHORT).show();
    }

    private void initData(JSONObject json) {// 初始化页面数据
        try {
            // Each getString throws when its key is missing, and the catch skips the remaining
            // steps. For example, a response without "img" still sets role_id and name, but the
            // avatar and the text views are left unchanged.
            role_id=json.getString("role_id");
            name=json.getString("name");
            String url = json.getString("img");
            // The "./" in the relative image path is removed before the path is joined to the
            // host. For example, "./img/a.png" becomes host + "img/a.png". The fallback image is
            // used when the image path is empty.
            String headurl=Urls.getHost()+url.replace("./","");
            if (!TextUtils.isEmpty(url)) {
                // The image is centre-cropped and then given corners of radius 4 by
                // GlideRoundTransform.
                Glide.with(this).load(headurl).centerCrop().crossFade()
                        .transform(new GlideRoundTransform(mContext, 4)).into(heard);
            } else {
                heard.setImageResource(R.drawable.head);
            }
            name_tv.setText(name);
            // Joins the two fields with a hyphen; for example, "Sales" and "Manager" display as
            // "Sales-Manager".
            depart_tv.setText(json.getString("department_name") + "-" + json.getString("role_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
