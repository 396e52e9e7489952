/*
 * Builds a form for adding or editing a contact under a customer: on create it asks the server for
 * the contact field definitions, splits them into a main group and an extra group, and shows both
 * in an expandable list. Tapping a field opens a picker or editor screen chosen by its form type,
 * and the edited field comes back through onActivityResult or the date picker to replace the entry
 * at the same group and child position. In edit mode, the saved values of the passed contact are
 * copied onto the fields once they have loaded. Saving flattens both groups into one JSON object
 * and posts it to the add or edit endpoint; all three server replies arrive in RequestSuccess and
 * are told apart by request code 1, 2 or 3.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CustomerContactAddExpandAdapter;
import com.crm.entity.ContactItem;
import com.crm.entity.ContactResult;
import com.crm.entity.CurrentBean;
import com.crm.entity.Data;
import com.crm.entity.SetData;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户下联系人新建页面
 */
public class CustomerContactAddActivity2 extends FragmentActivity implements HttpUtils.RequestCallback{

    private ExpandableListView mlistview;
    /**
     * Loading dialog shown before the field request; stopAction dismisses it on every success or
     * failure reply.
     */
    private Dialog dialog;
    private ACache mCache;
    private TextView ccontact_add_save_tv, ccontact_add_title_tv;
    private ImageView ccontact_add_back_iv;
    private LinearLayout ccontact_add_save_ll, ccontact_add_head_ll, ccontact_add_back_ll;
    private Context context;
    /**
     * Created only when the field definitions arrive with request code 1; the click, date and
     * result handlers use it, so they work only after that reply.
     */
    private CustomerContactAddExpandAdapter aadapter;
    private List<Data> data = new ArrayList<Data>();
    /**
     * Group 0 of the list; holds every field whose is_main is anything but "0".
     */
    private List<Data> maindata = new ArrayList<Data>();//联系人基本信息
    /**
     * Group 1 of the list; holds fields whose is_main is "0".
     */
    private List<Data> adddata = new ArrayList<Data>();//联系人其他信息
    private JSONObject cca_json;//保存返回数据
    /**
     * "edit" selects the edit path, and any other value follows the add path; only "add" also
     * prefills the customer when fields load.
     */
    private String flag = "";// add添加信息,编辑
    /**
     * Contact passed under extra "b" in edit mode; initData reads its items to fill in the loaded
     * fields.
     */
    private ContactResult result;
    private String default_data;
    /**
     * Customer passed under extra "b" in add mode; it is used to prefill the customer_id field.
     */
    private CurrentBean bean;
    /**
     * Sent as "id" with the edit request.
     */
    private String contacts_id = "";//客户信息联系人ID
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_contact_add2);
        MyApplication.initWindow(this);
        context = this;
        mCache = ACache.get(context);
        // findViewById also starts the field request, so the list fills only after the reply; the
        // listeners need no adapter until a child is tapped or save is pressed.
        findViewById();
        listener();
    }

    private void findViewById() {
        dialog = OtherStatic.createLoadingDialog(context, "正在加载数据，请稍等！...");
        ccontact_add_save_ll = (LinearLayout) findViewById(R.id.ccontact_add_save_ll2);
        ccontact_add_head_ll = (LinearLayout) findViewById(R.id.ccontact_add_head_ll2);
        ccontact_add_back_ll = (LinearLayout) findViewById(R.id.ccontact_add_back_ll2);
        ccontact_add_title_tv = (TextView) findViewById(R.id.ccontact_add_title_tv2);
        ccontact_add_save_tv = (TextView) findViewById(R.id.ccontact_add_save_tv2);
        ccontact_add_back_iv = (ImageView) findViewById(R.id.ccontact_add_back_iv2);
        mlistview = (ExpandableListView) findViewById(R.id.listView12);
        OtherStatic.ChangeHeadColor1(context, mCache, ccontact_add_head_ll, ccontact_add_back_iv, ccontact_add_title_tv, ccontact_add_save_tv);
        // Request body for the fields endpoint; module is always contacts and action follows the
        // mode.
        JSONObject json = new JSONObject();
        try {
            Intent intent = getIntent();
            flag = intent.getStringExtra("flag");
            // The mode decides the title, which extras are read and which field set the server is
            // asked for.
            if (flag.equals("edit")) {
                ccontact_add_title_tv.setText("编辑联系人");
                contacts_id = intent.getStringExtra("contacts_id");
                result = (ContactResult) intent.getExtras().getSerializable("b");
                json.put("module", "contacts");
                json.put("action", "edit");
            } else {
                // Reading the customer is guarded separately, so a missing extra or one of the
                // wrong type still lets the add request go out with bean left null.
                try {
                    bean = (CurrentBean) intent.getSerializableExtra("b");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                json.put("module", "contacts");
                json.put("action", "add");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The dialog stays up until RequestSuccess or RequestFailure calls stopAction.
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("params", json.toString());
        // Request code 1 routes the reply to the field-loading branch of RequestSuccess.
        HttpUtils.FH_POST(Urls.getQian() + "m=index&a=fields", params,
                OtherStatic.getSession_id(), 1, this);

    }

    private void listener() {
        ccontact_add_back_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ccontact_add_save_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both groups are flattened by pareDatalist and sent as one JSON string under
                // "params".
                Map<String, String> params = new HashMap<String, String>();
                params.put("params", pareDatalist().toString());
                // Edit posts with request code 3 and the contact id; add posts with code 2 and no
                // id.
                if (flag.equals("edit")) {
                    params.put("id", contacts_id);
                    HttpUtils.FH_POST(Urls.getQian() + "m=contacts&a=edit", params,
                            OtherStatic.getSession_id(), 3, CustomerContactAddActivity2.this);
                } else {
                    HttpUtils.FH_POST(Urls.getQian() + "m=contacts&a=add", params,
                            OtherStatic.getSession_id(), 2, CustomerContactAddActivity2.this);
                }
            }
        });
        mlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // groupPosition 0 is maindata and 1 is adddata; both positions are passed to each
                // screen so that the returned field can be put back in place.
                Data data = (Data) aadapter.getChild(groupPosition, childPosition);
                if (data != null) {
                    String formtype = data.getForm_type();
                    // Every screen is started with request code 1; onActivityResult ignores the
                    // code and relies on the group and child extras that come back.
                    if (formtype.equals("box") || formtype.equals("user")) {
                        Intent intent = new Intent(CustomerContactAddActivity2.this,
                                CustomerContactAddContentBox.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        intent.putExtra("group", groupPosition);
                        intent.putExtra("child", childPosition);
                        startActivityForResult(intent, 1);
                    } else if (formtype.equals("customer")) {
                        Intent intent = new Intent(CustomerContactAddActivity2.this, CustomerContactAddChoseCustomerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        intent.putExtra("group", groupPosition);
                        intent.putExtra("child", childPosition);
                        startActivityForResult(intent, 1);
                    } else if (formtype.equals("datetime")) {
                        // Dates are edited in place through a picker, not a separate screen.
                        showDatePick(data, groupPosition, childPosition);
                    } else if (formtype.equals("address")) {
                        Intent intent = new Intent(CustomerContactAddActivity2.this, ChooseAddressActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        intent.putExtra("group", groupPosition);
                        intent.putExtra("child", childPosition);
                        startActivityForResult(intent, 1);
                    } else if (formtype.equals("text") || formtype.equals("number") || formtype.equals("email")
                            || formtype.equals("textarea") || formtype.equals("points") || formtype.equals("editor")) {
                        // Text-like types and the final fallback both open the text editor with
                        // type 5, so any unknown form type is edited as text.
                        Intent intent = new Intent(CustomerContactAddActivity2.this, CusotmerContactAddContentEditText.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        intent.putExtra("group", groupPosition);
                        intent.putExtra("child", childPosition);
                        intent.putExtra("type", 5);
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(CustomerContactAddActivity2.this,
                                CusotmerContactAddContentEditText.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        intent.putExtra("group", groupPosition);
                        intent.putExtra("child", childPosition);
                        intent.putExtra("type", 5);
                        startActivityForResult(intent, 1);
                    }
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    /**
     * Builds the save payload keyed by each field name, reading maindata and then adddata, so if
     * both hold the same field the adddata value wins. Each form type is converted in its own way,
     * and a field whose conversion throws a caught exception is logged and left out.
     */
    private JSONObject pareDatalist() {
        JSONObject json = new JSONObject();
        for (Data d : maindata) {
            // Only box fields whose setting type is checkbox, radio or select are sent; other box
            // types are not put at all. Choices are joined with 、, so "A、B" splits to ["A","B"],
            // and its JSON text with brackets and quotes stripped is "A,B", which is also written
            // back into the field.
            if (d.getForm_type().equals("box")) {
                try {
                    SetData setting = d.getSetting();
                    String str = setting.getType();
                    if (str.equals("checkbox") || str.equals("radio") || str.equals("select")) {
                        String[] strs = d.getDefault_value().split("、");
                        JSONArray jarr = new JSONArray();
                        for (String s : strs) {
                            jarr.put(s);
                        }
                        d.setDefault_value(jarr.toString().replace("[", "").replace("\"", "")
                                .replace("]", ""));
                        json.put(d.getField(), d.getDefault_value());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (d.getForm_type().equals("customer")) {
                try {
                    // For a customer field, the id held in tempdata is sent, not the displayed
                    // name in default_value.
                    if (d.getTempdata() == null || d.getTempdata().equals("")) {
                        json.put(d.getField(), "" + d.getTempdata());
                    } else {
                        json.put(d.getField(), d.getTempdata());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (d.getForm_type().equals("address")) {
                try {
                    // Address values are kept as JSON array text in input_tips and sent as a
                    // nested array; text that does not parse throws, so the field is left out.
                    JSONArray jarr = new JSONArray(d.getInput_tips());
                    if (jarr == null) {
                        json.put(d.getField(), "");
                    } else {
                        json.put(d.getField(), jarr);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Every other form type, including user and datetime, sends default_value as it
                // is.
                try {
                    json.put(d.getField(), d.getDefault_value());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Same rules as the main loop, except for customer fields.
        for (Data d : adddata) {
            if (d.getForm_type().equals("box")) {
                try {
                    SetData setting = d.getSetting();
                    String str = setting.getType();
                    if (str.equals("checkbox") || str.equals("radio") || str.equals("select")) {
                        String[] strs = d.getDefault_value().split("、");
                        JSONArray jarr = new JSONArray();
                        for (String s : strs) {
                            jarr.put(s);
                        }
                        d.setDefault_value(jarr.toString().replace("[", "").replace("\"", "")
                                .replace("]", ""));
                        json.put(d.getField(), d.getDefault_value());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (d.getForm_type().equals("customer")) {
                try {
                    // Unlike in the main group, an empty customer id here falls back to the
                    // displayed default_value.
                    if (d.getTempdata() == null || d.getTempdata().equals("")) {
                        json.put(d.getField(), d.getDefault_value());
                    } else {

                        json.put(d.getField(), d.getTempdata());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (d.getForm_type().equals("address")) {
                try {
                    JSONArray jarr = new JSONArray(d.getInput_tips());
                    if (jarr == null) {
                        json.put(d.getField(), "");
                    } else {
                        json.put(d.getField(), jarr);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    json.put(d.getField(), d.getDefault_value());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Opens a date-time picker that starts at the current time. On set, it writes the formatted
     * value into the field, puts the field back at index2 of maindata when index is 0 and of
     * adddata otherwise, and refreshes the list.
     */
    protected void showDatePick(final Data d, final int index, final int index2) {
        new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(new SlideDateTimeListener() {

            @Override
            public void onDateTimeSet(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 提交时间
                String startTime = format.format(date);
                d.setDefault_value(startTime);
                if (index == 0) {
                    maindata.set(index2, d);
                } else {
                    adddata.set(index2, d);
                }
                aadapter.notifyDataSetChanged();
            }
        }).setInitialDate(new Date()).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are applied; a cancelled screen leaves the field unchanged.
        if (resultCode == RESULT_OK) {
            Data back = (Data) data.getExtras().getSerializable("data");
            // Missing group or child extras default to 0, which replaces the first main field.
            int index = data.getIntExtra("group", 0);
            int index2 = data.getIntExtra("child", 0);
            // Group values other than 0 and 1 are ignored, though the list is still refreshed.
            if (index == 0) {
                maindata.set(index2, back);
            } else if (index == 1) {
                adddata.set(index2, back);
            }
            aadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void RequestSuccess(Object response, int requestCode) {
        // Dismisses the dialog for every request code before the reply is parsed.
        stopAction();
        if (requestCode == 1) {
            try {
                // A reply that is not JSON, or that lacks "data", throws and is only logged,
                // leaving the list as it was.
                cca_json = new JSONObject(response.toString());
                if (cca_json != null & !cca_json.equals("")) {
                    JSONArray ja = cca_json.getJSONArray("data");
                    Gson gson = new Gson();
                    List<Data> lt = new ArrayList<Data>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject iobj = ja.getJSONObject(i);
                        Data data = new Data();
                        // Each getString throws if its key is missing, and because the catch sits
                        // outside the loop, one bad field aborts the whole load.
                        data.setIs_main(iobj.getString("is_main"));
                        data.setField(iobj.getString("field"));
                        data.setName(iobj.getString("name"));
                        data.setForm_type(iobj.getString("form_type"));
                        data.setDefault_value(iobj.getString("default_value"));
                        data.setMax_length(iobj.getString("max_length"));
                        data.setIs_unique(iobj.getString("is_unique"));
                        data.setIs_null(iobj.getString("is_null"));
                        data.setValidate(iobj.getString("is_validate"));
                        data.setIn_add(iobj.getString("in_add"));
                        data.setInput_tips(iobj.getString("input_tips"));
                        // A setting of "" or "{}" text becomes an empty SetData, so pareDatalist
                        // can call getType on it. An object value equals neither string and
                        // reaches Gson through its JSON text, and a null parse result also becomes
                        // an empty SetData.
                        if(iobj.get("setting").equals("") || iobj.get("setting").equals("{}")){
                            SetData emptySetting = new SetData("", null);
                            data.setSetting(emptySetting);
                        } else {
                            Gson gs = new Gson();
                            SetData setData = gs.fromJson(iobj.getString("setting"), SetData.class);
                            data.setSetting(setData != null ? setData : new SetData("", null));
                        }

                        // Only in add mode with a passed customer: the customer_id field shows the
                        // customer name and carries the customer id in tempdata, which
                        // pareDatalist sends.
                        if (flag.equals("add") && bean != null) {
                            if (data.getField().equals("customer_id")) {
                                data.setDefault_value("" + bean.getAname());
                                data.setTempdata("" + bean.getCustomer_id());
                            }
                        }
                        lt.add(data);
                    }
                    // Both groups are cleared before refilling, so a repeated reply does not
                    // duplicate fields.
                    maindata.clear();
                    adddata.clear();
                    for (Data d : lt) {
                        if (d.getIs_main().equals("0")) {
                            adddata.add(d);
                        } else {
                            maindata.add(d);
                        }
                    }
                    // The adapter wraps these same lists, which the click and result handlers
                    // later change in place before calling notifyDataSetChanged.
                    aadapter = new CustomerContactAddExpandAdapter(context, maindata, adddata);
                    mlistview.setAdapter(aadapter);
                    aadapter.notifyDataSetChanged();
                    // Expands groups 0 and 1, the main and extra groups.
                    for (int i = 0; i < 2; i++) {
                        mlistview.expandGroup(i);
                    }
                    // Saved values are copied on only after the fields exist, since initData
                    // matches against them.
                    if (flag.equals("edit")) {//更新数据信息
                        initdataInfo();
                    }
                } else {
                    Toast.makeText(context, "加载联系人字段信息失败", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (requestCode == 2) {
            try {
                JSONObject json = new JSONObject(response.toString());
                // Status 1 means success; otherwise the server message in "data" is shown and the
                // page stays open.
                if (json.getInt("status") == 1) {
                    Toast.makeText(context, "联系人添加成功！", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    // Other pages listening on EventBus get the "ContactEditSuccess" event before
                    // this page closes.
                    EventBus.getDefault().post(new DestoryActivityPage("ContactEditSuccess"));
                    finish();
                } else {
                    String msg = json.getString("data");
                    Toast.makeText(context, msg + "", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks status, lands here.
                Toast.makeText(context, "联系人添加失败！", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        if (requestCode == 3) {
            try {
                JSONObject json = new JSONObject(response.toString());
                if (json.getInt("status") == 1) {
                    Toast.makeText(context, "联系人编辑成功！", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    // Edit success posts two events, while add success posts only one.
                    EventBus.getDefault().post(new DestoryActivityPage("FinishCContactAdd2"));//关闭新建联系人界面
                    EventBus.getDefault().post(new DestoryActivityPage("ContactEditSuccess"));
                    finish();
                } else {
                    Toast.makeText(context, "" + json.getString("data"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(context, "联系人编辑失败！", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps initData so that any runtime failure, such as result being null, shows a toast instead
     * of ending the page.
     */
    private void initdataInfo() {
        try {
            initData();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "信息显示失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matches each loaded field to the contact's saved item with the same field name and copies
     * its value. Every item is checked, so when two items share a field the later one wins. The
     * set calls put back the same object that was changed in place.
     */
    private void initData() {
        List<ContactItem> itemlist = result.getData();
        int mainindex = 0;
        for (Data d : maindata) {
            for (ContactItem i : itemlist) {
                if (d.getField().equals(i.getField())) {
                    // Fields whose name contains "time" are passed through TimeUtils.getTimeMillis
                    // with its default format; "" or "0" clears the value.
                    if (i.getField().contains("time")) {
                        String time = i.getVal();
                        if (time.equals("") || time.equals("0")) {
                            d.setDefault_value("");
                        } else {
                            d.setDefault_value(TimeUtils
                                    .getTimeMillis(time, TimeUtils.DEFAULT_DATE_FORMAT));
                        }

                    } else {
                        d.setDefault_value(i.getVal());
                    }
                    // Items of type 3 also carry an id, stored in tempdata so that pareDatalist
                    // can send it for customer fields.
                    if (i.getType() == 3) {
                        d.setTempdata(i.getId());
                    }
                    maindata.set(mainindex, d);
                }
            }
            // mainindex tracks the position of d for the set call, so it must advance once per
            // field, matched or not.
            mainindex++;
        }
        mainindex = 0;
        for (Data d : adddata) {
            for (ContactItem i : itemlist) {
                if (d.getField().equals(i.getField())) {
                    if (i.getField().contains("time")) {
                        String time = i.getVal();
                        if (time.equals("") || time.equals("0")) {
                            d.setDefault_value("");
                        } else {
                            d.setDefault_value(TimeUtils
                                    .getTimeMillis(time, TimeUtils.DEFAULT_DATE_FORMAT));
                        }

                    } else {
                        d.setDefault_value(i.getVal());
                    }
                    if (i.getType() == 3) {
                        d.setTempdata(i.getId());
                    }
                    adddata.set(mainindex, d);
                }
            }
            mainindex++;
        }
        // The list is refreshed once, after both groups have been filled.
        aadapter.notifyDataSetChanged();
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int requestCode) {
        // Every failure, for any request code, shows the same load-failure toast, and the page
        // stays open.
        stopAction();
        Toast.makeText(context, "信息加载失败！", Toast.LENGTH_LONG).show();
    }

    private void stopAction() {
        // The isShowing check lets this run after every reply without dismissing the dialog twice.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
