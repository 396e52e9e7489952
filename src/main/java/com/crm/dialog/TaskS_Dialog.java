/*
 * Searches tasks from a search dialog and pages through the results. seacher posts page 1 of the
 * query. Pull-to-refresh and load-more re-request through RequestMethod with the inherited
 * edit_str. RequestSuccess reads status, data.list and data.page. Request code 1 replaces the list
 * and code 2 appends to it. ccontacts, which backs the adapter, and the current and total page
 * counters are shared across these calls. A loading dialog is shown before each request and
 * dismissed in both callbacks.
 */
package com.crm.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crm.adapter.TaskAdapter;
import com.crm.entity.TaskEntity;
import com.crm.main.newactivitys.TaskDetailActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TaskS_Dialog extends SearchDialog implements HttpUtils.RequestCallback {
    private TaskAdapter adapter;
    /**
     * Backs the adapter and is only mutated in place, so notifyDataSetChanged picks up every
     * change.
     */
    private List<TaskEntity> ccontacts = new ArrayList<TaskEntity>();
    /**
     * 1-based page last requested; advanced by load-more, reset by search or refresh, rolled back
     * on a failed load-more.
     */
    private int current_ccontact_page = 1;
    /**
     * Total page count from the latest successful response's data.page.
     */
    private int total_ccontact_pages = 1;
    /**
     * Created in init and reused for every request; null until init runs.
     */
    private Dialog mSaveDialog = null;

    @Override
    protected void init() {
        super.init();
        super.setDefaultTips(4);
        mSaveDialog = OtherStatic.createLoadingDialogBlack(getActivity(), "数据查询中....");
        adapter = new TaskAdapter(getActivity(), ccontacts);
        search_listview.setAdapter(adapter);
    }

    @Override
    protected void seacher(String seacherStr) {
        super.seacher(seacherStr);

        if (mSaveDialog != null) {
            mSaveDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        // A new search always starts at page 1 and uses request code 1, so earlier results are
        // cleared. Paging sends edit_str under the same "search" key.
        current_ccontact_page = 1;
        params.put("p", "1");
        params.put("search", seacherStr);
        HttpUtils.FH_POST(Urls.getQian() + "m=task&a=index", params, OtherStatic.getSession_id(), 1, this);
    }

    @Override
    protected void LvonRefresh() {
        // Request code 1 makes the response replace the list rather than append to it.
        super.LvonRefresh();
        current_ccontact_page = 1;
        RequestMethod("m=task&a=index", 1, current_ccontact_page);
    }

    @Override
    protected void LvonLoadMore() {
        super.LvonLoadMore();
        // Example: on page 2 of 2 this yields 3, which exceeds the total, so no request is sent; a
        // finished toast shows and load-more is switched off.
        current_ccontact_page = current_ccontact_page + 1;
        if (current_ccontact_page > total_ccontact_pages) {
            Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_LONG).show();
            stopAction();
            setPullLoadEnable(false);
        } else {
            RequestMethod("m=task&a=index", 2, current_ccontact_page);
        }
    }

    @Override
    protected void ItemClick(int position) {
        super.ItemClick(position);
        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
        // The entity goes into the intent under "TaskEntity" through putSerializable, which
        // requires TaskEntity to be Serializable.
        TaskEntity entity = (TaskEntity) adapter.getItem(position);
        Bundle b = new Bundle();
        b.putSerializable("TaskEntity", entity);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * The search text comes from edit_str, so refresh and paging repeat the last search instead of
     * taking it as an argument.
     */
    public void RequestMethod(String url, int requestcode, int curpage) {
        if (mSaveDialog != null) {
            mSaveDialog.show();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("p", curpage + "");
        params.put("search", edit_str);
        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), requestcode, this);
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            JSONObject contacts_json = new JSONObject(t.toString());
            if (contacts_json != null && !contacts_json.equals("")) {
                // getInt and the later getters throw JSONException when a key is missing or
                // mistyped; the catch below handles that.
                int status = contacts_json.getInt("status");
                if (status == 1) {
                    JSONObject data = contacts_json.getJSONObject("data");
                    JSONArray lt = data.getJSONArray("list");
                    // Example: page = 1 turns pull-to-load off, while page = 3 turns it on and
                    // lets LvonLoadMore reach pages 2 and 3.
                    total_ccontact_pages = data.getInt("page");
                    if (total_ccontact_pages < 2) {// 不到1页
                        setPullLoadEnable(false);
                    } else {
                        setPullLoadEnable(true);
                    }
                    Gson gson = new Gson();
                    List<TaskEntity> list = gson.fromJson(lt.toString(), new TypeToken<List<TaskEntity>>() {
                    }.getType());
                    // Example: a first page of 10 items followed by a load-more with 10 more
                    // leaves 20 in the list; a new search or refresh clears it first.
                    if (RequestCode == 1) {
                        ccontacts.clear();
                    }
                    ccontacts.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Checked after merging, so it fires only when the whole list is empty, not
                    // when an appended page is empty.
                    if (ccontacts.size() == 0) {
                        Toast.makeText(getActivity(), "未找到搜索内容", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any status other than 1 shows the login prompt and leaves the list
                    // unchanged.
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
            }
            // Both the success path and the JSON-error path dismiss the loading dialog and stop
            // the list's refresh or load animation.
            if (mSaveDialog != null) {
                mSaveDialog.dismiss();
            }
            stopAction();
        } catch (JSONException e) {
            e.printStackTrace();
            if (mSaveDialog != null) {
                mSaveDialog.dismiss();
            }
            stopAction();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // A failed load-more undoes the page increment, so the next attempt asks for the same
        // page; for example, moving from page 2 to 3 fails and the counter returns to 2. The > 1
        // guard keeps it at least 1.
        if (RequestCode == 2 && current_ccontact_page > 1) {
            current_ccontact_page--;
        }
        if (mSaveDialog != null) {
            mSaveDialog.dismiss();
        }
        stopAction();
    }
}
