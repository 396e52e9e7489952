/*
 * Stand-in for EasyRecyclerView's RecyclerArrayAdapter (com.jude.easyrecyclerview), which no registry
 * serves. A support RecyclerView adapter over a list, with a load-more footer after the rows.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    // Footer states: none, "more" (asks for the next page when shown), paused (error layout),
    // no more (no-more layout).
    private static final int STATUS_NONE = 0;
    private static final int STATUS_MORE = 1;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_NOMORE = 3;

    protected List<T> mObjects;
    protected Context mContext;

    private OnItemClickListener mItemClickListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMoreListener mMoreListener;
    private int mMoreLayout;
    private int mNoMoreLayout;
    private int mErrorLayout;
    private int mStatus = STATUS_NONE;
    // Set once the "more" footer has asked for a page, so a rebind does not ask again.
    private boolean mLoading;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /** The list is kept as given, so changes the caller makes to it show after notifyDataSetChanged. */
    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    // ---- data ----

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
            if (mStatus == STATUS_PAUSE && collection.size() > 0) {
                mStatus = STATUS_MORE;
            }
        }
        mLoading = false;
        notifyDataSetChanged();
    }

    /** Empties the list; a list that has a more-layout starts asking for pages again. */
    public void clear() {
        mObjects.clear();
        if (mMoreLayout != 0) {
            mStatus = STATUS_MORE;
        }
        mLoading = false;
        notifyDataSetChanged();
    }

    public void remove(T object) {
        if (mObjects.remove(object)) {
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public List<T> getAllData() {
        return new ArrayList<T>(mObjects);
    }

    public int getCount() {
        return mObjects.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    // ---- load-more footer ----

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        mMoreLayout = layoutRes;
        mLoadMoreListener = listener;
        mMoreListener = null;
        changeStatus(STATUS_MORE);
    }

    public void setMore(int layoutRes, OnMoreListener listener) {
        mMoreLayout = layoutRes;
        mMoreListener = listener;
        mLoadMoreListener = null;
        changeStatus(STATUS_MORE);
    }

    /** The layout shown once stopMore is called. */
    public void setNoMore(int layoutRes) {
        mNoMoreLayout = layoutRes;
        if (mStatus == STATUS_NOMORE) {
            notifyDataSetChanged();
        }
    }

    /** Shows the error layout as the footer and stops asking for pages. */
    public void setError(int layoutRes) {
        mErrorLayout = layoutRes;
        changeStatus(STATUS_PAUSE);
    }

    /** No more pages: shows the no-more layout, if one was set. */
    public void stopMore() {
        changeStatus(STATUS_NOMORE);
    }

    /** Stops asking for pages until new data is added; shows the error layout, if one was set. */
    public void pauseMore() {
        changeStatus(STATUS_PAUSE);
    }

    private void changeStatus(int status) {
        mStatus = status;
        mLoading = false;
        notifyDataSetChanged();
    }

    /** Layout of the footer now shown, or 0 for none. No footer while the list is empty. */
    private int footerLayout() {
        if (mObjects.size() == 0) {
            return 0;
        }
        switch (mStatus) {
            case STATUS_MORE:
                return mMoreLayout;
            case STATUS_PAUSE:
                return mErrorLayout;
            case STATUS_NOMORE:
                return mNoMoreLayout;
            default:
                return 0;
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return mObjects.size() + (footerLayout() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mObjects.size()) {
            // The footer's view type is its layout id, which no row type uses.
            return footerLayout();
        }
        return getViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 0 && (viewType == mMoreLayout || viewType == mNoMoreLayout || viewType == mErrorLayout)) {
            FooterHolder footer = new FooterHolder(parent, viewType);
            footer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStatus == STATUS_MORE && mMoreListener != null) {
                        mMoreListener.onMoreClick();
                    }
                }
            });
            return footer;
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            if (mStatus == STATUS_MORE && !mLoading) {
                mLoading = true;
                // Posted, because the listener changes the adapter and binding runs inside a layout.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadMoreListener != null) {
                            mLoadMoreListener.onLoadMore();
                        }
                        if (mMoreListener != null) {
                            mMoreListener.onMoreShow();
                        }
                    }
                });
            }
            return;
        }
        holder.setData(getItem(position));
    }

    private static class FooterHolder extends BaseViewHolder<Object> {
        FooterHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
        }
    }
}
