/*
 * Searches announcements in a SearchDialog subclass and lists the results, paging by page number.
 * A new search and a refresh both request page 1 with code 1, which clears the list on success.
 * Load-more requests the next page with code 2, which appends to it. The page count in each
 * successful response gates load-more. Both callbacks hide the loading dialog and call stopAction,
 * and tapping a result opens AnnounceDetailsActivity for that item.
 */
package com.crm.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crm.adapter.AnnounceAdapter;
import com.crm.entity.AnnounceGsonBean;
import com.crm.main.AnnounceDetailsActivity;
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

public class AnnounceS_Dialog extends SearchDialog implements
        HttpUtils.RequestCallback {

    private AnnounceAdapter announce_adapter;
    List<AnnounceGsonBean.AnnounceList> announce_list = new ArrayList<AnnounceGsonBean.AnnounceList>();
    /**
     * Last page requested. It starts at 1 and is reset to 1 by both search and refresh.
     */
    private int current_ccontact_page = 1;
    /**
     * Page count taken from the response's page field. The default of 1 means load-more stops
     * after page 1 until a response says otherwise.
     */
    private int total_ccontact_pages = 1;

    private Dialog mSaveDialog = null;


    @Override
    protected void init() {
        super.init();
        super.setDefaultTips(6);
        // Created once here and reused by every request.
        mSaveDialog = OtherStatic.createLoadingDialogBlack(getActivity(), "数据查询中....");

        announce_adapter = new AnnounceAdapter(announce_list, getActivity());
        search_listview.setAdapter(announce_adapter);


    }

    @Override
    protected void seacher(String seacherStr) {
        super.seacher(seacherStr);
        if (mSaveDialog != null) {
            mSaveDialog.show();
        }

        Map<String, String> params = new HashMap<String, String>();
        // Resetting the page makes later load-more requests count from this search's first page.
        current_ccontact_page = 1;
        params.put("p", "1");
        params.put("search", seacherStr);

        // Request code 1 marks a fresh result set, so the success handler clears the old results
        // first.
        HttpUtils.FH_POST(Urls.getQian() + "m=" + "Index" + "&a=" + "index",
                params, OtherStatic.getSession_id(), 1, this);
    }

    @Override
    protected void LvonRefresh() {
        super.LvonRefresh();
        current_ccontact_page = 1;
        RequestMethod("m=Index&a=index", 1, current_ccontact_page);

    }

    @Override
    protected void LvonLoadMore() {
        super.LvonLoadMore();
        // Example: with total 3, successive calls request pages 2 and 3. The third call raises the
        // page to 4, which exceeds 3, so a done toast is shown and load-more is turned off without
        // sending a request.
        current_ccontact_page++;
        if (current_ccontact_page > total_ccontact_pages) {
            Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_LONG).show();
            stopAction();
            setPullLoadEnable(false);
        } else {
            RequestMethod("m=Index&a=index", 2, current_ccontact_page);
        }
    }

    @Override
    protected void ItemClick(int position) {
        super.ItemClick(position);
        // The adapter item at the tapped position is cast to AnnounceList. Its id and title also
        // go in as separate extras beside the bean, which is serialized under an_data.
        AnnounceGsonBean.AnnounceList item = (AnnounceGsonBean.AnnounceList) announce_adapter.getItem(position);
        final String announce_id = item.getAnnouncement_id();
        String timu = item.getTitle();
        Intent it = new Intent(getActivity(), AnnounceDetailsActivity.class);
        Bundle an = new Bundle();
        an.putSerializable("an_data", item);
        it.putExtra("announce_id", announce_id);
        it.putExtra("announce_timu", timu);
        it.putExtras(an);
        startActivity(it);
    }

    /**
     * Shared by refresh and load-more. The search text comes from edit_str rather than a
     * parameter, and requestcode is echoed back to the callbacks to choose between clearing and
     * appending.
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
    public void RequestSuccess(Object response, int RequestCode) {
        try {
            JSONObject contacts_json = new JSONObject(response.toString());
            if (contacts_json == null || contacts_json.equals("")) {
                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG)
                        .show();

            } else {
                int status = contacts_json.getInt("status");
                if (status == 1) {
                    JSONArray listArray = contacts_json.getJSONArray("list");
                    // Example: a page value of 1 disables pull-to-load, and 2 or more enables it.
                    // The same value is the limit that load-more checks.
                    total_ccontact_pages = contacts_json.getInt("page");
                    if (total_ccontact_pages < 2) {
                        setPullLoadEnable(false);
                    } else {
                        setPullLoadEnable(true);
                    }
                    Gson gson = new Gson();

                    List<AnnounceGsonBean.AnnounceList> list = gson.fromJson(listArray.toString(),
                            new TypeToken<List<AnnounceGsonBean.AnnounceList>>() {
                            }.getType());

                    // Only code 1 clears, so a code 2 load-more response appends after the
                    // existing results.
                    if (RequestCode == 1) {
                        announce_list.clear();
                    }

                    announce_list.addAll(list);
                    announce_adapter.notifyDataSetChanged();

                    // Checked after merging, so an empty page appended to existing results shows
                    // no toast.
                    if (announce_list.size() == 0) {
                        Toast.makeText(getActivity(), "未找到搜索内容",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Any status other than 1 is reported as needing login, and the list is left
                    // unchanged.
                    Toast.makeText(getActivity(), "请先登录",
                            Toast.LENGTH_LONG).show();

                }
            }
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
    public void RequestFailure(int errorNo, String strMsg, int requstCode) {
        // Rolls back the page advanced by a failed load-more. For example, a failure on page 3
        // returns it to 2, so the next load-more asks for page 3 again. Code 1 failures need no
        // rollback because the page is already 1.
        if (requstCode == 2 && current_ccontact_page > 1) {
            current_ccontact_page--;
        }
        if (mSaveDialog != null) {
            mSaveDialog.dismiss();
        }
        stopAction();

    }
}
