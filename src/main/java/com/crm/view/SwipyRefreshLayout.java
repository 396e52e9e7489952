// Own class, missing from the tree: a two-way swipe refresh layout (top and bottom) built on the
// support SwipeRefreshLayout; the top pull is the support one, the bottom pull is added here.
package com.crm.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下都可以拉动刷新的布局。方向由 setDirection 决定（默认 BOTH）：
 * TOP 由 SwipeRefreshLayout 处理；BOTTOM 在子控件已滑到底、手指继续上拉超过一段距离后松手时触发。
 * 回调 onRefresh 会带上方向。子控件写在布局里本控件的内部。
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    /**
     * BOTH is the default. TOP turns off the bottom-pull tracking in dispatchTouchEvent. BOTTOM
     * makes canChildScrollUp always return true, so the parent's own top pull never starts.
     */
    private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.BOTH;
    /**
     * setOnRefreshListener below takes the nested interface, so it overloads the parent's setter
     * instead of overriding it. The parent's listener is not set by it, and the TOP callback is
     * raised from dispatchTouchEvent instead.
     */
    private OnRefreshListener mListener;

    /** 从底部上拉触发刷新需要的距离 */
    private int mBottomDistance;
    /**
     * This is the y of ACTION_DOWN. On release, mDownY minus the up y is positive when the finger
     * moved upward.
     */
    private float mDownY;
    /**
     * This is true only for a gesture that began while the child was already at its bottom.
     */
    private boolean mTracking;

    public SwipyRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 64 dp is converted to pixels. For example, at density 2.0 it is 128 px, so the finger
        // must travel more than 128 px upward.
        mBottomDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        mDirection = direction;
    }

    /**
     * 被包裹的子控件。SwipeRefreshLayout 在构造时先加入了自己的圆形进度图，布局里的子控件排在它后面。
     */
    private View getTarget() {
        // Index 1 skips the parent's spinner at index 0. This returns null when the layout gave no
        // child.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    public boolean canChildScrollUp() {
        // 只允许从底部拉时，顶部下拉不起作用
        if (mDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            // Claiming that the child can still scroll up stops the parent from starting a top
            // pull.
            return true;
        }
        View target = getTarget();
        if (target == null) {
            return false;
        }
        // -1 asks about upward scrolling. False means the child is at its top, and the parent may
        // then begin the pull.
        return target.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        View target = getTarget();
        if (target == null) {
            return false;
        }
        // False means the content is at its end or cannot scroll at all.
        return target.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is read before super runs, so the check after super can tell whether this very
        // event switched refreshing on.
        boolean wasRefreshing = isRefreshing();
        boolean bottomStarted = false;
        if (mDirection != SwipyRefreshLayoutDirection.TOP && isEnabled() && !wasRefreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    // A gesture that starts mid-list and scrolls down to the end does not arm the
                    // bottom pull. Only a touch that lands while the child is already at the
                    // bottom does.
                    mTracking = !canChildScrollDown();
                    break;
                case MotionEvent.ACTION_UP:
                    // For example, with mBottomDistance 128, a down at 900 and an up at 750 gives
                    // 150 > 128, so it triggers. The bottom is checked again at release.
                    if (mTracking && mDownY - ev.getY() > mBottomDistance && !canChildScrollDown()) {
                        mTracking = false;
                        // setRefreshing(true) also makes isRefreshing true, so this flag keeps the
                        // TOP check below from firing for the same release.
                        bottomStarted = true;
                        setRefreshing(true);
                        if (mListener != null) {
                            mListener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
                        }
                    }
                    mTracking = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mTracking = false;
                    break;
            }
        }
        // The parent still sees every event, including the up that started a bottom refresh.
        boolean handled = super.dispatchTouchEvent(ev);
        // 顶部下拉松手后 SwipeRefreshLayout 进入刷新状态，这里马上回调 TOP（不等它的进度动画结束）
        int action = ev.getActionMasked();
        // TOP is reported only when refreshing went from false to true during this up or cancel.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && !wasRefreshing && !bottomStarted && isRefreshing() && mListener != null) {
            mListener.onRefresh(SwipyRefreshLayoutDirection.TOP);
        }
        return handled;
    }

    /**
     * 刷新回调，direction 为拉动的方向（TOP 或 BOTTOM）
     */
    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }
}
