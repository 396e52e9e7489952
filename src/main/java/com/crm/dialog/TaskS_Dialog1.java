/*
 * Searches and pages through tasks like the task search dialog, but the endpoint path comes from
 * the fragment arguments and no loading dialog is shown. seacher, refresh and load-more all post
 * to Urls.getQian() plus that path. RequestSuccess replaces the list for request code 1 and
 * appends for code 2. Tapping a row opens TaskDetailNewActivity with the serialized TaskEntity.
 */
package com.crm.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crm.adapter.TaskAdapter;
import com.crm.entity.TaskEntity;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.versionupdateactivitys.TaskDetailNewActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskS_Dialog1 extends SearchDialog implements HttpUtils.RequestCallback {
    private TaskAdapter adapter;
    private List<TaskEntity> ccontacts = new ArrayList<TaskEntity>();
    private int current_ccontact_page = 1;
    private int total_ccontact_pages = 1;
    /**
     * Endpoint path appended to Urls.getQian(); filled from the arguments in init.
     */
    private String url = "";

    /**
     * init reads "url" back from getArguments(). A fragment made without this factory has null
     * arguments, and init fails with a NullPointerException.
     */
    public static TaskS_Dialog1 newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        TaskS_Dialog1 fragment = new TaskS_Dialog1();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        super.setDefaultTips(4);
        // Reads the path here rather than in the factory, so it is restored after the fragment is
        // recreated.
        url = getArguments().getString("url");
        adapter = new TaskAdapter(getActivity(), ccontacts);
        search_listview.setAdapter(adapter);
    }

    @Override
    protected void seacher(String seacherStr) {
        super.seacher(seacherStr);

        Map<String, String> params = new HashMap<String, String>();
        // A new search restarts at page 1 with request code 1, so earlier results are cleared on
        // success.
        current_ccontact_page = 1;
        params.put("p", "1");
        params.put("search", seacherStr);
        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), 1, this);
    }

    @Override
    protected void LvonRefresh() {
        super.LvonRefresh();
        current_ccontact_page = 1;
        // Code 1 makes the refreshed first page replace the list.
        RequestMethod(url, 1, current_ccontact_page);
    }

    @Override
    protected void LvonLoadMore() {
        super.LvonLoadMore();
        current_ccontact_page = current_ccontact_page + 1;
        // Example: with 3 total pages, stepping from 3 to 4 sends no request, shows a finished
        // toast and disables load-more.
        if (current_ccontact_page > total_ccontact_pages) {
            Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_LONG).show();
            stopAction();
            setPullLoadEnable(false);
        } else {
            RequestMethod(url, 2, current_ccontact_page);
        }
    }

    @Override
    protected void ItemClick(int position) {
        super.ItemClick(position);
        Intent intent = new Intent(getActivity(), TaskDetailNewActivity.class);
        TaskEntity entity = (TaskEntity) adapter.getItem(position);
        Bundle b = new Bundle();
        b.putSerializable("TaskEntity", entity);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * The url parameter shadows the field; every caller shown passes the field itself.
     */
    public void RequestMethod(String url, int requestcode, int curpage) {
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
                int status = contacts_json.getInt("status");
                if (status == 1) {
                    JSONObject data = contacts_json.getJSONObject("data");
                    JSONArray lt = data.getJSONArray("list");
                    // The total page count decides whether pull-to-load stays enabled: below 2 it
                    // is off.
                    total_ccontact_pages = data.getInt("page");
                    if (total_ccontact_pages < 2) {// 不到1页
                        setPullLoadEnable(false);
                    } else {
                        setPullLoadEnable(true);
                    }
                    Gson gson = new Gson();
                    List<TaskEntity> list = gson.fromJson(lt.toString(), new TypeToken<List<TaskEntity>>() {
                    }.getType());
                    // Code 1 (search or refresh) clears before adding; code 2 (load-more) appends.
                    if (RequestCode == 1) {
                        ccontacts.clear();
                    }
                    ccontacts.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Counted after merging, so the toast appears only when nothing at all has
                    // been found.
                    if (ccontacts.size() == 0) {
                        Toast.makeText(getActivity(), "未找到搜索内容", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
            }
            // stopAction runs on both the success and the JSON-error paths, so the list's loading
            // indicator always ends.
            stopAction();
        } catch (JSONException e) {
            e.printStackTrace();
            stopAction();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // Only a failed load-more steps the page counter back, so retrying requests the same page;
        // the > 1 guard keeps it at least 1.
        if (RequestCode == 2 && current_ccontact_page > 1) {
            current_ccontact_page--;
        }
        stopAction();
    }
}
