/*
 * Recycler adapter for a detail activity feed. Items with type 2 are shown with the sign layout
 * and SignVH, and all other types with the log layout and LogVH. Only LogVH receives the
 * long-click listener. The list methods change the data without notifying, so callers must refresh
 * the adapter themselves.
 */
package com.crm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.jianxin.crm.R;

import com.crm.entity.DetailLogsResult;
import com.crm.fragment.viewholder.LogVH;
import com.crm.fragment.viewholder.SignVH;

import java.util.ArrayList;
import java.util.List;

public class DetailVHAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AdapterView.OnItemLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public void setLongClickListener(AdapterView.OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Passed to every LogVH on bind. Set it before binding for it to take effect.
     */
    private AdapterView.OnItemLongClickListener longClickListener;
    Context context;
    List<DetailLogsResult.DataEntity.LogListEntity> logs = new ArrayList<>();

    public DetailVHAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the end without notifying the adapter.
     */
    public void addList(List<DetailLogsResult.DataEntity.LogListEntity> mlist) {
        logs.addAll(mlist);
    }

    /**
     * Inserts at the given index, shifting later items. An index beyond the size throws.
     */
    public void addList(List<DetailLogsResult.DataEntity.LogListEntity> mlist, int position) {
        logs.addAll(position, mlist);
    }

    public void clearList() {
        logs.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type comes from getItemViewType, so 2 means a sign entry.
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.dongtai_item_sign_2, null, false);
            holder = new SignVH(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.dongtai_item_log, null, false);
            holder = new LogVH(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check is on holder class, not view type, so it matches what onCreateViewHolder
        // built.
        if (holder instanceof SignVH) {
            ((SignVH) holder).onBuindView(context, logs.get(position));
        } else if (holder instanceof LogVH) {
            ((LogVH) holder).onBuindView(context, logs.get(position), position, longClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type value serves directly as the view type, and 2 picks the sign layout.
        DetailLogsResult.DataEntity.LogListEntity item = logs.get(position);

        return item.getType();
    }


    /**
     * Returns null instead of throwing when the position is out of range.
     */
    public DetailLogsResult.DataEntity.LogListEntity getEditItem(int position) {
        DetailLogsResult.DataEntity.LogListEntity item = null;
        try {
            item = logs.get(position);
        } catch (Exception e) {
        }


        return item;
    }


}
