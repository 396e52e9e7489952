// Own class, missing from the tree: a ListView with a pull-down refresh header and a "load more"
// footer, rebuilt from its callers (header always at position 0, so rows start at position 1).
package com.crm.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击或滑到底部加载更多的列表。头部一直占着第0行。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private TextView mHeaderContent;
	/**
	 * The trigger distance, and the height the header holds while refreshing. The header's live
	 * height is mHeaderContent's layout height, which starts at 0.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private TextView mFooterContent;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Guards setAdapter so the footer is added once even if the adapter is replaced.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * -1 means no gesture is in progress; onTouchEvent then takes the current y as the start.
	 */
	private float mLastY = -1;
	/** 手指移动距离与头部变化的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		mHeaderHeight = dp(context, 60);

		mHeaderView = new LinearLayout(context);
		mHeaderContent = new TextView(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setTextColor(Color.GRAY);
		mHeaderContent.setText("下拉刷新");
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added in the constructor, so this header is always position 0 and any header a caller
		// adds comes after it.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterContent = new TextView(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setTextColor(Color.GRAY);
		mFooterContent.setText("查看更多");
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 50)));
		// Only the text is hidden, so the footer row takes no height until
		// setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private static int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，放在数据之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter so the footer is part of the list when the adapter is
			// set.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// While a refresh runs, the header is left open; stopAutoRefresh closes it.
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	/**
	 * 是否显示“查看更多”并可以加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Turning load off also ends a load in progress, so a later enable starts fresh.
			mPullLoading = false;
			mFooterContent.setVisibility(View.GONE);
		} else {
			mFooterContent.setText("查看更多");
			mFooterContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 结束刷新，收回头部
	 */
	public void stopAutoRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderContent.setText("下拉刷新");
		}
		// The header closes even when no refresh is running.
		setHeaderHeight(0);
	}

	/**
	 * 结束加载更多，底部恢复成“查看更多”
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterContent.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void updateHeaderHeight(float delta) {
		// delta can be negative. setHeaderHeight clamps at 0, so pushing back up closes the header
		// without going below zero.
		setHeaderHeight((int) delta + getHeaderHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeaderContent.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
		// Keeps the list pinned at the top while the header grows.
		setSelection(0);
	}

	private void startLoadMore() {
		// Both the footer click and reaching the bottom call this. The guard lets only the first
		// start a load until stopLoadMore or setPullLoadEnable(false).
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterContent.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture can reach here without a down having been seen, so the first event seeds
		// mLastY.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Finger travel is scaled by 1.8, so a 90 px move changes the header by 50 px.
				// Returning true keeps the list from scrolling while the header resizes.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		default:
			// Up, cancel and any other action end the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release past mHeaderHeight starts a refresh and holds the header at that
				// height, and a release short of it closes the header. While refreshing, a header
				// pulled further snaps back to mHeaderHeight.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderContent.setText("正在刷新...");
					setHeaderHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else if (!mPullRefreshing) {
					setHeaderHeight(0);
				} else if (getHeaderHeight() > mHeaderHeight) {
					setHeaderHeight(mHeaderHeight);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 手指滑到底部、底部露出来时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() == getAdapter().getCount() - 1) {
			// getAdapter returns the list's wrapped adapter, so the count includes the headers and
			// the footer, and the last position is the footer row.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
