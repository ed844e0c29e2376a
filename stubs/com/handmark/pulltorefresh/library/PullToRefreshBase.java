// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh), which no registry serves:
// pull down to refresh a list or grid, handed on to androidx's SwipeRefreshLayout, and a call
// when the last item comes into view. Only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class PullToRefreshBase<T extends AbsListView> extends SwipeRefreshLayout {
    private final T refreshableView;
    private OnLastItemVisibleListener lastItemVisibleListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // This stub calls onLastItemVisible from every scroll callback while the end is in
                // view, so it can fire many times in one scroll; the library calls it once
                // scrolling comes to rest with the last item in view.
                if (lastItemVisibleListener != null && total > 0 && first + visible >= total) {
                    lastItemVisibleListener.onLastItemVisible();
                }
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        setOnRefreshListener(() -> listener.onRefresh(this));
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
