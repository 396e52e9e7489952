/*
 * Base holder whose subclasses fill their views from one item of type T and its adapter position.
 */
package com.crm.fragment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseVH<T> extends RecyclerView.ViewHolder
{

    public BaseVH(View itemView)
    {
        super(itemView);
    }

    public abstract void onBindData(T data, int position);
}
