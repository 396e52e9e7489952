/*
 * RecyclerView adapter over an internal list of diary comment items, each drawn with the
 * pinglun_item layout inside a DiaryItemVH holder. Callers change the list through addList and
 * clearList. None of these three methods notifies the RecyclerView, so the caller must call a
 * notify method afterwards for changes to appear.
 */
package com.crm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.jianxin.crm.R;

import com.crm.entity.DiaryDetailResult;
import com.crm.fragment.viewholder.DiaryItemVH;

import java.util.ArrayList;
import java.util.List;

public class DiaryVHAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<DiaryDetailResult.DiaryEntity.CommentItem> logs=new ArrayList<>();
    Context context;

    public DiaryVHAdapter(Context context) {
        this.context = context;
    }


    public void addList(List<DiaryDetailResult.DiaryEntity.CommentItem> logs){
        this.logs.addAll(logs);
    }
    /**
     * Inserts the batch starting at the given index and shifts existing items right. The index
     * must be between 0 and the current size.
     */
    public void addList(List<DiaryDetailResult.DiaryEntity.CommentItem> logs,int position){
        this.logs.addAll(position,logs);
    }
    public void clearList(){
        logs.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 1, so onBindViewHolder always takes the DiaryItemVH
        // branch.
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // without being attached twice.
        View view = LayoutInflater.from(context).inflate(R.layout.pinglun_item,parent,false);
        RecyclerView.ViewHolder   holder=new DiaryItemVH(view);
        return holder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                ((DiaryItemVH)holder).onBindData(logs.get(position),position);
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }
}
