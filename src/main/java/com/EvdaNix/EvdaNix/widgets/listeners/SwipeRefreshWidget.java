/*
 * Connects pull-to-refresh gestures to an InfiniteRecycleView: a swipe calls the list's reset, and
 * the list reports loading state back through the PullRefreshListener methods, which turn the
 * spinner on and off. A swipe does nothing until setInfiniteList has been called.
 */
package com.EvdaNix.EvdaNix.widgets.listeners;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.EvdaNix.EvdaNix.interfaces.PullRefreshListener;
import com.EvdaNix.EvdaNix.widgets.listview.InfiniteRecycleView;

public class SwipeRefreshWidget extends SwipeRefreshLayout implements PullRefreshListener {

    private InfiniteRecycleView innerRecyclerView;

    public SwipeRefreshWidget(Context context) {
        super(context);
    }

    public SwipeRefreshWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadingFinished() {
        // Posting moves setRefreshing onto the view's message queue, so it runs on the UI thread
        // even when a network callback calls this method from another thread.
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        });
    }

    @Override
    public void loadingInProgress() {
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
            }
        });
    }

    public void setInfiniteList(InfiniteRecycleView infiniteList){
        this.innerRecyclerView = infiniteList;
        setOnRefreshListener(null);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                SwipeRefreshWidget.this.innerRecyclerView.reset();
            }
        });
    }
}
