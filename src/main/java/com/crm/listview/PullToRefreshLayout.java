// Own class, missing from the tree: the pull-to-refresh container around a Pullable list (XListView2),
// rebuilt from its callers and from XListView2 / com.crm.interfaces.Pullable.
package com.crm.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crm.interfaces.Pullable;

/**
 * 下拉刷新、上拉加载的容器。只包裹一个实现了 Pullable 的子控件（布局里写在本控件内部）。
 * 头部、底部和空列表提示三个小 TextView 在代码里创建。
 * 下拉超过头部高度后松手调用 onRefresh，列表到底后上拉超过底部高度松手调用 onLoadMore；
 * refreshFinish / loadmoreFinish 结束对应状态并收回头部或底部。
 */
public class PullToRefreshLayout extends RelativeLayout {

	/** 刷新、加载的结果：成功 */
	public static final int SUCCEED = 0;
	/** 刷新、加载的结果：失败 */
	public static final int FAIL = 1;

	// 状态
	private static final int INIT = 0;
	/**
	 * Flow: INIT goes to RELEASE_TO_REFRESH past refreshDist, to REFRESHING on release, to DONE in
	 * refreshFinish, and back to INIT when the collapse ends. The load states run the same way
	 * using pullUpY.
	 */
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	private int state = INIT;

	private OnRefreshListener mListener;

	/**
	 * Set in onFinishInflate to the first Pullable child. If no child is Pullable it stays null,
	 * and dispatchTouchEvent then passes touches straight through.
	 */
	private View pullableView;
	private TextView headView;
	private TextView loadmoreView;
	private TextView emptyView;

	/** 头部、底部的高度，也是触发刷新、加载的距离 */
	private int refreshDist;
	private int loadmoreDist;

	/** 下拉的距离（>=0）和上拉的距离（<=0） */
	private float pullDownY = 0;
	private float pullUpY = 0;

	private float lastY;
	/** 多点触控时忽略一次移动 */
	private int mEvents;
	/** 一次触摸里当前可以往哪个方向拉；往回推过了0就换方向 */
	private boolean allowPullDown = true;
	private boolean allowPullUp = true;
	/** 手指移动距离与界面移动距离的比例，拉得越远越难拉 */
	private float radio = 2;

	/**
	 * Collapse animation started by hide(). It is kept so a new hide() or a finger landing can
	 * cancel it mid-way and take over from the current offsets.
	 */
	private ValueAnimator hideAnimator;

	public PullToRefreshLayout(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// 50dp is both the size of the head and foot views and the pull distance that arms refresh
		// or load; at density 3 that is 150 px.
		refreshDist = dp(context, 50);
		loadmoreDist = dp(context, 50);

		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setTextColor(Color.GRAY);
		headView.setText("下拉刷新");

		loadmoreView = new TextView(context);
		loadmoreView.setGravity(Gravity.CENTER);
		loadmoreView.setTextColor(Color.GRAY);
		loadmoreView.setText("上拉加载更多");

		emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setText("暂无数据");
		emptyView.setVisibility(View.GONE);
	}

