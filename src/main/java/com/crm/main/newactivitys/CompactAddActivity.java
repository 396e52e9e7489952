/*
 * Builds and submits a new contract form. Fourteen rows are created once, and a visible subset is
 * shown in a list. Tapping a row opens a picker, an editor or a date dialog, and each answer's
 * text is written back into the row at the tapped position. Ids and dates chosen in pickers are
 * kept in separate fields and merged with the row text only at submit time. The visible rows then
 * become one JSON object posted to the server, and the returned status is shown as a toast.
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

import com.crm.adapter.CompactAddAdapter;
import com.crm.entity.CompactAddBean;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同添加界面
 */
public class CompactAddActivity extends FragmentActivity implements HttpUtils.RequestCallback{  //合同Activity

    private String title;
    private String name;
    /**
     * The fourteen form rows, built once in DefaultData. The last constructor argument is the
     * visibility group used by initTempList: 2 for business and customer, 3 for supplier, 0 for
     * rows always shown.
     */
    private CompactAddBean cab,cab1,cab2,cab3,cab4,cab5,cab6,cab7,cab8,cab9,cab10,cab11,cab12,cab13;
    private CompactAddAdapter mCaadapter;
    /**
     * Every row in display order. initTempList filters from this list, so rows hidden by the
     * contract type keep their entered text.
     */
    private List<CompactAddBean>  compact_list = new ArrayList<CompactAddBean>();

