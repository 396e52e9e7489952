/*
 * Shows a form for adding or editing one record of the module given by the "b" extra.
 * Universal_AddDetail_Presenter supplies the field rows, and a ModelListAdapter shows them.
 * Tapping a row opens a picker or editor activity chosen by the row's field and form type. Its
 * result comes back through onActivityResult, is written into the tapped ItemEntity and is passed
 * to the presenter, which sends the new list back through upDataList. Loading and saving both run
 * through the presenter and end in responseBack, where request code 1 is the initial load and 2 is
 * the save. The last tapped row, kept in itemEntity, is shared by the date listener and every
 * result branch.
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

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerContactAddActivity_newBusiness extends FragmentActivity implements Universal_addView {
	private ACache mCache;// 缓存
	private JSONObject cca_json;
	private LinearLayout ccontact_add_save_ll, ccontact_add_head_ll, ccontact_add_back_ll;// 保存，标题，返回
	private TextView ccontact_add_title_tv, ccontact_add_save_tv;// 标题，保存
	private ImageView ccontact_add_back_iv;// 返回ImageView
	private ListView mlistview;// 详情内容ListView
	
	private ModelListAdapter adapter;// MVP 适配器
	/**
	 * Set on each row tap and read later by the date listener and by every onActivityResult
	 * branch, so it stays null until the first tap.
	 */
	ItemEntity itemEntity;
	Universal_AddDetail_Presenter presenter;
	private String default_data;

	/**
	 * Passed to presenter.submit so the presenter knows whether to create a record or update one.
	 */
	private int flag = 1;// 1：新建2：编辑
	private CurrentBean currentBean;// 上个界面返回的数据
	private NativeDetailBean editBean;// 编辑状态下本地传递过来的数据
	private Context context;// 上下文对象

	private Dialog dlg;// 加载框

	/**
	 * Filled from the customer picker's result (request 11); the contacts picker opens only once
	 * this is non-empty.
	 */
	private String cid = "";// 联系人对应的客户id

	private int index = -1;// 当前条目索引

	private int year;// 年
	private int month;// 月
	private int day;// 日

	// 时间选择器
	private SlideDateTimeListener dateTimeListener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			// Writes into the row tapped last, which is the row that opened the picker.
			Data entity = (Data) itemEntity.getContent();
			// Both hold epoch seconds, e.g. a date at 1700000000123 ms is stored as "1700000000";
			// the row shows default_value as a date.
			entity.setDefault_value((date.getTime() / 1000) + "");
			entity.setTempdata((date.getTime() / 1000) + "");
			upDataItem(entity);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_contact_add);
		MyApplication.initWindow(this);
		context = this;
		mCache = ACache.get(context);
		// findViewById must run before listener, because the listeners and the initial load use
		// presenter, dlg and currentBean, which are created there.
		findViewById();
		listener();
	}

	/**
	 * 初始化UI
	 */
	private void findViewById() {
		dlg = OtherStatic.createLoadingDialog(this, "请稍等...");
		// The "b" extra supplies the module type for the title and is passed to every presenter
		// load and submit.
		currentBean = (CurrentBean) getIntent().getExtras().getSerializable("b");
		presenter = new Universal_AddDetail_Presenter(this, this);
		ccontact_add_save_ll = (LinearLayout) findViewById(R.id.ccontact_add_save_ll);
		ccontact_add_head_ll = (LinearLayout) findViewById(R.id.ccontact_add_head_ll);
		ccontact_add_back_ll = (LinearLayout) findViewById(R.id.ccontact_add_back_ll);
		ccontact_add_title_tv = (TextView) findViewById(R.id.ccontact_add_title_tv);
		ccontact_add_save_tv = (TextView) findViewById(R.id.ccontact_add_save_tv);
		ccontact_add_back_iv = (ImageView) findViewById(R.id.ccontact_add_back_iv);
		mlistview = (ListView) findViewById(R.id.listView1);
		// A "b1" extra switches to edit mode (flag 2), and responseBack applies it after loading;
		// without it the screen adds a new record. Any exception here is swallowed, which leaves
		// flag at 1 and the title unset.
		try {
			editBean = (NativeDetailBean) getIntent().getExtras().getSerializable("b1");
			String flag1 = getIntent().getStringExtra("flag");
			if (editBean != null) {
				flag = 2;
				ccontact_add_title_tv.setText("编辑" + CrmModuleUtil.getModleName(currentBean.getType()));
			} else {
				//创建模式
				flag = 1;
				ccontact_add_title_tv.setText("添加" + CrmModuleUtil.getModleName(currentBean.getType()));
			}
		} catch (Exception e) {
			
		}

		OtherStatic.ChangeHeadColor1(context, mCache, ccontact_add_head_ll, ccontact_add_back_iv, ccontact_add_title_tv,
				ccontact_add_save_tv);

		// The adapter starts empty; rows arrive only when the presenter calls upDataList.
		adapter = new ModelListAdapter(this, presenter.getModelManagerBuilder());
		mlistview.setAdapter(adapter);
	}

	/**
	 * 监听
	 */
	private void listener() {
		ccontact_add_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ccontact_add_save_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The loading dialog is dismissed in responseBack when the save reply arrives.
				if (dlg != null) {
					dlg.show();
				}
				presenter.submit(currentBean, flag);
			}
		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list position indexes the presenter's own entity list, so the tapped row and
				// the stored entity match.
				itemEntity = presenter.getItemEntity(arg2);
				Data item = (Data) itemEntity.getContent();
				// 通用
				index = arg2;
				String field = item.getField();
				String formtype = item.getForm_type();
				String name = item.getName();
				default_data = item.getDefault_value();
				// The owner field is checked before the form type, so it always opens the owner
				// chooser, whatever its form type; request 4 returns a name and an id.
				if (field.equals("owner_role_id")) {
					Intent intent = new Intent(CustomerContactAddActivity_newBusiness.this, CompactAddChoseOwnerActivity.class);
					startActivityForResult(intent, 4);
				} else {
					// Request 1 is shared by the box, address and text editors; each returns a
					// complete Data under "data". Customer picks use 11 and contact picks use 12.
					if (formtype.equals("box") || formtype.equals("user") || formtype.equals("b_box")) {
						// 下拉框
						Intent intent = new Intent(CustomerContactAddActivity_newBusiness.this, CustomerContactAddContentBox.class);
						Bundle bu = new Bundle();
						bu.putSerializable("data", item);
						intent.putExtras(bu);
						intent.putExtra("index", arg2);
						startActivityForResult(intent, 1);
					} else if (formtype.equals("customer")) {
						// 选择客户
						Intent intent = new Intent(CustomerContactAddActivity_newBusiness.this,
								CustomerContactAddChoseCustomerActivity.class);
						Bundle bu = new Bundle();
						bu.putSerializable("data", item);
						intent.putExtras(bu);
						intent.putExtra("index", arg2);
						startActivityForResult(intent, 11);
					} else if (formtype.equals("contacts")) {
						// 选择联系人
						if (cid != null && !cid.equals("")) {
							Intent intent = new Intent(CustomerContactAddActivity_newBusiness.this, ChooseCustomerListActivity.class);
							intent.putExtra("cid", cid);
							Bundle bu = new Bundle();
							bu.putSerializable("data", item);
							intent.putExtras(bu);
							intent.putExtra("index", arg2);
							startActivityForResult(intent, 12);
						} else {
							Toast.makeText(getApplicationContext(), "请先选择客户!", Toast.LENGTH_SHORT).show();
						}
					} else if (formtype.equals("datetime")) {
						// 选择时间
						showDatePick();
					} else if (formtype.equals("address")) {
						// 选择地区
						Intent intent = new Intent(CustomerContactAddActivity_newBusiness.this, ChooseAddressActivity.class);
						Bundle bun = new Bundle();
						bun.putSerializable("data", item);
						intent.putExtras(bun);
						intent.putExtra("group", arg2);
						startActivityForResult(intent, 1);
					} else {
						// 其他类型：文本输入
						Intent intent = new Intent(CustomerContactAddActivity_newBusiness.this, CusotmerContactAddContentEditText.class);
						Bundle bun = new Bundle();
						bun.putSerializable("data", item);
						intent.putExtras(bun);
						intent.putExtra("index", arg2);
						intent.putExtra("type", 4);
						startActivityForResult(intent, 1);
					}
				}
			}
		});
		// 设置数据
		if(currentBean != null){
				if (dlg != null) {
					dlg.show();
				}
			presenter.getData(currentBean, editBean);
		}
	}

	/**
	 * 显示时间选择器
	 */
	protected void showDatePick() {
		new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(dateTimeListener).setInitialDate(new Date()).build()
				.show();
	}

	/**
	 * 选择返回的数据处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled picker leaves the row unchanged.
		if (resultCode == RESULT_OK) {
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@" + data.toString());
			if (requestCode == 1) {
				Data back = (Data) data.getExtras().getSerializable("data");
				upDataItem(back);
			}else if (requestCode == 4) {
				// The owner chooser returns a display name, which goes into default_value, and an
				// id, which goes into tempdata.
				String dtas = data.getStringExtra("owner");
				String owner_id = data.getStringExtra("owner_id");
				Data data1 = (Data) itemEntity.getContent();
				data1.setDefault_value(dtas);
				data1.setTempdata(owner_id);
				upDataItem(data1);
			}else if (requestCode == 11) {
				Data back = (Data) data.getExtras().getSerializable("data");
				// The customer picker puts the chosen customer's id in tempdata, so a customer id
				// like "42" becomes the filter for the contacts picker.
				cid = back.getTempdata();
				// A customer pick also carries contact details, so it takes the two-row update
				// path.
				upDataTwoItemItem(back);
			}else if (requestCode == 12) {
				Data back = (Data) data.getExtras().getSerializable("data");
				upDataItem(back);
			}

		}
	}

	/**
	 * 更新
	 * 
	 * @param newData
	 */
	private void upDataItem(Data newData) {
		itemEntity.setContent(newData);
		presenter.upDataItem(itemEntity);
	}
	
	/**
	 * Reads the "ccname" and "ccid" keys that the customer picker stores in the "other" JSON and
	 * passes them to the presenter along with the row. If a JSONException occurs, any value not
	 * yet read stays an empty string.
	 */
	private void upDataTwoItemItem(Data newData){
		itemEntity.setContent(newData);
		String name = "";
		String ccid = "";
		try {
			JSONObject js = new JSONObject(newData.getOther());
			name = js.getString("ccname");
			ccid = js.getString("ccid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		presenter.upDataTwoItem(itemEntity,name,ccid);
	}

	/**
	 * 刷新界面
	 */
	@Override
	public void upDataList(List<ItemEntity> datas) {
		// The whole list is replaced each time, so the presenter must always pass the complete row
		// list.
		adapter.clearList();
		adapter.addList(datas);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 请求回调
	 */
	@Override
	public void responseBack(int requestcode, String msg, boolean success) {
		// The dialog is dismissed for every reply, whether it succeeds or fails.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		if (requestcode == 1) {
			// get
			if (!success) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			} else {
				// Edit-mode values are applied only after a successful load, because the rows they
				// fill must exist first.
				if (editBean != null) {
					presenter.setDefauleData(editBean);
				}
			}
		}
		if (requestcode == 2) {
			// submit
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			// After a successful save the caller gets RESULT_OK, the success event is posted, and
			// the screen closes; after a failure only the message is shown and the form stays
			// open.
			if (success) {
				setResult(RESULT_OK);
				EventBus.getDefault().post("CustomerContactAddActivity.success");
				finish();
			}
		}
	}

}
