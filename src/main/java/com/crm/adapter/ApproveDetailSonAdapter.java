/*
 * Fills the expense sub-list of an approval detail with one row per expense, showing a 1-based
 * index in parentheses, the category, the expense date and the amount. Rows are recycled through a
 * ViewHolder kept in the view's tag, so findViewById runs only when a row is first inflated, and
 * every field is rebound on each call.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ApproveCommonListEnity;
import com.crm.util.TimeUtils;

import java.util.List;

/**
 * Description 审批详情费用明细子列表适配器
 */
public class ApproveDetailSonAdapter extends BaseAdapter {

    private List<ApproveCommonListEnity.ExpenseList> mList;
    private Context mContext;


    public ApproveDetailSonAdapter(List<ApproveCommonListEnity.ExpenseList> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }


    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null; it is used by reference.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_approve_detail_top_bxd_son_list, null);

            viewHolder.index1_tv = (TextView)view.findViewById(R.id.index1_tv);
            viewHolder.line1Right = (TextView) view.findViewById(R.id.tv_line1_right);
            viewHolder.line2Right = (TextView) view.findViewById(R.id.tv_line2_right);
            viewHolder.line3Right = (TextView) view.findViewById(R.id.tv_line3_right);

            view.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // The index is 1-based, so position 0 shows "(1)" and position 4 shows "(5)".
        viewHolder.index1_tv.setText(String.format("(%s)",(position+1)));
        viewHolder.line1Right.setText(mList.get(position).getCate());
        // The expense time is turned into display text by TimeUtils using its DATE_FORMAT_DATE
        // pattern.
        viewHolder.line2Right.setText(TimeUtils.getTimeMillis(mList.get(position).getExpense_time(),TimeUtils.DATE_FORMAT_DATE));
        viewHolder.line3Right.setText(mList.get(position).getMoney());


        return view;
    }

    class ViewHolder {
        private TextView index1_tv;
        private TextView line1Right;
        private TextView line2Right;
        private TextView line3Right;

    }
}
