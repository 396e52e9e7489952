/*
 * Lets the user pick a supplier and returns its name, contact name and id to the caller as an OK
 * result. The main list loads pages from the supplier list endpoint under request code 1. A search
 * dialog posts to the same endpoint with a search term under request code 2. RequestSuccess parses
 * either reply into SupplierList items and a page total, then addData or addDataSearch replaces or
 * appends rows depending on the current page counter. The flag field decides whether a refresh or
 * load-more on the main list pages the full list or the last search.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.SupplierAdapter;
import com.crm.entity.CompactAddChoseSupplierBean.SupplierData.SupplierList;
import com.crm.listview.XListView;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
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

public class CompactAddChoseSupplierActivity extends Activity implements HttpUtils.RequestCallback {
	private ImageView supplier_back_iv, supplier_search_iv;
	private TextView supplier_title_tv;
	private LinearLayout supplier_head_ll, supplier_back_ll,
			supplier_search_ll;
	private Context context;
	private ACache mCache;
	private JSONObject supplier_json;
	/**
	 * Both totals come from the reply's data.page, and LoadMore compares the page counters against
	 * them.
	 */
	private int sup_total_page;
	private int search_total_page;

	private Dialog ad;
	private View contentView;
	private EditText search_edit;
	private Button search_bt;
	private LinearLayout layout_myview;
	private XListView supplier_listview, search_listview;
	private SupplierAdapter adapter;
	private SupplierAdapter search_adapter;
	private String name, title;

	/**
	 * sup_list backs the main adapter and search_list backs the dialog adapter, while current_list
	 * holds only the latest batch received for either one.
	 */
	private List<SupplierList> sup_list = new ArrayList<SupplierList>();
	private List<SupplierList> current_list = new ArrayList<SupplierList>();
	private List<SupplierList> search_list = new ArrayList<SupplierList>();
	/**
	 * Page counters start at 1. LoadMore advances them before the reply arrives, and requestFailed
	 * steps them back.
	 */
	private int sup_page = 1;
	private int search_page = 1;

	/**
	 * Set to 1 when a search is sent and back to 0 when the search dialog is cancelled with empty
	 * text or closed with the back key.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compact_add_chose_supplier);
		MyApplication.initWindow(this);
		context = this;
		mCache = ACache.get(context);
		findViewById();
		Listener();
		defaultData();
	}

	/**
	 * The first request sends no page parameter and uses request code 1, so its reply reaches
	 * addData while sup_page is still 1 and replaces sup_list.
	 */
	private void defaultData() {
		adapter = new SupplierAdapter(context, sup_list);
		supplier_listview.setAdapter(adapter);
		String session_id = OtherStatic.getSession_id();
		Map<String, String> params = new HashMap<String, String>();
		HttpUtils.FH_POST(Urls.getQian() + "m=contract&a=supplierlist", params,
				session_id, 1, this);
	}

	private void findViewById() {
		supplier_listview = (XListView) findViewById(R.id.supplier_ListView);
		supplier_head_ll = (LinearLayout) findViewById(R.id.supplier_head_ll);
		supplier_back_ll = (LinearLayout) findViewById(R.id.supplier_back_ll);
		supplier_search_ll = (LinearLayout) findViewById(R.id.supplier_search_ll);
		supplier_back_iv = (ImageView) findViewById(R.id.supplier_back_iv);
		supplier_search_iv = (ImageView) findViewById(R.id.supplier_search_iv);
		supplier_title_tv = (TextView) findViewById(R.id.supplier_title_tv);
		OtherStatic.ChangeHeadColorContactCustomer(context, mCache,
				supplier_head_ll, supplier_back_iv, supplier_title_tv,
				supplier_search_iv);
	}

	private void Listener() {
		// 返回
		supplier_back_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompactAddChoseSupplierActivity.this.finish();
			}
		});

		// 搜索
		supplier_search_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		supplier_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				Refresh();
			}

			@Override
			public void onLoadMore() {
				LoadMore();
			}
		});

		supplier_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted by one against sup_list, so a tap at position 1 selects
				// sup_list.get(0).
				String sup_name = sup_list.get(position - 1).getName();
				String contacts_name = sup_list.get(position - 1).getContact_name();
				String supplier_id = sup_list.get(position - 1).getSupplier_id();
				Intent intent = new Intent();
				intent.putExtra("sup", sup_name);
				intent.putExtra("contacts_name", contacts_name);
				intent.putExtra("supplier_id", supplier_id);
				intent.setClass(CompactAddChoseSupplierActivity.this, CompactAddActivity.class);
				// The caller reads the extras sup, contacts_name and supplier_id from this result.
				setResult(RESULT_OK,intent);
				finish();

			}
		});

	}

	/**
	 * Each call builds a new dialog and content view, so earlier search text and results are not
	 * kept. The content view is set again after show.
	 */
	protected void search() {
		search_pop_show();
		ad.show();
		ad.setContentView(contentView);
	}

	private void search_pop_show() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow, null);
		ad = new Dialog(context, R.style.my_dialog);

		ad.setContentView(contentView);
		layout_myview = (LinearLayout) contentView
				.findViewById(R.id.layout_myview);
		search_edit = (EditText) contentView
				.findViewById(R.id.search_pop_edit);
		search_bt = (Button) contentView
				.findViewById(R.id.search_pop_bt);
		search_listview = (XListView) contentView
				.findViewById(R.id.lvNews);
		// The search list has its own adapter, so notifyDataSetChanged in addData keeps
		// refreshing the main list.
		search_adapter = new SupplierAdapter(context, search_list);
		search_listview.setAdapter(search_adapter);
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String sup_name = search_list.get(position - 1).getName();
				String contacts_name = search_list.get(position - 1).getContact_name();
				String supplier_id = search_list.get(position - 1).getSupplier_id();
				Intent intent = new Intent();
				intent.putExtra("sup", sup_name);
				intent.putExtra("contacts_name", contacts_name);
				intent.putExtra("supplier_id", supplier_id);
				setResult(RESULT_OK, intent);
				ad.dismiss();
				finish();
			}
		});
		search_listview.setDivider(null);
		search_listview.setPullLoadEnable(true);
		search_listview.setPullRefreshEnable(true);
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the dialog and points Refresh and LoadMore at the full list again.
				// Returning false leaves the key event unhandled, so default handling still runs.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ad.dismiss();
					flag = 0;
				}
				return false;
			}
		});
		popListener();
	}

	private void popListener() {
		search_edit.addTextChangedListener(new TextWatcher() {
			private String edit_str;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button reads as Search while there is text and as Cancel when the field is
				// empty, matching the two branches of its click handler.
				if (s.length() > 0) {
					search_bt.setText(R.string.search);
				} else
					search_bt.setText(R.string.cancel);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				edit_str = search_edit.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		search_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace counts as text here, so only a truly empty field closes the dialog.
				if (!search_edit.getText().toString().equals("")) {
					String session_id = OtherStatic.getSession_id();
					Map<String, String> params = new HashMap<String, String>();
					// The first search sends "page" while later pages send "p"; a new search starts
					// again from page 1.
					search_page = 1;
					params.put("page", "1");
					params.put("search", search_edit.getText().toString());
					search_list.clear();
					flag = 1;
					search_adapter.notifyDataSetChanged();
					layout_myview.setBackgroundColor(Color.WHITE);
					HttpUtils.FH_POST(Urls.getQian() + "m=contract&a=supplierlist",
							params, session_id, 2,
							CompactAddChoseSupplierActivity.this);
				} else {
					ad.dismiss();
					flag = 0;
				}
			}
		});
	}

	/**
	 * Both branches are driven by the main list's listener, and flag picks which list is reloaded.
	 * The full-list branch resets sup_page before sending, so addData replaces the rows instead of
	 * appending.
	 */
	protected void Refresh() {
		if (flag == 0) {
			sup_page = 1;
			Map<String, String> params = new HashMap<String, String>();
			HttpUtils.FH_POST(Urls.getQian() + "m=contract&a=supplierlist", params,
					OtherStatic.getSession_id(), 1, this);
		}
		if (flag == 1) {
			// Resetting to 1 makes addDataSearch clear the old results.
			search_page = 1;
			Map<String, String> params = new HashMap<String, String>();
			params.put("p", "1");
			params.put("search", search_edit.getText().toString());
			HttpUtils.FH_POST(Urls.getQian() + "m=contract&a=supplierlist", params,
					OtherStatic.getSession_id(), 2, this);
		}
	}

	protected void LoadMore() {
		if (flag == 0) {
			// The counter moves first and is checked afterwards. With sup_total_page 3 and
			// sup_page 3, it becomes 4, exceeds the total, shows the end toast and disables
			// load-more, and sup_page stays at 4 until a refresh resets it.
			sup_page++;
			if (sup_page > sup_total_page) {
				Toast.makeText(context, "数据加载完毕", Toast.LENGTH_LONG).show();
				stopAction();
				supplier_listview.setPullLoadEnable(false);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("p", "" + sup_page);
				HttpUtils.FH_POST(Urls.getQian() + "m=contract&a=supplierlist",
						params, OtherStatic.getSession_id(), 1, this);
			}
		}
		if (flag == 1) {
			// The search branch checks before incrementing. With search_total_page 3 and
			// search_page 3, nothing is sent and load-more is disabled.
			if (search_page < search_total_page) {
				search_page++;
				Map<String, String> params = new HashMap<String, String>();
				params.put("p", "" + search_page);
				params.put("search", search_edit.getText().toString());
				HttpUtils.FH_POST(Urls.getQian() + "m=contract&a=supplierlist",
						params, OtherStatic.getSession_id(), 2, this);
			} else {
				Toast.makeText(context, "数据加载完毕！", Toast.LENGTH_SHORT).show();
				stopActionS();
				search_listview.setPullLoadEnable(false);
			}
		}
	}

	private void stopActionS() {
		search_listview.stopAutoRefresh();
		search_listview.stopLoadMore();
	}

	private void stopAction() {
		supplier_listview.stopAutoRefresh();
		supplier_listview.stopLoadMore();
	}

	/**
	 * Steps back the page counter that LoadMore advanced, so the next pull requests the same page
	 * again, and it never goes below 1. The spinners of the matching list are also stopped.
	 */
	private void requestFailed(int RequestCode) {
		if (RequestCode == 1) {
			if (sup_page > 1) {
				sup_page--;
			}
			stopAction();
		}
		if (RequestCode == 2) {
			if (search_page > 1) {
				search_page--;
			}
			stopActionS();
		}
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			// Every reply is parsed as JSON. A JSONException, such as one caused by a missing
			// data, list or page key, is handled as a failure for that request code.
			supplier_json = new JSONObject(t.toString());
			int status = supplier_json.getInt("status");
			// Any status other than 1 only shows a toast, and the lists and page counters stay
			// unchanged.
			if (status == 1) {
				JSONObject json = supplier_json.getJSONObject("data");
				JSONArray jarr = json.getJSONArray("list");
				Gson gson = new Gson();
				List<SupplierList> lt = gson.fromJson(jarr.toString(),
						new TypeToken<List<SupplierList>>() {
						}.getType());
				if (RequestCode == 1) {
					// The total is read again on every page, and CheckPageLoadData enables or
					// disables pulling from it before the new rows are added.
					sup_total_page = json.getInt("page");
					CheckPageLoadData(sup_total_page, supplier_listview);
					addData(lt);
				}
				if (RequestCode == 2) {
					search_total_page = json.getInt("page");
					CheckPageLoadData(search_total_page, search_listview);
					addDataSearch(lt);

				}

			} else {
				Toast.makeText(context, "status=-1", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			requestFailed(RequestCode);
		}
	}

	/**
	 * Zero or one total pages disable both pull-to-refresh and load-more, while two or more enable
	 * both. For example, a reply with page 1 locks the list, so a single page cannot be refreshed
	 * by pulling.
	 */
	public void CheckPageLoadData(int p, XListView listviewsa) {
		if (p == 0) {
			listviewsa.setPullLoadEnable(false);
			listviewsa.setPullRefreshEnable(false);
		} else if (p == 1) {
			listviewsa.setPullLoadEnable(false);
			listviewsa.setPullRefreshEnable(false);
		} else {
			listviewsa.setPullLoadEnable(true);
			listviewsa.setPullRefreshEnable(true);
		}
	}

	private void addDataSearch(List<SupplierList> lt) {
		// Page 1 replaces the results, and later pages append to them.
		if (search_page == 1) {
			search_list.clear();
			search_list.addAll(lt);
		} else {
			search_list.addAll(lt);
		}
		current_list.clear();
		current_list.addAll(lt);
		search_adapter.notifyDataSetChanged();
		stopActionS();
	}

	/**
	 * Same replace-or-append rule as addDataSearch, keyed on sup_page, and it then stops the main
	 * list's spinners.
	 */
	private void addData(List<SupplierList> lt) {
		if (sup_page == 1) {
			sup_list.clear();
			sup_list.addAll(lt);
		} else {
			sup_list.addAll(lt);
		}
		current_list.clear();
		current_list.addAll(lt);
		adapter.notifyDataSetChanged();
		stopAction();

	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		Toast.makeText(context, "请求异常", Toast.LENGTH_LONG).show();
		requestFailed(RequestCode);
	}
}
