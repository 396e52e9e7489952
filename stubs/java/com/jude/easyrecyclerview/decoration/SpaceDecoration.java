/*
 * Stand-in for EasyRecyclerView's SpaceDecoration (com.jude.easyrecyclerview), which no registry
 * serves. Leaves an even gap between the cells of a vertical list or grid.
 */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private boolean mPaddingEdgeSide = true;
    private boolean mPaddingStart = true;
    private boolean mPaddingHeaderFooter = false;

    public SpaceDecoration(int space) {
        mSpace = space;
    }

    /** Whether the left and right outer edges get a gap too. */
    public void setPaddingEdgeSide(boolean paddingEdgeSide) {
        mPaddingEdgeSide = paddingEdgeSide;
    }

    /** Whether the first row gets a gap above it. */
    public void setPaddingStart(boolean paddingStart) {
        mPaddingStart = paddingStart;
    }

    /** Whether the load-more footer gets gaps. */
    public void setPaddingHeaderFooter(boolean paddingHeaderFooter) {
        mPaddingHeaderFooter = paddingHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!mPaddingHeaderFooter && adapter instanceof RecyclerArrayAdapter
                && position >= ((RecyclerArrayAdapter) adapter).getCount()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        if (mPaddingEdgeSide) {
            outRect.left = mSpace - column * mSpace / spanCount;
            outRect.right = (column + 1) * mSpace / spanCount;
        } else {
            outRect.left = column * mSpace / spanCount;
            outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        }
        // The gap between rows sits above each row; the first row has it only with paddingStart.
        outRect.top = position >= spanCount || mPaddingStart ? mSpace : 0;
        outRect.bottom = 0;
    }
}
