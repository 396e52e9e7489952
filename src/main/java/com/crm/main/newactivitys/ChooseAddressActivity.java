package com.crm.main.newactivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.dialog.AddressDialog;
import com.crm.entity.Data;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for editing one address form field: the region comes from AddressDialog (province,
 * city[, district]) and the street from an EditText. The field arrives as the Data extra "data"
 * plus its position ("group"/"child", or "index") and goes back under RESULT_OK with
 * input_tips = JSON array ["省","市","区","详细"] (what the save code sends) and default_value =
 * the same four parts joined by single spaces (what the rows show; LeadsSwitchActivity splits it
 * on " " again).
 */
public class ChooseAddressActivity extends Activity {

	private ImageView back_iv;
	private ACache mCache;
	private LinearLayout back_ll, head_ll, ccontact_add_save_ll, area_ll;
	private TextView title_content_tv, ccontact_add_save_tv, area_tv;
	private EditText detail_et;
	private AddressDialog addressDialog;

	private Context context;
	private Data data;
	private int index = 0;
	private int index2 = 0;
	private int position = 0;
	/** province, city, district */
	private String[] area = { "", "", "" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_address);
		MyApplication.initWindow(this);
		context = ChooseAddressActivity.this;
		mCache = ACache.get(context);
		findViewById();
		listener();
	}

	private void findViewById() {
		back_ll = (LinearLayout) findViewById(R.id.ccontact_addcontentet_back_ll);
		head_ll = (LinearLayout) findViewById(R.id.ccontact_addcontent_head_ll);
		ccontact_add_save_ll = (LinearLayout) findViewById(R.id.ccontact_add_save_ll);
		title_content_tv = (TextView) findViewById(R.id.ccontact_addcontentet_title_tv);
		ccontact_add_save_tv = (TextView) findViewById(R.id.ccontact_add_save_tv);
		back_iv = (ImageView) findViewById(R.id.ccontact_addcontentet_back_iv);
		area_ll = (LinearLayout) findViewById(R.id.choose_address_area_ll);
		area_tv = (TextView) findViewById(R.id.choose_address_area_tv);
		detail_et = (EditText) findViewById(R.id.choose_address_detail_et);
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_content_tv, ccontact_add_save_tv);

		Bundle extras = getIntent().getExtras();
		data = (Data) extras.getSerializable("data");
		index = getIntent().getIntExtra("group", 0);
		index2 = getIntent().getIntExtra("child", 0);
		position = getIntent().getIntExtra("index", 0);
		title_content_tv.setText(data.getName());
		initDefaultData();
	}

	/**
	 * An address edited here before holds its parts in input_tips; otherwise input_tips is the
	 * server's hint text and default_value (the stored address when editing) goes into the street.
	 */
	private void initDefaultData() {
		String detail = data.getDefault_value();
		try {
			JSONArray jarr = new JSONArray(data.getInput_tips());
			for (int i = 0; i < 3; i++) {
				area[i] = jarr.optString(i, "");
			}
			detail = jarr.optString(3, "");
		} catch (Exception e) {
			if (data.getInput_tips() != null) {
				detail_et.setHint(data.getInput_tips());
			}
		}
		area_tv.setText(areaText());
		if (detail != null) {
			detail_et.setText(detail);
			detail_et.setSelection(detail_et.getText().length());
		}
	}

	private String areaText() {
		StringBuilder sb = new StringBuilder();
		for (String s : area) {
			if (s.length() > 0) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	private void listener() {
		back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		area_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addressDialog = new AddressDialog(context, new AddressDialog.AddressPickerListener() {
					@Override
					public void onSelectCity(String[] str, String code) {
						// The picker may give two (province, city) or three names.
						for (int i = 0; i < 3; i++) {
							area[i] = (str != null && i < str.length && str[i] != null) ? str[i] : "";
						}
						area_tv.setText(areaText());
					}
				});
				addressDialog.showAtLocation(area_ll, Gravity.BOTTOM, 0, 0);
			}
		});
		ccontact_add_save_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String detail = detail_et.getText().toString().trim();
				JSONArray jarr = new JSONArray();
				try {
					jarr.put(0, area[0]);
					jarr.put(1, area[1]);
					jarr.put(2, area[2]);
					jarr.put(3, detail);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				data.setInput_tips(jarr.toString());
				data.setDefault_value(area[0] + " " + area[1] + " " + area[2] + " " + detail);
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("data", data);
				intent.putExtras(b);
				// The positions go back as they came, so the caller can find the row.
				intent.putExtra("group", index);
				intent.putExtra("child", index2);
				intent.putExtra("index", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (addressDialog != null && addressDialog.isShowing()) {
			addressDialog.dismiss();
		}
		super.onDestroy();
	}
}
