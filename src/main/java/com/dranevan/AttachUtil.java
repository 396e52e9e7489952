package com.dranevan;

import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 类名: AttachUtil
 * <p>
 * 说明：判断ListView、ScrollView、WebView 等各种滚动组件是否滚动在顶部，
 * 如果赶上顶部，是否把事件转交给自己。
 */
public class AttachUtil
{

    /**
     * 判断AbsListView 是否需要将事件交给自己
     *
     * @param adapterView 目标
     * @return 不需要交给自己处理 返回 true . 否则 false
     */
    public static boolean isAdapterViewAttach(AbsListView adapterView)
    {
        // A null list or one with no children counts as being at the top, so this returns true.
        boolean bool = true;
        // The list is scrolled only when its first visible child's top is above the list's top
        // edge; any negative top returns false.
        if (adapterView != null && adapterView.getChildCount() > 0
                && adapterView.getChildAt(0).getTop() < 0)
        {
            bool = false;
        }
        return bool;
    }

    /**
     * 判断 ScrollView 是否需要将事件交给自己
     *
     * @param scrollView 目标
     * @return 不需要交给自己处理 返回 true . 否则 false
     */
    public static boolean isScrollViewAttach(ScrollView scrollView)
    {
        boolean result = true;
        // A null ScrollView counts as being at the top; any positive scrollY means it has scrolled
        // down.
        if (scrollView != null && scrollView.getScrollY() > 0)
        {
            result = false;
        }
        return result;

    }

    /**
     * 判断 WebView 是否需要将事件交给自己
     *
     * @param webView 目标
     * @return 不需要交给自己处理 返回 true . 否则 false
     */
    public static boolean isWebViewAttach(WebView webView)
    {
        boolean result = true;
        // Uses the same rule as ScrollView: null or scrollY of 0 counts as the top.
        if (webView != null && webView.getScrollY() > 0)
        {
            result = false;
        }
        return result;
    }


}
