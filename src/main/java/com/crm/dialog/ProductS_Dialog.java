/*
 * A product search dialog built on SearchDialog: the keyword, page and session id are posted to
 * the product index endpoint, results fill product_list through ProductAdapter, and a tapped row
 * opens the product detail activity. Search and refresh send request code 1 for page 1, load-more
 * sends code 2 for the following page, and RequestSuccess replaces or appends according to that
 * code. The total page count read from each successful reply decides whether pull-up stays enabled
 * and when LvonLoadMore stops asking.
 */
package com.crm.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crm.adapter.ProductAdapter;
import com.crm.entity.ProductBean;
import com.crm.main.newactivitys.ProductDetailsActivity;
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

/**
 * 产品 dialog fragment
 */
public class ProductS_Dialog extends SearchDialog implements HttpUtils.RequestCallback {

    /**
     * The adapter holds this same list, so results are added here and then announced with
     * notifyDataSetChanged.
     */
    private List<ProductBean.list> product_list = new ArrayList<ProductBean.list>();// 数据源
    private ProductAdapter adapter;
    /**
     * Starts at 1; search and refresh set it back to 1, load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int current_products_page = 1;// 当前页
    /**
     * Taken from the reply's "page" field on each successful request.
     */
    private int total_products_pages = 1;// 总共页
    private Dialog mSaveDialog = null;// 加载

    @Override
    protected void init() {
        super.init();
        super.setDefaultTips(8);
        mSaveDialog = OtherStatic.createLoadingDialogBlack(getActivity(), "数据查询中....");
        adapter = new ProductAdapter(getActivity(), product_list);
        search_listview.setAdapter(adapter);
    }

    @Override
    protected void seacher(String seacherStr) {
        super.seacher(seacherStr);
        current_products_page = 1;
        if (mSaveDialog != null) {mSaveDialog.show();}
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", "1");
        params.put("search", seacherStr);
        // Code 1 makes RequestSuccess drop the previous keyword's results.
        HttpUtils.FH_POST(Urls.getQian() + "m=product&a=index", params,
                OtherStatic.getSession_id(), 1, this);
    }

    @Override
    protected void LvonRefresh() {
        super.LvonRefresh();
        current_products_page = 1;
        RequestMethod("m=product&a=index", 1, current_products_page);
    }

    @Override
    protected void LvonLoadMore() {
        super.LvonLoadMore();
        // Raised before the check: with 2 total pages and page 2 loaded it becomes 3, so the toast
        // shows, the pull stops and pull-up is disabled without a request.
        current_products_page++;
        if (current_products_page > total_products_pages) {
            Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_LONG).show();
            stopAction();
            setPullLoadEnable(false);
        } else {
            RequestMethod("m=product&a=index", 2, current_products_page);
        }
    }

    @Override
    protected void ItemClick(int position) {
        super.ItemClick(position);
        ProductBean.list ll = (ProductBean.list) adapter.getItem(position);
        Intent intent = new Intent(getActivity(),
                ProductDetailsActivity.class);
        Bundle b = new Bundle();
        // The detail activity gets both the whole product row and its id as separate extras.
        b.putSerializable("produt_per", ll);
        intent.putExtras(b);
        intent.putExtra("product_id", ll.getProduct_id());
        startActivity(intent);
    }

    /**
     * @param url        请求地址
     * @param requestcode 请求码
     */
    public void RequestMethod(String url, int requestcode, int curpage) {
        if (mSaveDialog != null) {mSaveDialog.show();}
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", "" + curpage);
        // Uses the text in the box now, which may differ from the last searched keyword if it was
        // edited since.
        params.put("search", edit_str);
        HttpUtils.FH_POST(Urls.getQian() + url, params,
                OtherStatic.getSession_id(), requestcode, this);
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        try {
            JSONObject contacts_json = new JSONObject(t.toString());
            if (contacts_json != null && !contacts_json.equals("")) {
                int status = contacts_json.getInt("status");
                if (status == 1) {
                    JSONArray lt = contacts_json.getJSONArray("list");
                    // A reply with page 1 disables pull-up; page 2 or more enables it.
                    total_products_pages = contacts_json.getInt("page");
                    if (total_products_pages < 2) {
                        setPullLoadEnable(false);
                    } else {
                        setPullLoadEnable(true);
                    }
                    Gson gson = new Gson();
                    List<ProductBean.list> list_contacts = (List<ProductBean.list>) gson
                            .fromJson(lt.toString(),
                                    new TypeToken<List<ProductBean.list>>() {
                                    }.getType());
                    // Request code 1 clears first; code 2 keeps earlier pages and adds the new one
                    // after them.
                    if (RequestCode == 1) {
                        product_list.clear();
                    }
                    product_list.addAll(list_contacts); 
                    adapter.notifyDataSetChanged();
                    // An empty list after either a replace or an append shows the not-found
                    // message.
                    if (product_list.size() == 0) {
                        Toast.makeText(getActivity(), "未找到搜索内容", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG)
                        .show();
            }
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
        // The guard keeps the counter at 1 or more: a failed load-more of page 4 returns it to 3.
        if (RequestCode == 2 && current_products_page > 1) {
            current_products_page--;
        }
        if (mSaveDialog != null) {mSaveDialog.dismiss();}
        stopAction();
    }

}