    private CompactAddBean addData;
    private LinearLayout compact_add_head_ll,compact_add_back_ll,compact_add_save_ll;
    private ListView compact_add_listview;
    private ImageView compact_add_back_iv;
    private TextView compact_add_title_tv,compact_add_save_tv;
    /**
     * Position of the last tapped row in temp_list, not in compact_list. Picker results and the
     * date dialog write into temp_list at this position.
     */
    private int index = 0;
    private Context context;
    private JSONObject change_json;
    private String role_id = "",user_name="";
    private ACache mCache;
    private String customer_id = "",business_id = "";
    private JSONObject submit_json;
    private List<CompactAddBean>  compact_list1 = new ArrayList<CompactAddBean>();
    private String owner_id = "";
    private String supplier_id = "";
    private String contacts_name;
    private String contacts_id;
    /**
     * Chosen dates in seconds since the epoch: time1 is the signing date, time2 the end date,
     * time3 the start date. Each is 0 until a date is picked, and is sent as 0 if none is.
     */
    private long time1 = 0,time2 = 0,time3 = 0;
    /**
     * Visible rows and the adapter's data. It holds the same bean objects as compact_list, so
     * editing a row here also changes it there.
     */
    private List<CompactAddBean>  temp_list = new ArrayList<CompactAddBean>();
    private long timeMills;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compact_add);
        MyApplication.initWindow(this);
        context = this;
        mCache = ACache.get(context);
        // Views are looked up before DefaultData runs, because DefaultData attaches the adapter to
        // compact_add_listview.
        findViewById();
        listener();
        DefaultData();
    }

    /**
     * 设置合同默认值
     */
    private void DefaultData() {
        /*********************生成合同编号*******************/
        String contract_customer = PreferencesUtils.getString(context, "contract_customer");
        String current_time = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Random random = new Random();
        // nextInt(9999) yields 0 to 9998. Values below 1000 are raised by 1000, so the suffix
        // always has four digits, from 1000 to 9998; for example, 37 becomes 1037.
        int random_number = random.nextInt(9999);
        if(random_number < 1000){
            random_number = random_number + 1000;
        }
        // The number is the stored prefix, then the eight-digit date, then the four-digit suffix.
        String compact_number = contract_customer + current_time + random_number;
        /*********************生成合同编号*******************/
        user_name = PreferencesUtils.getString(context, "user_name");
        role_id = PreferencesUtils.getString(context, "role_id");
        // The owner defaults to the current user's role id until another owner is picked under
        // request 4.
        owner_id = role_id;
        // Pre-chosen customer and business, if the caller sends them; else they stay unchosen ("").
        if (getIntent().hasExtra("customers_id")) {
            customer_id = getIntent().getStringExtra("customers_id");
        }
        if (getIntent().hasExtra("businesss_id")) {
            business_id = getIntent().getStringExtra("businesss_id");
        }

        cab = new CompactAddBean("合同编号",compact_number, "number",0);
        cab1 = new CompactAddBean("商机","", "business_id",2);
        cab2 = new CompactAddBean("供应商","", "supplier_id",3);
        cab3 = new CompactAddBean("客户","", "customer_id",2);
        cab4 = new CompactAddBean("合同类型","销售", "type",0);
        cab4.setType(0);
        cab5 = new CompactAddBean("合同金额(元)","", "price",0);
        cab6 = new CompactAddBean("签约日期","", "due_time",0);
        cab7 = new CompactAddBean("负责人",user_name, "owner_role_id",0);
        cab8 = new CompactAddBean("合同内容","", "content",0);
        cab9 = new CompactAddBean("描述","", "description",0);
        cab10 = new CompactAddBean("合同生效时间","", "start_date",0);
        cab11 = new CompactAddBean("合同到期时间","", "end_date",0);
        cab12 = new CompactAddBean("状态","", "status",0);
        // contacts_name is still null here. This row is filled only from the customer or supplier
        // picker.
        cab13 = new CompactAddBean("联系人",contacts_name, "contacts_name",0);

        compact_list.add(cab); compact_list.add(cab1); compact_list.add(cab2);
        compact_list.add(cab3); compact_list.add(cab4); compact_list.add(cab5);
        compact_list.add(cab6); compact_list.add(cab7); compact_list.add(cab8);
        compact_list.add(cab9); compact_list.add(cab10); compact_list.add(cab11);
        compact_list.add(cab12); compact_list.add(cab13);
        // Start as a sale contract: hiding group 3 removes only the supplier row, leaving 13 rows.
        initTempList(3);
    }

    /**
     * Rebuilds the visible list by dropping rows whose group equals type, then attaches a new
     * adapter. For example, type 2 removes business and customer, leaving 12 rows with the
     * supplier row at position 1.
     */
    private void initTempList(int type){
        temp_list.clear();
        for(CompactAddBean b:compact_list){
            if(b.getType() != type){
                temp_list.add(b);
            }
        }
        mCaadapter = new CompactAddAdapter(context, temp_list);
        compact_add_listview.setAdapter(mCaadapter);
        mCaadapter.notifyDataSetChanged();
    }
    private void findViewById() {
        compact_add_head_ll = (LinearLayout) findViewById(R.id.compact_add_head_ll);
        compact_add_back_ll = (LinearLayout) findViewById(R.id.compact_add_back_ll);
        compact_add_save_ll = (LinearLayout) findViewById(R.id.compact_add_save_ll);
        compact_add_title_tv = (TextView) findViewById(R.id.compact_add_title_tv);
        compact_add_back_iv = (ImageView) findViewById(R.id.compact_add_back_iv);
        compact_add_save_tv = (TextView) findViewById(R.id.compact_add_save_tv);
        compact_add_listview = (ListView) findViewById(R.id.compact_add_listview);
        //修改界面颜色
        OtherStatic.ChangeHeadColor1(context, mCache, compact_add_head_ll, compact_add_back_iv
                , compact_add_title_tv, compact_add_save_tv);
    }
    private void listener() {
        // 页面监听
        compact_add_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A negative request code returns no result, so this acts like startActivity: the
                // contract list opens and this form closes without saving.
                Intent intent = new Intent(CompactAddActivity.this, CompactActivity.class);
                startActivityForResult(intent, -1);
                finish();
            }
        });
        compact_add_save_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doSubmit();
            }
        });
        compact_add_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                title = temp_list.get(arg2).getTitle();
                name = temp_list.get(arg2).getName();
                index = arg2;
                // Contract number and contact rows are read-only: the number is generated, and the
                // contact comes from the customer or supplier picker.
                if(!(title.equals("合同编号")||title.equals("联系人"))){
                    // Each editable row opens a screen under its own request code, which
                    // onActivityResult uses to decide how to read the answer. Date rows open an
                    // in-place dialog instead.
                    if(title.equals("供应商")){
                        Intent intent = new Intent(CompactAddActivity.this, CompactAddChoseSupplierActivity.class);
                        startActivityForResult(intent, 6);
                    }
                    if(title.equals("商机")){
                        Intent intent = new Intent(CompactAddActivity.this, CompactAddChoseBusinessActivity.class);
                        startActivityForResult(intent, 1);
                    }
                    if(title.equals("客户")){
                        Intent intent = new Intent(CompactAddActivity.this, CompactAddChoseBusinessCustomerActivity.class);
                        startActivityForResult(intent, 2);
                    }
                    if(title.equals("合同类型")){
                        // Type and status share one choice screen; only the type request passes
                        // activity=Add.
                        Intent intent = new Intent(CompactAddActivity.this, CompactAddContentBoxActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("activity", "Add");
                        startActivityForResult(intent, 3);
                    }
                    if(title.equals("状态")){
                        Intent intent = new Intent(CompactAddActivity.this, CompactAddContentBoxActivity.class);
                        intent.putExtra("title", title);
                        startActivityForResult(intent, 7);
                    }
                    if(title.equals("签约日期")){
                        showDatePick(1);
                    }
                    if(title.equals("合同到期时间")){
                        showDatePick(2);
                    }
                    if(title.equals("合同生效时间")){
                        showDatePick(3);
                    }
                    if(title.equals("负责人")){
                        Intent intent = new Intent(CompactAddActivity.this, CompactAddChoseOwnerActivity.class);
                        startActivityForResult(intent, 4);
                    }
                    if(title.equals("合同金额(元)") || title.equals("合同内容") || title.equals("描述")){
                        Intent intent = new Intent(CompactAddActivity.this, CompactAddContentEditText.class);
                        intent.putExtra("title", title);
                        startActivityForResult(intent,5);
                    }
                }
            }
        });
    }
    /**
     * 提交数据
     */
    private void doSubmit() {
        try {
            submit_json = new JSONObject();
            // Only visible rows are sent, so a sale contract omits supplier_id, and a purchase
            // contract omits business_id and customer_id.
            for(CompactAddBean ben:temp_list){
                // Rows backed by an id send the stored id or timestamp instead of the shown text.
                if(ben.getTitle().equals("负责人")){
                    submit_json.put(ben.getField(), "" + owner_id);
                }else if(ben.getTitle().equals("商机")){
                    submit_json.put(ben.getField(), "" + business_id);
                }else if(ben.getTitle().equals("供应商")){
                    submit_json.put(ben.getField(), "" + supplier_id);
                }else if(ben.getTitle().equals("客户")){
                    submit_json.put(ben.getField(), ""+customer_id);
                }else if(ben.getTitle().equals("签约日期")){
                    submit_json.put(ben.getField(), "" + time1);
                }else if(ben.getTitle().equals("合同生效时间")){
                    submit_json.put(ben.getField(), "" + time3);
                }else if(ben.getTitle().equals("合同到期时间")){
                    submit_json.put(ben.getField(), "" + time2);
                }else if(ben.getTitle().equals("联系人")){
                    submit_json.put(ben.getField(), contacts_name == null ? "" : contacts_name);
                }else if(ben.getField().equals("type")){
                    if (ben.getName().equals("销售")){
                        submit_json.put(ben.getField(), "1");
                    }else {
                        submit_json.put(ben.getField(), "2");
                    }
                }else{
                    // The remaining rows (number, price, content, description, status) send their
                    // displayed text as is.
                    submit_json.put(ben.getField(),ben.getName());
                }
            }
            System.out.println(submit_json.toString());
            // A purchase contract has no customer row; its supplier must be chosen instead.
            String ii = submit_json.optString("customer_id", supplier_id);
            // optString returns customer_id when the customer row was sent, otherwise supplier_id.
            // For example, a purchase with supplier_id 12 is posted, while a sale whose
            // customer_id is empty shows the toast.
            if(ii != null && !ii.equals("")){
                Map<String, String> params = new HashMap<String, String>();
                // The whole form goes as one JSON string under the key params, sent with the
                // session id and request code 1.
                params.put("params", submit_json.toString());	//参数
                HttpUtils.FH_POST(Urls.getQian()+"m=contract&a=add", params, OtherStatic.getSession_id(), 1, this);
            }else{
                Toast.makeText(context, "你还没有选择客户", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    protected void showDatePick(final int type) {
        new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                // The time is converted to whole seconds, while the row shows only the date part.
                timeMills = date.getTime() / 1000;
                String startTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                // The dialog writes into the row given by index at the moment the date is set.
                addData = temp_list.get(index);
                addData.setName(startTime);
                temp_list.set(index, addData);
                // Type 1 is the signing date, 2 the end date, and any other value the start date.
                if(type == 1){
                    time1 = timeMills;
                }else if(type == 2){
                    time2 = timeMills;
                }else{
                    time3 = timeMills;
                }
                mCaadapter.notifyDataSetChanged();
            }
        })
                .setInitialDate(new Date())
                .build().show();
    }
    @Override
    public void RequestSuccess(Object t,int RequestCode) {
        try {
            // The response body is expected to be a JSON object carrying an integer status.
            JSONObject object = new JSONObject(t.toString());
            // A status of 1 means success; any other value, including a missing status key (which
            // throws), is reported as a failure.
            int status = object.getInt("status");
            if(status == 1){
                Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void RequestFailure(int errorNo, String strMsg,int RequestCode) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers leave the rows unchanged.
        if(resultCode==RESULT_OK){
            // The business picker returns the shown name as dat and the id as businesss_id. A
            // missing id is stored as empty text rather than null.
            if(requestCode==1){	//选择商机后数据回来
                String datas = data.getStringExtra("dat");
                String sid = data.getStringExtra("businesss_id");
                if(sid == null){
                    sid = "";
                }
                business_id = sid;
                addData = temp_list.get(index);
                addData.setName(datas);
                mCaadapter.notifyDataSetChanged();
            }
            if(requestCode==2){	//选择客户后数据回来
                String dtas = data.getStringExtra("aaa");
                contacts_name = data.getStringExtra("contacts_name");
                contacts_id = data.getStringExtra("contact_id");
                int sid = 0;
                // The contact row is found by field because its position in temp_list differs
                // between the sale and purchase lists: 12 or 11.
                for(CompactAddBean v:temp_list){
                    if(v.getField().equals("contacts_name")){
                        v.setName(contacts_name);
                        temp_list.set(sid, v);
                    }
                    sid ++;
                }
                // The customer id comes back under custom_id, and it is the value checked in
                // doSubmit for sale contracts.
                customer_id = data.getStringExtra("custom_id");
                addData = temp_list.get(index);
                addData.setName(dtas);
                mCaadapter.notifyDataSetChanged();
            }
            if(requestCode==3){	//选择合同类型后数据回来
                String dtas = data.getStringExtra("item");
                addData = temp_list.get(index);
                addData.setName(dtas);
                // Choosing 采购 hides business and customer and shows supplier; any other type
                // restores the sale layout. The type text set just above survives the rebuild
                // because the bean is shared, and initTempList refreshes the list itself.
                if(dtas.equals("采购")){
                    initTempList(2);
                }else{
                    initTempList(3);
                }
            }
            if(requestCode==4){	//选择负责人后数据回来
                String dtas = data.getStringExtra("owner");
                // The picked owner's id replaces the role id default and is what doSubmit sends.
                owner_id = data.getStringExtra("owner_id");
                addData = temp_list.get(index);
                addData.setName(dtas);
                mCaadapter.notifyDataSetChanged();
            }
            if(requestCode==5){	//编辑文字后数据回来
                String dtas = data.getStringExtra("edit_text");
                addData = temp_list.get(index);
                addData.setName(dtas);
                mCaadapter.notifyDataSetChanged();
            }
            if(requestCode==6){	//选择供应商后数据回来
                String dtas = data.getStringExtra("sup");
                contacts_name = data.getStringExtra("contacts_name");
                // The supplier picker also overwrites contacts_name, so the contact row follows
                // whichever picker returned last.
                supplier_id = data.getStringExtra("supplier_id");
                int sid = 0;
                for(CompactAddBean v:temp_list){
                    if(v.getField().equals("contacts_name")){
                        v.setName(contacts_name);
                        temp_list.set(sid, v);
                    }
                    sid ++;
                }
                addData = temp_list.get(index);
                addData.setName(dtas);
                mCaadapter.notifyDataSetChanged();
            }
        }
        // The status choice is applied whenever data comes back, whatever the result code.
        if(requestCode==7 && data != null){	//选择状态后数据回来
            String dtas = data.getStringExtra("item");
            addData = temp_list.get(index);
            addData.setName(dtas);
            mCaadapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
