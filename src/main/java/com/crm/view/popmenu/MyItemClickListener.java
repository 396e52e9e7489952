package com.crm.view.popmenu;

import android.view.View;

/**
 * Callback shared by the popups; position and viewType carry the same index there.
 */
public  interface  MyItemClickListener<T> {
    /**
     * 点击界面上的某个view
     * @param view
     * @param data
     * @param position
     * @param viewType
     */
    public void onItemViewClick(View view,T data, int position, int viewType);
}
