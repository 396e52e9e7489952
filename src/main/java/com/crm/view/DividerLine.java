// Own class, missing from the tree: a RecyclerView item decoration drawing a plain line of a given
// size and colour between rows (VERTICAL list) or columns (HORIZONTAL list).
package com.crm.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线。orientation 与 LinearLayoutManager 相同：1 (VERTICAL) 在每行下面画横线，0 (HORIZONTAL) 在每列右边画竖线。
 */
public class DividerLine extends RecyclerView.ItemDecoration {

    /**
     * Only 0 is tested, so any other value, for example 1, draws horizontal lines below rows.
     */
    private final int orientation;
    /**
     * Line thickness in pixels, and also the gap reserved for it. The default is 1.
     */
    private int size = 1;
    private final Paint paint = new Paint();

    public DividerLine(int orientation) {
        this.orientation = orientation;
        paint.setStyle(Paint.Style.FILL);
        // An opaque light grey until setColor is called.
        paint.setColor(0xffdddddd);
    }

    public void setSize(int size) {
        // The new size takes effect on the next layout, when getItemOffsets is asked again.
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves size pixels to the right of or below each item, so the line drawn in onDraw
        // does not cover the items.
        if (orientation == 0) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 0) {
                // The line starts past the child's right margin, inside the reserved gap. For
                // example, right 200, margin 4 and size 1 give x from 204 to 205.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            } else {
                // The line starts past the child's bottom margin and spans the list's width inside
                // its padding.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            }
        }
    }
}
