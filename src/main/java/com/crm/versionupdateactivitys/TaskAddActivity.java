/*
 * Shows a task as an eight-row form and sends it to the server, either as a new task or as an edit
 * of an existing one. onCreate builds the rows through addFieldsData, which fills them from the
 * task_info JSON extra when task_flag is task_alter. Tapping a row opens a chooser activity, a
 * bottom popup or a date picker. Each result is written into the shared itemEnity at the shared
 * index, and then the adapter is refreshed. submitData checks the required rows, and
 * submitDataToServer turns the rows into one JSON string, using fresh picks over the ids kept from
 * the edit extras.
 */
package com.crm.versionupdateactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.jianxin.crm.R;

import com.crm.adapter.CustomPopAdapter;
import com.crm.adapter.TaskAddAdapter;
import com.crm.entity.ContactUserBean;
import com.crm.entity.TaskAddEnity;
import com.crm.entity.TaskChoseAboutEntiy;
import com.crm.eventbus.UpdateDataEvent;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpUtils.RequestCallback so the post made in submitDataToServer, always with request
 * code 1, reports back through RequestSuccess or RequestFailure.
 */
public class TaskAddActivity extends FragmentActivity implements HttpUtils.RequestCallback {

    @BindView(R.id.task_add_back_iv)
    ImageView taskAddBackIv;
    @BindView(R.id.task_add_back_ll)
    LinearLayout taskAddBackLl;
    @BindView(R.id.task_add_title_tv)
    TextView taskAddTitleTv;
    @BindView(R.id.task_add_sure_tv)
    TextView taskAddSureTv;
    @BindView(R.id.task_add_ll)
    LinearLayout taskAddAddLl;
    @BindView(R.id.task_add_head_ll)
    LinearLayout taskAddHeadLl;
    @BindView(R.id.task_add_listview)
    ListView taskAddListview;

    private Context context;

    private TaskAddAdapter addAdapter;
    /**
     * Row order is fixed by addFieldsData, and the list positions are the indexes that row taps
     * and result handlers use.
     */
    private List<TaskAddEnity> enityList = new ArrayList<>();

    private ACache mCache;

    /**
     * index and itemEnity are set on every row tap and read by every picker callback and activity
     * result, so a result always lands in the most recently tapped row.
     */
    private int index = 0;
    private String task_flag;
    private String task_id;
    TaskAddEnity itemEnity;

    LinearLayout taskAboutContact;
    LinearLayout taskAboutCustomer;
    LinearLayout taskAboutBusiness;
    LinearLayout taskAboutProduct;

    private PopupWindow pop;
    private PopupWindow pop2;
    private ListView pop2_listview;
    private CustomPopAdapter popapter;

    /**
     * These hold the values read from the edit extras; submitDataToServer falls back on them when
     * the user has not picked anything new.
     */
    private String description;
    private String owner_roles_id;
    private String priority;
    private String status;
    private String due_date;
    private String about_roles_id;
    private String module;
    private String module_id;
    private int moduletype;
    String owner = "";
    String owner_id = "";
    /**
     * Seconds since the epoch from the date picker; 0 means no date was picked in this session.
     */
    private long time;
    /**
     * Stays null until a related record comes back from TaskChoseAboutActivity.
     */
    TaskChoseAboutEntiy entty = null;
    private List<String> pop2_list = new ArrayList<>();

    private List<ContactUserBean> traveler_list = new ArrayList<>();

    /**
     * These stay null until a person chooser returns; null tells submitDataToServer to send the
     * ids from the edit extras instead.
     */
    private StringBuffer ro_sub_id = null;
    private StringBuffer ro_sub = null;
    private StringBuffer role_id = null;
    private StringBuffer role_name = null;

