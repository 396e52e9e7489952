// Own class, missing from the tree: a ScrollView-based wheel picker for a short list of strings,
// rebuilt from its callers (setOffset, setSeletion, setItems, setOnWheelViewListener).
package com.crm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器。上下各留 offset 个空行，中间一行为选中项。
 * 只有手指滑动停下后才回调 onSelected；setSeletion 只移动位置，不回调。
 */
public class WheelView extends ScrollView {

    /**
     * This holds one TextView per entry of items, in the same order, so a child's index equals its
     * index in items.
     */
    private LinearLayout views;
    /** 带上下空行的条目 */
    private List<String> items = new ArrayList<String>();
    /** 上下空出的行数 */
    private int offset = 1;
    /** 选中项在 items 里的位置（含空行） */
    private int selectedIndex = 1;
    /**
     * Every row's height, the snapping and the measured height use this value. It is also a
     * divisor, so it must not be zero.
     */
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;

    /**
     * This is the scroll y from the previous check. scrollerTask compares it with the current y to
     * see whether scrolling has stopped.
     */
    private int initialY;
    private Runnable scrollerTask;
    /**
     * This is the number of milliseconds between two stop checks.
     */
    private static final int NEW_CHECK = 50;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);

        // 滑动停下后对齐到最近的一行并回调
        scrollerTask = new Runnable() {
            @Override
            public void run() {
                int newY = getScrollY();
                // Equal positions NEW_CHECK ms apart mean the fling is over. Otherwise the new
                // position is saved and checked again.
                if (initialY - newY == 0) {
                    // Example: with itemHeight 120 and initialY 290, divided is 2 and remainder is
                    // 50. Since 50 is not above 60, it scrolls back to 240 and selects index
                    // 2+offset. With 310, remainder is 70, so it scrolls on to 360 and selects
                    // 3+offset.
                    final int remainder = initialY % itemHeight;
                    final int divided = initialY / itemHeight;
                    if (remainder == 0) {
                        selectedIndex = divided + offset;
                        onSelectedCallBack();
                    } else if (remainder > itemHeight / 2) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The selection and callback happen as soon as the smooth scroll
                                // starts, not when it ends. The scroll itself recolours the rows
                                // through onScrollChanged.
                                smoothScrollTo(0, initialY - remainder + itemHeight);
                                selectedIndex = divided + offset + 1;
                                onSelectedCallBack();
                            }
                        });
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                smoothScrollTo(0, initialY - remainder);
                                selectedIndex = divided + offset;
                                onSelectedCallBack();
                            }
                        });
                    }
                } else {
                    // The view is still moving, so polling goes on until two readings match.
                    initialY = getScrollY();
                    postDelayed(scrollerTask, NEW_CHECK);
                }
            }
        };
    }

    public void setOffset(int offset) {
        // setItems pads with the offset in effect when it runs. Changing the offset afterwards
        // leaves the blank rows, the selection math and the measured height out of step.
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            // Each pass adds one blank at the front and one at the back. For example, offset 1 and
            // ["a","b"] give ["","a","b",""].
            items.add(0, "");
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setSingleLine(true);
            tv.setText(item);
            views.addView(tv, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // This recolours at the current scroll, so the middle row is highlighted at once.
        refreshItemView(getScrollY());
        requestLayout();
    }

    /**
     * 选中第 position 项（不含空行，从0开始）
     */
    public void setSeletion(int position) {
        final int p = position;
        // The index is set now, but the scroll is posted. ScrollView clamps scrollTo to its
        // child's laid-out height, and rows just added may not be laid out yet. No callback is
        // made.
        selectedIndex = p + offset;
        post(new Runnable() {
            @Override
            public void run() {
                // A y of p*itemHeight puts items[p+offset] in the middle row, because offset blank
                // rows sit above it.
                scrollTo(0, p * itemHeight);
                // This recolours explicitly, since onScrollChanged does not run when the position
                // is already p*itemHeight.
                refreshItemView(p * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为 offset*2+1 行
        int height = itemHeight * (offset * 2 + 1);
        // For example, offset 1 and itemHeight 120 give exactly 360 px, which shows three rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolouring on every scroll step lets the highlight follow the finger.
        refreshItemView(t);
    }

    /** 中间一行用深色，其他行用浅色 */
    private void refreshItemView(int y) {
        // This rounds to the nearest row. With itemHeight 120, offset 1 and y 190: 1+1 gives 2,
        // and remainder 70 is above 60, so the result is 3.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position = position + 1;
        }
        int count = views.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == position ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }

    private void onSelectedCallBack() {
        // Blank padding rows are never reported, and the index handed out leaves the blanks out.
        if (onWheelViewListener != null && selectedIndex >= offset
                && selectedIndex < items.size() - offset) {
            onWheelViewListener.onSelected(selectedIndex - offset, items.get(selectedIndex));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Polling starts on release because a fling keeps the view moving after the finger lifts.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, NEW_CHECK);
        }
        return super.onTouchEvent(ev);
    }

    public interface OnWheelViewListener {
        /**
         * selectedIndex here counts from 0 and does not include the blank rows.
         */
        void onSelected(int selectedIndex, String item);
    }
}
