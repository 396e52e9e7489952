/*
 * Lists approval progress rows from an untyped list whose elements getView does not read; only its
 * size sets the row count. When no recycled view is supplied, getView inflates
 * item_approve_progress and looks up the approver's name, icon, time and opinion views into a
 * local ViewHolder; a supplied convertView is returned as it is.
 */
package com.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import java.util.List;

/**
 * Description 审批详情适配器
 */

public class ApproveDetailAdapter extends BaseAdapter {

    private List mList;
    private Context context;

    /**
     * The list is kept by reference, so later changes to it change the row count the next time the
     * list asks.
     */
    public ApproveDetailAdapter(Context context, List mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // mList must be non-null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A fresh layout is inflated whenever there is no convertView to reuse.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_approve_progress, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameApproveTV = (TextView) view.findViewById(R.id.tv_approve_progress_name);// 审批人姓名
            viewHolder.iconApproveIV = (ImageView) view.findViewById(R.id.iv_approve_progress_icon);//审批人图标
            viewHolder.timeApproveTV = (TextView) view.findViewById(R.id.tv_approve_progress_time);//审批人审批时间
            viewHolder.intentApproveTV = (TextView) view.findViewById(R.id.tv_approve_progress_intent);//审批人审批意见
        } else if (position == mList.size()-1){

        } else if (position == mList.size()){

        }
        return view;
    }
    class ViewHolder{
        TextView nameApproveTV;// 审批人名字
        ImageView iconApproveIV;//审批人图标
        TextView timeApproveTV;//审批人审批的时间
        TextView intentApproveTV;//审批人的审批意见
        TextView approveCategoryTV;//审批人类别
        TextView line00LeftTV;//第0行，每行两个textview
        TextView line00RightTV;
        TextView line01LeftTV;//第1行
        TextView line01RightTV;
        TextView line02LeftTV;//第2行
        TextView line02RightTV;
        TextView  approveCreateTimeTV;//审批申请单提交时间
        ImageView iconStatusApproveIV;//当前审批的状态类别。
        TextView  approveStatusTV;//审批最新的进度

        ImageView userPreApproveIconIV;//下一个审批人头像

    }
}
