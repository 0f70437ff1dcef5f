package com.garbevia.ui.viewbinders.abstracts;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * Builds and fills one list row for the adapters. createView inflates the row layout once and
 * keeps the holder from createViewHolder as the view's tag, which every bindView reads back.
 */
public abstract class ViewBinder<T> {
    private int layoutResId;

    public ViewBinder(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * Inflates without a parent, so the adapter view gives the row its default layout params.
     */
    public View createView(Activity activity) {
        View view = activity.getLayoutInflater().inflate(layoutResId, null);
        view.setTag(createViewHolder(view));
        return view;
    }

    public abstract void bindView(T entity, int position, int count, View view, Activity activity);

    /**
     * For binders that also need the selected filters. By default the filters are ignored and the
     * row is bound like any other.
     */
    public void bindView(T entity, int position, int count, View view, Activity activity, ArrayList<String> selectedItems) {
        bindView(entity, position, count, view, activity);
    }

    public abstract BaseViewHolder createViewHolder(View view);

    public static class BaseViewHolder {
    }
}
