/*
 * Searches contacts on the server and shows the results in the dialog's list, one page at a time.
 * A new search, a pull-to-refresh and a load-more each post the search text and a page number to
 * the contacts index. The shared callback parses the reply and uses the request code to decide
 * what to do with the list: code 1 replaces the ccontacts list and code 2 appends to it. The
 * adapter displays that same list. The two page counters decide whether load-more sends another
 * request. Tapping a row opens the contact's detail screen with that row's item.
 */
package com.crm.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crm.adapter.CustomerContactsAdapter;
import com.crm.entity.CustomerContactsBean.CcontactsBean.CcontactsItem;
import com.crm.main.newactivitys.CustomerContactDetailActivity;
import com.crm.util.HttpUtils;
import com.crm.util.HttpUtils.RequestCallback;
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

public class ContactsS_Dialog extends SearchDialog implements RequestCallback {

	private CustomerContactsAdapter adapter;
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<CcontactsItem> ccontacts = new ArrayList<CcontactsItem>();

	/**
	 * The 1-based page last requested; total_ccontact_pages is overwritten by the "page" value of
	 * each successful reply.
	 */
	private int current_ccontact_page =1;
	private int total_ccontact_pages =1;

	/**
	 * The loading dialog is shown before every request and dismissed on every success, parse-error
	 * and failure path.
	 */
	private Dialog mSaveDialog = null;

	@Override
	protected void init() {
		super.init();
		super.setDefaultTips(7);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(getActivity(), "数据查询中....");
		// The adapter is given the ccontacts reference, so later changes to ccontacts appear after
		// notifyDataSetChanged.
		adapter =  new CustomerContactsAdapter(getActivity(), ccontacts,contentView);
		search_listview.setAdapter(adapter);

	}

	@Override
	protected void seacher(String seacherStr) {
		super.seacher(seacherStr);
		if(mSaveDialog!=null)
		{
			mSaveDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		// Request code 1 below makes the success callback clear the list, so a new search replaces
		// the old results.
		params.put("p", "1");
		params.put("search", seacherStr);
		// A new search always starts at page 1 and resets current_ccontact_page, so a later
		// load-more continues from the first page of the new search.
		current_ccontact_page = 1;
		HttpUtils.FH_POST(Urls.getQian() + "m=contacts&a=index", params,
				OtherStatic.getSession_id(),1, this);
	}

	@Override
	protected void LvonRefresh() {
		super.LvonRefresh();
		// Refresh restarts at page 1 and also uses request code 1, so the fetched page replaces
		// everything loaded so far.
		current_ccontact_page = 1;
		RequestMethod("m=contacts&a=index", 1,
				current_ccontact_page);

	}

	@Override
	protected void LvonLoadMore() {
		super.LvonLoadMore();
		// The page is advanced before the check. With a total of 3 and a current page of 3, it
		// becomes 4, which is greater than 3. The "all loaded" toast shows, pulling is disabled
		// and no request is sent.
		current_ccontact_page++;
		if (current_ccontact_page > total_ccontact_pages) {
			Toast.makeText(getActivity(), "数据加载完毕",
					Toast.LENGTH_LONG).show();
			stopAction();
			setPullLoadEnable(false);
		} else {
			// Request code 2 makes the success callback append this page to the existing rows.
			RequestMethod("m=contacts&a=index",
					2, current_ccontact_page);
		}

	}

	@Override
	protected void ItemClick(int position) {
		super.ItemClick(position);
		Intent intent = new Intent(getActivity(), CustomerContactDetailActivity.class);
		// The row's item is passed as the serializable extra "b", and the activity is started for
		// a result with request code 1.
		CcontactsItem item_b=(CcontactsItem) adapter.getItem(position);
		Bundle b = new Bundle();
		b.putSerializable("b", item_b);
		intent.putExtras(b);
		startActivityForResult(intent, 1);
	}

	/**
	 * Shared by refresh and load-more. It sends the inherited edit_str as the search term rather
	 * than a parameter, so paging stays on the current query.
	 */
	public void RequestMethod(String url, int requestcode, int curpage) {
		if(mSaveDialog!=null)
		{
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
			// A reply that is not a JSON object throws JSONException, which the catch below
			// handles by dismissing the dialog and stopping the list's refresh state.
			JSONObject contacts_json=new JSONObject(t.toString());
			if (contacts_json != null && !contacts_json.equals("")) {
				int status = contacts_json.getInt("status");
				if (status == 1) {
					JSONObject data=contacts_json.getJSONObject("data");
					JSONArray lt = data.getJSONArray("list");
					// The reply's "page" value is the total page count. A total below 2 turns off
					// load-more.
					total_ccontact_pages = data.getInt("page");
					if (total_ccontact_pages < 2) {
						setPullLoadEnable(false);
					} else {
						setPullLoadEnable(true);
					}
					Gson gson=new Gson();
					List<CcontactsItem> list = gson.fromJson(lt.toString(),
									new TypeToken<List<CcontactsItem>>() {
									}.getType());
					// Code 1 (search or refresh) clears before adding, while code 2 (load-more)
					// only appends.
					if(RequestCode==1)
	            	   {
	            		   ccontacts.clear();
	            	   }
	            	   ccontacts.addAll(list);
	            	   adapter.notifyDataSetChanged();
	            	   // The size check runs after merging, so the "not found" toast appears only
	            	   // when the whole list is empty.
	            	   if(ccontacts.size()==0)
					   {
						   Toast.makeText(getActivity(),"未找到搜索内容", Toast.LENGTH_LONG).show();
					   }
				} else {
					// Any status other than 1 shows a log-in prompt and leaves the list as it was.
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG)
							.show();
				}

			} else {
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
			}
            if(mSaveDialog!=null)
            {
                 mSaveDialog.dismiss();
            }
			stopAction();
		} catch (JSONException e) {
			e.printStackTrace();

			if(mSaveDialog!=null)
		     {
		       mSaveDialog.dismiss();
		     }
			stopAction();
		}

	
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// A failed load-more undoes the earlier increment so the next attempt asks for the same
		// page. For example, if loading page 3 fails, the counter returns to 2 and the next
		// load-more requests 3 again.
		if (RequestCode == 2 && current_ccontact_page > 1) {
			current_ccontact_page--;
		}
		if(mSaveDialog!=null)
          {
        	  mSaveDialog.dismiss();
          }
		stopAction();
	
	}

}
