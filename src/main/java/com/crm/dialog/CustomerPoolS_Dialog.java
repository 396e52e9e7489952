/*
 * Searches the customer pool and lists the matches page by page. Search, refresh and load-more
 * post the search text and a page number to the customer index with content=resource. The reply is
 * parsed into a Gson bean, and the request code decides whether the shared list is replaced (1) or
 * extended (2). Tapping a row opens the customer detail screen with is_resource set to 0.
 */
package com.crm.dialog;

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

public class CustomerPoolS_Dialog extends SearchDialog implements RequestCallback {

	private CustomAdapter adapter;
		/**
		 * The adapter holds this same list instance, so it is mutated in place and then notified.
		 */
		private List<CustomerList> ccontacts = new ArrayList<CustomerList>();

		private int current_ccontact_page =1;
		private int total_ccontact_pages =1;

		private Dialog mSaveDialog = null;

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
			// A new search starts again from page 1, so a later load-more continues this query
			// from its first page.
			current_ccontact_page = 1;
			if(mSaveDialog!=null)
			{
				mSaveDialog.show();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("p", "1");
			params.put("search", seacherStr);
			// Request code 1 tells the success callback to replace the list contents.
			HttpUtils.FH_POST(Urls.getQian() + "m=Customer&a=index&content=resource", params,
					OtherStatic.getSession_id(),1, this);
		}

		@Override
		protected void LvonRefresh() {
			super.LvonRefresh();
			current_ccontact_page = 1;
			RequestMethod("m=Customer&a=index&content=resource", 1,
					current_ccontact_page);

		}

		@Override
		protected void LvonLoadMore() {
			super.LvonLoadMore();
			// The page is incremented before comparing it with the last reported total. Once it
			// passes the total, no request is sent and load-more is switched off.
			current_ccontact_page++;
			if (current_ccontact_page > total_ccontact_pages) {
				Toast.makeText(getActivity(), "数据加载完毕",
						Toast.LENGTH_LONG).show();
				stopAction();
				setPullLoadEnable(false);
			} else {
				// Request code 2 appends the next page to the rows already shown.
				RequestMethod("m=Customer&a=index&content=resource",
						2, current_ccontact_page);
			}

		}

		@Override
		protected void ItemClick(int position) {
			super.ItemClick(position);
			   CustomerList customer = (CustomerList) adapter.getItem(position);
			   CurrentBean bean = new CurrentBean();
				 // The bean carries type 3, the customer id and the customer name to the detail
				 // screen.
				 bean.setType(3);
				 bean.setId(customer.getCustomer_id());
				 bean.setAname(customer.getName());
				 Intent intent = new Intent(getActivity(),
						 DetailInfoActivity.class);
				 Bundle b = new Bundle();
				 b.putSerializable("b", customer);
				 // This call uses the same key "b" as the line above, so the bundle ends up
				 // holding only the CurrentBean under "b".
				 b.putSerializable("b", bean);
				 intent.putExtras(b);
				 intent.putExtra("is_resource", 0);
				 startActivity(intent);
		}

		/**
		 * Uses the inherited edit_str as the search term, so refresh and paging repeat the current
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
				// Gson maps the whole reply at once. Any exception, including a malformed reply,
				// is handled by the catch below.
				CustomGsonBean bean = gson.fromJson(t.toString(),CustomGsonBean.class);
				int status = bean.getStatus();
				if (status == 1) {
					List<CustomerList> list = bean.getList();
					// The reply's page count sets the total. A total of 1 or 0 disables load-more.
					total_ccontact_pages = bean.getPage();
					if (total_ccontact_pages < 2) {
						setPullLoadEnable(false);
					} else {
						setPullLoadEnable(true);
					}
					// Only code 1 clears first, so load-more replies are appended after the
					// existing rows.
					if(RequestCode==1)
	            	   {
	            		   ccontacts.clear();
	            	   }
					ccontacts.addAll(list);
					adapter.notifyDataSetChanged();
					if(ccontacts.size()==0)
					{
						Toast.makeText(getActivity(),"未找到搜索内容", Toast.LENGTH_LONG).show();
					}
				} else {
					// A status other than 1 shows a "no data" toast and keeps the current rows.
					Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
				}
        	    // The dialog is dismissed and the list's loading state is stopped on both the
        	    // success path and the exception path.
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
			// Rolls back a failed load-more so the same page is requested next time. The guard
			// keeps the counter at 1 or above.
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
