/*
 * Shows a diary entry's comments in a RecyclerView: row 0 is a header bound to the whole
 * DiaryDetailResult, followed by one row per comment. When there are no comments, a single
 * empty-state row follows the header. setData replaces the comment list and refreshes the view.
 * The addList and clearList methods change the list without notifying, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.crm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.jianxin.crm.R;

import com.crm.entity.DiaryDetailResult;
import com.crm.fragment.viewholder.BaseVH;
import com.crm.fragment.viewholder.DiaryItemVH;
import com.crm.fragment.viewholder.DiaryItem_empty_VH;
import com.crm.fragment.viewholder.DiaryItem_header_VH;

import java.util.ArrayList;
import java.util.List;

public class LogDetailpinglunAdapter extends RecyclerView.Adapter<BaseVH> {
    /**
     * Comment rows only; the header is not stored here, so row positions are one higher than list
     * indexes.
     */
    List<DiaryDetailResult.DiaryEntity.CommentItem> logs = new ArrayList<>();
    Context context;
    private DiaryDetailResult data;

    public LogDetailpinglunAdapter(Context context) {
        this.context = context;
    }

    public void setData(DiaryDetailResult data) {
        this.data = data;
        // If data or its comment list is null, the old comments stay, yet data is still replaced
        // and the view refreshed, so the header shows the new result.
        if (data != null && data.getList().getComment_list() != null) {
            logs.clear();
            logs.addAll(data.getList().getComment_list());
        }
        notifyDataSetChanged();
    }

    public void addList(List<DiaryDetailResult.DiaryEntity.CommentItem> list) {
        logs.addAll(list);
    }

    public void addList(List<DiaryDetailResult.DiaryEntity.CommentItem> list, int pos) {
        logs.addAll(pos, list);
    }

    public void clearList() {
        logs.clear();
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        BaseVH vh = null;
        // getItemViewType returns only 0, 1 or 2, so these three cases cover every row; 0 is the
        // header, 1 a comment, 2 the empty state.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.pinglun_item_header, parent, false);
                Log.d("position=", "\ncreatetype1+" + logs.size());
                vh = new DiaryItem_header_VH(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.pinglun_item, parent, false);
                vh = new DiaryItemVH(view);
                Log.d("position=", "\ncreatetype2+" + logs.size());
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.pinglun_item_empty, parent, false);
                vh = new DiaryItem_empty_VH(view);
                Log.d("position=", "\ncreatetype3+" + logs.size());
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // The empty-state holder gets no data, so it is not bound here.
        if (holder instanceof DiaryItem_header_VH) {
            (holder).onBindData(data, logs.size());
        } else if (holder instanceof DiaryItemVH) {// position 0 is the header row
            (holder).onBindData(logs.get(position - 1), position);
        }
    }

    @Override
    public int getItemCount() {
        // With no comments there are 2 rows (header plus empty state); with 3 comments there are 4
        // rows, and row 2 maps to logs.get(1).
        return logs.size() == 0 ? 2 : logs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (logs.size() == 0) {
            return position == 0 ? 0 : 2;
        } else
            return position == 0 ? 0 : 1;
    }
}
