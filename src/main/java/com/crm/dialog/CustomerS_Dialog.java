/*
 * Searches customers and lists the matches page by page, or returns a chosen customer to the
 * calling activity. Search, refresh and load-more post the search text and a page number to the
 * customer index. The Gson-parsed reply either replaces (code 1) or extends (code 2) the list the
 * adapter shows. A row tap either returns that customer to the caller or opens its detail screen,
 * depending on the inherited choose flag.
 */
package com.crm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crm.adapter.CustomAdapter;
import com.crm.entity.CurrentBean;
import com.crm.entity.CustomGsonBean;
import com.crm.entity.CustomGsonBean.CustomerList;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.util.HttpUtils;
import com.crm.util.HttpUtils.RequestCallback;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerS_Dialog extends SearchDialog implements RequestCallback {

	private CustomAdapter adapter;
	/**
	 * Shared with the adapter as the same instance, so it is changed in place and then notified.
	 */
	private List<CustomerList> ccontacts = new ArrayList<CustomerList>();

	private int current_ccontact_page =1;
	private int total_ccontact_pages =1;

	private Dialog mSaveDialog = null;

	
	/**
	 * Builds the dialog with an "ischoose" boolean stored in its arguments bundle.
	 */
	public static CustomerS_Dialog newInstance(boolean ischoose) {
		Bundle args = new Bundle();
		args.putBoolean("ischoose", ischoose);
		CustomerS_Dialog fragment = new CustomerS_Dialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void init() {
		super.init();
		super.setDefaultTips(1);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(getActivity(), "数据查询中....");
		adapter =  new CustomAdapter(getActivity(), ccontacts);
		search_listview.setAdapter(adapter);

	}

	@Override
	protected void seacher(String seacherStr) {
		super.seacher(seacherStr);
		// Resets paging so a load-more after this search requests page 2 of the new query.
		current_ccontact_page = 1;
		if(mSaveDialog!=null)
		{
			mSaveDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "1");
		params.put("search", seacherStr);
		// Request code 1 makes the success callback replace the list.
		HttpUtils.FH_POST(Urls.getQian() + "m=Customer&a=index", params,
				OtherStatic.getSession_id(),1, this);
	}

	@Override
	protected void LvonRefresh() {
		super.LvonRefresh();
		current_ccontact_page = 1;
		RequestMethod("m=Customer&a=index", 1,
				current_ccontact_page);

	}

	@Override
	protected void LvonLoadMore() {
		super.LvonLoadMore();
		// The page is advanced before the check. With a total of 2, a third load-more moves the
		// page to 3, which is greater than 2. The "all loaded" toast shows and no request is sent.
		current_ccontact_page++;
		if (current_ccontact_page > total_ccontact_pages) {
			Toast.makeText(getActivity(), "数据加载完毕",
					Toast.LENGTH_LONG).show();
			stopAction();
			setPullLoadEnable(false);
		} else {
			// Request code 2 makes the success callback append this page.
			RequestMethod("m=Customer&a=index",
					2, current_ccontact_page);
		}

	}

	@Override
	protected void ItemClick(int position) {
		super.ItemClick(position);
		   CustomerList customer = (CustomerList) adapter.getItem(position);
		   CurrentBean bean = new CurrentBean();
          // In choose mode, the customer's name and id go back to the host activity with
          // RESULT_OK, and that activity finishes instead of opening a detail screen.
          if(choose)
          {
        	  Intent intent = new Intent();
        	  intent.putExtra("name", customer.getName());
        	  intent.putExtra("id", customer.getCustomer_id());
        	  getActivity().setResult(Activity.RESULT_OK, intent);
        	  getActivity().finish();
        	 
          }else
          {
        	  // Otherwise, the CurrentBean carries type 3 plus the customer's id and name to the
        	  // detail screen.
        	  bean.setType(3);
    		  bean.setId(customer.getCustomer_id());
    		  bean.setCustomer_id(customer.getCustomer_id());
    		  bean.setSign_customer_name(customer.getName());
    		  bean.setAname(customer.getName());
    		  Intent intent = new Intent(getActivity(),
    				  DetailInfoActivity.class);
    		  Bundle b = new Bundle();
    		  b.putSerializable("b", customer);
    		  // This put reuses key "b", so only the CurrentBean remains under "b" in the bundle.
    		  b.putSerializable("b", bean);
    		  intent.putExtras(b);
    		  // is_resource is 1 here, while the customer pool search passes 0.
    		  intent.putExtra("is_resource", 1);
    		  startActivity(intent);
          }
	}

	/**
	 * Refresh and load-more send the inherited edit_str, so every page belongs to the current
	 * query.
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
			Gson gson = new Gson();
			// Parse errors and any other exception jump to the catch, which dismisses the dialog
			// and stops the list's loading state.
			CustomGsonBean bean = gson.fromJson(t.toString(),CustomGsonBean.class);
			int status = bean.getStatus();
			if (status == 1) {
				List<CustomerList> list = bean.getList();
				// The reply's page field is the total number of pages. A value below 2 hides
				// load-more.
				total_ccontact_pages = bean.getPage();
				if (total_ccontact_pages < 2) {
					setPullLoadEnable(false);
				} else {
					setPullLoadEnable(true);
				}
				// Code 1 replaces the list, while code 2 only appends.
				if(RequestCode==1)
            	   {
            		   ccontacts.clear();
            	   }
				ccontacts.addAll(list);
				adapter.notifyDataSetChanged();
				if(ccontacts.size()==0)
					{
						  Toast.makeText(getActivity(),"未找到搜索内容",
				   	 Toast.LENGTH_LONG).show();
					}
			} else {
				// A status other than 1 shows a "no data" toast and leaves the shown rows
				// unchanged.
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
			}
	    	if(mSaveDialog!=null)
	    	{
		    	mSaveDialog.dismiss();
	    	}
			stopAction();
		} catch (Exception e) {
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
		// A failed load-more decrements the page so that a retry asks for the same page again.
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
