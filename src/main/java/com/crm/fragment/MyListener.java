/*
 * Acts as a pull-to-refresh listener that loads nothing: each refresh or load-more pull only
 * schedules a message that, five seconds later, tells the layout it finished with code 0.
 */
package com.crm.fragment;

import android.os.Handler;
import android.os.Message;

import com.crm.listview.PullToRefreshLayout;

public class MyListener implements  PullToRefreshLayout.OnRefreshListener{
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // The no-argument Handler binds to the looper of the thread calling onRefresh, so the
        // finish call runs on that same thread.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }
}
