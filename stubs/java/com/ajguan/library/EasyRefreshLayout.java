// Stand-in for EasyRefreshLayout (com.ajguan.library pull-to-refresh layout): a support SwipeRefreshLayout whose pull calls each EasyEvent.onRefreshing.
package com.ajguan.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends SwipeRefreshLayout {
    private final List<EasyEvent> events = new ArrayList<>();

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                for (EasyEvent event : new ArrayList<>(events)) {
                    event.onRefreshing();
                }
            }
        });
    }

    // NONE is the only mode: nothing to switch.
    public void setLoadMoreModel(LoadModel loadModel) {
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    public interface EasyEvent {
        void onRefreshing();

        /**
         * This stub never calls onLoadMore, unlike EasyRefreshLayout, which calls it for a
         * load-more pull at the end of the list.
         */
        void onLoadMore();
    }
}
