// Own class, missing from the tree: a LinearLayoutManager that measures every row, so a
// RecyclerView with wrap_content height inside a scrolling parent shows the whole list.
package com.crm.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 测量全部行的 LinearLayoutManager，用在嵌套于滚动控件里的 RecyclerView。
 * 支持库 28 的自动测量在高度不是定值时会把所有行都布局、测量一遍，这里交给它来做。
 */
public class FullLinearLayoutManager extends LinearLayoutManager {

    public FullLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
