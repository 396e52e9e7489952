/*
 * Shows the detail page of one customer, business or leads record and lets the user edit or delete
 * it. The record type comes from the CurrentBean passed in the intent under "b". onCreate builds
 * the loading dialog, then findViewById binds the views and, through initData, sends the detail
 * POST with request code 1. RequestSuccess fills the list from the parsed NativeDetailBean and
 * stores the permissions that control the edit/delete popup. Deleting goes through an ActionSheet
 * confirmation and a second POST with request code 2, after which the bean is posted on EventBus
 * and the page closes.
 */
package com.crm.versionupdateactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.NativeDetailAdapter;
import com.crm.entity.CurrentBean;
import com.crm.entity.NativeDetailBean;
import com.crm.entity.ViewPermission;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.main.newactivitys.CustomerContactAddActivity;
import com.crm.main.newactivitys.LeadsActivity;
import com.crm.util.ACache;
import com.crm.util.AlertDialog;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.ActionSheet;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own HTTP callback and ActionSheet listener, so request codes 1 (detail) and
 * 2 (delete) tell the two responses apart in RequestSuccess.
 */
public class NativeDetailActivity extends FragmentActivity implements HttpUtils.RequestCallback, ActionSheet.ActionSheetListener {

	private Context context;
	/**
	 * URL of the last detail request, set in RequestMethod from the record type.
	 */
	private String path = "";
	/**
	 * Whole JSON of the latest response of either request; RequestSuccess reads status, info and
	 * permission from it.
	 */
	private JSONObject native_detail_json;
	private NativeDetailAdapter nda_adapter;
	/**
	 * Backing list for the adapter, cleared and refilled on each successful load.
	 */
	private List<NativeDetailBean.NativeDetailList> native_detail_list=new ArrayList<NativeDetailBean.NativeDetailList>();

	/**
	 * Parsed detail, null until a status-1 load succeeds; it is passed as "b1" to the edit screen.
	 */
	private NativeDetailBean ndlbean = null;
	
	/**
	 * Stays null until a status-1 load reads the permission object, so the popup cannot open
	 * before then.
	 */
	private ViewPermission ndl_permission;

	private LinearLayout native_detail_back_ll, native_detail_alter_ll, native_data_view,nopermission_view;
	private CurrentBean currentBean;
	private LinearLayout native_detail_head_ll;
	private ACache aCache;

