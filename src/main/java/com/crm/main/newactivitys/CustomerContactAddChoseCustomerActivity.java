/*
 * Lists customers page by page, or lists the contacts of one customer, by POST request, and
 * returns the entry the user picks to the calling screen. The field of the Data in the "data"
 * extra picks the mode: "contacts_id" switches to the contacts endpoint and hides search. Every
 * request goes through requestMothed, and RequestSuccess turns "data.list" into Alist items and
 * appends them to the adapter. refresh and loadMore move current_page forward, and RequestFailure
 * moves it back. A pick from the list or from the search dialog goes through onItemChoose, which
 * fills the Data, returns it with RESULT_OK and closes the screen.
 */
package com.crm.main.newactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.vh.ContactChoseCustomerVH;
import com.crm.dialog.CustomerS_onBuss_Dialog;
import com.crm.entity.CurrentBean;
import com.crm.entity.CustomerContactAddChoseCustomerBean;
import com.crm.entity.CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist;
import com.crm.entity.Data;
import com.crm.mvp.presenter.Universal_AddDetail_Presenter;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.popmenu.MyItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerContactAddChoseCustomerActivity extends AppCompatActivity implements HttpUtils.RequestCallback {
	private ImageView back_iv, ccontact_add_search_iv;// 返回，搜索
	private LinearLayout back_ll, ccontact_add_search_ll;// 返回，搜索
	private ACache mCache;// 缓存
	private Context context;// 上下文对象;

	private TextView ccontact_add_save_tv, title_content_tv;// 搜索，标题
	private LinearLayout head_ll, nomessage_ll;// 标题，无数据时提示语
	private Dialog loading;// 加载框

	private Universal_AddDetail_Presenter presenter;

	private CurrentBean vb;// 上级页面数据
	private String title;// 标题
	private JSONObject customer_list_json;// 服务器返回的json 数据

	/**
	 * index and index2 are only echoed back in the result as "group" and "child".
	 */
	private int index = -1;// 位置
	private int index2 = 0;// 二级下拉框的子位置
	/**
	 * Sent as the contacts filter when the calling module's type is 4.
	 */
	private String customer_id = "";// 客户id
	EasyRecyclerView easyRecyclerView;
	private RecyclerArrayAdapter<Alist> adapter;
	/**
	 * This is the caller's row; it is edited in place by onItemChoose and returned.
	 */
	private Data data;// 中转对象
	/**
	 * Taken from the reply's "page" field. When that field is missing it falls back to
	 * current_page, which ends paging.
	 */
	private int total_page;
	private int current_page = 1;

	private int search_total_page;
	private int current_search_page = 1;

	/**
	 * Set once in findViewById. It picks the endpoint, and in contacts mode loadMore does nothing
	 * and refresh sends no page number.
	 */
	private boolean iscontacts = false;// 是否查询联系人列表

	private Button search_bt;// 搜索
	private EditText search_edit;// 搜索框
	private View contentView;// 弹框布局文件
	private LinearLayout layout_myview, havemessage_ll;// 搜索界面，有结果显示布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_add_chose_customer);
		MyApplication.initWindow(this);
		context = this;
		mCache = ACache.get(context);
		loading = OtherStatic.createLoadingDialog(context, "正在查询数据...");
		findViewById();
		listener();
	}

	/**
	 * 初始化UI
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void findViewById() {

		back_ll = (LinearLayout) findViewById(R.id.ccontact_addcontentet_back_ll);
		head_ll = (LinearLayout) findViewById(R.id.ccontact_addcontent_head_ll);
		nomessage_ll = (LinearLayout) findViewById(R.id.nomessage_view);
		title_content_tv = (TextView) findViewById(R.id.ccontact_addcontent_title_tv);
		ccontact_add_search_ll = (LinearLayout) findViewById(R.id.ccontact_add_search_ll);
		ccontact_add_save_tv = (TextView) findViewById(R.id.ccontact_add_save_tv);
		ccontact_add_search_iv = (ImageView) findViewById(R.id.ccontact_add_search_iv);
		back_iv = (ImageView) findViewById(R.id.ccontact_addcontentet_back_iv);

		easyRecyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
		easyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		easyRecyclerView
				.addItemDecoration(new DividerDecoration(context.getResources().getColor(R.color.gray_bg), 1));
		adapter = new RecyclerArrayAdapter<Alist>(context) {
			@Override
			public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
				ContactChoseCustomerVH vh = new ContactChoseCustomerVH(parent);
				return vh;
			}

		};
		// The adapter is attached with a progress view, which shows until the first data or empty
		// state.
		easyRecyclerView.setAdapterWithProgress(adapter);
		easyRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		// The "more" footer calls loadMore when it scrolls into view; a tap on it does nothing.
		adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
			@Override
			public void onMoreShow() {
				loadMore();
			}

			@Override
			public void onMoreClick() {
			}
		});
		try {
			customer_id = getIntent().getStringExtra("id");
		} catch (Exception e) {
		}
		vb = (CurrentBean) getIntent().getExtras().getSerializable("b");
		OtherStatic.ChangeHeadColorContactCustomer(context, mCache, head_ll, back_iv, title_content_tv,
				ccontact_add_search_iv);
		Bundle aname = getIntent().getExtras();
		// group and child default to 0 when the caller does not send them.
		index = getIntent().getIntExtra("group", 0);
		index2 = getIntent().getIntExtra("child", 0);
		// The "data" extra is required: its name becomes the title and its field decides the mode.
		data = (Data) aname.getSerializable("data");
		title_content_tv.setText(data.getName());

		Map params = new HashMap();
		if (data.getField().equals("contacts_id")) {
			ccontact_add_search_ll.setVisibility(View.INVISIBLE);
			iscontacts = true;
			if (vb == null) {
				Log.d("get vb.Type", "null");
			} else {
			// Module 3 sends its own id on first load and on refresh().
			if (vb.getType() == 3) // 如果是客户模块
				params.put("id", vb.getId());
			if (vb.getType() == 4) // 如果是联系人模块
				params.put("id", customer_id);
			}
		}
		// In customer mode the first request sends no "p" parameter, while current_page starts at
		// 1.
		requestMothed(params, 1);
	}

	private void requestMothed(Map params, int Requestcode) {
		// The endpoint is chosen by iscontacts; both use the Urls.getQian() prefix and the stored
		// session id.
		String s = iscontacts ? "m=contacts&a=contacts_list" : "m=customer&a=customer_list";
		HttpUtils.FH_POST(Urls.getQian() + s, params, OtherStatic.getSession_id(), Requestcode, this);
	}

	private void listener() {
		back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ccontact_add_search_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹窗显示
						CustomerS_onBuss_Dialog dialog = new CustomerS_onBuss_Dialog();
						dialog.show(getSupportFragmentManager(), "search");
						dialog.setonItemClickListener(clickListener);
			}
		});
		adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Alist alist = adapter.getItem(position);
				onItemChoose(alist);
			}
		});
	}

	private void onItemChoose(Alist alist) {
		// The chosen entry's name goes into default_value, which the calling form displays.
		String content = alist.getName();
		data.setDefault_value(content);
		// Tempdata carries the chosen id: the contact's when picking a contact, else the
		// customer's, which the calling screen copies into cid to filter the contact list.
		data.setTempdata(iscontacts ? alist.getContacts_id() : alist.getCustomer_id());
		// Contact name and id go into "other" as ccname and ccid; the adding screen reads them
		// back in upDataTwoItemItem.
		JSONObject json = new JSONObject();
		try {
			json.put("ccname", alist.getContacts_name());
			json.put("ccid", alist.getContacts_id());
			data.setOther(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("data", data);
		intent.putExtras(b);
		intent.putExtra("group", index);
		intent.putExtra("child", index2);
		// The raw ids are also returned as separate extras, next to the Data.
		intent.putExtra("customer_id", alist.getCustomer_id());
		intent.putExtra("contacts_id", alist.getContacts_id());
		intent.putExtra("contacts_name", alist.getContacts_name());
		setResult(RESULT_OK, intent);
		finish();
	}

	MyItemClickListener<Alist> clickListener = new MyItemClickListener<Alist>() {

		@Override
		public void onItemViewClick(View v,
				Alist actionData,
				int index, int custometype) {
			onItemChoose(actionData);
		}
	};

	protected void refresh() {
		Log.d("refresh", "contact");
		// The list is cleared first, so the refreshed results replace the old ones instead of
		// adding to them.
		adapter.clear();
		if (iscontacts) { 
			Map params = new HashMap();
			if (vb.getType() == 3) {
				iscontacts = true;
				params.put("id", vb.getId());
			}
			if (vb.getType() == 4) {
				iscontacts = true;
				params.put("id", customer_id);
			}
			requestMothed(params, 1);
		}
		// Customer refresh goes back to page 1 of the cleared list; later pages are appended.
		if (!iscontacts) {
				Map params = new HashMap();
				current_page = 1;
				params.put("p", current_page + "");
				requestMothed(params, 1);
		}
	}

	/**
	 * Only the customer list pages. For example, on page 2 of 3, current_page becomes 3 and p=3 is
	 * requested; on the next call it becomes 4, which is more than 3, so the footer stops and no
	 * request is sent.
	 */
	protected void loadMore() {
		if (!iscontacts) {
				current_page++;
				if (current_page > total_page) {
					Toast.makeText(context, "数据加载完毕", Toast.LENGTH_LONG).show();
					stopAction();
					adapter.pauseMore();
					adapter.stopMore();
				} else {
					Map params = new HashMap();
					params.put("p", current_page + "");
					requestMothed(params, 1);
				}
		}
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			// The dialog is dismissed on every successful reply, before parsing.
			loading.dismiss();
			customer_list_json = new JSONObject(t.toString());
			int status = customer_list_json.getInt("status");
			if (status == 1) {
				JSONObject json = customer_list_json.getJSONObject("data");
				
				JSONArray jarr = json.getJSONArray("list");
				Gson gson = new Gson();
				// Gson maps each element of the "list" array to an Alist.
				List<Alist> lt =  gson.fromJson(jarr.toString(), new TypeToken<List<CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist>>(){}.getType());
				
				if (RequestCode == 1) {
					try {
						// Each reply rewrites the total, so the page count always follows the
						// server's latest reply.
						total_page = json.getInt("page");
					} catch (Exception e) {
						total_page = current_page;
					}
					if (lt != null) {
						adapter.addAll(lt);
					}
					// For example, with total_page 3 and current_page 3, the footer switches to
					// the "no more" layout and loadMore stops being triggered.
					if (current_page >= total_page) {
						adapter.stopMore();
						adapter.setNoMore(R.layout.view_nomore);
					}
				}
			} else {
				// A non-1 status shows the server's "info" text and stops the refresh spinner.
				Toast.makeText(context, customer_list_json.getString("info"), Toast.LENGTH_LONG).show();
				stopAction();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void stopAction() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		// This also stops a running swipe refresh, so the spinner does not stay visible after an
		// error or the last page.
		easyRecyclerView.setRefreshing(false);
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		Toast.makeText(context, 
				"请求异常", Toast.LENGTH_LONG).show();
		// Undoing the page increase makes the next loadMore ask for the same page again; the page
		// number never goes below 1.
		if (!iscontacts && current_page > 1) {
			current_page--;
		}
		stopAction();
	}
}
