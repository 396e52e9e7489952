/*
 * Shows a create-or-edit form for the record described by the CurrentBean extra "b"; a
 * NativeDetailBean extra "b1" switches it to edit mode. A Universal_AddDetail_Presenter builds the
 * list rows and receives every change. Tapping a row opens a picker screen or a date picker,
 * chosen by the row's field name and form type. Picker results come back through onActivityResult,
 * are written into the tapped ItemEntity and go back to the presenter, which pushes a fresh list
 * through upDataList and reports outcomes through responseBack. The shared itemEntity must be set
 * by a row tap before any picker result or date arrives.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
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

import com.crm.entity.CurrentBean;
import com.crm.entity.Data;
import com.crm.entity.NativeDetailBean;
import com.crm.mvp.presenter.Universal_AddDetail_Presenter;
import com.crm.mvp.view.Universal_addView;
import com.crm.util.ACache;
import com.crm.util.CrmModuleUtil;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.ypy.eventbus.EventBus;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ModelListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 客户
public class CustomerContactAddActivity extends FragmentActivity implements
		Universal_addView {
	private Context context;
	private LinearLayout ccontact_add_save_ll, ccontact_add_head_ll,
			ccontact_add_back_ll;
	private TextView ccontact_add_title_tv, ccontact_add_save_tv;
	private ImageView ccontact_add_back_iv;
	private ListView mlistview;
	private ModelListAdapter adapter;

	private CurrentBean currentBean;
	private NativeDetailBean editBean;
	private ACache mCache;
	private String default_data = "";
	// 1 新建 2编辑
	private int flag = 2;
	private Dialog dlg;
	/**
	 * Starts as the record id. A customer pick (request 2) overwrites it with the returned
	 * customer_id, and the next contacts_id pick receives it as "id".
	 */
	private String currCid = "";
	private Universal_AddDetail_Presenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_contact_add);
		MyApplication.initWindow(CustomerContactAddActivity.this);
		context = CustomerContactAddActivity.this;
		mCache = ACache.get(context);
		findViewById();
		listener();
	}

	private int index = -1;

	private void findViewById() {
		dlg=OtherStatic.createLoadingDialog(CustomerContactAddActivity.this, "请稍等...");
		// The launching intent must carry extras with a CurrentBean under "b", because getId is
		// called on it straight away.
		currentBean = (CurrentBean) getIntent().getExtras().getSerializable("b");
		currCid=currentBean.getId();
		presenter=new Universal_AddDetail_Presenter(this, this);
		
		ccontact_add_save_ll = (LinearLayout) findViewById(R.id.ccontact_add_save_ll);
		ccontact_add_head_ll = (LinearLayout) findViewById(R.id.ccontact_add_head_ll);
		ccontact_add_back_ll = (LinearLayout) findViewById(R.id.ccontact_add_back_ll);
		ccontact_add_title_tv = (TextView) findViewById(R.id.ccontact_add_title_tv);
		ccontact_add_save_tv = (TextView) findViewById(R.id.ccontact_add_save_tv);
		ccontact_add_back_iv = (ImageView) findViewById(R.id.ccontact_add_back_iv);
		mlistview = (ListView) findViewById(R.id.listView1);
		// 1 新建 2编辑
		try {
			// A missing "b1" gives null and selects create mode. If reading it throws, flag keeps
			// its default of 2 and the title stays unset.
			editBean=(NativeDetailBean) getIntent().getExtras().getSerializable("b1");
			if(editBean!=null)
			{
				flag=2;
				ccontact_add_title_tv.setText("编辑"+CrmModuleUtil.getModleName(currentBean.getType()));
			}else{
				flag=1;
				ccontact_add_title_tv.setText("添加"+CrmModuleUtil.getModleName(currentBean.getType()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		OtherStatic.ChangeHeadColor1(context, mCache, ccontact_add_head_ll, ccontact_add_back_iv, ccontact_add_title_tv, ccontact_add_save_tv);
		// The presenter has to exist before this line, because the adapter is built from its model
		// manager builder.
		adapter=new ModelListAdapter(CustomerContactAddActivity.this, presenter.getModelManagerBuilder());
		mlistview.setAdapter(adapter);
	}

	private void listener() {
		ccontact_add_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ccontact_add_save_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog stays up until responseBack dismisses it.
				if(dlg!=null)
				{
					dlg.show();
				}
				presenter.submit(currentBean, flag);
			}
		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept in a field so the picker result or date arriving later can be written back
				// into this same row.
				itemEntity=presenter.getItemEntity(position);
				Data item=(Data) itemEntity.getContent();
				index = position;
				String field = item.getField();
				String formtype = item.getForm_type();
				// 1 新建 2编辑
				if (flag == 2) {
					if(formtype.equals("editor"))
					{
						return;
					}
				}
				// Field names are checked before form types, so owner_role_id and contacts_id
				// always get their own choosers whatever their form type. The exact
				// "box"/"user"/"b_box" matches also come before the looser "customer" substring
				// test. Request codes pick the result handling: 1 returns a plain Data, 2 returns
				// a customer with JSON in other, and 4 returns an owner.
				if (field.equals("owner_role_id")) {
					Intent intent = new Intent(CustomerContactAddActivity.this,
							CompactAddChoseOwnerActivity.class);
					startActivityForResult(intent, 4);
				} else if (field.equals("contacts_id")) {
					Intent intent = new Intent(CustomerContactAddActivity.this,
							CustomerContactAddChoseCustomerActivity.class);
					Bundle bu = new Bundle();
					bu.putSerializable("data", item);
					bu.putSerializable("b", currentBean);
					intent.putExtra("id", "" + currCid);
					intent.putExtras(bu);
					intent.putExtra("index", position);
					startActivityForResult(intent, 1);
				} else if (formtype.equals("box")
						|| formtype.equals("user")
						|| formtype.equals("b_box")) {
					Intent intent = new Intent(CustomerContactAddActivity.this,
							CustomerContactAddContentBox.class);
					Bundle bu = new Bundle();
					bu.putSerializable("data", item);
					intent.putExtras(bu);
					intent.putExtra("index", position);
					startActivityForResult(intent, 1);
				} else if (formtype.contains("customer")) {
					Intent intent = new Intent(CustomerContactAddActivity.this,
							CustomerContactAddChoseCustomerActivity.class);
					Bundle bu = new Bundle();
					bu.putSerializable("data", item);
					intent.putExtras(bu);
					intent.putExtra("index", position);
					startActivityForResult(intent, 2);
				} else if (formtype.equals("datetime")) {
					showDatePick();
				} else if (formtype.equals("address")) {
					Intent intent = new Intent(
							CustomerContactAddActivity.this,
							ChooseAddressActivity.class);
					Bundle bun = new Bundle();
					bun.putSerializable("data", item);
					intent.putExtras(bun);
					// This branch passes the position under "group", not "index".
					intent.putExtra("group", position);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(CustomerContactAddActivity.this,
							CusotmerContactAddContentEditText.class);
					Bundle bun = new Bundle();
					bun.putSerializable("data", item);
					intent.putExtras(bun);
					intent.putExtra("index", position);
					intent.putExtra("id",currentBean.getId());
					intent.putExtra("type",currentBean.getType());
					startActivityForResult(intent, 1);
				}
			}
		});
		// Initial load: the dialog is shown and the presenter fills the form from currentBean and,
		// when editing, editBean.
		if(currentBean!=null)
		{
			if(dlg!=null){
				dlg.show();
			}
			presenter.getData(currentBean, editBean);
		}
	}
	 private SlideDateTimeListener dateTimeListener = new SlideDateTimeListener() {
		 
			@Override
			public void onDateTimeSet(Date date) {
				// Writes into the row last tapped, so itemEntity must already be set.
				Data entity = (Data) itemEntity.getContent();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String datestr = format.format(date);
				// stored as seconds since epoch
				entity.setDefault_value(""+date.getTime()/1000);
				entity.setTempdata(""+date.getTime()/1000);
				upDataItem(entity);
			}
	 };
		protected void showDatePick() {
			// The picker always opens at the current time, not at the row's existing value.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(dateTimeListener)
					.setInitialDate(new Date())
					.build()
					.show();
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers fall through, so the row is left as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// The returned Data replaces the tapped row's content as a whole.
				Data back =(Data) data.getExtras().getSerializable("data");;
				upDataItem(back);
			} else if (requestCode == 2) {
				Data back=(Data) data.getExtras().getSerializable("data");
				try {
					currCid = data.getStringExtra("customer_id");
				} catch (Exception e) {
				}
				try {
					// The customer's other field must be JSON holding "ccname" and "ccid". If
					// either is missing, the JSONException is only printed and the row is not
					// updated.
					JSONObject contant = new JSONObject(back.getOther());
					String str = contant.getString("ccname");
					String str2 = contant.getString("ccid");
					upDataCustomer(back, str, str2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestCode == 4) {
				// The owner's name becomes the displayed value and the owner id is kept in
				// tempdata for submission.
				String dtas = data.getStringExtra("owner");
				String owner_id = data.getStringExtra("owner_id");
				Data data1=(Data) itemEntity.getContent();
				data1.setDefault_value(dtas);
				data1.setTempdata(owner_id);
				upDataItem(data1);
			}
		}
	}
	ItemEntity itemEntity;
	/**
	 * Replaces the content of the tapped row in place, then lets the presenter process the changed
	 * entity.
	 */
	private void upDataItem(Data newData) {
		itemEntity.setContent(newData);
		presenter.upDataItem(itemEntity);
	}
	private void upDataCustomer(Data newData, String name, String id) {
		itemEntity.setContent(newData);
		// The customer's name and id are passed along so the presenter can update a second row as
		// well.
		presenter.upDataTwoItem(itemEntity, name, id);
	}

	@Override
	public void upDataList(List<ItemEntity> datas) {
		// The whole list is cleared and refilled rather than merged, so the presenter must always
		// send every row.
		adapter.clearList();
		adapter.addList(datas);
		adapter.notifyDataSetChanged();
		
	}
	@Override
	public void responseBack(int requestcode, String msg, boolean success) {
		// Every response closes the loading dialog, whether it came from loading or from saving.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		
	
		if(requestcode==1)
		{
				// A failure with code 1 only shows the message. On success in edit mode, the
				// presenter fills the rows from editBean's saved values.
				if(!success)
				{
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}else{
					if(editBean!=null){
						presenter.setDefauleData(editBean);
					}
				
				}
					
			
			
		}
			if(requestcode==2)
			{
				// The message for code 2 is shown whether it succeeded or not. On success the
				// caller gets RESULT_OK, subscribers get the "CustomerContactAddActivity.success"
				// event, and the screen closes.
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				if(success)
				{
					setResult(RESULT_OK);
					EventBus.getDefault().post("CustomerContactAddActivity.success");
					finish();
				}
				
			}
		
		
		
	}
	
}
