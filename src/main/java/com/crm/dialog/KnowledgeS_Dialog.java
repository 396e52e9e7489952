/*
 * A knowledge search dialog built on SearchDialog: it posts the keyword, page number and session
 * id to the knowledge index endpoint, shows results through KnowledgeAdapter and opens a detail
 * screen for a tapped row. Search and pull-to-refresh send request code 1 for page 1, and
 * load-more sends code 2 for the next page. RequestSuccess uses that code to replace or extend
 * knowledge_lt. LvonLoadMore checks the page count from each successful reply before asking for
 * more.
 */
package com.crm.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crm.adapter.KnowledgeAdapter;
import com.crm.entity.KnowledgeGsonBean;
import com.crm.main.KnowledgeDetailsActivity;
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

public class KnowledgeS_Dialog extends SearchDialog implements HttpUtils.RequestCallback {

    /**
     * The adapter is built on this same list instance, so RequestSuccess changes it in place and
     * then calls notifyDataSetChanged.
     */
    private List<KnowledgeGsonBean.UserkonwList> knowledge_lt = new ArrayList<KnowledgeGsonBean.UserkonwList>();// 数据源
    private KnowledgeAdapter knowledge_adapter;
    /**
     * Page last requested; reset to 1 by search and refresh, advanced by load-more, and stepped
     * back when a load-more request fails.
     */
    private int current_ccontact_page = 1;// 当前页
    /**
     * Page count from the last successful response; it starts at 1, so a load-more before any
     * response ends at once.
     */
    private int total_ccontact_pages = 1;// 总共页

    private Dialog mSaveDialog = null;// 加载

    @Override
    protected void init() {
        super.init();
        super.setDefaultTips(5);
        mSaveDialog = OtherStatic.createLoadingDialogBlack(getActivity(), "数据查询中....");
        knowledge_adapter = new KnowledgeAdapter(knowledge_lt, getActivity());
        search_listview.setAdapter(knowledge_adapter);
    }

    @Override
    protected void seacher(String seacherStr) {
        super.seacher(seacherStr);
        current_ccontact_page = 1;
        if (mSaveDialog != null) {mSaveDialog.show();}
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", "1");
        params.put("search", seacherStr);
        HttpUtils.FH_POST(Urls.getQian() + "m=Knowledge&a=index", params,
                OtherStatic.getSession_id(), 1, this);
    }

    @Override
    protected void LvonRefresh() {
        super.LvonRefresh();
        current_ccontact_page = 1;
        RequestMethod("m=Knowledge&a=index", 1, current_ccontact_page);
    }

    @Override
    protected void LvonLoadMore() {
        super.LvonLoadMore();
        // The counter moves first and is then checked: with 3 total pages and page 3 shown it
        // becomes 4, past the end, so no request is sent and pull-up is turned off.
        current_ccontact_page++;
        if (current_ccontact_page > total_ccontact_pages) {
            Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_LONG).show();
            stopAction();
            setPullLoadEnable(false);
        } else {
            RequestMethod("m=Knowledge&a=index", 2, current_ccontact_page);
        }
    }

    @Override
    protected void ItemClick(int position) {
        super.ItemClick(position);
        KnowledgeGsonBean.UserkonwList item = (KnowledgeGsonBean.UserkonwList) knowledge_adapter.getItem(position);
        String konwledge_id = item.getKnowledge_id();
        String title = item.getTitle();
        Intent it = new Intent(getActivity(),KnowledgeDetailsActivity.class);
        Bundle ub = new Bundle();
        ub.putSerializable("know_list", item);
        it.putExtra("konwledge_title", title);
        it.putExtra("konwledge_id", konwledge_id);
        it.putExtras(ub);
        startActivity(it);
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
        // edit_str is the box's current text, so refresh and load-more send whatever is typed now,
        // not necessarily the text of the last search.
        params.put("search", edit_str);
        HttpUtils.FH_POST(Urls.getQian() + url, params,
                OtherStatic.getSession_id(), requestcode, this);
    }
    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            JSONObject knowledge_json = new JSONObject(t.toString());
            if (knowledge_json != null && !knowledge_json.equals("")) {
                int status = knowledge_json.getInt("status");
                if (status == 1) {

                    JSONArray lt = knowledge_json.getJSONArray("list");
                    // A page count below 2, such as 1, means there is no further page, so pull-up
                    // is turned off; 2 or more turns it back on.
                    total_ccontact_pages = knowledge_json.getInt("page");
                    if (total_ccontact_pages < 2) {
                        setPullLoadEnable(false);
                    } else {
                        setPullLoadEnable(true);
                    }
                    Gson gson = new Gson();
                    List<KnowledgeGsonBean.UserkonwList> list_knowledge = (List<KnowledgeGsonBean.UserkonwList>) gson
                            .fromJson(lt.toString(),
                                    new TypeToken<List<KnowledgeGsonBean.UserkonwList>>() {
                                    }.getType());
                    // Code 1 (search or refresh) replaces the list; code 2 (load-more) appends to
                    // it.
                    if (RequestCode == 1) {
                        knowledge_lt.clear();
                    }
                    knowledge_lt.addAll(list_knowledge); 
                    knowledge_adapter.notifyDataSetChanged();
                    if (knowledge_lt.size() == 0) {
                        Toast.makeText(getActivity(), "未找到搜索内容", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
            }
            // The loading dialog and pull animations are ended on each branch above and also in
            // the JSONException handler.
            if (mSaveDialog != null) {mSaveDialog.dismiss();}
            stopAction();
        } catch (JSONException e) {
            e.printStackTrace();
            if (mSaveDialog != null) {mSaveDialog.dismiss();}
            stopAction();
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // A failed load-more steps the page back so the same page is asked for again: page 3
        // fails, the counter returns to 2, and the next load-more asks for 3.
        if (RequestCode == 2) {
            current_ccontact_page--;
        }
        if (mSaveDialog != null) {mSaveDialog.dismiss();}
        stopAction();
    }

}
