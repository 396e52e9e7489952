/*
 * A ListView that works with PullToRefreshLayout through Pullable. Pull down is allowed when the
 * list is empty or scrolled to the top. Pull up is allowed only while loading more is enabled and
 * the last row is fully visible. Every scroll posts a DragTopEvent that carries AttachUtil's check
 * of the list. notifiState reports that refresh and load more are finished, reports the empty
 * state, and can switch pull up off once the last page is reached.
 */
package com.crm.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import com.crm.eventbus.DragTopEvent;
import com.crm.interfaces.Pullable;
import com.dranevan.AttachUtil;
import com.ypy.eventbus.EventBus;

/**
 * Description
 * XListView2  可下拉刷新、上拉加载，滚动时发送DragTopEvent的列表控件
 */
public class XListView2 extends ListView implements Pullable {
	private PullToRefreshLayout.ListViewListerner emptyListener;// 是否为空
	private boolean loadmore = true,canpuldown=true;
	/**
	 * The done flag is passed to both finish callbacks and then reset to 1. Only the
	 * three-argument notifiState sets another value.
	 */
	private int done=1;
	public XListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Resolves to the ListView overload below, which installs the scroll listener that posts
		// events.
		setOnScrollListener(this);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public XListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/**
	 * @param context
	 */
	public XListView2(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	@Override
	public boolean canPullDown() {
		if (!canpuldown){
			return false;
		}
		// At the top, the first child's top edge must be at or below the list's top, which is 0 or
		// more.
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0) {
			// 滑到ListView的顶部了
			return true;
		} else
			return false;
	}

	/**
	 * A null argument targets this list. Setting the listener replaces any scroll listener set
	 * earlier on that list.
	 */
	public void setOnScrollListener(ListView listView){
		if(listView == null) listView = this;

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				EventBus.getDefault().post(new DragTopEvent(AttachUtil.isAdapterViewAttach(view)));

			}
		});
	}
	@Override
	public boolean canPullUp() {
		// The last adapter position must be visible, and its child's bottom must be within the
		// measured height.
		if (loadmore){
			if (getCount() == 0) {
				// 没有item的时候不能上拉加载
				Log.d("View", "列表为空");
				return false;
			} else if (getLastVisiblePosition() == (getCount() - 1)) {
				// 滑到底部了
				if (getChildAt(getLastVisiblePosition()
						- getFirstVisiblePosition()) != null
						&& getChildAt(
						getLastVisiblePosition()
								- getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
					return true;
			}
		}
		return false;
	}

	public void setCanPullUp(boolean canloadmore) {
		loadmore = canloadmore;
	}

	public void setCanPullDown(boolean candown){
		this.canpuldown=candown;
	}

	public void setListViewListener(
			PullToRefreshLayout.ListViewListerner emptyListener) {
		this.emptyListener = emptyListener;
	}

	public void setEmptyState(boolean isEmpty) {
		if (emptyListener != null) {
			emptyListener.listViewisEmpty(isEmpty);
		}
	}

	/**
	 * setListViewListener and setAdapter must be called first, because both the listener and the
	 * adapter are used without a null check.
	 */
	public void notifiState() {
		emptyListener.Refreshfinish(done);
		emptyListener.loadMorefinish(done);
		done=1;
		int count = getAdapter().getCount();
		if (count == 0) {
			setEmptyState(true);
		} else {
			setEmptyState(false);
		}
	}

	/**
	 * 刷新数据、通知刷新等
	 * @param currpage 当前页面
	 * @param total_page 总页面
     */
	public void notifiState(int currpage,int total_page) {
		// With total_page 3, currpage 3 switches pull up off and currpage 2 switches it on.
		if (currpage>=total_page){
			setCanPullUp(false);
		}else {
			setCanPullUp(true);
		}
		notifiState();
	}
	public void notifiState(int currpage,int total_page,int done) {
		this.done=done;
		notifiState(currpage,total_page);
	}
}
