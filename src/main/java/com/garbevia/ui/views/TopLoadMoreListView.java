package com.garbevia.ui.views;

import android.widget.AbsListView;

/**
 * Scroll listener, not a view, for lists that load older rows above the current ones (the chat).
 * onLoadMore fires when the user scrolls the first row into view. It fires once per list size:
 * it does not fire again at the top until rows have been added or removed, so a page still
 * loading, or an answer with nothing older, does not bring repeated calls. Layout passes without
 * a user scroll do not fire it.
 */
public abstract class TopLoadMoreListView implements AbsListView.OnScrollListener {
    private int currentScrollState = SCROLL_STATE_IDLE;
    private int lastLoadItemCount = -1;

    /**
     * Gets the first visible position (0, the top) and the list's item count at that moment.
     */
    public abstract void onLoadMore(int firstVisibleItem, int totalItemCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0 && totalItemCount > 0 && currentScrollState != SCROLL_STATE_IDLE
                && totalItemCount != lastLoadItemCount) {
            lastLoadItemCount = totalItemCount;
            onLoadMore(firstVisibleItem, totalItemCount);
        }
    }
}
