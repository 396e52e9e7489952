/*
 * Shows a paged list of businesses loaded from the server and hands the one the user taps back to
 * the calling activity as its result, with the name under "dat" and the id under "businesss_id".
 * onCreate binds views and listeners and sends the first request, and replies come back through
 * RequestSuccess or RequestFailure. Request code 1 stands for the main list and code 2 for results
 * typed into a search dialog. Pull gestures go through refresh and loadMore, which use flag to
 * choose which of the two queries to repeat. Each list keeps its own current and total page count,
 * and these decide when loading more stops.
 */
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.CompactAddChoseBusinessAdapter;
import com.crm.entity.CompactAddChoseBusinessBean.CompactAddChoseBusinessData.CompactAddChoseBusinessList;
import com.crm.listview.XListView;
import com.crm.listview.XListView.IXListViewListener;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.HttpUtils.RequestCallback;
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
import org.json.JSONObject;

/**
 * Implements RequestCallback so that HttpUtils can report each reply or failure back here, tagged
 * with the request code it was sent with.
 */
public class CompactAddChoseBusinessActivity extends Activity implements RequestCallback {
	private LinearLayout compactadd_chosebusiness_back_ll, compactadd_chosebusiness_head_ll, compactadd_chosebusiness_search_ll;
	private ImageView compactadd_chosebusiness_back_iv, compactadd_chosebusiness_search_iv;
	private TextView compactadd_chosebusiness_title_tv;
	private LinearLayout layout_myview;
	private XListView chose_business_listView;
	private Context context;
	private ACache mCache;
	private CompactAddChoseBusinessAdapter adapter;
	private CompactAddChoseBusinessAdapter search_adapter;
	private EditText search_edit;
	private Button search_bt;
	private XListView search_listview;
	private Dialog ad;
	private View contentView;
	/**
	 * Next or last page asked for, one counter per list, and never lowered below 1 by
	 * RequestFailure.
	 */
	private int current_page = 1, search_current_page = 1;
	/**
	 * Page counts taken from the "page" field of the most recent reply of each kind.
	 */
	private int total_page, search_total_page;
	private JSONObject cblist_json;
	/**
	 * Rows shown in the main list; search_list backs the search dialog, and cb_current_lists holds
	 * only the last page received by either list.
	 */
	private List<CompactAddChoseBusinessList> cblists = new ArrayList<CompactAddChoseBusinessList>();
	private List<CompactAddChoseBusinessList> cb_current_lists = new ArrayList<CompactAddChoseBusinessList>();
	private List<CompactAddChoseBusinessList> search_list = new ArrayList<CompactAddChoseBusinessList>();
	private String name;
	private String search_content;
	/**
	 * 0 while the main list is in use, 1 after a search request has been sent; dismissing the
	 * dialog with back or with an empty query sets it to 0 again.
	 */
	private int flag = 0;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compact_add_chose_business);
		MyApplication.initWindow(this);
		context = this;
		mCache = ACache.get(context);
		findViewById();
		Listener();
		DefaultData();
	}

	private void DefaultData() {
		Map<String, String> params = new HashMap<String, String>();
		// This first request sends no "p" value, but current_page already starts at 1, so addData
		// takes its reply as page 1 and replaces cblists.
		HttpUtils.FH_POST(Urls.getQian() + "m=business&a=business_list", params, OtherStatic.getSession_id(), 1, this);
		// The adapter is given cblists itself, so later clear/addAll calls on that list appear
		// after notifyDataSetChanged.
		adapter = new CompactAddChoseBusinessAdapter(context, cblists);
		chose_business_listView.setAdapter(adapter);
	}

	private void findViewById() {
		compactadd_chosebusiness_head_ll = (LinearLayout) findViewById(R.id.compactadd_chosebusiness_head_ll);
		compactadd_chosebusiness_back_ll = (LinearLayout) findViewById(R.id.compactadd_chosebusiness_back_ll);
		compactadd_chosebusiness_search_ll = (LinearLayout) findViewById(R.id.compactadd_chosebusiness_search_ll);
		compactadd_chosebusiness_title_tv = (TextView) findViewById(R.id.compactadd_chosebusiness_title_tv);
		compactadd_chosebusiness_back_iv = (ImageView) findViewById(R.id.compactadd_chosebusiness_back_iv);
		compactadd_chosebusiness_search_iv = (ImageView) findViewById(R.id.compactadd_chosebusiness_search_iv);
		chose_business_listView = (XListView) findViewById(R.id.compactlist_ListView);
		chose_business_listView.setDivider(null);
		chose_business_listView.setDividerHeight(0);
		chose_business_listView.setPullLoadEnable(true);
		chose_business_listView.setPullRefreshEnable(true);
		// 改变主题色
		OtherStatic.ChangeHeadColorContactCustomer(context, mCache, compactadd_chosebusiness_head_ll, compactadd_chosebusiness_back_iv , compactadd_chosebusiness_title_tv , compactadd_chosebusiness_search_iv); 
	}

	private void Listener() {
		compactadd_chosebusiness_back_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// refresh and loadMore are wired only to the main list here, so while flag is 1 a pull on
		// the main list reloads the search results.
		chose_business_listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {

				loadMore();
			}
		});
		chose_business_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tapped position is one ahead of the index in cblists, so position 1 reads
				// cblists[0].
				String str = cblists.get(arg2 - 1).getName();
				String id = cblists.get(arg2 - 1).getBusiness_id();
				Intent intent = new Intent();

				// Only the name is replaced by an empty string when null; the id is put in the
				// intent as it is.
				if (str == null) {
					str = "";
				}

				intent.putExtra("dat", str);
				intent.putExtra("businesss_id", id);
				intent.setClass(CompactAddChoseBusinessActivity.this, CompactAddActivity.class);

				setResult(RESULT_OK, intent);
				finish();
			}
		});
		compactadd_chosebusiness_search_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				search();
			}
		});
	}

	protected void search() {
		initSearchPop();
		// The dialog was already given contentView in initSearchPop, and it is set again after
		// show.
		ad.show();
		ad.setContentView(contentView);
	}

	private void initSearchPop() {
		// Each search rebuilds the dialog, its views and the search adapter. The search adapter
		// is kept apart from the main list's adapter.
		contentView = LayoutInflater.from(context).inflate(R.layout.popwindow, null);
		ad = new Dialog(context, R.style.my_dialog);
		ad.setContentView(contentView);
		layout_myview = (LinearLayout) contentView.findViewById(R.id.layout_myview);
		search_edit = (EditText) contentView.findViewById(R.id.search_pop_edit);
		search_bt = (Button) contentView.findViewById(R.id.search_pop_bt);
		search_listview = (XListView) contentView.findViewById(R.id.lvNews);
		search_adapter = new CompactAddChoseBusinessAdapter(context, search_list);
		search_listview.setAdapter(search_adapter);
		search_listview.setPullRefreshEnable(false);
		search_listview.setPullLoadEnable(false);
		search_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A found business is returned like one picked from the main list.
				String str = search_list.get(arg2 - 1).getName();
				Intent intent = new Intent();
				intent.putExtra("dat", str == null ? "" : str);
				intent.putExtra("businesss_id", search_list.get(arg2 - 1).getBusiness_id());
				setResult(RESULT_OK, intent);
				ad.dismiss();
				finish();
			}
		});
		ad.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false does not consume the key, so the dialog's own back handling
				// still runs after this reset of flag.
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

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button reads cancel while the field is empty, which matches the click
				// handler: empty text closes the dialog and any other text starts a search.
				if (s.length() > 0) {
					search_bt.setText(R.string.search);
				} else {
					search_bt.setText(R.string.cancel);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				edit_str = search_edit.getText().toString();
			}

			public void afterTextChanged(Editable s) {
			}
		});

		search_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new search always starts again at page 1 and leaves the old results behind.
				if (!search_edit.getText().toString().equals("")) {
					search_content = search_edit.getText().toString();
					String session_id = OtherStatic.getSession_id();
					Map<String, String> params = new HashMap<String, String>();
					params.put("search", search_content);
					params.put("p", "1");
					search_current_page = 1;
					HttpUtils.FH_POST(Urls.getQian() + "m=business&a=business_list", params, session_id, 2, CompactAddChoseBusinessActivity.this);
					// The list is emptied after the request goes out; addsearchData also clears it
					// when page 1 arrives, so results are never appended to an older query.
					search_list.clear();
					search_adapter.notifyDataSetChanged();
					flag = 1;
					layout_myview.setBackgroundColor(Color.WHITE);
				} else {
					ad.dismiss();
					search_list.clear();
					flag = 0;
				}
			}

		});
	}

	public void Requests(String url, int requestcode, int curpage, String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "" + curpage);
		// The main list passes a null name and is requested without a search value.
		if (name != null) {
			params.put("search", name);
		}
		HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), requestcode, this);
	}

	protected void refresh() {
		// The two branches are independent checks on flag, and each one resets only its own page
		// counter before asking for page 1.
		if (flag == 0) {
			current_page = 1;
			Requests("m=business&a=business_list", 1, current_page, null);
		}
		if (flag == 1) {
			search_current_page = 1;
			name = search_edit.getText().toString();
			Requests("m=business&a=business_list", 2, search_current_page, name);
		}
	}

	protected void loadMore() {
		if (flag == 0) {
			// The page counter goes up before the check. For example, with total_page 3, loadMore
			// asks for pages 2 and 3, and the next call stops at 4.
			current_page++;

			// Pull-to-load is turned off here and refresh does not turn it back on, but
			// RequestSuccess turns it on again once a reply reports more than one page.
			if (current_page > total_page) {
				Toast.makeText(context, "数据加载完毕", Toast.LENGTH_LONG).show();
				chose_business_listView.setPullLoadEnable(false);
				stopAction();
				return;
			}
			Requests("m=business&a=business_list", 1, current_page, null);
		}
		if (flag == 1) {
			search_current_page++;
			// This uses the same rule as the main list: the request is sent only while the
			// incremented page does not pass search_total_page.
			if (search_current_page <= search_total_page) {
				name = search_edit.getText().toString();
				Requests("m=business&a=business_list", 2, search_current_page, name);
			} else {
				Toast.makeText(context, "数据加载完毕", Toast.LENGTH_LONG).show();
				search_listview.setPullLoadEnable(false);
				stopActionS();
			}
		}
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			// The reply must be a JSON object whose "data" holds a "list" array and an integer
			// "page"; if either is missing, a JSONException goes to the catch below.
			cblist_json = new JSONObject(t.toString());

			JSONObject cb_obj = cblist_json.getJSONObject("data");
			JSONArray cb_arr = cb_obj.getJSONArray("list");
			Gson gson = new Gson();
			List<CompactAddChoseBusinessList> cblt = gson.fromJson(cb_arr.toString(), new TypeToken<List<CompactAddChoseBusinessList>>() {
			}.getType());
			// An empty page goes through the same path, so its page count, lists and indicators
			// are still updated.
			if (cblt != null) {
				if (RequestCode == 1) {
					total_page = cb_obj.getInt("page");
					// A total of 0 turns off loading more, and a total of 1 turns off both
					// gestures; for example, a reply with page 3 turns both gestures on.
					if (total_page == 0) {
						chose_business_listView.setPullLoadEnable(false);
						Toast.makeText(context, "当前目录没有数据", Toast.LENGTH_LONG).show();
					} else if (total_page == 1) {
						chose_business_listView.setPullLoadEnable(false);
						chose_business_listView.setPullRefreshEnable(false);
					} else {
						chose_business_listView.setPullLoadEnable(true);
						chose_business_listView.setPullRefreshEnable(true);
					}
					addData(cblt);
				}
				if (RequestCode == 2) {
					search_total_page = cb_obj.getInt("page");
					if (search_total_page == 0) {
						search_listview.setPullLoadEnable(false);
						Toast.makeText(context, "当前目录没有数据", Toast.LENGTH_LONG).show();
					} else if (search_total_page == 1) {
						search_listview.setPullLoadEnable(false);
						search_listview.setPullRefreshEnable(false);
					} else {
						search_listview.setPullLoadEnable(true);
						// Pull-to-refresh on the search list stays off whatever the page count, so
						// a new search is only started from the button.
						search_listview.setPullRefreshEnable(false);
					}
					addsearchData(cblt);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Code 1 stops the main list's indicators, and any other code stops the search list's.
			if (RequestCode == 1) {
				stopAction();
			} else {
				stopActionS();
			}
		}
	}

	private void addsearchData(List<CompactAddChoseBusinessList> cblt) {
		// Page 1 replaces the search results and later pages are appended; the page number is read
		// from search_current_page as it was when the reply arrived.
		if (search_current_page == 1) {
			search_list.clear();
			search_list.addAll(cblt);
		} else {
			search_list.addAll(cblt);
		}
		// Both add methods write to this shared list, so it holds only the newest page of
		// whichever list was updated last.
		cb_current_lists.clear();
		cb_current_lists.addAll(cblt);
		search_adapter.notifyDataSetChanged();
		stopActionS();
	}

	private void addData(List<CompactAddChoseBusinessList> cblt) {
		// For example, refresh sets current_page to 1 so the reply replaces the list, while a
		// loadMore reply for page 2 is added to the end.
		if (current_page == 1) {
			cblists.clear();
			cblists.addAll(cblt);
		} else {
			cblists.addAll(cblt);
		}
		cb_current_lists.clear();
		cb_current_lists.addAll(cblt);
		adapter.notifyDataSetChanged();
		// Indicators are stopped only after the adapter has been told about the new rows.
		stopAction();
	}

	private void stopActionS() {
		// Ends both the refresh and the load-more animations, since a reply can finish either one.
		search_listview.stopAutoRefresh();
		search_listview.stopLoadMore();
	}

	private void stopAction() {
		chose_business_listView.stopAutoRefresh();
		chose_business_listView.stopLoadMore();
	}

	/**
	 * A failure gives back the page that was asked for and stops the indicators of its list.
	 */
	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		if (RequestCode == 1) {
			// For example, a loadMore that raised current_page from 2 to 3 and then failed brings
			// it back to 2, so the next pull asks for page 3 again; page 1 is never lowered.
			if (current_page > 1) {
				current_page--;
			}
			stopAction();
		} else {
			if (search_current_page > 1) {
				search_current_page--;
			}
			stopActionS();
		}
	}
}
