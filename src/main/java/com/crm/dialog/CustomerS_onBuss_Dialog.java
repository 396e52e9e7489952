/*
 * Searches the customer list and hands the tapped customer to a listener set by the caller.
 * Search, refresh and load-more post the search text and a page number to customer_list. The
 * reply's data.list is parsed with Gson into Alist items, which either replace (code 1) or extend
 * (code 2) the list the adapter shows. The page counters decide whether load-more sends another
 * request.
 */
package com.crm.dialog;

import android.app.Dialog;
import android.widget.Toast;

import com.crm.adapter.ContactChoseCustomerAdapter;
import com.crm.entity.CustomerContactAddChoseCustomerBean.CustomerListForContactBean.Alist;
import com.crm.util.HttpUtils;
import com.crm.util.HttpUtils.RequestCallback;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.popmenu.MyItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerS_onBuss_Dialog extends SearchDialog implements
		RequestCallback {
	private ContactChoseCustomerAdapter adapter;
	/**
	 * The adapter reads this same list, so it is cleared and refilled in place and never replaced.
	 */
	private List<Alist> ccontacts = new ArrayList<Alist>();

	private int current_ccontact_page = 1;
	private int total_ccontact_pages = 1;
	private Dialog mSaveDialog = null;

	
	@Override
	protected void init() {
		super.init();
		super.setDefaultTips(1);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(getActivity(), "数据查询中....");
		adapter = new ContactChoseCustomerAdapter(getActivity(), ccontacts);
		search_listview.setAdapter(adapter);

	}

	@Override
	protected void seacher(String seacherStr) {
		super.seacher(seacherStr);
		// A new search restarts paging at page 1 and replaces the current rows through request
		// code 1.
		current_ccontact_page = 1;
		if (mSaveDialog != null) {
			mSaveDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "1");
		params.put("search", seacherStr);
		HttpUtils.FH_POST(Urls.getQian() + "m=customer&a=customer_list",
				params, OtherStatic.getSession_id(), 1, this);
	}

	@Override
	protected void LvonRefresh() {
		super.LvonRefresh();
		current_ccontact_page = 1;
		RequestMethod("m=customer&a=customer_list", 1, current_ccontact_page);

	}

	@Override
	protected void LvonLoadMore() {
		super.LvonLoadMore();
		// The page is incremented before the check. When it goes past the last reported total,
		// pulling is disabled and no request is sent.
		current_ccontact_page++;
		if (current_ccontact_page > total_ccontact_pages) {
			Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_LONG).show();
			stopAction();
			setPullLoadEnable(false);
		} else {
			RequestMethod("m=customer&a=customer_list", 2,
					current_ccontact_page);
		}

	}

	

	@Override
	protected void ItemClick(int position) {
		super.ItemClick(position);
		// If no listener has been set, tapping a row does nothing. Otherwise the listener receives
		// a null view, the row's item, its position and 0.
		if(onItemClickListener!=null)
		{
			onItemClickListener.onItemViewClick(null, (Alist) adapter.getItem(position), position, 0);
		}
	}
	/**
	 * Refresh and load-more search with the inherited edit_str rather than a passed-in term.
	 */
	public void RequestMethod(String url, int requestcode, int curpage) {
		if (mSaveDialog != null) {
			mSaveDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "" + curpage);
		params.put("search", edit_str);
		HttpUtils.FH_POST(Urls.getQian() + url, params,
				OtherStatic.getSession_id(), requestcode, this);
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {

		try {
			// A reply that is not JSON, or that lacks status, data or list, throws. The outer
			// catch then dismisses the dialog and stops the list's loading state.
			JSONObject customer_list_json = new JSONObject(t.toString());
			int status = customer_list_json.getInt("status");
			if (status == 1) {
				JSONObject json = customer_list_json.getJSONObject("data");
				JSONArray jarr = json.getJSONArray("list");
				Gson gson = new Gson();
				List<Alist> lt = gson.fromJson(jarr.toString(),
						new TypeToken<List<Alist>>() {
						}.getType());

				// If "page" is missing or not a number, the total falls back to the current page.
				// For example, on page 1 the total becomes 1, which disables load-more.
				try {
					total_ccontact_pages = json.getInt("page");
				} catch (Exception e) {
					total_ccontact_pages = current_ccontact_page;
				}
				if (total_ccontact_pages < 2) {
					setPullLoadEnable(false);
				} else {
					setPullLoadEnable(true);
				}
				// Code 1 replaces the rows, while code 2 appends them.
				if (RequestCode == 1) {
					ccontacts.clear();
				}
				ccontacts.addAll(lt);
				adapter.notifyDataSetChanged();
				if (ccontacts.size() == 0) {
					Toast.makeText(getActivity(), "未找到搜索内容", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				// A status other than 1 shows a "no data" toast and keeps the existing rows.
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
			}

			if (mSaveDialog != null) {
				mSaveDialog.dismiss();
			}
			stopAction();
		} catch (Exception e) {
			e.printStackTrace();
			if (mSaveDialog != null) {
				mSaveDialog.dismiss();
			}
			stopAction();
		}

	
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// A failed load-more rolls the page back so that the same page is requested again.
		if (RequestCode == 2 && current_ccontact_page > 1) {
			current_ccontact_page--;
		}
		if (mSaveDialog != null) {
			mSaveDialog.dismiss();
		}
		stopAction();
	}
	/**
	 * Null until setonItemClickListener is called. ItemClick checks it before use.
	 */
	MyItemClickListener<Alist> onItemClickListener;
	public void setonItemClickListener(MyItemClickListener<Alist> onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}

}
