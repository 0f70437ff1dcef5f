package com.garbevia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for the next page when the user scrolls its last row into view. The listener
 * fires once and then not again until onLoadMoreComplete is called, so one page is requested at a
 * time. A list whose rows all fit on screen, or a scroll the user did not make (a layout pass),
 * does not fire it. The list uses its own scroll listener for this.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoadingMore = false;
    private int currentScrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Call when the requested page has arrived or failed, so the next scroll to the end can ask
     * again.
     */
    public void onLoadMoreComplete() {
        isLoadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLoadMoreListener == null || visibleItemCount == totalItemCount)
            return;
        boolean lastItemVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (lastItemVisible && !isLoadingMore && currentScrollState != SCROLL_STATE_IDLE) {
            isLoadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
