/*
 * Stand-in for EasyRecyclerView's DividerDecoration (com.jude.easyrecyclerview), which no registry
 * serves. Draws a solid line of one colour under each row of a vertical support RecyclerView.
 */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;

    public DividerDecoration(int color, int height) {
        this(color, height, 0, 0);
    }

    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        mPaint.setColor(color);
        mHeight = height;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each child, footer too, gets the gap below, whatever the orientation; the library by
        // default skips footers and gaps horizontal lists on the right.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = (int) (child.getBottom() + params.bottomMargin + child.getTranslationY());
            c.drawRect(child.getLeft() + mPaddingLeft, top, child.getRight() - mPaddingRight, top + mHeight, mPaint);
        }
    }
}
