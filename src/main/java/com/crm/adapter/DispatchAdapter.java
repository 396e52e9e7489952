/*
 * RecyclerView adapter that shows DispatchModle records in item_dispath_layout rows through
 * DispatchItemView holders and gives each holder the shared listener. cheageItem lets a date
 * chosen elsewhere replace one record's expense time and refreshes only that row.
 */
package com.crm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.jianxin.crm.R;

import com.crm.interfaces.DispatchListener;
import com.crm.mvp.modle.DispatchModle;
import com.crm.mvp.view.DispatchItemView;

import java.util.Date;
import java.util.List;

public class DispatchAdapter extends RecyclerView.Adapter<DispatchItemView> {
    List<DispatchModle> data;
    DispatchListener listener;
    Context context;
    public DispatchAdapter(List<DispatchModle> data, DispatchListener listener, Context context) {
        this.data = data;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public DispatchItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.item_dispath_layout,parent,false);
        return new DispatchItemView(v);
    }

    @Override
    public void onBindViewHolder(DispatchItemView holder, int position) {
        /**
         * 重用item
         */
        holder.onUpdateViews(data.get(position),position);
        // The listener is set on every bind because holders are recycled across positions.
        holder.setListener(listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * cdateindex must be a valid index into data. The date is stored as whole seconds, so a Date
     * of 90,500 ms becomes 90.
     */
    public void cheageItem(Date date,int cdateindex){
        DispatchModle item= data.get(cdateindex);
        item.setExpense_time(date.getTime()/1000);
        // The same object is stored back, and notifyItemChanged redraws only that position.
        data.set(cdateindex,item);
        notifyItemChanged(cdateindex);
    }
}
