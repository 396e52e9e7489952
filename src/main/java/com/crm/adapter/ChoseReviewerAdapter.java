/*
 * Shows reviewer entries in a RecyclerView, with each row bound by ChooseItemView, which reports
 * choices back to the adapter through onItemChoose. The choice state is kept on the entities
 * themselves, so getChoosedItem and getChoosedItems find selections by scanning the list. In
 * SINGLE_TYPE mode the adapter clears the previous choice whenever a different row is chosen.
 */
package com.crm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.jianxin.crm.R;

import com.crm.entity.ReviewerFieldsEnity;
import com.crm.interfaces.OnItemChooseListener;
import com.crm.mvp.view.ChooseItemView;

import java.util.ArrayList;
import java.util.List;

public class ChoseReviewerAdapter extends RecyclerView.Adapter<ChooseItemView> implements OnItemChooseListener<ReviewerFieldsEnity> {
    public enum CModle {
        SINGLE_TYPE, MULTI_TYPE;
    }

    private Context context;
    private List<ReviewerFieldsEnity> items;
    /**
     * The constructor overwrites this default; a null mode behaves like SINGLE_TYPE, because only
     * MULTI_TYPE is tested for.
     */
    private CModle type = CModle.SINGLE_TYPE;
    /**
     * Starts at 0, so the first choice of a different row clears item 0's flag whether or not it
     * was chosen.
     */
    private int lastposition = 0;

    public ChoseReviewerAdapter(Context context, List<ReviewerFieldsEnity> items, CModle cModle) {
        this.context = context;
        this.items = items;
        this.type = cModle;
    }

    @Override
    public ChooseItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ccontact_add_box_item, parent, false);
        return new ChooseItemView(view, this);
    }

    @Override
    public void onBindViewHolder(ChooseItemView holder, int position) {
        holder.onBindView(items.get(position), position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemChoose(int position, ReviewerFieldsEnity modle) {
        // Choosing the row that is already the last choice, or any choice in MULTI_TYPE, leaves
        // the other rows untouched. Otherwise the old row is unflagged and redrawn, and the chosen
        // entity is stored at its position.
        if (type != CModle.MULTI_TYPE && lastposition != position) {
            items.get(lastposition).setChoosed(false);
            items.set(position, modle);
            notifyItemChanged(lastposition);
            lastposition = position;
        }
    }

    /**
     * Returns the first flagged entity in list order, or null if none is flagged.
     */
    public ReviewerFieldsEnity getChoosedItem() {
        for (ReviewerFieldsEnity modle : items) {
            if (modle.isChoosed()) return modle;
        }
        return null;
    }

    /**
     * Builds a new list each call, in list order, and returns it empty when nothing is chosen.
     */
    public List<ReviewerFieldsEnity> getChoosedItems() {
        List<ReviewerFieldsEnity> ls = new ArrayList<>();
        for (ReviewerFieldsEnity modle : items) {
            if (modle.isChoosed()) ls.add(modle);
        }
        return ls;
    }
}
