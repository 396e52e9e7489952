/*
 * Shows the address-book colleagues as a checkable list and hands the checked ones back to the
 * sending screen. onCreate binds the views and listeners, then posts the address-book request at
 * once. RequestSuccess refills user_lt, the list the adapter was built on, and resets
 * adapter.state at the same time. The confirm button walks user_lt by index and checks
 * adapter.state at each index, so the two must stay aligned. The result goes out through
 * OtherStatic.setChoose_lt before the activity returns to SendMessage1Activity.
 */
package com.crm.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.MessageChooseAdapter;
import com.crm.entity.ContactUserBean;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Own class missing from the tree: the recipient picker of SendMessage1Activity.
 * It lists every colleague of the address book (m=Message&a=index, as the contacts screen loads
 * it) with a check box each. Confirming stores the checked colleagues in OtherStatic.choose_lt
 * and brings the waiting SendMessage1Activity back with the extra choose="1" (onNewIntent).
 */
public class MessageChooseActivity extends Activity implements HttpUtils.RequestCallback {
    private Context context;
    private ACache mCache;
    private LinearLayout head_ll, back_ll, sure_ll;
    private ImageView back_iv;
    private TextView title_tv, sure_tv;
    private ListView listview;
    private Dialog mSaveDialog;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place; replacing
     * it would leave the adapter showing the old rows.
     */
    private List<ContactUserBean> user_lt = new ArrayList<ContactUserBean>();
    private MessageChooseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_choose);
        MyApplication.initWindow(this);
        init();
        listener();
        requestData();
    }

    private void init() {
        context = this;
        mCache = ACache.get(context);
        head_ll = (LinearLayout) findViewById(R.id.message_choose_head_ll);
        back_ll = (LinearLayout) findViewById(R.id.message_choose_back_ll);
        sure_ll = (LinearLayout) findViewById(R.id.message_choose_sure_ll);
        back_iv = (ImageView) findViewById(R.id.message_choose_back_iv);
        title_tv = (TextView) findViewById(R.id.message_choose_title_tv);
        sure_tv = (TextView) findViewById(R.id.message_choose_sure_tv);
        // 颜色控制
        OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv, sure_tv);
        // Must exist before requestData runs, since requestData shows it at once; this is why
        // onCreate calls init first.
        mSaveDialog = OtherStatic.createLoadingDialogBlack(this, getString(R.string.loading_wait));
        listview = (ListView) findViewById(R.id.message_choose_listview);
        adapter = new MessageChooseAdapter(user_lt, context, listview);
        listview.setAdapter(adapter);
    }

    private void listener() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping a row toggles its check box; the adapter's listener records the state.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox_ss);
                checkBox.toggle();
            }
        });
        sure_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked rows in list order; a new list, because SendMessage1Activity removes
                // names from the list it gets.
                List<ContactUserBean> chosen = new ArrayList<ContactUserBean>();
                for (int i = 0; i < user_lt.size(); i++) {
                    // Any non-null state entry at index i counts as checked, and indices with no
                    // entry are skipped. Example: 3 users with entries at 0 and 2 give chosen =
                    // [user 0, user 2].
                    if (adapter.state.get(i) != null) {
                        chosen.add(user_lt.get(i));
                    }
                }
                // The chosen list sits in a static field of OtherStatic until SendMessage1Activity
                // reads it.
                OtherStatic.setChoose_lt(chosen);
                // CLEAR_TOP with SINGLE_TOP hands the intent to the SendMessage1Activity below
                // this screen (onNewIntent) instead of starting a second one.
                Intent it = new Intent(context, SendMessage1Activity.class);
                it.putExtra("choose", "1");
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
                finish();
            }
        });
    }

    private void requestData() {
        // Both callbacks dismiss this dialog, so every reply or failure closes it.
        mSaveDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "");
        // Request code 1 comes back to the callbacks, but neither of them branches on it.
        HttpUtils.FH_POST(Urls.getQian() + "m=Message&a=index", params, OtherStatic.getSession_id(), 1, this);
    }

    /**
     * The address-book reply (status 3) carries data.user_list[] of {user_name, department_name,
     * role_name, role_id, img}; data.departments_list is not used here.
     */
    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // Dismissed first, so the dialog also closes when the parsing below throws.
        mSaveDialog.dismiss();
        try {
            JSONObject json = new JSONObject(t.toString());
            int status = json.getInt("status");
            // Any other status shows the server's info text and leaves the current list unchanged.
            if (3 == status) {
                JSONArray array = json.getJSONObject("data").getJSONArray("user_list");
                user_lt.clear();
                // Clearing the check states with the rows keeps each index pointing at the right
                // user; stale entries would mark different colleagues as chosen.
                adapter.state.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.optJSONObject(i);
                    ContactUserBean user = new ContactUserBean();
                    // A missing key makes getString throw, and a non-object element gives a null
                    // jo. Either way the catch below shows data_failed, and the rows added so far
                    // stay in user_lt without a notifyDataSetChanged.
                    user.setUser_name(jo.getString("user_name"));
                    user.setDepart_name(jo.getString("department_name"));
                    user.setRole_name(jo.getString("role_name"));
                    user.setRole_id(jo.getString("role_id"));
                    user.setImg(jo.getString("img"));
                    user_lt.add(user);
                }
                adapter.notifyDataSetChanged();
                // An empty user_list still refreshes the list and adds a no-data toast.
                if (user_lt.size() == 0) {
                    Toast.makeText(context, R.string.nodata_curr, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, json.getString("info"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.data_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        mSaveDialog.dismiss();
        // The list is left as it was; nothing retries the request.
        Toast.makeText(this, "网络不可用或者服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
    }
}
