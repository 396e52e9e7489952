/*
 * Shows a single list of check box items chosen by the intent's title extra and returns the picked
 * label. initData runs at the end of findViewById, so the views exist before the adapter is bound.
 * It fills both item lists and binds either type_lists or status_lists, depending on which of two
 * fixed strings the title equals. The save header returns adapter.getChoosed() under the extra
 * item with RESULT_OK, and the back header simply finishes.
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

import com.crm.adapter.CompactAddContentBoxAdapter;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;

import java.util.ArrayList;
import java.util.List;

public class CompactAddContentBoxActivity extends Activity {
	private ImageView back_iv;
	private TextView title_content_tv, compact_add_save_tv;
	private LinearLayout compact_add_save_ll, head_ll, back_ll;
	private ListView mListView;

	private Context context;
	private ACache mCache;
	private String title, activity;

	private CompactAddContentBoxAdapter adapter;
	/**
	 * type_lists holds two labels and status_lists holds three, and only the list matching the
	 * title is shown.
	 */
	private List<CheckBoxItem> type_lists = new ArrayList<CheckBoxItem>();
	private List<CheckBoxItem> status_lists = new ArrayList<CheckBoxItem>();

	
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

	@SuppressWarnings("deprecation")
	private void findViewById() {
		back_ll = (LinearLayout) findViewById(R.id.ccontact_addcontentet_back_ll);
		head_ll = (LinearLayout) findViewById(R.id.ccontact_addcontent_head_ll);
		title_content_tv = (TextView) findViewById(R.id.ccontact_addcontentet_title_tv);
		compact_add_save_ll = (LinearLayout) findViewById(R.id.ccontact_add_save_ll);
		compact_add_save_tv = (TextView) findViewById(R.id.ccontact_add_save_tv);
		back_iv = (ImageView) findViewById(R.id.ccontact_addcontentet_back_iv);
		mListView = (ListView) findViewById(R.id.listView1);
		OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv,
				title_content_tv, compact_add_save_tv);
		initData();
	}

	private void initData() {
		CheckBoxItem item2 = new CheckBoxItem("销售");
		CheckBoxItem item3 = new CheckBoxItem("采购");
		CheckBoxItem item4 = new CheckBoxItem("已创建");
		CheckBoxItem item5 = new CheckBoxItem("已批准");
		CheckBoxItem item6 = new CheckBoxItem("履行完毕");

		type_lists.add(item2);
		type_lists.add(item3);
		status_lists.add(item4);
		status_lists.add(item5);
		status_lists.add(item6);

		// The intent must carry a title extra, because the comparisons below call equals on it. If
		// the title matches neither string, no adapter is set and the list stays empty.
		title = getIntent().getStringExtra("title");
		title_content_tv.setText(title);
		if (title.equals("合同类型")) {
			adapter = new CompactAddContentBoxAdapter(context, type_lists);
			mListView.setAdapter(adapter);
		}
		if (title.equals("状态")) {
			adapter = new CompactAddContentBoxAdapter(context, status_lists);
			mListView.setAdapter(adapter);
		}

	}

	private void listener() {
		back_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompactAddContentBoxActivity.this.finish();
			}
		});

		compact_add_save_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both branches build the same result. A title matching neither string finishes
				// without calling setResult, so the caller receives RESULT_CANCELED.
				if (title.equals("合同类型")) {
					String name = adapter.getChoosed();
					Intent intent = new Intent();
					intent.putExtra("item", name);
					CompactAddContentBoxActivity.this.setResult(RESULT_OK,
							intent);
				}
				if (title.equals("状态")) {
					String name = adapter.getChoosed();
					Intent intent = new Intent();
					intent.putExtra("item", name);
					CompactAddContentBoxActivity.this.setResult(RESULT_OK,
							intent);
				}
				CompactAddContentBoxActivity.this.finish();
			}
		});

	}

	/**
	 * Inner class holding the label text of one row for the adapter.
	 */
	public class CheckBoxItem {
		private String str;

		public CheckBoxItem(String str) {
			this.str = str;
		}

		public String getStr() {
			return str;
		}

		public void setStr(String str) {
			this.str = str;
		}

	}

}
