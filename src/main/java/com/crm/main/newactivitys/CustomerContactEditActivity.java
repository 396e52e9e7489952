/*
 * Sets up a themed header and, as soon as the views are bound, posts an edit request for the
 * contact whose id the detail screen stored in preferences, using request code 1 with this
 * activity as the callback.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;

import java.util.HashMap;
import java.util.Map;

public class CustomerContactEditActivity extends Activity implements HttpUtils.RequestCallback {

    private LinearLayout back_ll;
    private LinearLayout head_ll;
    private TextView title_content_tv;

    private LinearLayout ccontact_add_save_ll;
    private TextView ccontact_add_save_tv;
    private ImageView back_iv;

    private Context context;
    private ACache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_contact_edit);
        MyApplication.initWindow(this);
        context = this;
        mCache = ACache.get(context);
        findViewById();
        listener();
    }

    private void findViewById() {
        back_ll = (LinearLayout) findViewById(R.id.ccontact_addcontentet_back_ll);
        head_ll = (LinearLayout) findViewById(R.id.ccontact_addcontent_head_ll);
        title_content_tv = (TextView) findViewById(R.id.ccontact_addcontentet_title_tv);
        ccontact_add_save_ll = (LinearLayout) findViewById(R.id.ccontact_add_save_ll);
        ccontact_add_save_tv = (TextView) findViewById(R.id.ccontact_add_save_tv);
        back_iv = (ImageView) findViewById(R.id.ccontact_addcontentet_back_iv);
        //设置头部背景颜色
        OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv,
                title_content_tv, ccontact_add_save_tv);
        // The id comes from preferences rather than the intent. CustomerContactDetailActivity
        // writes it there before loading a contact on its permission-checked path, so it reflects
        // the last contact opened that way.
        String contact_id = PreferencesUtils.getString(context, "contacts_id");
        Map<String, String> params = new HashMap<String, String>();
        // Besides the id, the request carries a fixed "params" entry whose value is the literal
        // "params".
        params.put("params", "params");
        params.put("contacts_id", contact_id);
        // Posted with the session id from OtherStatic; the reply is routed to this activity's
        // callbacks with request code 1.
        HttpUtils.FH_POST(Urls.getQian() + "m=contacts&a=edit",
                params, OtherStatic.getSession_id(), 1, this);

    }

    private void listener() {


    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {

    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {

    }
}