	private static int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的唯一子控件就是被包裹的列表
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				pullableView = getChildAt(i);
				break;
			}
		}
		// The three text views are added only after the search, so the loop sees just the inflated
		// children. Their positions come from onLayout, not from RelativeLayout rules.
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDist));
		addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, loadmoreDist));
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The wrapped list reports emptiness, and its own finishing of refresh or load, through
		// this listener. It feeds the same refreshFinish and loadmoreFinish that the host calls.
		if (pullableView != null) {
			((Pullable) pullableView).setListViewListener(new ListViewListerner() {
				@Override
				public void listViewisEmpty(boolean isEmpty) {
					emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
				}

				@Override
				public void Refreshfinish(int result) {
					refreshFinish(result);
				}

				@Override
				public void loadMorefinish(int result) {
					loadmoreFinish(result);
				}
			});
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	private void changeState(int to) {
		state = to;
		// INIT and DONE reset both labels. Every other state changes only the label on its own
		// side.
		switch (state) {
		case INIT:
		case DONE:
			headView.setText("下拉刷新");
			loadmoreView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			loadmoreView.setText("释放立即加载");
			break;
		case LOADING:
			loadmoreView.setText("正在加载...");
			break;
		}
	}

	/**
	 * 完成刷新操作，显示刷新结果后收回头部。只在正在刷新时起作用。
	 *
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void refreshFinish(int refreshResult) {
		// A second call, or one made while loading instead of refreshing, is ignored.
		if (state != REFRESHING) {
			return;
		}
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		// When the header is already off screen there is nothing to show the result in, so the
		// state ends at once.
		if (pullDownY > 0) {
			// 刷新结果停留1秒
			postDelayed(new Runnable() {
				@Override
				public void run() {
					changeState(DONE);
					hide();
				}
			}, 1000);
		} else {
			changeState(DONE);
			hide();
		}
	}

	/**
	 * 完成加载操作，显示加载结果后收回底部。只在正在加载时起作用。
	 *
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		if (pullUpY < 0) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					changeState(DONE);
					hide();
				}
			}, 1000);
		} else {
			changeState(DONE);
			hide();
		}
	}

	/**
	 * 收回到停留位置：正在刷新时头部留在外面，正在加载时底部留在外面，其他情况收回到0。
	 */
	private void hide() {
		if (hideAnimator != null) {
			hideAnimator.cancel();
		}
		final float fromDown = pullDownY;
		final float fromUp = pullUpY;
		// Example: while refreshing, a pullDownY of 200 with refreshDist 150 settles at 150, and a
		// pullDownY of 100 stays at 100. In any other state both offsets go to 0.
		final float toDown = state == REFRESHING ? Math.min(fromDown, refreshDist) : 0;
		final float toUp = state == LOADING ? Math.max(fromUp, -loadmoreDist) : 0;
		hideAnimator = ValueAnimator.ofFloat(0f, 1f);
		hideAnimator.setDuration(200);
		hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				pullDownY = fromDown + (toDown - fromDown) * f;
				pullUpY = fromUp + (toUp - fromUp) * f;
				// Only a finished collapse from DONE returns to INIT. A collapse that keeps the
				// header out during REFRESHING leaves the state alone.
				if (f >= 1f) {
					if (state == DONE) {
						changeState(INIT);
					}
				}
				requestLayout();
			}
		});
		hideAnimator.start();
	}

	private boolean canPullDown() {
		return pullableView != null && ((Pullable) pullableView).canPullDown();
	}

	private boolean canPullUp() {
		return pullableView != null && ((Pullable) pullableView).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pullableView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// A new gesture clears the pointer skip and lets both directions be tried again.
			// Cancelling the animator leaves the offsets where the finger caught them.
			mEvents = 0;
			allowPullDown = true;
			allowPullUp = true;
			if (hideAnimator != null) {
				hideAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// The next move is skipped so the y jump from the pointer change is not counted as
			// pull; that move only updates lastY.
			mEvents = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEvents == 0) {
				// A pull down continues while the header is out. It starts only when the list is
				// at its top and no load is running. Otherwise a pull up is tried under the mirror
				// rule.
				if (pullDownY > 0 || (allowPullDown && canPullDown() && state != LOADING)) {
					// Finger travel is divided by radio, so with radio 2 a 40 px move opens the
					// header 20 px.
					pullDownY = pullDownY + (ev.getY() - lastY) / radio;
					if (pullDownY < 0) {
						pullDownY = 0;
						allowPullDown = false;
						allowPullUp = true;
					}
					if (pullDownY > getMeasuredHeight()) {
						pullDownY = getMeasuredHeight();
					}
				} else if (pullUpY < 0 || (allowPullUp && canPullUp() && state != REFRESHING)) {
					pullUpY = pullUpY + (ev.getY() - lastY) / radio;
					if (pullUpY > 0) {
						pullUpY = 0;
						allowPullDown = true;
						allowPullUp = false;
					}
					if (pullUpY < -getMeasuredHeight()) {
						pullUpY = -getMeasuredHeight();
					}
				}
			} else {
				mEvents = 0;
			}
			lastY = ev.getY();
			int h = Math.max(getMeasuredHeight(), 1);
			// radio grows from 2 with the total pull. For a 1000 px tall view, a 500 px pull gives
			// 2 + 2 × tan(π/4) = 4, and it rises steeply toward the full height. h is at least 1,
			// so an unmeasured view cannot divide by zero.
			radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / h * (pullDownY + Math.abs(pullUpY))));
			if (pullDownY > 0 || pullUpY < 0) {
				requestLayout();
			}
			if (pullDownY > 0) {
				// Crossing refreshDist flips the label either way while pulling. DONE also drops
				// to INIT here, so a new pull can start before the collapse finishes.
				if (pullDownY <= refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
					changeState(INIT);
				}
				if (pullDownY >= refreshDist && state == INIT) {
					changeState(RELEASE_TO_REFRESH);
				}
			} else if (pullUpY < 0) {
				if (-pullUpY <= loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
					changeState(INIT);
				}
				if (-pullUpY >= loadmoreDist && state == INIT) {
					changeState(RELEASE_TO_LOAD);
				}
			}
			// 正在拉动时不让子控件收到点击、长按
			if (pullDownY + Math.abs(pullUpY) > 8) {
				// Past 8 px the event reaching the list becomes a cancel, so the list ends any
				// press it was tracking and no click or long press fires.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing while armed fires the callback; releasing short of the threshold only
			// collapses.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			if (pullDownY > 0 || pullUpY < 0) {
				hide();
			}
			break;
		}
		// Children still get every event, possibly rewritten to a cancel. Returning true keeps the
		// whole gesture coming to this view.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width = r - l;
		// The offset moves everything together: at pullDownY 150 the list's top sits 150 px down
		// and the header fills the gap above it.
		int offset = (int) (pullDownY + pullUpY);
		// At offset 0 the header lies entirely above the top edge.
		headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
		int contentBottom = offset + (b - t);
		if (pullableView != null) {
			contentBottom = offset + pullableView.getMeasuredHeight();
			pullableView.layout(0, offset, width, contentBottom);
		}
		loadmoreView.layout(0, contentBottom, width, contentBottom + loadmoreView.getMeasuredHeight());
		int emptyTop = offset + ((b - t) - emptyView.getMeasuredHeight()) / 2;
		emptyView.layout(0, emptyTop, width, emptyTop + emptyView.getMeasuredHeight());
	}

	/**
	 * 刷新、加载的回调
	 */
	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * 被包裹的列表通过它告诉本控件：列表是否为空、刷新和加载已结束（结果 SUCCEED / FAIL）。
	 */
	public interface ListViewListerner {
		void listViewisEmpty(boolean isEmpty);

		void Refreshfinish(int result);

		void loadMorefinish(int result);
	}
}
