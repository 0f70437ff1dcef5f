/*
 * Feeds a dashboard grid of six fixed cells that all draw from one DashboardEntity. The position
 * tells the DashboardBinder which cell to draw, and the selected filter names are passed to every
 * bind.
 */
package com.garbevia.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.garbevia.model.response.DashboardEntity;
import com.garbevia.ui.viewbinders.DashboardBinder;

import java.util.ArrayList;

public class DashboardGridBaseAdapter extends BaseAdapter implements SpinnerAdapter {
    private Activity mContext;
    private DashboardEntity dashboardEntity;
    private DashboardBinder viewBinder;
    private ArrayList<String> selectedFilters;

    public DashboardGridBaseAdapter(Activity activity, DashboardBinder binder, DashboardEntity dashboardEntity, ArrayList<String> selectedFilters) {
        mContext = activity;
        this.viewBinder = binder;
        this.dashboardEntity = dashboardEntity;
        this.selectedFilters = selectedFilters;
    }

    @Override
    public int getCount() {
        // The count is fixed at six whatever the entity holds, so the binder must handle positions
        // 0 to 5.
        return 6;
    }

    @Override
    public Object getItem(int i) {
        // Every position returns the same entity, and the cells differ only by the index passed to
        // bindView.
        return dashboardEntity;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {

        if(view == null) {
            view = viewBinder.createView(mContext);
        }
        viewBinder.bindView(dashboardEntity,i,0,view,mContext,selectedFilters);
        return view;
    }
}
