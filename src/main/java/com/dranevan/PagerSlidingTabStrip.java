// Own class, missing from the tree: the served com.astuetz.PagerSlidingTabStrip (1.0.1) plus
// setCurTabTextColor, which colours the selected tab's title.
package com.dranevan;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 选中页的标题用 setCurTabTextColor 的颜色，其他标题用 setTextColor 的颜色。
 * 翻页时重新着色，调用方 setOnPageChangeListener 设的监听照常收到回调。
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    /**
     * This is kept only to read the current page when recolouring.
     */
    private ViewPager pager;
    private int curTabTextColor;
    /**
     * Until setCurTabTextColor is called, updateCurTabColor does nothing and the parent's
     * colouring stays as it is.
     */
    private boolean hasCurTabTextColor;
    /**
     * The caller's listener is kept here because the parent's own slot holds the relay set in the
     * constructor.
     */
    private ViewPager.OnPageChangeListener userListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 父类把翻页事件转给这个监听，这里先着色再转给调用方的监听
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (userListener != null) {
                    userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The tabs are recoloured first, so the caller's listener already sees the new
                // colours.
                updateCurTabColor();
                if (userListener != null) {
                    userListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (userListener != null) {
                    userListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setCurTabTextColor(int color) {
        curTabTextColor = color;
        hasCurTabTextColor = true;
        updateCurTabColor();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // super is not called, which keeps the relay in place.
        userListener = listener;
    }

    @Override
    public void setViewPager(ViewPager pager) {
        // The pager is stored before super runs, so any recolouring, here or in
        // notifyDataSetChanged, can read the current page.
        this.pager = pager;
        super.setViewPager(pager);
        updateCurTabColor();
    }

    @Override
    public void notifyDataSetChanged() {
        // Newly built tab views carry the plain colour, so the selected one is recoloured
        // afterwards.
        super.notifyDataSetChanged();
        updateCurTabColor();
    }

    @Override
    public void setTextColor(int textColor) {
        // super gives every tab the plain colour, which would overwrite the selected one.
        super.setTextColor(textColor);
        updateCurTabColor();
    }

    /** 标签都在第一个子控件（横向 LinearLayout）里 */
    private void updateCurTabColor() {
        if (!hasCurTabTextColor || pager == null || getChildCount() == 0) {
            return;
        }
        // The first child is taken to be the container of the tabs.
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        int current = pager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Only text tabs are coloured; other tab views are skipped.
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == current ? curTabTextColor : getTextColor());
            }
        }
    }
}
