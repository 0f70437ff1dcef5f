/*
 * Binds the fleet events fragment's annotated view fields to views in a layout, and clears them
 * again. The constructor looks up each view by ID and casts it to the field's type; a missing or
 * wrongly typed view fails there with a message naming the field. unbind nulls every field and
 * drops the fragment reference, so it can run only once.
 */
package com.garbevia.fragments.events;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.LoadMoreListView;
import com.garbevia.ui.views.SwipeRefreshLayout;

public class FleetEventsFragment_ViewBinding implements Unbinder {
  private FleetEventsFragment target;

  /**
   * Keeps the fragment so that unbind knows which fields to clear. The fragment's fields must not
   * be private, because they are assigned directly.
   */
  public FleetEventsFragment_ViewBinding(FleetEventsFragment target, View source) {
    this.target = target;

    target.eventListView = Utils.findRequiredViewAsType(source, R.id.eventListView, "field 'eventListView'", LoadMoreListView.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", AnyTextView.class);
    target.btnFilter = Utils.findRequiredViewAsType(source, R.id.btnFilter, "field 'btnFilter'", AnyTextView.class);
    target.btnDateFrom = Utils.findRequiredViewAsType(source, R.id.btnDateFrom, "field 'btnDateFrom'", AnyTextView.class);
    target.btnDateTo = Utils.findRequiredViewAsType(source, R.id.btnDateTo, "field 'btnDateTo'", AnyTextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.rlCustomDates = Utils.findRequiredViewAsType(source, R.id.rlCustomDates, "field 'rlCustomDates'", LinearLayout.class);
    target.rlToDate = Utils.findRequiredViewAsType(source, R.id.rlToDate, "field 'rlToDate'", RelativeLayout.class);
    target.rlFromDate = Utils.findRequiredViewAsType(source, R.id.rlFromDate, "field 'rlFromDate'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FleetEventsFragment target = this.target;
    // A null target marks bindings that were already cleared, so a repeated unbind raises an error
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventListView = null;
    target.txtEmpty = null;
    target.btnFilter = null;
    target.btnDateFrom = null;
    target.btnDateTo = null;
    target.swipeRefresh = null;
    target.rlCustomDates = null;
    target.rlToDate = null;
    target.rlFromDate = null;
  }
}
