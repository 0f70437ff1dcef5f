/*
 * Copies the search box, list, empty-text and refresh views of an inflated layout into a
 * VehiclesFragment's fields, failing on a missing or mistyped id, and clears them again in unbind.
 */
package com.garbevia.fragments.fleet;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.SwipeRefreshLayout;

public class VehiclesFragment_ViewBinding implements Unbinder {
  private VehiclesFragment target;

  public VehiclesFragment_ViewBinding(VehiclesFragment target, View source) {
    this.target = target;

    target.edtTxtSearch = Utils.findRequiredViewAsType(source, R.id.edtTxtSearch, "field 'edtTxtSearch'", AnyEditTextView.class);
    target.vehicleListView = Utils.findRequiredViewAsType(source, R.id.vehicleListView, "field 'vehicleListView'", ListView.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", AnyTextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // The target is dropped before the fields are nulled, so a second unbind throws instead of
    // passing silently.
    VehiclesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtTxtSearch = null;
    target.vehicleListView = null;
    target.txtEmpty = null;
    target.swipeRefresh = null;
  }
}
