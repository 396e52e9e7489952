/*
 * Shows a contract's fields as a labelled list and offers edit and delete actions, each gated by a
 * permission flag. initData reads the contract id and an optional "comp_per" contract from the
 * intent, derives the permissions, and posts a view request only when viewing is allowed. Replies
 * arrive in RequestSuccess, where request code 1 means the detail load and code 2 means delete. A
 * load keeps the raw data array in arr, maps it to beans, and relabels the known fields into
 * temp_list for the adapter. The popup from showpop hides the actions the permissions deny.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CompactDeatailAdapter;
import com.crm.entity.CompactBean;
import com.crm.entity.CompactDetailBean;
import com.crm.entity.CompactViewPermission;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.TimeUtils;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompactDetailActivity extends Activity implements HttpUtils.RequestCallback{

	private LinearLayout compact_detail_back_ll,compact_detail_head_ll,compact_detail_data_ll;
	private ImageView compact_detail_back_iv,compact_detail_alter_iv;
	private TextView compact_detail_title_tv;
	private ListView compact_detail_lv;
	
	private LinearLayout compact_detail_alter_ll,compact_detail_alter_lay,compact_detail_nopermission_ll;
	private LinearLayout compact_detail_delete_lay;
	
	private Context context; 
	/**
	 * Holds every bean parsed from the load reply, including fields that are never displayed.
	 */
	private List<CompactDetailBean.CompactDetailList> compact_detail_list=new ArrayList<CompactDetailBean.CompactDetailList>();
	/**
	 * Holds only the fields that changeFieldNameAddData recognises, relabelled and in server
	 * order, and it backs the adapter.
	 */
	private List<CompactDetailBean.CompactDetailList> temp_list=new ArrayList<CompactDetailBean.CompactDetailList>(); 
	private CompactDeatailAdapter adapter;

	private CompactBean.CompactList compactList;
	private CompactViewPermission cvp_per;
	
	private PopupWindow pop;
	
	private ACache mCache;
	
	private CompactDetailBean.CompactDetailList cd;
	/**
	 * Taken from the intent, then sent as "id" when viewing and as "contract_id" when deleting.
	 */
	private String contract_id;
	
	private JSONObject compact_detail_json;
	/**
	 * The raw "data" array from a successful load, kept so it can be passed to the edit screen as
	 * a JSON string.
	 */
	private JSONArray arr;
	// 默认无权限
	private String vd_add = "0", vd_edit = "0", vd_delete = "0", vd_view = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_compact_detail);
		MyApplication.initWindow(this);
		context=CompactDetailActivity.this;
		mCache = ACache.get(context);
		
		// These calls run in this order because listener() and initData() both use the views that
		// findViewById() assigns.
		findViewById();
		listener();
		initData();
	}
	
	private void findViewById(){
		compact_detail_alter_ll=(LinearLayout) findViewById(R.id.compact_detail_alter_ll);
		compact_detail_back_ll=(LinearLayout) findViewById(R.id.compact_detail_back_ll);
		compact_detail_head_ll=(LinearLayout) findViewById(R.id.compact_detail_head_ll);
		compact_detail_back_iv=(ImageView) findViewById(R.id.compact_detail_back_iv);
		compact_detail_alter_iv=(ImageView) findViewById(R.id.compact_detail_alter_iv);
		compact_detail_title_tv=(TextView) findViewById(R.id.compact_detail_title_tv);
		compact_detail_lv=(ListView) findViewById(R.id.compact_detail_lv);
		compact_detail_nopermission_ll=(LinearLayout) findViewById(R.id.nopermission_view);
		compact_detail_data_ll=(LinearLayout) findViewById(R.id.compact_detail_data_ll);
		OtherStatic.ChangeHeadColor1(context, mCache,compact_detail_head_ll, compact_detail_back_iv, compact_detail_title_tv, compact_detail_alter_iv);
	}
	
	private void initData() {
		contract_id=getIntent().getStringExtra("contract_id");
		compactList=(CompactBean.CompactList) getIntent().getExtras().getSerializable("comp_per");   
		// Without a passed-in contract, allow viewing and editing
		if(compactList==null)
		{
			cvp_per=new CompactViewPermission();
			cvp_per.setView("1");
			cvp_per.setEdit("1");
			cvp_per.setDelete("0");
		}
		else
		{
			cvp_per=compactList.getPermission();		
		}	
		
		// Permission flags are strings, and only an exact "1" grants access.
		if(cvp_per.getView().equals("1"))
		{
			Map params=new HashMap<String, Object>();
			params.put("id", contract_id);
			// Request code 1 sends the reply to the detail-loading branch of RequestSuccess.
			HttpUtils.FH_POST(Urls.getQian()+"m=contract&a=view", params,OtherStatic.getSession_id(),1,this);
		}
		else
		{
			// Without view permission, no request is sent and a placeholder replaces the data
			// area.
			compact_detail_nopermission_ll.setVisibility(View.VISIBLE);
			compact_detail_data_ll.setVisibility(View.GONE);		
		}			
	}

	private void listener(){
		compact_detail_back_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompactDetailActivity.this,
						CompactActivity.class);
				// Back always returns RESULT_OK; the named target class only travels inside the
				// result intent.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		compact_detail_alter_ll.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				showpop();
				}
			});
	}
	protected void showpop(){
		
		View v = LayoutInflater.from(context).inflate(R.layout.common_alter_pop, null);
		compact_detail_alter_lay=(LinearLayout) v.findViewById(R.id.common_pop_edit_lay); 
		compact_detail_delete_lay=(LinearLayout) v.findViewById(R.id.common_pop_delete_lay);
		TextView nda_tv=(TextView) v.findViewById(R.id.common_edit_pop_tv);
		TextView ndd_tv=(TextView) v.findViewById(R.id.common_pop_delete_tv);
		nda_tv.setText("编辑合同");
		ndd_tv.setText("删除合同");
		
		LinearLayout common_alter_pop_lay=(LinearLayout) v.findViewById(R.id.common_alter_pop_lay);
		common_alter_pop_lay.getBackground().setAlpha(240);
		// A new popup is built each time the button is tapped, and it is sized to its content.
		pop = new PopupWindow(v,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);				
		// 这个是为了点击"返回widthKey"_ 和PopupWindow以外的地方使PopupWindow dismiss
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.showAsDropDown(compact_detail_alter_ll, 0, 0);
		// Any flag value other than "1", including "0", hides the edit action.
		if(!cvp_per.getEdit().equals("1"))
		{
			compact_detail_alter_lay.setVisibility(View.GONE);
		}
		else
		{
			compact_detail_alter_lay.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					pop.dismiss();
					Intent intent = new Intent(CompactDetailActivity.this,
							CompactInfoEditActivity.class);
					// arr is filled only by a successful detail load; before that reply arrives,
					// arr is null and the edit screen is not opened.
					if(arr==null)
					{
						Toast.makeText(context, "加载信息失败", Toast.LENGTH_LONG).show();
						return;
					}
					intent.putExtra("arr", arr.toString());
					intent.putExtra("contract_id", contract_id);
					// The edit screen receives arr and the id. This screen finishes right away, so
					// it is not on the stack when the edit screen closes.
					startActivityForResult(intent, 1);		
					finish();
				}
			});	
		}
		
		if(!cvp_per.getDelete().equals("1"))
		{
			compact_detail_delete_lay.setVisibility(View.GONE);
		}
		else
		{
			compact_detail_delete_lay.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					pop.dismiss();
					Map params=new HashMap<String, Object>();
					params.put("contract_id", contract_id);
					// Request code 2 is sent and the code does not wait for the reply. The list
					// screen opens and this one finishes at once, so the outcome appears only as
					// the code-2 toast.
					HttpUtils.FH_POST(Urls.getQian()+"m=contract&a=delete",params, OtherStatic.getSession_id(), 2, CompactDetailActivity.this);
					Intent intent=new Intent(CompactDetailActivity.this,CompactActivity.class);
					// RESULT_OK is -1, and Android treats a negative request code like a plain
					// startActivity, with no result delivered.
					startActivityForResult(intent, RESULT_OK);
					finish();
				}
			});
		}
	}
	
	@Override
	public void RequestSuccess(Object t,int RequestCode) 
	{
		try 
		{
			// A malformed reply or a missing "status" throws JSONException, which the catch below
			// turns into the load-failure toast.
			compact_detail_json=new JSONObject(t.toString());
			if(compact_detail_json!=null&&!compact_detail_json.equals(""))
			{
				Gson gson=new Gson();
				int status=compact_detail_json.getInt("status");
				// A status of 1 is success. A status of 2 hides the data area and shows the
				// server's "data" message in the centre of the screen. Any other status does
				// nothing.
				if(status==1)
				{
					if(RequestCode==1)
					{
						arr=compact_detail_json.getJSONArray("data");
						List<CompactDetailBean.CompactDetailList> lt=gson.fromJson(arr.toString(), new TypeToken<List<CompactDetailBean.CompactDetailList>>(){}.getType());
						// The beans are added to compact_detail_list, and the call below walks
						// that list to fill temp_list, so the adapter must be created after it.
						compact_detail_list.addAll(lt);
						changeFieldNameAddData();
						adapter=new CompactDeatailAdapter(context, temp_list);
						compact_detail_lv.setAdapter(adapter);	
					}
					if(RequestCode==2)
					{
						// A delete reply's "data" string is shown to the user as the message.
						Toast.makeText(context, compact_detail_json.getString("data"), Toast.LENGTH_LONG).show();
					}
				}
				else if(status==2)
				{
					compact_detail_data_ll.setVisibility(View.GONE);
					Toast toast=Toast.makeText(context, compact_detail_json.getString("data"), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				}
			}
			else
			{
				Toast.makeText(context, "加载信息失败", Toast.LENGTH_LONG).show();
			}			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			Toast.makeText(context, "加载信息失败", Toast.LENGTH_LONG).show();
		}
	}

	// Replaces server field keys with display labels; a date value of "0" is shown empty
	private void changeFieldNameAddData() {
		// Each bean is relabelled in place, so both lists share the same objects, and any field
		// name not in this chain is left out of temp_list. For example, {field:"price",
		// val:"5000"} shows as 合同金额(元) with 5000. A due_time of "0" shows as 签约时间 with an empty
		// value, while a non-zero due_time is formatted through TimeUtils.getTimeMillis with
		// DATE_FORMAT_DATE.
		for (CompactDetailBean.CompactDetailList list : compact_detail_list) {
			if (list.getField().equals("number")) {
				list.setField("合同编号");
				temp_list.add(list);
			} else if (list.getField().equals("supplier_id")) {
				list.setField("供应商");
				temp_list.add(list);
			} else if (list.getField().equals("type")) {
				list.setField("合同类型");
				temp_list.add(list);
			} else if (list.getField().equals("due_time")) 
			{
				list.setField("签约时间");
				// The three date fields all treat "0" as meaning no date and skip formatting.
				if(list.getVal().equals("0"))
				{
					list.setVal("");
				}
				else
				{
					list.setVal(TimeUtils.getTimeMillis(list.getVal(),TimeUtils.DATE_FORMAT_DATE));
				}
								
				temp_list.add(list);
			} else if (list.getField().equals("start_date")) {
				list.setField("合同生效时间");
				if (list.getVal().equals("0")) 
				{
					list.setVal("");
				} 
				else 
				{					
					list.setVal(TimeUtils.getTimeMillis(list.getVal(),TimeUtils.DATE_FORMAT_DATE));					
				}				
				temp_list.add(list);
			} else if (list.getField().equals("end_date")) {
				list.setField("合同到期时间");
				if (list.getVal().equals("0"))
				{
					list.setVal("");
				} 
				else 
				{					
					list.setVal(TimeUtils.getTimeMillis(list.getVal(),TimeUtils.DATE_FORMAT_DATE));			
				}							
				temp_list.add(list);
			} else if (list.getField().equals("price")) {
				list.setField("合同金额(元)");
				temp_list.add(list);
			} else if (list.getField().equals("content")) {
				list.setField("合同内容");
				temp_list.add(list);
			} else if (list.getField().equals("owner_role_id")) {
				list.setField("负责人");
				temp_list.add(list);
			} else if (list.getField().equals("status")) {
				list.setField("状态");
				temp_list.add(list);
			} else if (list.getField().equals("description")) {
				list.setField("描述");
				temp_list.add(list);
			} else if (list.getField().equals("customer_id")) {
				list.setField("客户");
				temp_list.add(list);
			} else if (list.getField().equals("business_id")) {
				list.setField("商机");
				temp_list.add(list);
			} else if (list.getField().equals("contacts_name")) {
				list.setField("联系人");
				temp_list.add(list);
			}

		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg,int RequestCode) 
	{
		// The same message appears for every request code, so a failed delete also shows this
		// toast.
		Toast.makeText(context, "网络访问失败", Toast.LENGTH_LONG).show();		
	}

}
