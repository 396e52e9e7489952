/*
 * Edits an existing record by loading the record type's field definitions from the server and
 * showing them in a grouped list. Each field is then filled with the record's current values and
 * opens an editor when tapped; the edited values are posted back to the server. The request for
 * field definitions is sent while the views are set up, and its response builds `maindata`,
 * `otherdata` and the adapter before `initData` copies in the current values. Editors and the date
 * picker write their result back into the same list slot by group and child position. Save turns
 * both lists into one JSON object; a successful reply leaves for a list or detail screen.
 */
package com.crm.versionupdateactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.crm.entity.CurrentBean;
import com.crm.entity.Data;
import com.crm.entity.NativeDetailBean;
import com.crm.main.newactivitys.ChooseAddressActivity;
import com.crm.main.newactivitys.CusotmerContactAddContentEditText;
import com.crm.main.newactivitys.CustomerContactAddChoseCustomerActivity;
import com.crm.main.newactivitys.CustomerContactAddContentBox;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.main.newactivitys.LeadsActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeDetailAlterActivity extends FragmentActivity implements
		HttpUtils.RequestCallback {
	private Context context;
	private ACache aCache;
	private LinearLayout ndetail_aore_head_ll, ndetail_aore_back_ll,
			ndetail_aore_save_ll;
	private ImageView ndetail_aore_back_iv;
	private TextView ndetail_aore_title_tv, ndetail_aore_save_tv;
	private ExpandableListView aore_listview;
	/**
	 * `owner_role_id` starts as the logged-in role and is only replaced when an editor returns a
	 * `role_id`; save writes it into the owner field.
	 */
	private String user_name, owner_role_id;
	private NativeDetailAlterOrAddAdapter ndaore_adapter;
	/**
	 * Fields the server marks as main (`is_main` not "0"); the adapter's group 0, and indexed by
	 * child position.
	 */
	private List<Data> maindata = new ArrayList<Data>();
	/**
	 * Fields with `is_main` "0"; the adapter's group 2.
	 */
	private List<Data> otherdata = new ArrayList<Data>();
	private JSONObject conditions_json;
	private String role_id;
	private CurrentBean bean;
	/**
	 * `id` is the edited record's id and is sent with every save; the other three are set only
	 * from editor results.
	 */
	private String id, customer_id, contacts_id, contacts_name;
	/**
	 * The record's current field values, passed in as extra "b1" and read by `initData` once the
	 * field definitions have arrived.
	 */
	private NativeDetailBean nbean = null;
	/**
	 * Seconds of the last date picked. Each field also keeps its own copy, so only the latest pick
	 * is held here.
	 */
	private long next_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_native_detail_alteroradd);
		context = this;
		aCache = ACache.get(context);
		findView();
		initListener();

	}

	private void findView() {
		ndetail_aore_head_ll = (LinearLayout) findViewById(R.id.native_detail_aore_head_ll);
		ndetail_aore_back_ll = (LinearLayout) findViewById(R.id.ndetail_aore_back_ll);
		ndetail_aore_save_ll = (LinearLayout) findViewById(R.id.ndetail_aore_save_ll);
		ndetail_aore_back_iv = (ImageView) findViewById(R.id.ndetail_aore_back_iv);
		ndetail_aore_title_tv = (TextView) findViewById(R.id.ndetail_aore_title_tv);
		ndetail_aore_save_tv = (TextView) findViewById(R.id.ndetail_aore_save_tv);

		aore_listview = (ExpandableListView) findViewById(R.id.aore_lsitview);

		OtherStatic.ChangeHeadColor1(context, aCache, ndetail_aore_head_ll,
				ndetail_aore_back_iv, ndetail_aore_title_tv, ndetail_aore_save_tv);

		user_name = PreferencesUtils.getString(context, "user_name");
		role_id = PreferencesUtils.getString(context, "role_id");

		// Until an owner is chosen, saving sends the logged-in user's role as owner.
		owner_role_id = role_id;

		// Stays empty when the type is neither 4 nor 7, and the fields request is then still sent
		// with "{}".
		JSONObject jsona = new JSONObject();

		// An exception while reading the extras is only printed; the fields request below is still
		// sent.
		try {
			nbean = (NativeDetailBean) getIntent().getExtras().getSerializable("b1");
			bean = (CurrentBean) getIntent().getExtras().getSerializable("b");
			// Type 4 asks for the business module's edit fields, and type 7 for the leads
			// module's; the same type later picks the save URL and the screen opened after saving.
			if (bean.getType() == 4) {
				String s = getString(R.string.shangji);
				ndetail_aore_title_tv.setText("编辑" + s);
				id = bean.getId();
				jsona.put("module", "business");
				jsona.put("action", "edit");
			}
			if (bean.getType() == 7) {
				String s = getString(R.string.xiansuo);
				ndetail_aore_title_tv.setText("编辑" + s);
				id = bean.getId();
				jsona.put("module", "leads");
				jsona.put("action", "edit");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("params", jsona.toString());

		// Request code 1 routes the reply to the field-loading branch of `RequestSuccess`.
		HttpUtils.FH_POST(Urls.getQian() + "m=index&a=fields", params,
				OtherStatic.getSession_id(), 1, this);
	}

	private void initListener() {
		ndetail_aore_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ndetail_aore_save_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				// Both types send the same parameters: the field JSON plus the record `id`, under
				// request code 3. They differ only in the module in the URL.
				if (bean.getType() == 4) {
					params.put("params", submitLeadsDatalist().toString());
					params.put("id",id);
					HttpUtils.FH_POST(Urls.getQian() + "m=business&a=editnew",
							params, OtherStatic.getSession_id(), 3, NativeDetailAlterActivity.this);
				}
				if (bean.getType() == 7) {
					params.put("params", submitLeadsDatalist().toString());
					params.put("id",id);
					HttpUtils.FH_POST(Urls.getQian() + "m=leads&a=editnew", params,
							OtherStatic.getSession_id(), 3, NativeDetailAlterActivity.this);
				}
			}
		});

		// Picks an editor from the tapped field's form type. The checks cover distinct types, so
		// at most one editor opens per tap, and types not listed open nothing. Each editor gets
		// the `Data` plus its group and child positions, so `onActivityResult` can put the result
		// back in the same slot.
		aore_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// A null child, such as a tap on an empty slot, does nothing.
				Data data = (Data) ndaore_adapter.getChild(groupPosition,
						childPosition);
				if (data != null) {

					String formtype = data.getForm_type();
					String fields = data.getField();
					if (formtype.equals("box") || formtype.equals("user")) {
						Intent intent = new Intent(
								NativeDetailAlterActivity.this,
								CustomerContactAddContentBox.class);
						Bundle bu = new Bundle();
						bu.putSerializable("data", data);
						intent.putExtras(bu);
						intent.putExtra("group", groupPosition);
						intent.putExtra("child", childPosition);
						startActivityForResult(intent, 1);

					}
					if (formtype.equals("b_box")) {
						Intent intent = new Intent(
								NativeDetailAlterActivity.this,
								CustomerContactAddContentBox.class);
						Bundle bu = new Bundle();
						bu.putSerializable("data", data);
						intent.putExtras(bu);
						intent.putExtra("group", groupPosition);
						intent.putExtra("child", childPosition);
						// The extra "status" is the only thing that tells a `b_box` apart from a
						// plain `box` in the shared editor.
						intent.putExtra("status", "business");
						startActivityForResult(intent, 1);

					}
					if (formtype.equals("customer")) {
						Intent intent = new Intent(
								NativeDetailAlterActivity.this,
								CustomerContactAddChoseCustomerActivity.class);
						Bundle bu = new Bundle();
						bu.putSerializable("data", data);
						intent.putExtras(bu);
						intent.putExtra("group", groupPosition);
						intent.putExtra("child", childPosition);
						startActivityForResult(intent, 1);
					}
					if (formtype.equals("datetime")) {
						showDatePick(data, groupPosition, childPosition);
					}
					if (formtype.equals("address")) {

						Intent intent = new Intent(
								NativeDetailAlterActivity.this,
								ChooseAddressActivity.class);
						Bundle bun = new Bundle();
						bun.putSerializable("data", data);
						intent.putExtras(bun);
						intent.putExtra("group", groupPosition);
						intent.putExtra("child", childPosition);
						startActivityForResult(intent, 1);
					}
					// A text field whose name contains "owner_role_id" is excluded here and goes
					// to the owner chooser below instead. For example, a text field "name" opens
					// the text editor, and "owner_role_id" opens `LeadsChoseOwnerActivity`.
					if ((formtype.equals("text") && !fields
							.contains("owner_role_id"))
							|| formtype.equals("textarea")
							|| formtype.equals("email")
							|| formtype.equals("mobile")
							|| formtype.equals("floatnumber")
							|| formtype.equals("editor")
							|| formtype.equals("number")) {

						Intent intent = new Intent(
								NativeDetailAlterActivity.this,
								CusotmerContactAddContentEditText.class);
						Bundle bun = new Bundle();
						bun.putSerializable("data", data);
						intent.putExtras(bun);
						intent.putExtra("group", groupPosition);
						intent.putExtra("child", childPosition);
						startActivityForResult(intent, 1);
					}
					if (formtype.equals("text") && fields.contains("owner_role_id")) {
						Intent intent = new Intent(
								NativeDetailAlterActivity.this,
								LeadsChoseOwnerActivity.class);
						Bundle bun = new Bundle();
						bun.putSerializable("data", data);
						intent.putExtras(bun);
						intent.putExtra("group", groupPosition);
						intent.putExtra("child", childPosition);
						startActivityForResult(intent, 1);
					}
				}

				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor leaves the lists unchanged.
		if (resultCode == RESULT_OK) {
			// The editor hands back its edited copy of the field, and that copy replaces the old
			// slot below.
			Data back = (Data) data.getExtras().getSerializable("data");
			String sss = data.getStringExtra("role_id");
			// An editor that returns no role_id leaves the owner as it was, so picking any other
			// field keeps an earlier owner choice.
			if (sss != null) {
				owner_role_id = sss;
			}
			String sf = data.getStringExtra("customer_id");
			// Any OK result without a customer_id, from whatever field, clears `customer_id` to
			// "".
			if (sf == null) {
				customer_id = "";
			} else {
				customer_id = sf;
				contacts_id = data.getStringExtra("contacts_id");
				contacts_name = data.getStringExtra("contacts_name");
				// For the contact field, the returned contact name becomes the value shown.
				if (back.getField().equals("contacts_id")) {
					back.setDefault_value(contacts_name);
				}
			}

			// Missing positions default to 0, so such a result lands in `maindata` at child 0.
			int index = data.getIntExtra("group", 0);
			int index2 = data.getIntExtra("child", 0);
			// Group 0 maps to maindata and group 2 to otherdata, the adapter's groups. Any other
			// group index is ignored, and the child index must be in range for that list.
			if (index == 0) {
				maindata.set(index2, back);
			} else if (index == 2) {
				otherdata.set(index2, back);
			}
			ndaore_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * `index` is the group and `index2` the child position. The picker always opens at the current
	 * time, not at the field's existing value.
	 */
	protected void showDatePick(final Data d, final int index, final int index2) {
		new SlideDateTimePicker.Builder(getSupportFragmentManager())
				.setListener(new SlideDateTimeListener() {
					@Override
					public void onDateTimeSet(Date date) {
						// The picker gives milliseconds and the server gets seconds, so
						// 1,700,000,123,456 ms becomes 1,700,000,123. Each field keeps its own
						// seconds, which the adapter shows as a date and submit sends.
						next_time = date.getTime() / 1000;
						// Both the value and tempdata get the seconds, so submit sends the new
						// time whichever of the two it reads.
						d.setDefault_value(next_time + "");
						d.setTempdata(next_time + "");
						// Group 0 is maindata; the other group shown (2) is otherdata.
						if (index == 0) {
							maindata.set(index2, d);
						} else {
							otherdata.set(index2, d);
						}
						ndaore_adapter.notifyDataSetChanged();

					}

				}).setInitialDate(new Date())
				.build().show();
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		// Request code 1 is the field-definition reply; code 3 is the save reply.
		if (RequestCode == 1) {
			try {
				conditions_json = new JSONObject(t.toString());
				boolean islogin = conditions_json != null;
				// The reply counts as usable only when it has a "data" array; otherwise a
				// load-failure toast is shown.
				boolean hasdata = conditions_json.optJSONArray("data") != null;
				if (islogin & hasdata) {
					JSONArray ja = conditions_json.getJSONArray("data");
					Gson gson = new Gson();
					List<Data> lt = gson.fromJson(ja.toString(),
							new TypeToken<List<Data>>() {
							}.getType());
					// Both lists are cleared before refilling, so a repeated reply doesn't
					// duplicate fields.
					maindata.clear();
					otherdata.clear();

					for (Data d : lt) {
						// `is_main` "0" sends a field to `otherdata`, and any other value to
						// `maindata`. In both groups the owner field shows the user's name, while
						// save sends `owner_role_id`.
						if (d.getIs_main().equals("0")) {
							if (d.getField().equals("owner_role_id")) {
								d.setDefault_value(user_name);
							}
							otherdata.add(d);
						} else {
							if (d.getField().equals("owner_role_id")) {
								d.setDefault_value(user_name);
							}
							maindata.add(d);
						}
					}
					// A new adapter is built on each reply, over the same two lists, with an empty
					// middle group.
					ndaore_adapter = new NativeDetailAlterOrAddAdapter(context, maindata, new ArrayList<Data>(), otherdata);
					aore_listview.setAdapter(ndaore_adapter);
					ndaore_adapter.notifyDataSetChanged();
					// The adapter's three groups: main, first contact (none here) and other.
					for (int i = 0; i < 3; i++) {
						aore_listview.expandGroup(i);
					}

					// Must run after both lists are filled, because it matches current values to
					// fields by name.
					initdataInfo();

				} else {
					Toast.makeText(context, "加载字段信息失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (RequestCode == 3) {
			try {
				JSONObject json = new JSONObject(t.toString());
				// A status of 1 means success. Anything else shows the server's "data" text, and a
				// reply without "status" or not JSON at all shows the edit-failed toast.
				if ((json.getInt("status")) == 1) {
					Toast.makeText(context, "编辑成功！", Toast.LENGTH_LONG).show();
					if (bean.getType()==7) {
						Intent intent = new Intent(this, LeadsActivity.class);
						startActivity(intent);
						finish();
					}
					if (bean.getType()==4) {
						// The detail screen is reopened with the same bean, so it shows the edited
						// record.
						Intent intent = new Intent(this, DetailInfoActivity.class);
						intent.putExtra("b", bean);
						startActivity(intent);
						finish();
					}
				} else {
					Toast.makeText(context, json.getString("data") + "", Toast.LENGTH_LONG)
							.show();
				}

			} catch (JSONException e) {
				Toast.makeText(context, "编辑失败！", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a field-to-value JSON object from both lists. A checkbox-type box splits its value on
	 * "、" into an array, so "A、B" becomes ["A","B"]. A customer field sends its `input_tips`, and
	 * an address sends `input_tips` parsed as a JSON array. Every other field sends its default
	 * value. A field whose parsing throws is printed and left out.
	 */
	private JSONObject pareDatalist() {
		JSONObject json = new JSONObject();
		for (Data d : maindata) {
			if (d.getForm_type().equals("box")) {
				try {
					Map type = (Map) d
							.getSetting();
					JSONObject o = new JSONObject(type);
					// A box whose setting has a type other than checkbox adds nothing, and a
					// setting without "type" throws and is skipped.
					if (((String) o.get("type")).equals("checkbox")) {
						String[] strs = d.getDefault_value().split("、");
						JSONArray jarr = new JSONArray();
						for (String s : strs) {
							jarr.put(s);
						}
						json.put(d.getField(), jarr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 客户专用处理
			else if (d.getForm_type().equals("customer")) {
				try {
					json.put(d.getField(), d.getInput_tips());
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
		for (Data d : otherdata) {
			if (d.getForm_type().equals("box")) {
				try {
					Map type = (Map) d
							.getSetting();
					JSONObject o = new JSONObject(type);
					if (((String) o.get("type")).equals("checkbox")) {
						String[] strs = d.getDefault_value().split("、");
						JSONArray jarr = new JSONArray();
						for (String s : strs) {
							jarr.put(s);
						}
						json.put(d.getField(), jarr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 客户专用处理
			else if (d.getForm_type().equals("customer")) {
				try {
					json.put(d.getField(), d.getInput_tips());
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
	 * Every failure, for either request code, shows the same network toast, and the lists stay as
	 * they were.
	 */
	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		Toast.makeText(context, "网络访问异常", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Runs `initData` so that any exception in it, for example when no "b1" extra was passed,
	 * becomes a short toast instead of a crash.
	 */
	private void initdataInfo() {
		try {
			initData();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.toString() + "", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Copies the record's current values into every field with a matching name in both lists. Time
	 * fields keep the stored value, with "" or "0" turned into "", and also put that value into
	 * tempdata. Other fields show the stored `val` and keep the entry's id in tempdata. For
	 * example, a time field holding "0" becomes "" in both, while a field with val "X" and id "12"
	 * shows X and later sends 12.
	 */
	private void initData() {
		List<NativeDetailBean.NativeDetailList> lt = nbean.getData();
		Log.d("lt!!!!!!!!!",lt.toString());
		// `index` follows the loop position, so the set writes the updated field back to the slot
		// it came from.
		int index=0;
		for (Data data : maindata) {
			for (NativeDetailBean.NativeDetailList l : lt) {
				// Every matching entry is applied in turn, so when a name appears twice the last
				// entry wins.
				if (data.getField().equals(l.getField())) {
					if (l.getField().contains("time")) {
						String time = l.getVal();
						if (time.equals("")||time.equals("0")) {
							data.setDefault_value("");
						} else {
							data.setDefault_value(time);
						}
					}
					data.setDefault_value(l.getField().contains("time") ? data.getDefault_value() : l.getVal());
					data.setTempdata(l.getField().contains("time") ? data.getDefault_value() : l.getId());
					maindata.set(index, data);
				}
			}
			index++;
		}
		index=0;
		for (Data data : otherdata) {
			for (NativeDetailBean.NativeDetailList l : lt) {
				if (data.getField().equals(l.getField())) {
					if (l.getField().contains("time")) {
						String time = l.getVal();
						if (time.equals("")||time.equals("0")) {
							data.setDefault_value("");
						} else {
							data.setDefault_value(time);
						}
					}
					data.setDefault_value(l.getField().contains("time") ? data.getDefault_value() : l.getVal());
					data.setTempdata(l.getField().contains("time") ? data.getDefault_value() : l.getId());
					otherdata.set(index, data);
				}
			}
			index++;
		}
	}
	
	/**
	 * Builds the save parameters from both lists, one key per field name. The branches below also
	 * change the fields themselves: an owner field gets `owner_role_id` as its value, and a
	 * datetime field takes its tempdata as its value when that is set. What is finally sent for
	 * each field is decided by the last put in each loop.
	 */
	private JSONObject submitLeadsDatalist() {
		JSONObject json = new JSONObject();
		for (Data d : maindata) {
			// In the main group, `b_box` fields are handled like `box`; the other group below
			// checks only `box`.
			if (d.getForm_type().equals("box") || d.getForm_type().equals("b_box")) {
				try {
					Map type = (Map) d
							.getSetting();
					JSONObject o = new JSONObject(type);
					if (((String) o.get("type")).equals("checkbox")) {
						// A checkbox value such as "A、B" becomes the array ["A","B"], for as long
						// as this key holds it.
						String[] strs = d.getDefault_value().split("、");
						JSONArray jarr = new JSONArray();
						for (String s : strs) {
							jarr.put(s);
						}
						json.put(d.getField(), jarr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 客户专用处理
			if (d.getForm_type().equals("customer")) {
				try {
					json.put(d.getField(), d.getInput_tips());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (d.getForm_type().equals("text")) {
				if (d.getField().equals("owner_role_id")) {
					try {
						d.setDefault_value(owner_role_id);
						Log.d("负责人Id", owner_role_id);
						json.put(d.getField(), d.getDefault_value());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			if (d.getForm_type().equals("address")) {
				try {
					// If `input_tips` is not a JSON array, the exception is only printed and this
					// branch adds nothing.
					JSONArray jarr = new JSONArray(d.getInput_tips());
					if (jarr == null) {
						json.put(d.getField(), "");
					} else {
						json.put(d.getField(), jarr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (d.getForm_type().equals("datetime")) {
				try {
					d.setDefault_value(TextUtils.isEmpty(d.getTempdata()) ? d.getDefault_value() : d.getTempdata());
					json.put(d.getField(), d.getDefault_value());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// This put runs for every field, whatever branch ran above, and replaces what they put:
			// a field holding a linked record or time (tempdata: its id, or the seconds) sends that,
			// any other its default value.
			try {
				json.put(d.getField(), TextUtils.isEmpty(d.getTempdata()) ? d.getDefault_value() : d.getTempdata());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The other group repeats the same steps. For the owner, `accumulate` stores the value
		// under a new key just as `put` would, and the closing put then sets the sent value as in
		// the main group.
		for (Data d : otherdata) {
			if (d.getForm_type().equals("box")) {
				try {
					Map type = (Map) d
							.getSetting();
					JSONObject o = new JSONObject(type);
					if (((String) o.get("type")).equals("checkbox")) {
						String[] strs = d.getDefault_value().split("、");
						JSONArray jarr = new JSONArray();
						for (String s : strs) {
							jarr.put(s);
						}
						json.put(d.getField(), jarr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 客户专用处理
			if (d.getForm_type().equals("customer")) {
				try {
					json.put(d.getField(), d.getInput_tips());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (d.getForm_type().equals("text")) {
				if (d.getField().equals("owner_role_id")) {
					try {
						d.setDefault_value(owner_role_id);
						json.accumulate(d.getField(), d.getDefault_value());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (d.getForm_type().equals("address")) {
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
			}
			if (d.getForm_type().equals("datetime")) {
				try {
					d.setDefault_value(TextUtils.isEmpty(d.getTempdata()) ? d.getDefault_value() : d.getTempdata());
					json.put(d.getField(), d.getDefault_value());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				json.put(d.getField(), TextUtils.isEmpty(d.getTempdata()) ? d.getDefault_value() : d.getTempdata());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
