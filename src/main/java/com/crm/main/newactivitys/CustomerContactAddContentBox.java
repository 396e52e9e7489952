/*
 * Presents the options of one Data field's setting as a selectable list and hands the choice back
 * to the caller. onCreate binds the views, findViewById reads the intent extras, and
 * initDefaultData builds the CheckBoxItem rows and the adapter, preselecting the field's current
 * default value. The save click copies the adapter's chosen text and id into the same Data object
 * and returns it through setResult, with the group and child positions unchanged, so the caller
 * can locate the row that opened this screen.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.adapter.CcontactsAddChoseBoxAdapter;
import com.crm.entity.Data;
import com.crm.entity.SetData;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerContactAddContentBox extends Activity {

	private LinearLayout back_ll;
	private LinearLayout head_ll;
	private TextView title_content_tv;

	private LinearLayout ccontact_add_save_ll;
	private TextView ccontact_add_save_tv;
	private ImageView back_iv;
	private ListView mListView;
	/**
	 * Rows backing the adapter; each pairs a key (a map key or an array position as text) with its
	 * display label.
	 */
	private List<CheckBoxItem> lists = new ArrayList<CheckBoxItem>();
	private CcontactsAddChoseBoxAdapter adapter;
	private Context context;
	private ACache mCache;
	private JSONArray jarr;
	private JSONObject json;
	private Data data;
	private String default_value;
	/**
	 * Replaced by the "group" extra (default 0) in findViewById and echoed back unchanged on save.
	 */
	private int index = -1;
	private int index2 = 0;
	private String status = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_add_content_box);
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
		mListView = (ListView) findViewById(R.id.listView1);
		// 设置头部背景颜色
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv,
				title_content_tv, ccontact_add_save_tv);

		Bundle aname = getIntent().getExtras();
		index = getIntent().getIntExtra("group", 0);
		index2 = getIntent().getIntExtra("child", 0);
		data = (Data) aname.getSerializable("data");
		title_content_tv.setText(data.getName());

		// A null "status" selects the map-based parsing in initDefaultData; any other value
		// selects the JSON-array parsing.
		status = getIntent().getStringExtra("status");
		initDefaultData();

	}

	@SuppressWarnings("unchecked")
	private void initDefaultData() {

		System.out
				.println("****************************" + data.getSetting()
						.toString());
		if (status == null) {
			try {
				SetData set = data.getSetting();
				String str = set.getType();
				JSONObject jdata = null;
				try {
					Object val = set.getData();
					// Unchecked cast: a setting payload that is not a Map throws here. The inner
					// catch logs it and jdata stays null, so keys() below throws and the outer
					// catch leaves the list empty with no adapter set.
					Map<String, String> map = (Map<String, String>) val;
					jdata = new JSONObject(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Iterator keys = jdata.keys();
				while (keys.hasNext()) {
					String type = (String) keys.next();
					String itemstr = jdata.getString(type);
					CheckBoxItem item = new CheckBoxItem(type, itemstr);
					lists.add(item);
				}

				// Mode 1 is passed only when the setting type is exactly "checkbox"; any other
				// type, such as "radio", gives 0. A null type throws and is caught below.
				adapter = new CcontactsAddChoseBoxAdapter(context, lists, str
						.equals("checkbox") ? 1 : 0);
				mListView.setAdapter(adapter);
				// Runs after setAdapter so the adapter marks the field's existing value as chosen
				// before the list redraws.
				adapter.setDefu(data.getDefault_value());
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			JSONObject o;
			try {
				// Requires the setting's toString to be JSON with a "data" array; for ["A","B"]
				// the rows become ("0","A") and ("1","B"), keyed by position.
				o = new JSONObject(data.getSetting().toString());
				JSONArray lt = o.getJSONArray("data");
				String str = null;
				for (int i = 0; i < lt.length(); i++) {
					String is = lt.getString(i);
					CheckBoxItem item = new CheckBoxItem(String.valueOf(i), is);
					lists.add(item);
					str = String.valueOf(i);
				}
				adapter = new CcontactsAddChoseBoxAdapter(context, lists,
						"checkbox".equals(str) ? 1 : 0);
				mListView.setAdapter(adapter);
				adapter.setDefu(data.getDefault_value());
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void listener() {
		back_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		ccontact_add_save_ll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The adapter supplies both the chosen label text and its id; the id goes to
				// tempdata while the text becomes the new default value.
				default_value = adapter.getChoosed();
				data.setDefault_value(default_value);
				data.setTempdata(adapter.getChoosedId());
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("data", data);
				intent.putExtras(b);
				intent.putExtra("group", index);
				intent.putExtra("child", index2);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Holder for one option row; index is the option's key and str is the label shown.
	 */
	public class CheckBoxItem {

		private String index;
		private String str;

		public CheckBoxItem(String index, String str) {
			this.index = index;
			this.str = str;
		}

		public String getIndex() {
			return index;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		public String getStr() {
			return str;
		}

		public void setStr(String str) {
			this.str = str;
		}

	}

}
