/*
 * Stand-in for EasyRecyclerView (com.jude.easyrecyclerview), which no registry serves. A FrameLayout
 * holding a support RecyclerView inside a SwipeRefreshLayout, with progress, empty and error views.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class EasyRecyclerView extends FrameLayout {
    private SwipeRefreshLayout mPtrLayout;
    private RecyclerView mRecycler;
    private ProgressBar mProgressView;
    private TextView mEmptyView;
    private TextView mErrorView;
    private RecyclerView.Adapter mAdapter;

    // Shows the rows, or the empty view when there are none, whenever the adapter's data changes.
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        super(context);
        initView();
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        Context context = getContext();
        mPtrLayout = new SwipeRefreshLayout(context);
        // Pulling does nothing until a refresh listener is set.
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The state views lie over the list and take no touches, so pull-to-refresh still works.
        mProgressView = new ProgressBar(context);
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mEmptyView = new TextView(context);
        mEmptyView.setText("暂无数据");
        addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorView = new TextView(context);
        mErrorView.setText("加载失败");
        addView(mErrorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showView(mRecycler);
    }

    /** Shows one of the recycler, the progress, the empty or the error view and hides the others. */
    private void showView(View shown) {
        mRecycler.setVisibility(shown == mRecycler ? View.VISIBLE : View.INVISIBLE);
        mProgressView.setVisibility(shown == mProgressView ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(shown == mEmptyView ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(shown == mErrorView ? View.VISIBLE : View.GONE);
    }

    private void update() {
        if (mAdapter == null) {
            return;
        }
        showView(mAdapter.getItemCount() == 0 ? mEmptyView : mRecycler);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        attachAdapter(adapter);
        showView(mRecycler);
    }

    /** Shows the progress view until the adapter first reports a change of its data. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        attachAdapter(adapter);
        showView(mProgressView);
    }

    private void attachAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mRecycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mPtrLayout.setRefreshing(refreshing);
    }

    public void showError() {
        mPtrLayout.setRefreshing(false);
        showView(mErrorView);
    }
}
