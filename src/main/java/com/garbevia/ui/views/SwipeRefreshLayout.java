package com.garbevia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh for a list that is not the layout's direct child. Once setListView has been
 * called, a pull starts a refresh only while that list shows its first row at the top; before
 * that the base class decides from its direct child.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
    private ListView listView;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * An empty list, or one not laid out yet, cannot scroll up, so a pull refreshes it.
     */
    @Override
    public boolean canChildScrollUp() {
        if (listView != null) {
            return listView.canScrollList(-1);
        }
        return super.canChildScrollUp();
    }
}
