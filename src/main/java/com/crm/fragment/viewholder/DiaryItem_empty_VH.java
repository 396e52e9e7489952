/*
 * Holder for an empty diary row; binding ignores both the data and the position.
 */
package com.crm.fragment.viewholder;

import android.view.View;

/**
 * 描述：空日志Viewholder
 */
public class DiaryItem_empty_VH extends BaseVH {
    private String TAG = "DiaryItemVH";

    public DiaryItem_empty_VH(View v) {
        super(v);
    }

    @Override
    public void onBindData(Object data, int position) {

    }
}
