/*
 * Connects the events fragment's fields to views found by ID in the given layout, and later sets
 * them back to null. Each lookup is required, so a missing ID or a view of the wrong type fails
 * during binding instead of leaving a field null.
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

public class PlatformEventsFragment_ViewBinding implements Unbinder {
  private PlatformEventsFragment target;

  public PlatformEventsFragment_ViewBinding(PlatformEventsFragment target, View source) {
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
    PlatformEventsFragment target = this.target;
    // A second unbind throws, since the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree.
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