	private LinearLayout native_detail_alter_lay, native_detail_delete_lay;
	private PopupWindow native_detail_pop;
	private View native_detail_view;
	private TextView native_detail_title_tv;
	private ImageView native_detail_back_iv,native_detail_alter_iv;
	private ListView native_detail_listView;
	Dialog dlg;
	AlertDialog al;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_native_detail);
		MyApplication.initWindow(NativeDetailActivity.this);
		setTheme(R.style.ActionSheetStyleIOS7);
		EventBus.getDefault().register(this);
		context = this;
		aCache=ACache.get(context);
		// The dialog must exist before findViewById runs, because findViewById calls initData,
		// whose RequestMethod shows the dialog at once.
		dlg = OtherStatic.createLoadingDialog(this, "正在加载...");

		findViewById();
		initListener();
	}

	private void findViewById() {
		native_detail_head_ll = (LinearLayout) findViewById(R.id.native_detail_head_ll);
		nopermission_view=(LinearLayout) findViewById(R.id.nopermission_view);
		native_data_view=(LinearLayout) findViewById(R.id.native_detail_data_view);
		native_detail_back_ll = (LinearLayout) findViewById(R.id.native_detail_back_ll);
		native_detail_alter_ll = (LinearLayout) findViewById(R.id.native_detail_alter_ll);
		native_detail_title_tv = (TextView) findViewById(R.id.native_detail_title_tv);
		native_detail_back_iv = (ImageView) findViewById(R.id.native_detail_back_iv);
		native_detail_alter_iv = (ImageView) findViewById(R.id.native_detail_alter_iv);
		native_detail_view = findViewById(R.id.native_detail_view);
		native_detail_listView = (ListView) findViewById(R.id.native_detail_listview);
		OtherStatic.ChangeHeadColor1(context, aCache, native_detail_head_ll,
				native_detail_back_iv, native_detail_title_tv,native_detail_alter_iv);
		// Expects a serializable CurrentBean under key "b"; its type (3, 4 or 7) picks the
		// endpoints, labels and post-delete route throughout the class.
		currentBean=(CurrentBean) getIntent().getExtras().getSerializable("b");
		initData();
	}
	
	/**
	 * Label for the record type, set in initData and reused in the popup texts.
	 */
	String modle="";
	/**
	 * Types 3 and 4 map to the customer and business requests; any other type falls through to the
	 * leads request (7), so type 5 loads through m=leads.
	 */
	private void initData(){
		if (currentBean.getType() == 3) {
			modle=getString(R.string.kehu);
			native_detail_title_tv.setText(modle+"详情");
		    RequestMethod(3);
		}else if (currentBean.getType() == 4) {
			modle=getString(R.string.shangji);
			native_detail_title_tv.setText(modle+"详情");
			RequestMethod(4);
		} else {
			modle=getString(R.string.xiansuo);
			native_detail_title_tv.setText(modle+"详情");
			RequestMethod(7);
		}
	}

	private void initListener() {
		native_detail_back_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		native_detail_alter_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showPopWindow reads the edit and delete flags from ndl_permission, so taps
				// before the first successful load do nothing.
				if (ndl_permission != null) {
					showPopWindow();
				}
			}
		});
	}

	private void showPopWindow() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.common_alter_pop, null);
		native_detail_alter_lay = (LinearLayout) v
				.findViewById(R.id.common_pop_edit_lay);
		native_detail_delete_lay = (LinearLayout) v
				.findViewById(R.id.common_pop_delete_lay);
		TextView nda_tv = (TextView) v.findViewById(R.id.common_edit_pop_tv);
		TextView ndd_tv = (TextView) v.findViewById(R.id.common_pop_delete_tv);
		LinearLayout common_alter_pop_lay = (LinearLayout) v
				.findViewById(R.id.common_alter_pop_lay);
		// 240 of 255 keeps the popup background slightly translucent.
		common_alter_pop_lay.getBackground().setAlpha(240);
		// Type 4 reads its label from resources again, while types 3 and 7 reuse modle from
		// initData; a type outside 3, 4 and 7 keeps the layout's own texts.
		if (currentBean.getType() == 3) {
			nda_tv.setText("编辑"+modle);
			ndd_tv.setText("删除"+modle);
		} if (currentBean.getType() == 4) {
			String s=getString(R.string.shangji);
			nda_tv.setText("编辑"+s);
			ndd_tv.setText("删除"+s);
		} if (currentBean.getType() == 7) {
			nda_tv.setText("编辑"+modle);
			ndd_tv.setText("删除"+modle);
		}
		// A row is hidden unless its flag is exactly 1, so edit 0 with delete 1 leaves only the
		// delete row.
		if (ndl_permission.getEdit() != 1) {
			native_detail_alter_lay.setVisibility(View.GONE);
		}
		if (ndl_permission.getDelete() != 1) {
			native_detail_delete_lay.setVisibility(View.GONE);
		}
		native_detail_pop = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		native_detail_pop.setFocusable(true);
		native_detail_pop.setOutsideTouchable(true);
		// A background drawable, here fully transparent, lets the outside-touch setting dismiss
		// the window on older Android versions.
		native_detail_pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		native_detail_pop.showAsDropDown(native_detail_alter_ll, 0, 0);

		native_detail_alter_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					if (native_detail_pop != null&& native_detail_pop.isShowing()) {
						native_detail_pop.dismiss();
					}
					// Opens the shared add/edit screen in edit mode, with the current record under
					// "b" and the loaded detail under "b1", using request code 1.
					Intent intent = new Intent(NativeDetailActivity.this,
							CustomerContactAddActivity.class);
					intent.putExtra("flag", "edit");
					Bundle b = new Bundle();
					b.putSerializable("b",  currentBean);
					b.putSerializable("b1", ndlbean);
					intent.putExtras(b);
					startActivityForResult(intent, 1);
			}
		});

		native_detail_delete_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					if (native_detail_pop != null
							&& native_detail_pop.isShowing()) {
						native_detail_pop.dismiss();
					}
					// The confirmation sheet reports its button taps to onOtherButtonClick on this
					// activity.
					ActionSheet
							.createBuilder(context, getSupportFragmentManager())
							.setCancelButtonTitle("取消")
							.setOtherButtonTitles("确定删除")
							.setCancelableOnTouchOutside(true)
							.setListener(NativeDetailActivity.this).show();
			}
		});
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The sheet has a single other button, so index 0 is the delete confirmation.
		if (index == 0) {
			deleteDetail();
		}
	}

	private void deleteDetail() {
		Map<String, String> params = new HashMap<String, String>();
		String url = "";
		// Each type sends its id under a different key; a type outside 3, 4 and 7 leaves both the
		// URL suffix and the params empty, so the POST goes to the base URL alone.
		switch (currentBean.getType()) {
		case 3:
			params.put("customer_id",  currentBean.getId());
			url = "m=customer&a=delete";
			break;
		case 4:
			params.put("business_id",  currentBean.getId());
			url = "m=business&a=delete";
			break;
		case 7:
			params.put("id",  currentBean.getId());
			url = "m=leads&a=delete";
			break;

		default:
			break;
		}
		// Request code 2 marks this as the delete, so RequestSuccess takes its delete branch.
		HttpUtils.FH_POST(Urls.getQian() + url, params,
				OtherStatic.getSession_id(), 2, NativeDetailActivity.this);
	}
	
	private void RequestMethod(int req){
		dlg.show();
		Map<String, String> params = new HashMap<String, String>();
		// initData only passes 3, 4 or 7, so path is always set before the POST.
		switch (req) {
		case 3:
			path=Urls.getQian()+"m=customer&a=viewnew";
			break;
		case 4:
			path=Urls.getQian()+"m=business&a=viewnew";
			break;
		case 7:
			path=Urls.getQian()+"m=leads&a=viewnew";
			break;
		}
		// Every detail request sends the record id under "id", whatever the type.
		params.put("id",  currentBean.getId());
		HttpUtils.FH_POST(path, params, OtherStatic
				.getSession_id(), 1, NativeDetailActivity.this);
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		// The loading dialog is closed before parsing, so it also closes when parsing throws.
		stopAction();
		try {
			// 详情请求到的数据
			native_detail_json = new JSONObject(t.toString());
			// status is read before the request code is checked; a response without it throws
			// JSONException, which is caught below and printed with no toast.
			int status = native_detail_json.getInt("status");
			if(RequestCode==1){
				Gson gson = new Gson();
				JSONObject json = new JSONObject(t.toString());
				if (json.getInt("status")==1 || json.getInt("status") == -2) {
					// A status of -2 shows the no-permission view. Any status other than 1 or -2
					// goes to the else branch and is shown as a toast.
					if (json.getInt("status") == -2) {
						nopermission_view.setVisibility(View.VISIBLE);
						native_data_view.setVisibility(View.GONE);
						native_detail_alter_iv.setVisibility(View.GONE);
					} else {
						// If Gson throws here, the load is reported as failed and the rest of
						// this response is skipped.
						try {
							ndlbean = gson.fromJson(t.toString(), NativeDetailBean.class);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(this, "加载失败！", Toast.LENGTH_SHORT).show();
							return;
						}
						// lt and temp hold the same item objects, so the in-place edits of box
						// values show in both the bean and the adapter list.
						List<NativeDetailBean.NativeDetailList> lt=ndlbean.getData();
						List<NativeDetailBean.NativeDetailList> temp=new ArrayList<NativeDetailBean.NativeDetailList>();
						for (NativeDetailBean.NativeDetailList nl : lt) {
							// Box values come separated by newlines and are joined with "、", so
							// "A\nB\nC" becomes "A、B、C"; a null value is kept as null.
							if(nl.getForm_type().equals("box")){
								String s=nl.getVal();
								if(s!=null){
								s=s.replace("\n", "、");
								}
								nl.setVal(s);
							}
							temp.add(nl);
						}
						ndlbean.setData(temp);
						native_detail_list.clear();
						native_detail_list.addAll(lt);
						// A new adapter is built on every load rather than notifying the old one.
						nda_adapter = new NativeDetailAdapter(context,native_detail_list);
						native_detail_listView.setAdapter(nda_adapter);
						// permission is read from the same response; if it is missing,
						// JSONException skips initPermission and ndl_permission stays unset.
						JSONObject per_json = native_detail_json.getJSONObject("permission");
						ndl_permission = gson.fromJson(per_json.toString(), ViewPermission.class);
						Log.d("是否有查看权限", ndl_permission.getView()+"");
						initPermission(ndl_permission);
					}
				} else {
					Toast.makeText(this, "" + json.getString("info"), Toast.LENGTH_SHORT).show();
				}
			}
			// Delete responses use status 1 for success; any other status shows the server's info
			// text.
			if (RequestCode == 2) {
				if (status == 1) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					// Posts the deleted CurrentBean so EventBus subscribers for that type can
					// react.
					EventBus.getDefault().post(currentBean);
					gotoActivity();
				} else {
					Toast.makeText(context, native_detail_json.getString("info"), Toast.LENGTH_LONG).show();
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Does nothing when the dialog is absent or already hidden.
	 */
	private void stopAction() {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	// 删除成功后页面跳转事件
	private void gotoActivity() {
		// Type 7 opens LeadsActivity before finishing; every type reaches the finish call after
		// the switch.
		switch (currentBean.getType()) {
		case 4:
			finish();
			break;
		case 7:
			Intent intent = new Intent();
			intent.setClass(this, LeadsActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		finish();
	}

	private void initPermission(ViewPermission ndl_permission) {
		// The view flag decides which panel is shown.
		if (ndl_permission.getView() == 1) {
			nopermission_view.setVisibility(View.GONE);
			native_data_view.setVisibility(View.VISIBLE);
		} else {
			nopermission_view.setVisibility(View.VISIBLE);
			native_data_view.setVisibility(View.GONE);
			native_detail_alter_iv.setVisibility(View.GONE);
		}
		// This check runs last, so it alone sets the edit icon; view 0 with edit 1 still shows the
		// icon over the no-permission panel.
		if (ndl_permission.getEdit() == 1 || ndl_permission.getDelete() == 1) {
			native_detail_alter_iv.setVisibility(View.VISIBLE);
		} else {
			native_detail_alter_iv.setVisibility(View.GONE);
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// The detail load and the delete both show the same load-failed toast, whatever errorNo or
		// strMsg says.
		stopAction();
		Toast.makeText(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT)
				.show();
	}
	
	/**
	 * Called by the EventBus registered in onCreate, on the main thread; any page posting a
	 * DestoryActivityPage with the message "FinishDetailPage" closes this one.
	 */
	public void onEventMainThread(DestoryActivityPage event) {
		if (event.getMsg().equals("FinishDetailPage")) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate, so the bus stops delivering events to the destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
}
