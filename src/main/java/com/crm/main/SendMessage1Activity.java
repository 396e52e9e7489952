/*
 * Composes and sends an in-app message to one or more recipients. A single recipient can arrive
 * through the launch intent's user_name and role_id extras. Otherwise the arrow opens
 * MessageChooseActivity, and a later intent carrying choose=1 makes onNewIntent read the picked
 * list from OtherStatic, fill the name grid and build a comma-joined id string in ro_sub_id. The
 * send button checks the content and recipients, then posts the ids and text with request code 1.
 * RequestSuccess closes the screen when the server reports status 1. At send time a non-empty
 * role_id wins over ro_sub_id, so onNewIntent clears it.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.NameAdapter;
import com.crm.entity.ContactUserBean;
import com.crm.fragment.MainIndexActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SendMessage1Activity extends Activity implements
        HttpUtils.RequestCallback {
    private Context context;
    private TextView name_tv;
    private TextView name_count_tv;
    private EditText content_et;
    private LinearLayout name_arrow;
    private String role_id;
    private GridView gv;
    private String user_name;
    private LinearLayout sure_ll;
    /**
     * Holds the parsed reply of the last send request; it is assigned only in RequestSuccess.
     */
    private JSONObject sendJson;
    private LinearLayout back_ll;
    private Dialog mSaveDialog;
    private List<ContactUserBean> choose_lt;
    /**
     * Recipient ids joined with " , " and rebuilt whenever the chosen list changes. It stays null
     * until a list has been chosen, and the send check treats null as no ids.
     */
    private StringBuffer ro_sub_id;
    private LinearLayout newmessage_person_lay;
    private NameAdapter adapter;
    private ACache mCache;

    private LinearLayout head_ll;// 头部线性布局
    private ImageView back_iv;// 左上角返回的图标ImageView
    private TextView back_tv;// 左上角返回的文本TextView
    private TextView title_tv;// 界面的标题
    private TextView sure_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message1);
        MyApplication.initWindow(this);
        init();
        listener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String choo = intent.getStringExtra("choose");

        // Any other or absent "choose" value leaves the current recipients untouched. Clearing
        // role_id here makes the send button use the ids built from the chosen list rather than
        // the single id from the launch intent.
        if (choo != null && choo.equals("1")) {

            // 获取选好的人名
            role_id = null;
            choose_lt = new ArrayList<ContactUserBean>();
            choose_lt = OtherStatic.getChoose_lt();

            // 初始化GridView适配器
            adapter = new NameAdapter(context, choose_lt);
            gv.setAdapter(adapter);
            // 选中的收件人名字
            StringBuffer ro_sub = new StringBuffer();
            // 收件人ID
            ro_sub_id = new StringBuffer();

            // 界面显示相关
            for (int i = 0; i < choose_lt.size(); i++) {
                if (i == choose_lt.size() - 1) {
                    ro_sub_id.append(choose_lt.get(i).getRole_id());
                    ro_sub.append(choose_lt.get(i).getUser_name());
                } else {
                    ro_sub_id.append(choose_lt.get(i).getRole_id() + " , ");

                    ro_sub.append(choose_lt.get(i).getUser_name() + " , ");
                }
            }
            name_tv.setText(ro_sub);
            name_count_tv.setText(choose_lt.size() + "人");
        }
        // These listeners are registered here rather than in listener(). Until the first
        // onNewIntent, tapping the name text or the content box has no handler of its own.
        name_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the comma-joined name text for the grid of names, where tapping a name
                // removes that recipient.
                name_tv.setVisibility(View.GONE);
                gv.setVisibility(View.VISIBLE);
            }
        });
        content_et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the content box returns to the name text and rebuilds it from
                // OtherStatic's current list, so names removed in the grid disappear. The ids were
                // already rebuilt by the grid's tap handler.
                gv.setVisibility(View.GONE);
                name_tv.setVisibility(View.VISIBLE);

                choose_lt = OtherStatic.getChoose_lt();
                StringBuffer ro_sub = new StringBuffer();
                for (int i = 0; i < choose_lt.size(); i++) {
                    if (i == choose_lt.size() - 1) {
                        ro_sub.append(choose_lt.get(i).getUser_name());
                    } else {
                        ro_sub.append(choose_lt.get(i).getUser_name() + " , ");
                    }
                }
                name_tv.setText(ro_sub);
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position is the tapped cell, which indexes choose_lt because the adapter was
                // built on that list. After removal, the count and ids are recomputed from the
                // list OtherStatic returns. The name text is refreshed only later, when the
                // content box is tapped.
                choose_lt.remove(position);
                adapter.notifyDataSetChanged();
                choose_lt = OtherStatic.getChoose_lt();
                name_count_tv.setText(choose_lt.size() + "人");
                ro_sub_id = new StringBuffer();
                for (int i = 0; i < choose_lt.size(); i++) {
                    if (i == choose_lt.size() - 1) {
                        ro_sub_id.append(choose_lt.get(i).getRole_id());
                    } else {
                        ro_sub_id.append(choose_lt.get(i).getRole_id() + " , ");
                    }
                }
            }
        });

    }

    private void init() {
        context = this;
        // The cache supplies the header colour settings that ChangeHeadColor1 applies.
        mCache = ACache.get(context);

        head_ll = (LinearLayout) findViewById(R.id.send_message_head_ll);
        back_ll = (LinearLayout) findViewById(R.id.send_message_back_ll);
        sure_ll = (LinearLayout) findViewById(R.id.send_message_sure_ll);

        back_iv = (ImageView) findViewById(R.id.send_message_back_iv);
        back_tv = (TextView) findViewById(R.id.send_message_back_tv);
        title_tv = (TextView) findViewById(R.id.send_message_title_tv);
        sure_tv = (TextView) findViewById(R.id.send_message_sure_tv);

        // 颜色控制
        OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv,
                sure_tv);

        // Shown when a send starts and dismissed in both request callbacks.
        mSaveDialog = OtherStatic.createLoadingDialogBlack(this,
                "正在发送，请稍等....");
        name_tv = (TextView) findViewById(R.id.send_message_name_tv);
        name_count_tv = (TextView) findViewById(R.id.send_message_count_tv);
        content_et = (EditText) findViewById(R.id.send_message_et);
        name_arrow = (LinearLayout) findViewById(R.id.send_message_arrow);
        gv = (GridView) findViewById(R.id.send_message_name_gv);
        // 防止背景点成全黑
        gv.setSelector(new ColorDrawable(0));
        newmessage_person_lay = (LinearLayout) findViewById(R.id.newmessage_person_lay);
        choose_lt = new ArrayList<ContactUserBean>();
        // Extras from the launch intent preset one recipient. If user_name is null or empty, the
        // name text and count keep their layout values.
        user_name = getIntent().getStringExtra("user_name");
        role_id = getIntent().getStringExtra("role_id");
        if (user_name != null && !user_name.equals("")) {
            name_tv.setText(user_name);
            name_count_tv.setText("1人");
        }
    }

    private void listener() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SendMessage1Activity.this.finish();
            }
        });
        // Opens the recipient picker; its result is read in onNewIntent when an intent with
        // choose=1 arrives.
        name_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(SendMessage1Activity.this,
                        MessageChooseActivity.class);
                startActivity(it);
            }
        });
        sure_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empty content, empty name text, or neither a role_id nor any built ids produces
                // one warning toast and no request.
                String content = content_et.getText().toString();
                String autor = name_tv.getText().toString();
                // The recipient check uses the displayed names in name_tv and the ids that are
                // actually sent.
                if (content == null || content.equals("") || autor == null
                        || autor.equals("") || ((role_id == null || role_id.equals(""))
                        && (ro_sub_id == null || ro_sub_id.length() == 0))) {
                    Toast.makeText(SendMessage1Activity.this, "收件人和发送内容不能为空！",
                            Toast.LENGTH_SHORT).show();

                } else {
                    mSaveDialog.show();
                    String ids;
                    // A role_id from the launching intent is used until a list is chosen.
                    if (role_id != null && !role_id.equals("")) {
                        ids = role_id;
                    } else {
                        ids = ro_sub_id.toString();
                    }
                    // The server action is appended to the base from Urls.getQian(). The session
                    // id is passed separately, and request code 1 routes the reply to the matching
                    // branch in RequestSuccess.
                    String path = Urls.getQian() + "m=Index&a=send";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("to_role_id", ids);
                    params.put("content", content);
                    HttpUtils.FH_POST(path, params, OtherStatic.getSession_id(),
                            1, SendMessage1Activity.this);
                }

            }
        });
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // Dismissed first, so the loading dialog closes whatever the reply holds.
        mSaveDialog.dismiss();
        if (RequestCode == 1) {
            try {
                sendJson = new JSONObject(t.toString());
                int status = sendJson.getInt("status");
                String info = sendJson.getString("info");
                // Status 1 shows the server's info text and closes the screen. Any other status
                // shows info and keeps the typed content for another try.
                if (1 == status) {
                    Toast.makeText(this, sendJson.getString("info"),
                            Toast.LENGTH_SHORT).show();
                    this.finish();
                } else {
                    Toast.makeText(this, sendJson.getString("info"),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Malformed JSON or a missing status or info key lands here and shows a generic
                // send-failure toast.
                Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // The screen stays open after a network or server failure, so the same content can be sent
        // again.
        mSaveDialog.dismiss();
        Toast.makeText(this, "网络不可用或者服务器连接失败，请稍后重试！",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.send_message1, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: it opens MainIndexActivity instead of finishing this screen,
        // while the header's back button calls finish(). Every other key returns false without
        // calling the superclass.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 回到首界面
            Intent it = new Intent(this, MainIndexActivity.class);
            startActivity(it);
            flag = true;
        }
        return flag;
    }
}
