package com.crm.interfaces;

import android.view.View;

/**
 * 自定义RecyclerView item点击
 * @param <T>
 */
public interface RecyclerViewListener<T> {
    /**
     * Passes the clicked view, its position and that row's data.
     */
    void onItemClickListener(View view, int position, T linkedTreeMap);
}