    private Dialog mSaveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_add);
        MyApplication.initWindow(this);
        ButterKnife.bind(this);
        context = TaskAddActivity.this;
        mCache = ACache.get(context);
        // The dialog is built once, shown just before the request and dismissed in both HTTP
        // callbacks.
        mSaveDialog = OtherStatic.createLoadingDialogBlack(context, "正在提交中...");
        // init reads bound views, so it has to run after ButterKnife.bind.
        init();
        itemClickListener();
    }

    private void init() {
        taskAddListview.setDivider(null);
        taskAddListview.setDividerHeight(0);
        OtherStatic.ChangeHeadColor1(context, mCache, taskAddHeadLl, taskAddBackIv, taskAddTitleTv, taskAddSureTv);
        addFieldsData();
        addAdapter = new TaskAddAdapter(context, enityList);
        taskAddListview.setAdapter(addAdapter);
    }

    private void addFieldsData() {

        // The first argument is the JSON key sent to the server, the second is the row label and
        // the third is the shown value.
        TaskAddEnity enity_1 = new TaskAddEnity("subject", "主题", "");
        TaskAddEnity enity_2 = new TaskAddEnity("description", "描述", "");
        TaskAddEnity enity_3 = new TaskAddEnity("owner_role_id_str", "负责人", "");
        TaskAddEnity enity_4 = new TaskAddEnity("about_roles", "任务相关人", "");
        TaskAddEnity enity_5 = new TaskAddEnity("module", "选择相关", "");
        TaskAddEnity enity_6 = new TaskAddEnity("due_date", "截止时间", "");
        TaskAddEnity enity_7 = new TaskAddEnity("status", "状态", "");
        TaskAddEnity enity_8 = new TaskAddEnity("priority", "优先级", "");

        // task_alter fills the rows from the extras; later, any flag other than task_add posts to
        // the edit endpoint.
        task_flag = getIntent().getStringExtra("task_flag");
        if (task_flag.equals("task_alter")) {
            try {
                taskAddTitleTv.setText("编辑任务");
                task_id = getIntent().getStringExtra("task_id");
                String tasks = getIntent().getStringExtra("task_info");
                // getString throws JSONException on the first missing key, and the values that
                // follow it are skipped, but the rows are still added below.
                JSONObject task = new JSONObject(tasks);
                String subject = task.getString("subject");
                description = task.getString("description");
                String owner_roles = task.getString("owner_role_name");
                owner_roles_id = task.getString("owner_role_id");
                priority = task.getString("priority");
                status = task.getString("status");
                due_date = task.getString("due_date");
                String about_roles = task.getString("about_roles_name");
                about_roles_id = task.getString("about_roles");

                // module_info is optional; if reading it fails, module stays null and moduletype
                // stays 0.
                try {
                    module = task.getJSONObject("module_info").getString("name");
                    module_id = task.getJSONObject("module_info").getString("id");
                    moduletype = task.getJSONObject("module_info").getInt("type");
                } catch (Exception e) {
                }

                enity_1.setTaskFieldValue(subject);
                enity_2.setTaskFieldValue(description);
                enity_3.setTaskFieldValue(owner_roles);
                enity_4.setTaskFieldValue(about_roles);
                enity_5.setTaskFieldValue(module);
                // The stored due_date string is passed through TimeUtils.getTimeMillis for
                // display, while the raw string is kept for submit.
                enity_6.setTaskFieldValue(TimeUtils.getTimeMillis(due_date, TimeUtils.DATE_FORMAT_DATE));
                enity_7.setTaskFieldValue(status);
                enity_8.setTaskFieldValue(priority);
                Log.d("subject", enity_1.getTaskFieldValue());
                Log.d("description", enity_2.getTaskFieldValue());
                Log.d("priority", enity_8.getTaskFieldValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Adding in this order sets each row's position, so subject is row 0 and priority is row
        // 7.
        enityList.add(enity_1);
        enityList.add(enity_2);
        enityList.add(enity_3);
        enityList.add(enity_4);
        enityList.add(enity_5);
        enityList.add(enity_6);
        enityList.add(enity_7);
        enityList.add(enity_8);
    }

    private void itemClickListener() {
        taskAddAddLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });

        taskAddBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Dispatch is by field key; the subject and description rows have no tap action here.
        taskAddListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                itemEnity = enityList.get(i);
                index = i;
                if (itemEnity.getTaskField().equals("owner_role_id_str")) {
                    Intent intent = new Intent(TaskAddActivity.this, BusinessTravelChoseTravelerActivity.class);
                    // Request code 2 marks the owner chooser and 3 the related-people chooser;
                    // onActivityResult tells them apart by these codes.
                    startActivityForResult(intent, 2);
                }
                if (itemEnity.getTaskField().equals("about_roles")) {
                    Intent intent = new Intent(TaskAddActivity.this, BusinessTravelChoseTravelerActivity.class);
                    startActivityForResult(intent, 3);
                }
                if (itemEnity.getTaskField().equals("module")) {
                    ShowPopSelect();
                }
                if (itemEnity.getTaskField().equals("due_date")) {
                    showDatePick();
                }
                if (itemEnity.getTaskField().equals("status")) {
                    showPop2(1, index);
                }
                if (itemEnity.getTaskField().equals("priority")) {
                    showPop2(0, index);
                }
            }
        });
    }

    private void showPop2(int flag, final int inde) {// 1代表状态，0代表优先级
        View view = LayoutInflater.from(context).inflate(
                R.layout.bottom_pop_window, null);
        pop2 = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        pop2.setOutsideTouchable(true);
        pop2.setFocusable(true);
        pop2.setBackgroundDrawable(new BitmapDrawable());
        // The list is shared between both modes, so it is cleared and refilled, and the tapped
        // position indexes the options of the current mode.
        pop2_list.clear();
        if (flag == 1) {
            pop2_list.add("未启动");
            pop2_list.add("推迟");
            pop2_list.add("进行中");
            pop2_list.add("完成");
        } else {
            pop2_list.add("高");
            pop2_list.add("普通");
            pop2_list.add("低");
        }
        pop2_listview = (ListView) view.findViewById(R.id.bottom_pop_listview);
        LinearLayout bottom_pop_ll = (LinearLayout) view.findViewById(R.id.bottom_pop_ll);

        popapter = new CustomPopAdapter(pop2_list, context);
        pop2_listview.setAdapter(popapter);
        pop2.showAsDropDown(taskAddHeadLl, 0, 0);
        // Slides the list up from one full own-height below its place to its place, over 500 ms.
        TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        t.setDuration(500);
        pop2_listview.setAnimation(t);
        t.start();
        bottom_pop_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop2.dismiss();
            }
        });
        pop2_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                String sss = pop2_list.get(pos).toString();
                // The option text itself becomes the field value, and submit sends that text
                // unchanged.
                itemEnity.setTaskFieldValue(sss);
                Log.d("sss", sss);
                Log.d("index", inde + "");
                enityList.set(inde, itemEnity);
                pop2.dismiss();
                addAdapter.notifyDataSetChanged();
            }
        });
    }

    private void ShowPopSelect() {
        View v = LayoutInflater.from(context).inflate(R.layout.task_chose_about, null);
        taskAboutContact = (LinearLayout) v.findViewById(R.id.task_about_contacts);
        taskAboutCustomer = (LinearLayout) v.findViewById(R.id.task_about_customer);
        taskAboutBusiness = (LinearLayout) v.findViewById(R.id.task_about_business);
        taskAboutProduct = (LinearLayout) v.findViewById(R.id.task_about_product);
        LinearLayout lalal = (LinearLayout) v.findViewById(R.id.lalal);
        pop = new PopupWindow(v, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Not focusable, so onBackPressed checks this popup itself and closes it before leaving
        // the screen.
        pop.setFocusable(false);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.showAtLocation(taskAddHeadLl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        lalal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        onClickEvent(taskAboutContact);
        onClickEvent(taskAboutCustomer);
        onClickEvent(taskAboutBusiness);
        onClickEvent(taskAboutProduct);
    }

    private void onClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskAddActivity.this, TaskChoseAboutActivity.class);
                // The taskadd extra tells the chooser which record kind to list; any view that is
                // not contacts, customer or business falls through to product.
                if (v.getId() == R.id.task_about_contacts) {
                    intent.putExtra("taskadd", "aboutcontact");
                } else if (v.getId() == R.id.task_about_customer) {
                    intent.putExtra("taskadd", "aboutcustomer");
                } else if (v.getId() == R.id.task_about_business) {
                    intent.putExtra("taskadd", "aboutbusiness");
                } else {
                    intent.putExtra("taskadd", "aboutproduct");
                }
                // Request code 123 routes the chosen record into the module row in
                // onActivityResult.
                startActivityForResult(intent, 123);
                pop.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every row unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Log.d("owner人", owner);
                Log.d("owner_id人", owner_id);
                owner = data.getStringExtra("ownername");
                owner_id = data.getStringExtra("ownerid");
                itemEnity.setTaskFieldValue(owner);
                enityList.set(index, itemEnity);
            }
            if (requestCode == 2) {
                traveler_list = new ArrayList<ContactUserBean>();
                // The selection is read from the shared list in OtherStatic, replacing the empty
                // list made just above.
                traveler_list = OtherStatic.getChoose_lt();
                role_id = new StringBuffer();
                role_name = new StringBuffer();
                // Joins ids and names with commas and no trailing comma; for example, people with
                // role ids 7 and 9 give "7,9", and an empty selection gives empty strings.
                for (int i = 0; i < traveler_list.size(); i++) {
                    if (i == traveler_list.size() - 1) {
                        role_id.append(traveler_list.get(i).getRole_id());
                        role_name.append(traveler_list.get(i).getUser_name());

                    } else {
                        role_id.append(traveler_list.get(i).getRole_id() + ",");
                        role_name.append(traveler_list.get(i).getUser_name() + ",");

                    }
                }
                Log.d("任务相关人", role_name.toString());
                Log.d("任务相关人id", role_id.toString());
                itemEnity.setTaskFieldValue(role_name.toString());
                enityList.set(index, itemEnity);
            }
            if (requestCode == 3) {
                traveler_list = new ArrayList<ContactUserBean>();
                traveler_list = OtherStatic.getChoose_lt();
                ro_sub_id = new StringBuffer();
                ro_sub = new StringBuffer();
                for (int i = 0; i < traveler_list.size(); i++) {
                    if (i == traveler_list.size() - 1) {
                        ro_sub_id.append(traveler_list.get(i).getRole_id());
                        ro_sub.append(traveler_list.get(i).getUser_name());

                    } else {
                        ro_sub_id.append(traveler_list.get(i).getRole_id() + ",");
                        ro_sub.append(traveler_list.get(i).getUser_name() + ",");

                    }
                }
                Log.d("任务相关人", ro_sub.toString());
                Log.d("任务相关人id", ro_sub_id.toString());
                itemEnity.setTaskFieldValue(ro_sub.toString());
                enityList.set(index, itemEnity);
            }
            if (requestCode == 123) {
                // The record comes back as the Serializable extra "about"; its title is shown, and
                // its which and id are used at submit.
                entty = (TaskChoseAboutEntiy) data.getExtras().getSerializable("about");
                itemEnity.setTaskFieldValue(entty.getTitle());
                enityList.set(index, itemEnity);
            }
            // Runs for every OK result, so the list is redrawn after whichever branch matched.
            addAdapter.notifyDataSetChanged();
        }
    }

    protected void showDatePick() {
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        // Milliseconds are turned into seconds, so 1,700,000,000,000 ms gives
                        // 1,700,000,000; the row shows only yyyy-MM-dd, while time keeps the full
                        // moment.
                        time = date.getTime() / 1000;
                        Log.d("time", time + "");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String startTime = sdf.format(date);
                        itemEnity.setTaskFieldValue(startTime);
                        enityList.set(index, itemEnity);
                        addAdapter.notifyDataSetChanged();

                    }

                })
                .setInitialDate(new Date())
                .build()
                .show();
    }

    private void submitData() {
        boolean isCom = true;

        // Checks run in row order, so only the first empty one of subject, owner and status gets a
        // toast; the other rows may be empty.
        for (TaskAddEnity value : enityList) {
            if (value.getTaskField().equals("subject")) {
                if (value.getTaskFieldValue() == null || value.getTaskFieldValue().equals("")) {
                    isCom = false;
                    Toast.makeText(context, "请填写主题", Toast.LENGTH_SHORT).show();
                    break;
                }
            } else if (value.getTaskField().equals("owner_role_id_str")) {
                if (value.getTaskFieldValue() == null || value.getTaskFieldValue().equals("")) {
                    isCom = false;
                    Toast.makeText(context, "请选择负责人", Toast.LENGTH_SHORT).show();
                    break;
                }
            } else if (value.getTaskField().equals("status")) {
                if (value.getTaskFieldValue() == null || value.getTaskFieldValue().equals("")) {
                    isCom = false;
                    Toast.makeText(context, "请选择状态", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

        if (isCom) {
            submitDataToServer();
        }
    }

    private void submitDataToServer() {
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            // Each row becomes one JSON entry keyed by its field key, with special handling for
            // the picked ids, the date and the module.
            for (TaskAddEnity value : enityList) {
                if (value.getTaskField().equals("owner_role_id_str")) {
                    // With no fresh pick, the owner id comes from the edit extras.
                    if (role_id == null) {
                        json.put(value.getTaskField(), owner_roles_id);
                    } else {
                        // A fresh pick is wrapped in commas, so ids "7,9" are sent as ",7,9,".
                        json.put(value.getTaskField(), "," + role_id.toString() + ",");
                    }
                } else if (value.getTaskField().equals("due_date")) {
                    Log.d("时间戳字符串", time + "");
                    // With no date picked, the original due_date string or "" is sent; otherwise
                    // the picked seconds are sent as a string.
                    if (time == 0) {
                        json.put(value.getTaskField(), due_date == null ? "" : due_date);
                    } else {
                        json.put(value.getTaskField(), time + "");
                    }
                } else if (value.getTaskField().equals("about_roles")) {
                    if (ro_sub_id == null) {
                        json.put(value.getTaskField(), about_roles_id);
                    } else {
                        json.put(value.getTaskField(), "," + ro_sub_id.toString() + ",");
                    }
                } else if (value.getTaskField().equals("module")) {

                    // With no fresh related record, the module name is taken from moduletype: 3
                    // customer, 4 business, 5 contacts, and any other value, including the default
                    // 0, product.
                    if (entty == null || entty.equals("")) {

                        if (moduletype == 3) {
                            json.put("module", "customer");
                        } else if (moduletype == 4) {
                            json.put("module", "business");
                        } else if (moduletype == 5) {
                            json.put("module", "contacts");
                        } else {
                            json.put("module", "product");
                        }
                        json.put("module_id", module_id);

                    } else {
                        json.put("module", entty.getWhich());
                        json.put("module_id", entty.getId());
                    }

                } else {
                    // Every other row, such as subject, status or priority, sends its shown text.
                    json.put(value.getTaskField(), value.getTaskFieldValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shown before the request so that both callbacks can dismiss it.
        mSaveDialog.show();
        // The whole JSON goes as a single form field named params.
        params.put("params", json.toString());
        // task_add posts to the add endpoint; any other flag posts to edit with the task id from
        // the extras.
        if (task_flag.equals("task_add")) {
            HttpUtils.FH_POST(Urls.getQian() + "m=task&a=add", params, OtherStatic.getSession_id(), 1, this);
        } else {
            params.put("id", task_id);
            HttpUtils.FH_POST(Urls.getQian() + "m=task&a=edit", params, OtherStatic.getSession_id(), 1, this);
        }
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            mSaveDialog.dismiss();
            // The response is JSON whose status 1 means success, and its info message is shown in
            // both cases.
            JSONObject obj = new JSONObject(t.toString());
            int status = obj.getInt("status");
            if (status == 1) {
                Toast.makeText(context, obj.getString("info"), Toast.LENGTH_LONG).show();
                // Two events let other screens refresh their data and close the task detail page
                // before this screen finishes.
                EventBus.getDefault().post(new UpdateDataEvent("updatedata"));
                EventBus.getDefault().post(new UpdateDataEvent("task_detail_finish"));
                finish();
            } else {
                Toast.makeText(context, obj.getString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        mSaveDialog.dismiss();
        Toast.makeText(context, "网络访问失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the related-record popup when it is showing; otherwise the
        // screen closes as usual.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
