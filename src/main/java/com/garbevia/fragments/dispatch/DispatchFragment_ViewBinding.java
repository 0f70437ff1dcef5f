/*
 * Binds DispatchFragment's empty-state text, assignment list and refresh layout from its inflated
 * root, and releases them in unbind, which may run only once per binder.
 */
package com.garbevia.fragments.dispatch;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.SwipeRefreshLayout;

public class DispatchFragment_ViewBinding implements Unbinder {
  private DispatchFragment target;

  /**
   * Each id is required: if the root lacks one, or holds a different view type there, the lookup
   * throws.
   */
  public DispatchFragment_ViewBinding(DispatchFragment target, View source) {
    this.target = target;

    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", AnyTextView.class);
    target.assignmentListView = Utils.findRequiredViewAsType(source, R.id.assignmentListView, "field 'assignmentListView'", ListView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DispatchFragment target = this.target;
    // Guards against a repeated unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEmpty = null;
    target.assignmentListView = null;
    target.swipeRefresh = null;
  }
}
