/*
 * Lists approvals page by page, with the query chosen by a filter whose `getFlag` picks one of
 * four server views. `requestApproveList` builds the request from the filter and `currentPage`.
 * `RequestSuccess` parses it with Gson, stores the page count in `pageSize`, and either replaces
 * or appends to `mApproveList`. That list is shared with the inner `Adapter`, which also reads
 * `abean` to pick the row binding. Top pull reloads page 1, bottom pull loads the next page, and a
 * "FinishPage" event reloads.
 */
package com.crm.versionupdateactivitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.entity.ApproveListFliter;
import com.crm.entity.ApproveMyPreBean;
import com.crm.eventbus.DestoryActivityPage;
import com.crm.fragment.viewholder.ApproveVH;
import com.crm.interfaces.RecyclerViewListener;
import com.crm.util.HttpUtils;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;
import com.crm.view.EmptyRecyclerView;
import com.crm.view.SwipyRefreshLayout;
import com.crm.view.SwipyRefreshLayoutDirection;
import com.google.gson.Gson;
import com.ypy.eventbus.EventBus;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApproveList extends Fragment implements HttpUtils.RequestCallback, RecyclerViewListener<ApproveMyPreBean.ListEntity> {

    /**
     * Holds the last filter sent; `refresh` and `loadMore` reuse it, which works because
     * `bindEmptyRecyclerView` issues the first request.
     */
    ApproveListFliter fliter;
    Context context;
    EmptyRecyclerView mApproveListView;
    LinearLayout emptyLayout;
    int flag = 0;
    List<ApproveMyPreBean.ListEntity> mApproveList;
    ItemEntity<Integer> itemEntity;
    /**
     * `currentPage` is 1-based; `pageSize` holds the total page count reported by the server and
     * starts at 1 until the first response.
     */
    int currentPage = 1;
    int pageSize = 1;
    SwipyRefreshLayout refreshLayout;
    Dialog dlg = null;
    /**
     * Recreated on each request only to carry `whichflag` for `onBindViewHolder`, which reads it
     * on every bind, so it must be set before any row is bound.
     */
    ApproveMyPreBean abean = null;
    Adapter adapter;
    /**
     * Mirrors the filter flag as "0" to "3" and is handed to the detail screen.
     */
    private String intent_flag;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        itemEntity = ItemEntityUtil.getModelData(this);
        // Created before the adapter so both hold the same list; later `clear`/`addAll` calls plus
        // `notifyDataSetChanged` update the screen.
        mApproveList = new ArrayList<>();
        flag = itemEntity.getContent();

        // Shown before the first request and dismissed by `stopAction` on success or failure.
        dlg = OtherStatic.createLoadingDialog(getActivity(), getString(R.string.loading_wait));
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_my_pre_approve, container, false);
        bindEmptyRecyclerView(view);
        return view;
    }

    private void bindEmptyRecyclerView(View view) {

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.refresh_layout);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        mApproveListView = (EmptyRecyclerView) view.findViewById(R.id.erv_approve_pre);
        mApproveListView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new Adapter(mApproveList);
        adapter.setOnItemClickListener(this);
        mApproveListView.setAdapter(adapter);
        mApproveListView.setEmptyView(emptyLayout);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top reloads from page 1; any other direction requests the next
                // page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    refresh();
                } else {
                    loadMore();
                }
            }
        });
        dlg.show();
        requestApproveList(new ApproveListFliter(0, flag, 0), false);
    }

    private void refresh() {
        // Resetting to 1 makes `RequestSuccess` clear the list instead of appending.
        currentPage = 1;
        requestApproveList(fliter, false);
    }

    private void loadMore() {
        // Increments before checking. With `pageSize` 3 and `currentPage` 3, it becomes 4 > 3, so
        // no request is sent and bottom pull is turned off. `currentPage` stays at 4 until
        // `refresh` resets it.
        currentPage++;
        if (currentPage > pageSize) {
            Snackbar sb = Snackbar.make(refreshLayout, "已经加载完毕！", Snackbar.LENGTH_SHORT);
            OtherStatic.setSnackbarMessageTextColor(sb, Color.parseColor("#FFFFFF"));
            sb.show();
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
            stopAction();
        } else {
            requestApproveList(fliter, false);
        }

    }

    public void requestApproveList(ApproveListFliter fliter, boolean fliterChenge) {
        abean = new ApproveMyPreBean();
        // A new filter always starts again from page 1.
        if (fliterChenge) {
            currentPage = 1;
        }
        this.fliter = fliter;
        String url = "";
        // Flags 0 to 3 map to the create, me_examine, examined and sub_examine queries, with
        // `whichflag` 1, 2, 2, 3. Any other flag leaves the query suffix empty, `intent_flag`
        // unchanged and `whichflag` unset.
        switch (fliter.getFlag()) {
            case 0:
                url = "m=examine&a=index&by=create";
                intent_flag = "0";
                abean.setWhichflag(1);
                break;
            case 1:
                url = "m=examine&a=index&by=me_examine";
                intent_flag = "1";
                abean.setWhichflag(2);
                break;
            case 2:
                url = "m=examine&a=index&by=examined";
                intent_flag = "2";
                abean.setWhichflag(2);
                break;
            case 3:
                url = "m=examine&a=index&by=sub_examine";
                intent_flag = "3";
                abean.setWhichflag(3);
                break;
        }

        Map<String, String> params = new HashMap<>();

        params.put("p", "" + currentPage);
        // Filters are only sent when positive, so 0 means no filter on that field.
        if (fliter.getExamine_status() > 0) {
            params.put("examine_status", fliter.getExamine_status() + "");
        }
        if (fliter.getType() > 0) {
            params.put("type", fliter.getType() + "");
        }

        HttpUtils.FH_POST(Urls.getQian() + url, params, OtherStatic.getSession_id(), 1, this);

    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        stopAction();
        Gson gson = new Gson();
        try {
            // Any parse error, or a null list passed to `addAll`, is caught and only printed.
            ApproveMyPreBean result = gson.fromJson(t.toString(), ApproveMyPreBean.class);
            pageSize = result.getPage();
            // Bottom pull for `loadMore` is enabled only when the server reports more than one
            // page.
            if (pageSize > 1) {
                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
            } else {
                refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
            }
            // Page 1 replaces the list and later pages append to it.
            if (currentPage == 1) {
                mApproveList.clear();
            }
            mApproveList.addAll(result.getList());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAction() {
        if (dlg != null) {
            if (dlg.isShowing()) {
                dlg.dismiss();
            }
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        stopAction();
        // Rolls back a failed next-page load so the next bottom pull retries the same page; page 1
        // never drops below 1.
        if (currentPage > 1) {
            currentPage--;
        }
        // The dialog and spinner are stopped before this check, so they end even when the fragment
        // is detached.
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getActivity(), "请求失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClickListener(View holdView, int position, ApproveMyPreBean.ListEntity data) {

        Intent intent = new Intent(getActivity(), ApproveDetailActivity.class);
        Bundle ab = new Bundle();
        ab.putSerializable("adata", data);
        intent.putExtras(ab);
        // `intent_flag` comes from the most recent request rather than from the tapped item.
        intent.putExtra("intent_flag", intent_flag);
        startActivity(intent);
    }

    public void onEventMainThread(DestoryActivityPage event) {
        Log.d("flag#########", "" + flag);
        if (event.getMsg().equals("FinishPage")) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the fragment's list by reference instead of copying it, so it always shows
     * `mApproveList`'s current contents.
     */
    class Adapter extends RecyclerView.Adapter<ApproveVH> {
        List<ApproveMyPreBean.ListEntity> mList;
        RecyclerViewListener<ApproveMyPreBean.ListEntity> mOnItemClickListener;

        public void setOnItemClickListener(RecyclerViewListener<ApproveMyPreBean.ListEntity> mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public Adapter(List<ApproveMyPreBean.ListEntity> mList) {
            this.mList = mList;
        }

        @Override
        public ApproveVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_approve_list, parent, false);
            return new ApproveVH(v);
        }

        @Override
        public void onBindViewHolder(ApproveVH holder, int position) {
            // `whichflag` 1 (the by=create view) uses `setEntity1`; every other value uses
            // `setEntity`.
            if (abean.getWhichflag() == 1) {
                holder.setEntity1(mList.get(position));
            } else {
                holder.setEntity(mList.get(position));
            }
            holder.setmOnItemClickListener(mOnItemClickListener);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

    }
}
