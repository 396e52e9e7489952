// Own class missing from the tree: the contract (合同) search dialog of CompactActivity, in the
// pattern of the other *S_Dialog (SearchDialog over m=contract&a=index {p, search}).
package com.crm.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crm.adapter.CompactAdapter;
import com.crm.entity.CompactBean;
import com.crm.main.newactivitys.CompactDetailActivity;
import com.crm.util.HttpUtils;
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
 * 合同 搜索（按合同编号）
 */
public class CompactS_Dialog extends SearchDialog implements HttpUtils.RequestCallback {

	/**
	 * The rows shown by CompactAdapter. Each reply clears or adds to this list in place, followed
	 * by notifyDataSetChanged.
	 */
	private List<CompactBean.CompactList> compact_list = new ArrayList<CompactBean.CompactList>();// 数据源
	private CompactAdapter adapter;
	/**
	 * The page last asked for. It is raised before a load-more request and lowered again if that
	 * append request fails.
	 */
	private int current_compact_page = 1;// 当前页
	/**
	 * Starts at 1, so load-more ends immediately until a successful reply reports a larger page
	 * count.
	 */
	private int total_compact_pages = 1;// 总共页
	private Dialog mSaveDialog = null;// 加载

	@Override
	protected void init() {
		super.init();
		// 3 = 合同
		super.setDefaultTips(3);
		mSaveDialog = OtherStatic.createLoadingDialogBlack(getActivity(), "数据查询中....");
		adapter = new CompactAdapter(compact_list, getActivity());
		search_listview.setAdapter(adapter);
	}

	@Override
	protected void seacher(String seacherStr) {
		// A new search starts over at page 1 with code 1, which makes the reply replace the
		// current rows.
		super.seacher(seacherStr);
		if (mSaveDialog != null) {mSaveDialog.show();}
		current_compact_page = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "1");
		params.put("search", seacherStr);
		HttpUtils.FH_POST(Urls.getQian() + "m=contract&a=index", params,
				OtherStatic.getSession_id(), 1, this);
	}

	@Override
	protected void LvonRefresh() {
		super.LvonRefresh();
		current_compact_page = 1;
		RequestMethod("m=contract&a=index", 1, current_compact_page);
	}

	@Override
	protected void LvonLoadMore() {
		super.LvonLoadMore();
		current_compact_page++;
		// Example: with 2 total pages, the second load-more raises the page to 3, which is over
		// the total, so loading is switched off and no request is sent.
		if (current_compact_page > total_compact_pages) {
			Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_LONG).show();
			stopAction();
			setPullLoadEnable(false);
		} else {
			RequestMethod("m=contract&a=index", 2, current_compact_page);
		}
	}

	/**
	 * 与合同列表一样：带上行（comp_per，含权限）和 contract_id 打开合同详情
	 */
	@Override
	protected void ItemClick(int position) {
		super.ItemClick(position);
		CompactBean.CompactList item = (CompactBean.CompactList) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), CompactDetailActivity.class);
		Bundle comp = new Bundle();
		comp.putSerializable("comp_per", item);
		intent.putExtra("contract_id", item.getContract_id());
		intent.putExtras(comp);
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
		// Refresh and load-more reuse edit_str as the search term rather than an argument.
		params.put("search", edit_str);
		HttpUtils.FH_POST(Urls.getQian() + url, params,
				OtherStatic.getSession_id(), requestcode, this);
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		try {
			JSONObject compact_json = new JSONObject(t.toString());
			// getInt throws if status is missing or not a number; the catch then only closes the
			// loading dialog and stops the pull states, leaving the list unchanged.
			int status = compact_json.getInt("status");
			if (status == 1) {
				// When status is 1, both page and list are required; if either key is missing the
				// reply goes to the catch and no rows change.
				total_compact_pages = compact_json.getInt("page");
				if (total_compact_pages < 2) {
					setPullLoadEnable(false);
				} else {
					setPullLoadEnable(true);
				}
				JSONArray js = compact_json.getJSONArray("list");
				Gson gson = new Gson();
				// The list array is turned back into text and parsed with Gson; the TypeToken
				// keeps the CompactList element type of the list.
				List<CompactBean.CompactList> lt = gson.fromJson(js.toString(),
						new TypeToken<List<CompactBean.CompactList>>() {
						}.getType());
				if (RequestCode == 1) {
					compact_list.clear();
				}
				compact_list.addAll(lt);
				adapter.notifyDataSetChanged();
				// A not-found toast shows when the list is empty after this reply, for example
				// after a page-1 reply with an empty list.
				if (compact_list.size() == 0) {
					Toast.makeText(getActivity(), "未找到搜索内容", Toast.LENGTH_LONG).show();
				}
			} else {
				// For any status other than 1, the server's info text is shown, or 没有数据 when info
				// is absent.
				Toast.makeText(getActivity(), compact_json.optString("info", "没有数据"),
						Toast.LENGTH_LONG).show();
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
		// Only a failed append lowers the page, so the next pull retries the same page; page 1
		// never drops below 1.
		if (RequestCode == 2 && current_compact_page > 1) {
			current_compact_page--;
		}
		if (mSaveDialog != null) {mSaveDialog.dismiss();}
		stopAction();
	}
}
