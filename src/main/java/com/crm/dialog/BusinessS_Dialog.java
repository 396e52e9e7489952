// Own class missing from the tree: the opportunity (商机) search dialog of BusinessFragmentNew2, in the
// pattern of the other *S_Dialog (SearchDialog over m=business&a=index {p, search}).
package com.crm.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crm.adapter.BusinessAdapter;
import com.crm.entity.BusinessGsonBean;
import com.crm.entity.CurrentBean;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商机 搜索
 */
public class BusinessS_Dialog extends SearchDialog implements HttpUtils.RequestCallback {

	/**
	 * The rows on screen. This list is handed to BusinessAdapter in init, then cleared or added to
	 * in place before each notifyDataSetChanged.
	 */
	private List<BusinessGsonBean.BusinessList> business_list = new ArrayList<BusinessGsonBean.BusinessList>();// 数据源
	private BusinessAdapter adapter;
	/**
	 * The page last asked for. LvonLoadMore raises it before sending the request, and
	 * RequestFailure lowers it again when an append request fails.
	 */
	private int current_business_page = 1;// 当前页
	/**
	 * The total page count from the last successful reply. Starting at 1 means load-more stops at
	 * once until a reply reports more pages.
	 */
	private int total_business_pages = 1;// 总共页
	private Dialog mSaveDialog = null;// 加载

	@Override
	protected void init() {
		super.init();
		// 2 = 商机
		super.setDefaultTips(2);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(getActivity(), "数据查询中....");
		adapter = new BusinessAdapter(business_list, getActivity());
		search_listview.setAdapter(adapter);
	}

	@Override
	protected void seacher(String seacherStr) {
		// A new search resets to page 1 and sends request code 1, so its reply replaces the list
		// rather than adding to it.
		super.seacher(seacherStr);
		if (mSaveDialog != null) {mSaveDialog.show();}
		current_business_page = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "1");
		params.put("search", seacherStr);
		HttpUtils.FH_POST(Urls.getQian() + "m=business&a=index", params,
				OtherStatic.getSession_id(), 1, this);
	}

	@Override
	protected void LvonRefresh() {
		super.LvonRefresh();
		current_business_page = 1;
		RequestMethod("m=business&a=index", 1, current_business_page);
	}

	@Override
	protected void LvonLoadMore() {
		super.LvonLoadMore();
		current_business_page++;
		// Example: with 3 total pages, the load-more that raises the page to 4 shows the done
		// toast and turns pull-up loading off without sending a request.
		if (current_business_page > total_business_pages) {
			Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_LONG).show();
			stopAction();
			setPullLoadEnable(false);
		} else {
			RequestMethod("m=business&a=index", 2, current_business_page);
		}
	}

	/**
	 * BusinessAdapter 的行自己处理点击（打开商机详情），这里与它一致
	 */
	@Override
	protected void ItemClick(int position) {
		super.ItemClick(position);
		// Type 4 plus the opportunity id opens DetailInfoActivity; the opportunity name fills both
		// sign_customer_name and aname.
		BusinessGsonBean.BusinessList l = (BusinessGsonBean.BusinessList) adapter.getItem(position);
		CurrentBean bean = new CurrentBean();
		bean.setType(4);
		bean.setId(l.getBusiness_id());
		bean.setSign_customer_name(l.getName());
		bean.setAname(l.getName());
		Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("b", bean);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * @param url         请求地址
	 * @param requestcode 请求码 1 替换列表 2 追加
	 */
	public void RequestMethod(String url, int requestcode, int curpage) {
		if (mSaveDialog != null) {mSaveDialog.show();}
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "" + curpage);
		// Refresh and load-more send edit_str as the search term, while seacher sends the string
		// passed to it.
		params.put("search", edit_str);
		HttpUtils.FH_POST(Urls.getQian() + url, params,
				OtherStatic.getSession_id(), requestcode, this);
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			Gson gson = new Gson();
			BusinessGsonBean bean = gson.fromJson(t.toString(), BusinessGsonBean.class);
			if (bean != null) {
				if (bean.getStatus() == 1) {
					// Pull-up loading is switched on only when the reply reports 2 or more pages.
					total_business_pages = bean.getPage();
					if (total_business_pages < 2) {
						setPullLoadEnable(false);
					} else {
						setPullLoadEnable(true);
					}
					// Code 1 (new search or refresh) clears the list first; code 2 adds the next
					// page after the rows already shown.
					if (RequestCode == 1) {
						business_list.clear();
					}
					// A successful reply with a null list adds nothing, but the view still
					// refreshes and may show the not-found toast.
					if (bean.getList() != null) {
						business_list.addAll(bean.getList());
					}
					adapter.notifyDataSetChanged();
					if (business_list.size() == 0) {
						Toast.makeText(getActivity(), "未找到搜索内容", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
			}
			// The loading dialog is closed and stopAction is called on every path, including the
			// parse errors caught below.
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
		// Undoing the increment from a failed load-more makes the next pull ask for the same page
		// again; page 1 is never lowered.
		if (RequestCode == 2 && current_business_page > 1) {
			current_business_page--;
		}
		if (mSaveDialog != null) {mSaveDialog.dismiss();}
		stopAction();
	}
}
