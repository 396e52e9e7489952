/*
 * Supplies the work-log search on top of BaseSeacherDialog: the endpoint, a "search" parameter, a
 * row view holder and response parsing. parseResult turns the top-level data array into
 * CurrentBean items and records the total page count, which initPageSize reports back. Tapping a
 * row collects the log id of every loaded item and opens DiaryActivity for a result, passing the
 * ids and the tapped position.
 */
package com.crm.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.crm.entity.CurrentBean;
import com.crm.fragment.dummy.LogViewItem_VH;
import com.crm.main.DiaryActivity;
import com.crm.util.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogS_Dialog extends BaseSeacherDialog<CurrentBean> {
    /**
     * Set by parseResult from the response's top-level "page"; stays 1 until a successful parse.
     */
    int total_ccontact_pages = 1;

    @Override
    protected RecyclerView.ItemDecoration getDecoration() {
        // Returns null, so no item decoration is supplied.
        return null;
    }

    @Override
    protected String geturl() {
        return Urls.getQian() + "m=User&a=mylog";
    }

    @Override
    protected Map<String, String> initSeacherParams(Map<String, String> params, String edit_str) {
        // Adds the text to the same map it was given and returns that map.
        params.put("search", edit_str);
        return params;
    }

    @Override
    protected BaseViewHolder getItemVH(ViewGroup parent, int viewType) {
        return new LogViewItem_VH(parent, onItemClickListener);
    }

    @Override
    protected int initViewType(int position) {
        // Every row uses view type 0, so getItemVH always builds the same holder type.
        return 0;
    }

    RecyclerArrayAdapter.OnItemClickListener onItemClickListener = new RecyclerArrayAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Ids are gathered in list order, so intoPosition indexes the same item in log_ids;
            // for example, tapping the third of five loaded rows sends five ids and position 2.
            ArrayList<String> ids = new ArrayList<>();
            for (CurrentBean c : list) {
                ids.add(c.getLog_id());
            }
            Intent it = new Intent(c, DiaryActivity.class);
            it.putStringArrayListExtra("log_ids", ids);
            it.putExtra("intoPosition", position);
            ((Activity) c).startActivityForResult(it, 1);
        }
    };

    @Override
    protected List<CurrentBean> parseResult(JSONObject contacts_json) {
        try {
            if (contacts_json != null && !contacts_json.equals("")) {
                int status = contacts_json.getInt("status");
                if (status == 1) {
                    // Unlike the task dialogs, the page count sits at the top level and "data" is
                    // the item array itself.
                    total_ccontact_pages = contacts_json.getInt("page");
                    Gson gson = new Gson();
                    List<CurrentBean> list = gson.fromJson(contacts_json.getString("data"), new TypeToken<List<CurrentBean>>() {
                    }.getType());
                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned when status is not 1 or when parsing throws JSONException.
        return null;
    }

    @Override
    protected int initPageSize() {
        // Reports the count from the most recent successful parse.
        return total_ccontact_pages;
    }

}
