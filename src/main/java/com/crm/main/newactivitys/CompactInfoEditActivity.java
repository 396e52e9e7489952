/*
 * Edits an existing contract. The rows arrive as a JSON array; they are filtered and given display
 * labels. Tapping a row opens a picker screen or a date dialog, and the result is written back
 * into that row. Saving posts all rows as one JSON object to the contract edit endpoint. The row
 * list, the tapped position, the reference ids and the timestamps are state shared by the click
 * handler, onActivityResult, the date dialog and doSubmit. Display labels also act as dispatch
 * keys, so a label set in changeFieldNameAddData must match the strings tested on click and in
 * doSubmit.
 */
package com.crm.main.newactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CompactEditAdapter;
import com.crm.entity.CompactDetailBean;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
 * 合同信息修改页面
 */


public class CompactInfoEditActivity extends FragmentActivity implements HttpUtils.RequestCallback{

    private ListView compact_edit_listview;
    private LinearLayout compact_edit_head_ll,compact_edit_back_ll,compact_edit_save_ll;
    private ImageView compact_edit_back_iv;
    private TextView compact_edit_save_tv,compact_edit_title_tv;
    /**
     * Every row decoded from the intent, in the order received. These are the same objects later
     * placed in temp_list, so relabelling a row here also relabels the displayed row.
     */
    private List<CompactDetailBean.CompactDetailList> compact_list = new ArrayList<>();
    private Context context;
    private ACache mCache;
    private CompactEditAdapter mDetailadapter;
    /**
     * Rows shown by the adapter: only the fields recognised by changeFieldNameAddData, each
     * renamed to its Chinese label. The index field refers to positions in this list.
     */
    private List<CompactDetailBean.CompactDetailList> temp_list = new ArrayList<CompactDetailBean.CompactDetailList>();
    private String title,name;
    private String contract_id;
    private CompactDetailBean.CompactDetailList addData;
    private JSONObject submit_json;
    /**
     * Timestamps sent on save: time1 is the signing date, time2 the end date, time3 the start date
     * and time4 the update time. Each stays 0 unless the incoming value is non-zero or a date is
     * picked.
     */
    private long timeMills,time1 = 0,time2 = 0,time3 = 0,time4 = 0;
    /**
     * Position of the last tapped row. Picker results and the date dialog write into the row at
     * this position, so it must not change between opening a picker and receiving its result.
     */
    private int index = 0;
    private JSONArray array;
    /**
     * Ids of the referenced records. The rows show names, while these fields hold the ids that are
     * submitted for them.
     */
    private String role_id = "",user_name = "",customer_id = "",business_id = "",owner_id = "",supplier_id = "",contacts_name = ""
            ,contacts_id = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compact_editinfo);
        MyApplication.initWindow(this);
        // context and mCache must be set before findViewById, which passes both to the header
        // colouring. defaultData runs last so that the owner row can replace the default owner id
        // set in findViewById.
        context = this;
        mCache = ACache.get(context);
        findViewById();
        Listener();
        defaultData();
    }

    /**
     * 设置默认数据
     */
    private void defaultData() {
        // The rows arrive as a JSON array string. It is parsed once as a JSONArray, and that
        // array's string form is then handed to Gson to build typed rows.
        String o = getIntent().getStringExtra("arr");
        contract_id = getIntent().getStringExtra("contract_id");
        try {
            array = new JSONArray(o);
            Gson gson = new Gson();
            List<CompactDetailBean.CompactDetailList> lt = gson.fromJson(array.toString(),
                    new TypeToken<List<CompactDetailBean.CompactDetailList>>() {
                    }.getType());
            compact_list.addAll(lt);
            // Relabelling fills temp_list, so it has to run before the adapter is built over that
            // list.
            changeFieldNameAddData();
            mDetailadapter = new CompactEditAdapter(context,temp_list);
            compact_edit_listview.setAdapter(mDetailadapter);
            mDetailadapter.notifyDataSetChanged();

        } catch (JSONException e1) {
            // On malformed JSON the stack trace is printed and no adapter is set, so the list
            // stays empty.
            e1.printStackTrace();
        }
    }

    /**
     * 改变字段名称，并按需求添加
     */
    private void changeFieldNameAddData() {
        // Each recognised server field gets a display label and is kept. Rows with any other field
        // are dropped from the view and from the submitted data. For reference fields the row's id
        // is stored separately, because the row value holds only the displayed name.
        for (CompactDetailBean.CompactDetailList list : compact_list){
            if (list.getField().equals("number")){
                list.setField("合同编号");
                temp_list.add(list);
            }else if (list.getField().equals("supplier_id")){
                list.setField("供应商");
                supplier_id = list.getId();
                temp_list.add(list);
            }else if (list.getField().equals("type")){
                list.setField("合同类型");
                temp_list.add(list);
            }else if (list.getField().equals("due_time")){
                list.setField("签约日期");
                // A stored value of "0" means no date and is shown blank, while time1 stays 0 so
                // that "0" is sent back on save. Any other value is kept unchanged as a number in
                // time1 for resubmission, and the row shows it formatted as a date.
                if (list.getVal().equals("0")){
                    list.setVal("");
                }else{
                    time1 = Long.valueOf(list.getVal());
                    list.setVal(TimeUtils.getTimeMillis(list.getVal(),TimeUtils.DATE_FORMAT_DATE));
                }
                temp_list.add(list);
            }else if (list.getField().equals("start_date")){
                list.setField("合同生效时间");
                if (list.getVal().equals("0")){
                    list.setVal("");
                }else{
                    // Same handling as the signing date, but the number goes into time3.
                    time3 = Long.valueOf(list.getVal());
                    list.setVal(TimeUtils.getTimeMillis(list.getVal(),TimeUtils.DATE_FORMAT_DATE));
                }
                temp_list.add(list);
            }else if (list.getField().equals("end_date")){
                list.setField("合同到期时间");
                if (list.getVal().equals("0")){
                    list.setVal("");
                }else{
                    // Same handling as the signing date, but the number goes into time2.
                    time2 = Long.valueOf(list.getVal());
                    list.setVal(TimeUtils.getTimeMillis(list.getVal(),TimeUtils.DATE_FORMAT_DATE));
                }
                temp_list.add(list);
            }else if (list.getField().equals("price")){
                list.setField("合同金额(元)");
                temp_list.add(list);
            }else if (list.getField().equals("content")){
                list.setField("合同内容");
                temp_list.add(list);
            }
            else if (list.getField().equals("owner_role_id")){
                list.setField("负责人");
                owner_id = list.getId();
                temp_list.add(list);
            }else if (list.getField().equals("status")){
                list.setField("状态");
                temp_list.add(list);
            }
            else if (list.getField().equals("description")){
                list.setField("描述");
                temp_list.add(list);
            }else if (list.getField().equals("customer_id")){
                list.setField("客户");
                customer_id = list.getId();
                temp_list.add(list);
            }else if (list.getField().equals("business_id")){
                list.setField("商机");
                business_id = list.getId();
                temp_list.add(list);
            }else if (list.getField().equals("contacts_name")){
                list.setField("联系人");
                // The contacts row stores its id in contacts_id. Choosing a customer later can
                // also replace this id.
                contacts_id = list.getId();
                temp_list.add(list);
            }
        }
    }

    /**
     * findviewByid
     */
    private void findViewById() {
        compact_edit_listview = (ListView)findViewById(R.id.compact_edit_listview);
        compact_edit_head_ll = (LinearLayout)findViewById(R.id.compact_edit_head_ll);
        compact_edit_back_ll = (LinearLayout)findViewById(R.id.compact_edit_back_ll);
        compact_edit_save_ll = (LinearLayout)findViewById(R.id.compact_edit_save_ll);
        compact_edit_back_iv = (ImageView)findViewById(R.id.compact_edit_back_iv);
        compact_edit_save_tv = (TextView)findViewById(R.id.compact_edit_save_tv);
        compact_edit_title_tv = (TextView)findViewById(R.id.compact_edit_title_tv);
        OtherStatic.ChangeHeadColor1(context,mCache,compact_edit_head_ll,compact_edit_back_iv,compact_edit_title_tv,compact_edit_save_tv);
        role_id = PreferencesUtils.getString(context,"role_id");
        // The owner defaults to the current user's role id; the contract's own owner replaces it
        // when its rows are read.
        owner_id = role_id;
    }

    /**
     * 设置监听
     */
    private void Listener() {
        /**
         * 返回
         */
        compact_edit_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back returns to CompactActivity and closes this screen without saving, so edits
                // not yet submitted are discarded.
                Intent intent = new Intent(CompactInfoEditActivity.this,CompactActivity.class);
                startActivity(intent);
                finish();
            }
        });

        /**
         * 提交
         */
        compact_edit_save_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doSubmit();
            }
        });

        /**
         * listview监听
         */
        compact_edit_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The label and position of the tapped row are kept in fields so the picker result
                // or the date dialog can update the same row later.
                title = temp_list.get(arg2).getField();
                name = temp_list.get(arg2).getVal();
                index = arg2;
                // The contract number and contract type rows open nothing on tap. The tests after
                // the supplier check are separate if statements, but each compares against a
                // different label, so at most one branch runs.
                if (title.equals("合同编号")){
                }else if (title.equals("供应商")){
                    Intent intent = new Intent(CompactInfoEditActivity.this,CompactAddChoseSupplierActivity.class);
                    // Request codes pair each picker with its handling in onActivityResult: 6
                    // supplier, 1 business, 2 customer, 4 owner, 7 status and 5 free text.
                    startActivityForResult(intent,6);
                }if (title.equals("商机")){
                    Intent intent = new Intent(CompactInfoEditActivity.this,CompactAddChoseBusinessActivity.class);
                    startActivityForResult(intent,1);
                }if (title.equals("客户")){
                    Intent intent = new Intent(CompactInfoEditActivity.this,CompactAddChoseBusinessCustomerActivity.class);
                    startActivityForResult(intent,2);
                }if (title.equals("合同类型")){

                }if (title.equals("负责人")){
                    Intent intent = new Intent(CompactInfoEditActivity.this,CompactAddChoseOwnerActivity.class);
                    startActivityForResult(intent,4);
                }if (title.equals("状态")){
                    Intent intent = new Intent(CompactInfoEditActivity.this,CompactAddContentBoxActivity.class);
                    intent.putExtra("title",title);
                    startActivityForResult(intent,7);
                }if (title.equals("签约日期")){
                    // The argument chooses which timestamp the dialog fills: 1 for the signing
                    // date, 2 for the end date and 3 for the start date.
                    showDatePick(1);
                }if (title.equals("合同到期时间")){
                    showDatePick(2);
                }if (title.equals("合同生效时间")){
                    showDatePick(3);
                }if (title.equals("合同金额(元)") || title.equals("合同内容") || title.equals("描述")){
                    // Amount, content and description share one text editor, and the title extra
                    // tells it which field is being edited.
                    Intent intent = new Intent(CompactInfoEditActivity.this,CompactAddContentEditText.class);
                    intent.putExtra("title",title);
                    startActivityForResult(intent,5);
                }
            }
        });


    }

    /**
     * 提交修改的数据
     */
    private void doSubmit() {
        try {
            // A fresh object is built on each save, so keys from an earlier attempt never carry
            // over.
            submit_json = new JSONObject();
            for (CompactDetailBean.CompactDetailList ben : temp_list) {
                // Each row's label is swapped for its server key only long enough to write the
                // JSON entry, then restored. This keeps the list showing labels and lets a second
                // save find the same labels.
                String label = ben.getField();
                if (ben.getField().equals("负责人")) {
                    ben.setField("owner_role_id");
                    // Reference fields send the stored id, not the displayed name.
                    submit_json.put(ben.getField(), "" + owner_id);
                }else if (ben.getField().equals("商机")){
                    ben.setField("business_id");
                    submit_json.put(ben.getField(),""+business_id);
                } else if (ben.getField().equals("合同编号")){
                    ben.setField("number");
                    submit_json.put(ben.getField(),""+ben.getVal());
                }  else if (ben.getField().equals("供应商")){
                    ben.setField("supplier_id");
                    submit_json.put(ben.getField(),""+supplier_id);
                } else if (ben.getField().equals("状态")){
                    ben.setField("status");
                    submit_json.put(ben.getField(),""+ben.getVal());
                }
                else if (ben.getField().equals("描述")){
                    ben.setField("description");
                    submit_json.put(ben.getField(),""+ben.getVal());
                }
                else if (ben.getField().equals("合同金额(元)")){
                    ben.setField("price");
                    submit_json.put(ben.getField(),""+ben.getVal());
                }
                else if (ben.getField().equals("合同内容")){
                    ben.setField("content");
                    submit_json.put(ben.getField(),""+ben.getVal());
                }
                else if (ben.getField().equals("客户")){
                    ben.setField("customer_id");
                    submit_json.put(ben.getField(),""+customer_id);
                }
                else if (ben.getField().equals("签约日期")){
                    ben.setField("due_time");
                    // Dates send the numeric timestamp, not the displayed text. A date that was
                    // "0" on arrival and never picked sends 0.
                    submit_json.put(ben.getField(),""+time1);
                }
                else if (ben.getField().equals("合同生效时间")){
                    ben.setField("start_date");
                    submit_json.put(ben.getField(),""+time3);
                }
                else if (ben.getField().equals("合同到期时间")){
                    ben.setField("end_date");
                    submit_json.put(ben.getField(),""+time2);
                }
                else if (ben.getField().equals("修改时间")){
                    ben.setField("update_time");
                    submit_json.put(ben.getField(),""+time4);
                }
                else if (ben.getField().equals("联系人")){
                    ben.setField("contacts_id");
                    submit_json.put(ben.getField(),""+contacts_id);
                }else if (ben.getField().equals("合同类型")){
                    ben.setField("type");
                    // Type is sent as a code: the label 销售 gives "1", and any other text,
                    // including blank, gives "2".
                    if (ben.getVal().equals("销售")){
                        submit_json.put(ben.getField(),"1");
                    }else{
                        submit_json.put(ben.getField(),"2");
                    }
                }
                else{
                    // Any label without a mapping is sent under that label with its raw value.
                    submit_json.put(ben.getField(), ben.getVal());
                }
                ben.setField(label);
            }
            System.out.println(submit_json.toString());
            Map<String,String> params = new HashMap<String,String>();
            // The contract id and the whole JSON string are sent as two form fields. Request code
            // 1 comes back to RequestSuccess, which does not check it.
            params.put("id",contract_id);
            params.put("params",submit_json.toString());
            HttpUtils.FH_POST(Urls.getQian() + "m=contract&a=edit", params,
                    OtherStatic.getSession_id(), 1, this);
        }catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 选择时间dialog
     */
    protected void showDatePick(final int type) {
        new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                // The picker gives milliseconds, and dividing by 1000 stores seconds. For example,
                // getTime() 1500000000123 becomes 1500000000, which is the value later submitted.
                timeMills = date.getTime()/1000;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String startTime = sdf.format(date);
                // The formatted day is written into the row tapped last. The dialog always opens
                // on today, not on the row's current date.
                addData = temp_list.get(index);
                addData.setVal(startTime);
                temp_list.set(index,addData);
                // Any type other than 1, 2 or 3 fills time4.
                if (type == 1){
                    time1 = timeMills;
                }else if (type == 2){
                    time2 = timeMills;
                }else if (type == 3){
                    time3 = timeMills;
                }else{
                    time4 = timeMills;
                }
                mDetailadapter.notifyDataSetChanged();
            }
        }).setInitialDate(new Date()).build().show();
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            // A status of 1 means the save succeeded, and any other value shows the failure toast.
            // A body that is not JSON or has no status only prints the stack trace. The screen
            // stays open in every case.
            JSONObject job = new JSONObject(t.toString());
            int status = job.getInt("status");
            if (status == 1){
                Toast.makeText(context,"信息修改成功",Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(context,"信息修改失败",Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker returns a different result code and leaves the row unchanged. Each
        // branch writes the returned display text into the row at index and, for reference
        // pickers, updates the id that doSubmit sends.
        if (resultCode == RESULT_OK) {
            if(requestCode==1) {
                // The business picker returns its id under "businesss_id" and the display text
                // under "dat".
                business_id = data.getStringExtra("businesss_id");
                String datas = data.getStringExtra("dat");
                addData = temp_list.get(index);
                addData.setVal(datas);
                mDetailadapter.notifyDataSetChanged();
            }
            if(requestCode==2) {
                String dtas = data.getStringExtra("aaa");
                // Choosing a customer also replaces contacts_id with the contact id returned
                // alongside it.
                customer_id = data.getStringExtra("custom_id");
                contacts_id = data.getStringExtra("contact_id");
                addData = temp_list.get(index);
                addData.setVal(dtas);
                mDetailadapter.notifyDataSetChanged();
            }
            if(requestCode==4) {
                String dtas = data.getStringExtra("owner");
                owner_id = data.getStringExtra("owner_id");
                addData = temp_list.get(index);
                addData.setVal(dtas);
                mDetailadapter.notifyDataSetChanged();
            }
            if (requestCode == 5){
                // The text editor returns the typed value under "edit_text", whichever of amount,
                // content or description was tapped.
                String dtas = data.getStringExtra("edit_text");
                addData = temp_list.get(index);
                addData.setVal(dtas);
                mDetailadapter.notifyDataSetChanged();
            }
            if (requestCode == 6){
                String dtas = data.getStringExtra("sup");
                supplier_id = data.getStringExtra("supplier_id");
                addData = temp_list.get(index);
                addData.setVal(dtas);
                mDetailadapter.notifyDataSetChanged();
            }
            if (requestCode == 7){
                String dtas = data.getStringExtra("item");
                addData = temp_list.get(index);
                addData.setVal(dtas);
                mDetailadapter.notifyDataSetChanged();
            }
        }
        // The superclass call runs for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
