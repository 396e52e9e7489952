/*
 * A lead search dialog built on SearchDialog that posts the keyword, page and session id to the
 * leads index endpoint and lists results through LeadsAdapter. Search and refresh send request
 * code 1 for page 1, and load-more sends code 2 for the next page. RequestSuccess parses the whole
 * reply into a LeadsBean, replacing the ccontacts list on code 1 and appending on code 2. A tapped
 * row goes to itemListener if one was set through setItemListener; otherwise it opens the detail
 * activity.
 */
package com.crm.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crm.adapter.LeadsAdapter;
import com.crm.entity.CurrentBean;
import com.crm.entity.LeadsBean;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.popmenu.MyItemClickListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  线索 列表
 */
public class LeadsS_Dialog extends SearchDialog implements HttpUtils.RequestCallback {
	/**
	 * Shared with the adapter by reference; RequestSuccess mutates it and then calls
	 * notifyDataSetChanged.
	 */
	private List<LeadsBean.Leads> ccontacts = new ArrayList<LeadsBean.Leads>();// 数据源
	private LeadsAdapter adapter;		// 数据适配器
	private int current_ccontact_page = 1;// 当前页
	private int total_ccontact_pages = 1;// 总共页
	private Dialog mSaveDialog = null;// 加载

	/**
	 * Null unless setItemListener is called; when set, it takes over row taps in place of opening
	 * the detail screen.
	 */
	MyItemClickListener<LeadsBean.Leads> itemListener;

	@Override
	protected void init() {
		super.init();
		super.setDefaultTips(0);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(getActivity(), "正在搜索....");
		adapter = new LeadsAdapter(getActivity(), ccontacts);
		search_listview.setAdapter(adapter);
	}

	@Override
	protected void seacher(String seacherStr) {
		super.seacher(seacherStr);
		current_ccontact_page = 1;
		if (mSaveDialog != null) {mSaveDialog.show();}
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "1");
		params.put("search", seacherStr);
		HttpUtils.FH_POST(Urls.getQian() + "m=leads&a=index", params,
				OtherStatic.getSession_id(), 1, this);
	}

	@Override
	protected void LvonRefresh() {
		super.LvonRefresh();
		current_ccontact_page = 1;
		RequestMethod("m=leads&a=index", 1, current_ccontact_page);
	}

	@Override
	protected void LvonLoadMore() {
		super.LvonLoadMore();
		current_ccontact_page++;
		if (current_ccontact_page > total_ccontact_pages) {
			Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_LONG).show();
			stopAction();
			setPullLoadEnable(false);
		} else {
			RequestMethod("m=leads&a=index", 2, current_ccontact_page);
		}
	}

	@Override
	protected void ItemClick(int position) {
		super.ItemClick(position);
		LeadsBean.Leads leads = (LeadsBean.Leads) adapter.getItem(position);
		if(itemListener != null){
			// The lead is passed as the data argument and position fills both index arguments; no
			// view is given.
			itemListener.onItemViewClick(null,leads,position,position);
		}else{
			// The detail screen receives a CurrentBean carrying the lead's id, with its name used
			// as both customer name and display name.
			CurrentBean bean = new CurrentBean();
			bean.setType(7);
			bean.setId(leads.getLeads_id());
			bean.setSign_customer_name(leads.getName());
			bean.setAname(leads.getName());
			Intent intent = new Intent(getActivity(),DetailInfoActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("b", leads);
			b.putSerializable("b",bean);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/**
	 * 
	 * @param url
	 *            请求地址
	 * @param requestcode
	 *            请求码
	 */
	public void RequestMethod(String url, int requestcode, int curpage) {
		if (mSaveDialog != null) {mSaveDialog.show();}
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "" + curpage);
		// Refresh and load-more send the box's current text through edit_str.
		params.put("search", edit_str);
		HttpUtils.FH_POST(Urls.getQian() + url, params,
				OtherStatic.getSession_id(), requestcode, this);
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			Gson gson = new Gson();
			LeadsBean bean = gson.fromJson(t.toString(), LeadsBean.class);
			if (bean != null) {
				int status = bean.getStatus();
				if (status == 1) {
					// A reply with page 1 disables pull-up; with page 3 it stays enabled until
					// load-more goes past 3.
					total_ccontact_pages = bean.getPage();
					if (total_ccontact_pages < 2) {
						setPullLoadEnable(false);
					} else {
						setPullLoadEnable(true);
					}
					// Code 1 replaces the results, code 2 appends the next page.
					if (RequestCode == 1) {
						ccontacts.clear();
					}
					ccontacts.addAll(bean.getList());
					adapter.notifyDataSetChanged();
					if (ccontacts.size() == 0) {
						Toast.makeText(getActivity(), "未找到搜索内容", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
			}
			if (mSaveDialog != null) {mSaveDialog.dismiss();}
			stopAction();
		} catch (Exception e) {
			e.printStackTrace();
			if (mSaveDialog != null) {mSaveDialog.dismiss();}
			stopAction();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// The page counter is stepped back only for a failed load-more and never below 1: a
		// failure at page 2 returns it to 1, while page 1 stays at 1.
		if (RequestCode == 2 && current_ccontact_page > 1) {
			current_ccontact_page--;
		}
		if (mSaveDialog != null) {mSaveDialog.dismiss();}
		stopAction();
	}

	public void setItemListener(MyItemClickListener<LeadsBean.Leads> itemListener) {
		this.itemListener = itemListener;
	}

}
