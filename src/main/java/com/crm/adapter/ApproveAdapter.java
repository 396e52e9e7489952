// Own class, missing from the tree: the adapter of ApproveActivity's grid of approval types (the
// activity declares a field of it but fills the grid with its own inner holder).
package com.crm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

/**
 * 审批类型网格：名称和图标按下标对应，空名称是占位格。
 */
public class ApproveAdapter extends RecyclerView.Adapter<ApproveAdapter.ViewHolder> {

    private Context context;
    private String[] names;
    private int[] icons;

    public ApproveAdapter(Context context, String[] names, int[] icons) {
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_approve, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv.setText(names[position]);
        holder.iv.setImageResource(icons[position]);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;

        ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_approve_icon);
            tv = (TextView) itemView.findViewById(R.id.tv_approve_name);
        }
    }
}
