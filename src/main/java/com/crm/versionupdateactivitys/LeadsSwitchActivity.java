/*
 * Turns a lead into a customer through a form built from server field definitions. On creation it
 * posts a request for the customer "add" fields tied to the lead id. The response is parsed into
 * Data items and split into three lists by is_main, which the adapter shows as three expandable
 * groups. Tapping a child opens an editor chosen by form_type (or a date picker), and
 * onActivityResult writes the returned Data back by group and child position. Save flattens the
 * lists into a JSON body keyed by field and posts it; both responses come back through
 * RequestSuccess, told apart by request codes 2 and 3.
 */
package com.crm.versionupdateactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.NativeDetailAlterOrAddAdapter;
import com.crm.entity.Data;
import com.crm.entity.NativeDetailBean;
import com.crm.entity.SetData;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.main.newactivitys.ChooseAddressActivity;
import com.crm.main.newactivitys.CusotmerContactAddContentEditText;
import com.crm.main.newactivitys.CustomerContactAddContentBox;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestCallback so HttpUtils reports both network calls back here, each carrying the
 * request code given when it was posted.
 */
public class LeadsSwitchActivity extends FragmentActivity implements HttpUtils.RequestCallback{
	private Context context;
	private ACache cache;
	Dialog dlg;
	private ExpandableListView lslistview;
	private NativeDetailAlterOrAddAdapter lsadapter;
	private LinearLayout lsback_ll, lshead_ll, lssave_ll;
	private ImageView lsback_iv;
	private TextView lstitle_tv, lssave_tv;
	/**
	 * Last picked date in seconds, written as a string into the datetime field's default value.
	 */
	private long chosetime;
	private String user_name;
	private String leads_id;
	private String role_id;
	/**
	 * Filled from the picked owner's tempdata; stays null until an owner is picked, and then
	 * pareDatalist falls back to role_id.
	 */
	private String owner_role_id;
	private JSONObject fields_json,detai_json;
	/**
	 * Group 0 of the list, holding fields whose is_main is "1"; firstcontactdata is group 1 ("2")
	 * and otherdata is group 2 ("0").
	 */
	private List<Data> maindata = new ArrayList<Data>();
	private List<Data> firstcontactdata = new ArrayList<Data>();
	private List<Data> otherdata = new ArrayList<Data>();
	/**
	 * Flattened copy of the three groups in group order, rebuilt by pareDatalist before each save.
	 */
	private List<Data> switchdata = new ArrayList<Data>();
	private List<NativeDetailBean.NativeDetailList> ndlist = new ArrayList<NativeDetailBean.NativeDetailList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_native_detail_alteroradd);
		MyApplication.initWindow(this);
		context = this;
		cache = ACache.get(context);
		// initViews must run first, because the listeners attach to views it looks up; it also
		// starts the field request.
		initViews();
		initEventListener();
	}

	private void initViews() {
		// Created before requestCustomerFields, which shows it straight away.
		dlg = OtherStatic.createLoadingDialog(this, "正在发送请求...");
		lsback_ll = (LinearLayout) findViewById(R.id.ndetail_aore_back_ll);
		lshead_ll = (LinearLayout) findViewById(R.id.native_detail_aore_head_ll);
		lssave_ll = (LinearLayout) findViewById(R.id.ndetail_aore_save_ll);
		lstitle_tv = (TextView) findViewById(R.id.ndetail_aore_title_tv);
		lssave_tv = (TextView) findViewById(R.id.ndetail_aore_save_tv);
		lsback_iv = (ImageView) findViewById(R.id.ndetail_aore_back_iv);
		lslistview = (ExpandableListView) findViewById(R.id.aore_lsitview);
		lstitle_tv.setText("线索转换");
		OtherStatic.ChangeHeadColor1(context, cache, lshead_ll, lsback_iv, lstitle_tv, lssave_tv);

		user_name = PreferencesUtils.getString(context, "user_name");
		role_id = PreferencesUtils.getString(context, "role_id");
		// The lead id is sent both in the fields request body and in the save URL.
		leads_id = getIntent().getStringExtra("leads_id");
		requestCustomerFields();
	}

	private void requestCustomerFields() {
		dlg.show();
		JSONObject jsona = new JSONObject();
		try {
			jsona.put("module", "customer");
			jsona.put("action", "add");
			jsona.put("leads_id", leads_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("params", jsona.toString());

		// Request code 2 sends the response to the field-parsing branch of RequestSuccess.
		HttpUtils.FH_POST(Urls.getQian() + "m=index&a=fields", params, OtherStatic.getSession_id(),2, this);

	}

	private void initEventListener() {
		lsback_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lslistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				Data data = (Data) lsadapter.getChild(groupPosition, childPosition);
				String form_type = data.getForm_type();
				String field = data.getField();
				String name = data.getName();
				// All text-like types share one editor under request code 1; group and child are
				// passed along so the result can be put back in the same slot.
				if (form_type.equals("text") || form_type.equals("number") || form_type.equals("email") || form_type.equals("textarea") || form_type.equals("points")
						|| form_type.equals("editor") || form_type.equals("telephone") || form_type.equals("mobile")) {
					Intent intent = new Intent(LeadsSwitchActivity.this, CusotmerContactAddContentEditText.class);
					Bundle bun = new Bundle();
					bun.putSerializable("data", data);
					intent.putExtras(bun);
					intent.putExtra("group", groupPosition);
					intent.putExtra("child", childPosition);
					intent.putExtra("id" ,leads_id );
					startActivityForResult(intent, 1);
				}
				// Dates are edited in place through a picker dialog, so no result comes back
				// through onActivityResult.
				if (form_type.equals("datetime")) {
					showDatePick(data, groupPosition, childPosition);
				}
				if (form_type.equals("box")) {
					Intent intent = new Intent(LeadsSwitchActivity.this, CustomerContactAddContentBox.class);
					Bundle bu = new Bundle();
					bu.putSerializable("data", data);
					intent.putExtras(bu);
					intent.putExtra("group", groupPosition);
					intent.putExtra("child", childPosition);
					startActivityForResult(intent, 3);
				}
				if (form_type.equals("user")) {
					Intent intent = new Intent(LeadsSwitchActivity.this, LeadsChoseOwnerActivity.class);
					Bundle bun = new Bundle();
					bun.putSerializable("data", data);
					intent.putExtras(bun);
					intent.putExtra("group", groupPosition);
					intent.putExtra("child", childPosition);
					startActivityForResult(intent, 2);
				}
				if(form_type.equals("address")){
					Intent intent = new Intent(LeadsSwitchActivity.this,ChooseAddressActivity.class);
					Bundle bun = new Bundle();
					bun.putSerializable("data", data);
					intent.putExtras(bun);
					intent.putExtra("group", groupPosition);
					intent.putExtra("child", childPosition);
					startActivityForResult(intent, 4);
				}

				// Returning false leaves the list's default child click handling in place.
				return false;
			}
		});
		lssave_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.show();
				// Rebuilds switchdata from the current group lists and serialises every field.
				JSONObject js = pareDatalist();
				Map<String, String> params = new HashMap<String, String>();
				params.put("params", js.toString());
				// Request code 3 marks the save response; the lead id also goes in the query
				// string.
				HttpUtils.FH_POST(Urls.getQian() + "m=customer&a=addnew&leads_id=" + leads_id,
						params, OtherStatic.getSession_id(), 3,LeadsSwitchActivity.this);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the field keeps its earlier value.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				Data back = (Data) data.getExtras().getSerializable("data");
				int index = data.getIntExtra("group", 0);
				int index2 = data.getIntExtra("child", 0);
				// Group 0 maps to maindata, 1 to firstcontactdata and anything else to otherdata;
				// for example group 1, child 2 replaces firstcontactdata[2]. A missing extra
				// defaults to 0.
				if (index == 0) {
					maindata.set(index2, back);
				} else if (index == 1) {
					firstcontactdata.set(index2, back);
				} else {
					otherdata.set(index2, back);
				}
				lsadapter.notifyDataSetChanged();
			}
			if (requestCode == 2) {
				Data back = (Data) data.getExtras().getSerializable("data");
				// Besides updating the row, the owner picker's tempdata is kept so pareDatalist
				// can send it.
				owner_role_id = back.getTempdata();
				Log.d("返回的owner_role_id的值为", owner_role_id);
				int index = data.getIntExtra("group", 0);
				int index2 = data.getIntExtra("child", 0);
				if (index == 0) {
					maindata.set(index2, back);
				} else if (index == 1) {
					firstcontactdata.set(index2, back);
				} else {
					otherdata.set(index2, back);
				}
				lsadapter.notifyDataSetChanged();
			}
			if (requestCode == 3) {
				Data back = (Data) data.getExtras().getSerializable("data");
				int index = data.getIntExtra("group", 0);
				int index2 = data.getIntExtra("child", 0);
				if (index == 0) {
					maindata.set(index2, back);
				} else if (index == 1) {
					firstcontactdata.set(index2, back);
				} else {
					otherdata.set(index2, back);
				}
				lsadapter.notifyDataSetChanged();
			}
			if (requestCode == 4) {
				Data back = (Data) data.getExtras().getSerializable("data");
				int index = data.getIntExtra("group", 0);
				int index2 = data.getIntExtra("child", 0);
				if (index == 0) {
					maindata.set(index2, back);
				} else if (index == 1) {
					firstcontactdata.set(index2, back);
				} else {
					otherdata.set(index2, back);
				}
				lsadapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * index and index2 are the group and child positions; they are final because the listener runs
	 * after this method returns.
	 */
	protected void showDatePick(final Data d, final int index, final int index2) {
		new SlideDateTimePicker.Builder(getSupportFragmentManager())
				.setListener(new SlideDateTimeListener() {
					@Override
					public void onDateTimeSet(Date date) {
						// Stored in seconds since the epoch, as the adapter shows it; for example,
						// 1,500,000,000,000 ms becomes 1,500,000,000.
						chosetime = date.getTime()/1000;
						d.setDefault_value(chosetime + "");
						if (index == 0) {
							switchdata.set(index2, d);
						} else {
							switchdata.set(index2, d);
						}
						lsadapter.notifyDataSetChanged();
					}
				})
				.setInitialDate(new Date())
				.build()
				.show();
	}

	private JSONObject pareDatalist() {
		JSONObject json = new JSONObject();
		// Cleared first so entries from onCreate or an earlier save don't pile up ahead of the
		// current values.
		switchdata.clear();
		switchdata.addAll(maindata);
		switchdata.addAll(firstcontactdata);
		switchdata.addAll(otherdata);
		for (Data d : switchdata) {
			// Box fields depend on their setting type: checkbox values become a JSON array, any
			// other kind a single value.
			if (d.getForm_type().equals("box")) {
				try {
					SetData map = d.getSetting();
					if ("checkbox".equals(map.getType())) {
						// Choices are joined by "、", as RequestSuccess builds them from newlines.
						String[] strs = d.getDefault_value().split("、");
						JSONArray jarr = new JSONArray();
						for (String s : strs) {
							jarr.put(s);
						}
						json.put(d.getField(), jarr);
					} else {
						// status_id sends the tempdata chosen in the box editor, not the text
						// shown in the row.
						if (d.getField().equals("status_id")) {
							json.put(d.getField(), d.getTempdata());
						} else {
							json.put(d.getField(), d.getDefault_value());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (d.getForm_type().equals("user")) {
				try {
					// Uses the picked owner's tempdata when one was chosen; otherwise the
					// logged-in user's role_id is sent.
					if(owner_role_id != null && !owner_role_id.equals("")){
						json.put(d.getField(), d.getTempdata());
					}else{
						owner_role_id = role_id;
						json.put(d.getField(),owner_role_id);
					}
					Log.d("提交的owner_role_id的值为",owner_role_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (d.getForm_type().equals("address")) {
				try {
					// The address text is split on spaces into an array; for example "A B C"
					// becomes ["A","B","C"].
					String[] strs = d.getDefault_value().split(" ");
					JSONArray jarr = new JSONArray();
					for (String s : strs) {
						jarr.put(s);
					}
					json.put(d.getField(), jarr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (d.getForm_type().equals("datetime")) {
				try {
					json.put(d.getField(), d.getDefault_value());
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
		// A field whose JSON put throws is only logged and left out; the rest are still sent.
		return json;
	}
	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		// The loading dialog is closed whichever request answered.
		stopAction();
		try {
			if (RequestCode == 2) {
				fields_json = new JSONObject(t.toString());
				JSONArray fjarr = fields_json.getJSONArray("data");
				List<Data> lt = new ArrayList<Data>();
				for (int i = 0; i < fjarr.length(); i++) {
					JSONObject iobj = fjarr.getJSONObject(i);
					Data data = new Data();
					data.setIs_main(iobj.getString("is_main"));
					data.setField(iobj.getString("field"));
					data.setName(iobj.getString("name"));
					data.setForm_type(iobj.getString("form_type"));
					// Any form type containing "box" has its newline-separated choices joined with
					// "、", the separator pareDatalist splits checkbox values on.
					if (iobj.getString("form_type").contains("box")) {
						String v = iobj.getString("default_value").replace("\n", "、");
						data.setDefault_value(v);
					} else {
						data.setDefault_value(iobj.getString("default_value"));
					}
					data.setMax_length(iobj.getString("max_length"));
					data.setIs_unique(iobj.getString("is_unique"));
					data.setIs_null(iobj.getString("is_null"));
					data.setValidate(iobj.getString("is_validate"));
					data.setIn_add(iobj.getString("in_add"));
					data.setInput_tips(iobj.getString("input_tips"));
					// An empty or "{}" setting still gets a blank SetData, so pareDatalist can
					// call getSetting().getType() on box fields; a Gson null is replaced the same
					// way.
					if (!iobj.get("setting").equals("") && !iobj.get("setting").equals("{}")) {
						Gson gs = new Gson();
						SetData setData = gs.fromJson(iobj.getString("setting"), SetData.class);
						data.setSetting(setData != null ? setData : new SetData("", null));
					} else {
						SetData data1 = new SetData("", null);
						data.setSetting(data1);
					}
					lt.add(data);
				}
				// Only is_main values "1", "2" and "0" are kept, each routed to its group; the
				// owner_role_id field shows user_name as its starting text.
				for (Data data : lt) {
					if (data.getIs_main().equals("1")) {
						if(data.getField().equals("owner_role_id")){
							data.setDefault_value(user_name);
						}
						maindata.add(data);
					}
					if (data.getIs_main().equals("2")) {
						if(data.getField().equals("owner_role_id")){
							data.setDefault_value(user_name);
						}
						firstcontactdata.add(data);
					}
					if (data.getIs_main().equals("0")) {
						if(data.getField().equals("owner_role_id")){
							data.setDefault_value(user_name);
						}
						otherdata.add(data);
					}
				}


			}

			// The adapter is rebuilt from the three lists on every success, including the save
			// response.
			lsadapter = new NativeDetailAlterOrAddAdapter(context, maindata, firstcontactdata, otherdata);
			lslistview.setAdapter(lsadapter);
			// Three groups are expanded, one for each list handed to the adapter.
			for (int i = 0; i < 3; i++) {
				lslistview.expandGroup(i);
			}
			switchdata.addAll(maindata);
			switchdata.addAll(firstcontactdata);
			switchdata.addAll(otherdata);
			Log.d("switchdatta集合", switchdata.toString());

			// The save response's "data" string is shown as a toast; a status of 1 counts as
			// success.
			if (RequestCode == 3) {
				JSONObject obj = new JSONObject(t.toString());
				String s = obj.getString("data");
				Toast.makeText(context, s, Toast.LENGTH_LONG).show();
				if (obj.getInt("status") == 1) {
					finish();
					// Posted after finish() so listening pages can close on the
					// "FinishLeadSwitchPage" tag.
					EventBus.getDefault().post(new DestoryActivityPage("FinishLeadSwitchPage"));
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		stopAction();
		// Either request failing gives the same message; the dialog has already been dismissed.
		Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
	}
	private void stopAction() {
		// The null check covers a callback arriving before initViews created the dialog, and
		// isShowing avoids dismissing one that is already closed.
		if (null != dlg && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

}
