/*
 * Connects a DriversFragment to its layout. The constructor finds the search field, list,
 * empty-state text and swipe-refresh layout under the given root view and stores each in the
 * fragment's matching field. unbind later sets those same fields back to null.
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

public class DriversFragment_ViewBinding implements Unbinder {
  private DriversFragment target;

  /**
   * Each lookup throws when its id is missing under source or the view found there is not of the
   * requested class, so the layout must contain all four views.
   */
  public DriversFragment_ViewBinding(DriversFragment target, View source) {
    this.target = target;

    target.edtTxtSearch = Utils.findRequiredViewAsType(source, R.id.edtTxtSearch, "field 'edtTxtSearch'", AnyEditTextView.class);
    target.driversListView = Utils.findRequiredViewAsType(source, R.id.driversListView, "field 'driversListView'", ListView.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", AnyTextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DriversFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtTxtSearch = null;
    target.driversListView = null;
    target.txtEmpty = null;
    target.swipeRefresh = null;
  }
}
