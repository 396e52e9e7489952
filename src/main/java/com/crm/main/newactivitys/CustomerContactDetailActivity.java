/*
 * Shows one contact's fields in an expandable list and lets the user edit or delete the contact.
 * findViewById reads the intent. With a non-empty "flag" extra it loads by the "contacts_id" extra
 * at once; otherwise it takes the id and permissions from the serialized item and loads only when
 * view rights are granted. Responses arrive in RequestSuccess, keyed by request code 1 for the
 * view call and 2 for delete, and rebuild the shared list of groups the adapter was created with.
 * The header popup leads to the edit screen or to an ActionSheet whose confirm button sends the
 * delete request. An EventBus subscription, registered in onCreate and removed in onDestroy,
 * closes the screen on a "ContactEditSuccess" message.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CustomeContectDetailAdapter2;
import com.crm.dialog.BigImagePopup;
import com.crm.entity.ContactItem;
import com.crm.entity.ContactResult;
import com.crm.entity.CurrentBean;
import com.crm.entity.CustomerContactsBean;
import com.crm.entity.ViewPermission;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.imagecache.ImageLoader;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.crm.view.ActionSheet;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomerContactDetailActivity extends FragmentActivity implements
        HttpUtils.RequestCallback, ActionSheet.ActionSheetListener {

    private ImageView ccontact_back_iv;
    private ImageView ccontact_alter_iv;
    private ImageView ccontact_erweima_iv;
    private LinearLayout ccontact_detail_head_ll;
    private LinearLayout ccontact_detail_alter_ll;
    private LinearLayout ccontact_detail_back_ll;
    private TextView ccontact_detail_title_tv;
    /**
     * Contact passed in the "b" extra; only read when no "flag" extra is given, and in that case
     * the source of per and contacts_id.
     */
    private CustomerContactsBean.CcontactsBean.CcontactsItem contactsItem;
    private JSONObject ccontact_detail_json;
    private PopupWindow pop;
    private String flag;
    private String contacts_id;
    private LinearLayout ccontact_xx_bianji_lay;
    private LinearLayout ccontact_xx_delete_lay;
    private Dialog dialog;
    private Context context;
    private ACache mCache;
    private ExpandableListView elv;
    private List<ContactItem> datalist = new ArrayList<ContactItem>();
    private List<ContactItem> fjdata = new ArrayList<ContactItem>();
    /**
     * Groups handed to the adapter at construction: group 0 holds the contact fields, and an
     * optional group 1 holds the single QR-code item. The adapter keeps this instance, so it is
     * cleared and refilled in place and never reassigned.
     */
    private List<List<ContactItem>> list = new ArrayList<List<ContactItem>>();
    private CustomeContectDetailAdapter2 adapter;
    /**
     * Last parsed view response; the edit popup passes it to the edit screen, and it stays null
     * until RequestSuccess parses a view reply into it.
     */
    ContactResult result = null;

    private String v_add;
    private String v_edit;
    private String v_delete;
    private String v_view;

    private LinearLayout permission;

    /**
     * Permissions of contactsItem; never assigned on the "flag" path, so showpop reads it only
     * when flag is empty.
     */
    ViewPermission per;

    private LinearLayout contact_data_view;

    private ImageLoader loader;

    String img_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_contact_detail2);

        MyApplication.initWindow(this);
        // 弹出框主题
        setTheme(R.style.ActionSheetStyleIOS7);
        // Subscribes to EventBus so onEventMainThread receives DestoryActivityPage messages; the
        // subscription is removed in onDestroy.
        EventBus.getDefault().register(this);
        context = this;
        mCache = ACache.get(context);
        // Created here but shown only on the permission-checked load path; both response handlers
        // hide it through dismissDialog.
        dialog = OtherStatic.createLoadingDialog(context, "正在加载数据，请稍等...");
        findViewById();
        initlistener();
    }


    private void findViewById() {
        ccontact_back_iv = (ImageView) findViewById(R.id.ccontact_back_iv);
        ccontact_alter_iv = (ImageView) findViewById(R.id.ccontact_alter_iv);
        ccontact_erweima_iv = (ImageView) findViewById(R.id.ccontact_erweima_iv);
        ccontact_detail_head_ll = (LinearLayout) this
                .findViewById(R.id.ccontact_detail_head_ll);
        ccontact_detail_alter_ll = (LinearLayout) findViewById(R.id.ccontact_detail_alter_ll);
        ccontact_detail_back_ll = (LinearLayout) findViewById(R.id.ccontact_detail_back_ll);
        ccontact_detail_title_tv = (TextView) findViewById(R.id.ccontact_detail_title_tv);

        elv = (ExpandableListView) findViewById(R.id.expend_list);
        adapter = new CustomeContectDetailAdapter2(context, list);
        elv.setAdapter(adapter);

        permission = (LinearLayout) findViewById(R.id.nopermission_view);

        contact_data_view = (LinearLayout) findViewById(R.id.contact_data_view);

        // 设置不同主题下头部颜色
        OtherStatic.ChangeHeadColor1(context, mCache, ccontact_detail_head_ll,
                ccontact_back_iv, ccontact_detail_title_tv, ccontact_alter_iv);

        // 取得跳转数据信息
        contactsItem = (CustomerContactsBean.CcontactsBean.CcontactsItem) getIntent().getExtras()
                .getSerializable("b");
        flag = getIntent().getStringExtra("flag");

        // Flag path: no permission object is available, so the view request goes out without the
        // loading dialog and without storing the id in preferences.
        if (flag != null && !flag.equals("")) {
            contacts_id = getIntent().getStringExtra("contacts_id");
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", contacts_id);
            HttpUtils.FH_POST(Urls.getQian() + "m=contacts&a=view", params,
                    OtherStatic.getSession_id(), 1, this);
        } else {
            contacts_id = contactsItem.getContacts_id();
            per = contactsItem.getPermission();
            // A view permission of exactly 1 allows loading; any other value swaps the data area
            // for the no-permission view and hides the header action button.
            if (per.getView() == 1) {
                dialog.show();
                // 请求数据
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", contacts_id);
                HttpUtils.FH_POST(Urls.getQian() + "m=contacts&a=view", params,
                        OtherStatic.getSession_id(), 1, this);
                // Stores the id under "contacts_id", the key CustomerContactEditActivity reads to
                // build its edit request.
                PreferencesUtils.putString(context, "contacts_id", contacts_id);
            } else {
                contact_data_view.setVisibility(View.GONE);
                permission.setVisibility(View.VISIBLE);
                // 不显示标题右上角编辑删除按钮
                ccontact_detail_alter_ll.setVisibility(View.GONE);
            }
            // Runs after the view check, so with neither edit nor delete rights the header button
            // ends up INVISIBLE, keeping its space, even when the branch above set it to GONE.
            if (per.getDelete() != 1 && per.getEdit() != 1) {
                ccontact_detail_alter_ll.setVisibility(View.INVISIBLE);
            }

        }
    }

    private void initlistener() {
        ccontact_detail_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // 详细页显示标题右侧弹出框
        ccontact_detail_alter_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showpop();
            }
        });
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                final ContactItem child = (ContactItem) adapter.getChild(groupPosition,
                        childPosition);
                // Only type-3 children react. They open DetailInfoActivity for the customer whose
                // id is stored both as id and as customer_id, with "is_resource" set to 1.
                // Returning false leaves the click unconsumed.
                switch (child.getType()) {
                    case 3: {
                        CurrentBean customer = new CurrentBean();
                        customer.setType(3);
                        customer.setId(child.getId());
                        customer.setCustomer_id(child.getId());
                        customer.setAname(child.getName());
                        Intent intent = new Intent(
                                CustomerContactDetailActivity.this,
                                DetailInfoActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("b", customer);
                        intent.putExtras(b);
                        intent.putExtra("is_resource", 1);
                        startActivity(intent);

                    }
                    break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * @Description 标题右侧弹出框事件，包含编辑和删除
     */
    protected void showpop() {
        View v = LayoutInflater.from(context).inflate(
                R.layout.common_alter_pop, null);
        ccontact_xx_bianji_lay = (LinearLayout) v
                .findViewById(R.id.common_pop_edit_lay);
        ccontact_xx_delete_lay = (LinearLayout) v
                .findViewById(R.id.common_pop_delete_lay);
        // On the flag path both actions stay visible; otherwise each one is hidden unless its
        // permission equals 1.
        if (flag != null && !flag.equals("")) {
            ccontact_xx_bianji_lay.setVisibility(View.VISIBLE);
            ccontact_xx_delete_lay.setVisibility(View.VISIBLE);
        } else {

            if (per.getEdit() == 1) {

            } else {

                ccontact_xx_bianji_lay.setVisibility(View.GONE);
            }
            if (per.getDelete() == 1) {

            } else {

                ccontact_xx_delete_lay.setVisibility(View.GONE);
            }

        }
        // A new popup is built on every tap. The transparent background (color 0), together with
        // focusable and outside-touchable, lets a tap outside or the back key close it.
        pop = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);// 设置PopupWindow可获得焦点
        pop.setOutsideTouchable(true);// 设置PopupWindow可以触摸外部时消失
        pop.setBackgroundDrawable(new ColorDrawable(0));
        // 显示在标题正下方
        pop.showAsDropDown(ccontact_detail_alter_ll, 0, 0);
        // 编辑
        ccontact_xx_bianji_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                // Opens the shared add/edit screen in "edit" mode with the last parsed response
                // and the contact id.
                Intent intent = new Intent(CustomerContactDetailActivity.this,
                        CustomerContactAddActivity2.class);
                intent.putExtra("flag", "edit");
                Bundle b = new Bundle();
                b.putSerializable("b", result);
                intent.putExtras(b);
                intent.putExtra("contacts_id", contacts_id);
                startActivity(intent);
            }
        });
        // 删除
        ccontact_xx_delete_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                // Deletion is confirmed in an ActionSheet with this activity as listener;
                // onOtherButtonClick sends the request when its only extra button (index 0) is
                // pressed.
                ActionSheet
                        .createBuilder(context, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("确定删除")
                        .setCancelableOnTouchOutside(true)
                        .setListener(CustomerContactDetailActivity.this)
                        .show();
            }
        });
    }

    /**
     * @Description 请求删除联系人
     */
    private void deleteDetail() {
        Map<String, String> params = new HashMap<String, String>();
        // The delete call sends the id under "contacts_id", unlike the view call, which uses "id";
        // its reply arrives with request code 2.
        params.put("contacts_id", contacts_id);
        HttpUtils.FH_POST(Urls.getQian() + "m=contacts&a=delete", params,
                OtherStatic.getSession_id(), 2, this);
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // The loading dialog is hidden first, so it closes for every response code and even when
        // the parsing below throws.
        dismissDialog();
        try {
            if (RequestCode == 1) {
                Gson gson = new Gson();
                // Open-source mode checks the raw "status" with org.json before using Gson. A
                // status of 1 fills the list, -2 shows the no-permission view, and any other
                // status is ignored without a toast.
                if (OtherStatic.getOpen_source() == 1) {
                    JSONObject jt = new JSONObject(t.toString());
                    if (jt.getInt("status") == 1) {
                        result = gson.fromJson(t.toString(),
                                ContactResult.class);
                        List<ContactItem> temp = result.getData();
                        JSONObject codeinfo = new JSONObject();
                        // Collects the name, telephone, address and email fields into the QR
                        // payload; fields name=A and email=b yield {"name":"A","email":"b"}. A
                        // repeated field keeps its last value, and a null field name throws into
                        // the catch below.
                        for (ContactItem it : temp) {
                            if (it.getField().equals("name")) {
                                codeinfo.put("name", it.getVal());
                            }
                            if (it.getField().equals("telephone")) {
                                codeinfo.put("telephone", it.getVal());
                            }
                            if (it.getField().equals("address")) {
                                codeinfo.put("address", it.getVal());
                            }
                            if (it.getField().equals("email")) {
                                codeinfo.put("email", it.getVal());
                            }
                        }

                        // Clears and refills in place so that a repeated response replaces the
                        // groups instead of appending to them.
                        list.clear();
                        datalist.clear();
                        datalist.addAll(temp);
                        list.add(datalist);

                        // The QR group is appended only when the contact belongs to a customer;
                        // its single item carries the collected fields as JSON text in val.
                        String cid = result.getCustomer_id();
                        if (cid != null && !cid.equals("")) {
                            ContactItem code = new ContactItem();
                            code.setField("qrcode");
                            code.setName("名片二维码信息");
                            code.setVal(codeinfo.toString());
                            fjdata.clear();
                            fjdata.add(code);
                            list.add(fjdata);
                        }
                        // The list is refreshed and expanded whether or not a customer id exists.
                        upData();
                    }
                    if (jt.getInt("status") == -2) {
                        contact_data_view.setVisibility(View.GONE);
                        permission.setVisibility(View.VISIBLE);
                        // 不显示标题右上角编辑删除按钮
                        ccontact_detail_alter_ll.setVisibility(View.GONE);
                    }
                } else {
                    // Without open-source mode, Gson parses the whole reply first and the typed
                    // status decides. A status of 1 fills the list, -2 shows the no-permission
                    // view, and anything else shows a load-failure toast.
                    result = gson.fromJson(t.toString(),
                            ContactResult.class);
                    if (result.getStatus() == 1) {
                        List<ContactItem> temp = result.getData();
                        JSONObject codeinfo = new JSONObject();
                        for (ContactItem it : temp) {
                            if (it.getField().equals("name")) {
                                codeinfo.put("name", it.getVal());
                            }
                            if (it.getField().equals("telephone")) {
                                codeinfo.put("telephone", it.getVal());
                            }
                            if (it.getField().equals("address")) {
                                codeinfo.put("address", it.getVal());
                            }
                            if (it.getField().equals("email")) {
                                codeinfo.put("email", it.getVal());
                            }
                        }

                        list.clear();
                        datalist.clear();
                        datalist.addAll(temp);
                        list.add(datalist);

                        String cid = result.getCustomer_id();
                        if (cid != null && !cid.equals("")) {
                            ContactItem code = new ContactItem();
                            code.setField("qrcode");
                            code.setName("名片二维码信息");
                            code.setVal(codeinfo.toString());
                            fjdata.clear();
                            fjdata.add(code);
                            list.add(fjdata);
                        }
                        upData();
                    } else if (result.getStatus() == -2) {
                        contact_data_view.setVisibility(View.GONE);
                        permission.setVisibility(View.VISIBLE);
                        // 不显示标题右上角编辑删除按钮
                        ccontact_detail_alter_ll.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(CustomerContactDetailActivity.this,
                                "数据加载失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Delete reply: any status other than 1 keeps the screen open with a failure toast; a
            // status of 1 returns RESULT_OK to the caller and closes the screen.
            if (RequestCode == 2) {
                if (new JSONObject(t.toString()).getInt("status") != 1) {
                    Toast.makeText(CustomerContactDetailActivity.this, "删除失败", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                Toast.makeText(CustomerContactDetailActivity.this, "删除成功", Toast.LENGTH_LONG)
                        .show();
                Intent deletecont = new Intent(CustomerContactDetailActivity.this,
                        CustomerContactsActivity.class);
                // pop has been set by this point because delete is reachable only from the popup
                // that showpop creates.
                pop.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            // Any parse or null error in either branch is only logged, leaving the screen as it
            // was.
            e.printStackTrace();
        }
    }


    /**
     * Tells the adapter the groups changed, then expands each group so both the fields and the QR
     * group open without a tap.
     */
    private void upData() {
        adapter.notifyDataSetChanged();
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; ++i) {
            elv.expandGroup(i);
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // Any failed request, view or delete, hides the dialog and shows the same load-failure
        // toast.
        dismissDialog();
        Toast.makeText(CustomerContactDetailActivity.this, "加载数据失败", Toast.LENGTH_LONG).show();
    }

    public void disPlayBitmap(Bitmap bitmap) {
        // Shows the bitmap enlarged in a BigImagePopup dialog fragment tagged "Rc".
        BigImagePopup.newInstance(bitmap).show(getSupportFragmentManager(), "Rc");
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {
            deleteDetail();
        }

    }

    /**
     * Called on the main thread by EventBus; only the "ContactEditSuccess" message closes this
     * screen, and other messages are ignored.
     */
    public void onEventMainThread(DestoryActivityPage msg) {
        if (msg.getMsg().equals("ContactEditSuccess")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
