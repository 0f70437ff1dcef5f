/*
 * Connects the views of a DashboardFragment layout to that fragment's fields and later releases
 * them. The constructor finds each id under the source view, checks its type and stores it in the
 * matching field; unbind sets those fourteen fields and its own target to null. Unbinding works
 * once per binding, and a repeated call throws.
 */
package com.garbevia.fragments.dashboard;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appolica.interactiveinfowindow.customview.TouchInterceptFrameLayout;
import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.SwitchButton;

public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind sets it to null, which marks the binding as already
   * cleared.
   */
  private DashboardFragment target;

  /**
   * Every listed id must exist under source with the listed type; otherwise the lookup fails and
   * its message names the quoted field.
   */
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    target.btnMapToggle = Utils.findRequiredViewAsType(source, R.id.btnMapToggle, "field 'btnMapToggle'", CustomButton.class);
    target.btnBtnRecenter = Utils.findRequiredViewAsType(source, R.id.btnBtnRecenter, "field 'btnBtnRecenter'", CustomButton.class);
    target.dashboardGridView = Utils.findRequiredViewAsType(source, R.id.dashboardGridView, "field 'dashboardGridView'", GridView.class);
    target.txtLblOrgName = Utils.findRequiredViewAsType(source, R.id.txtLblOrgName, "field 'txtLblOrgName'", AnyTextView.class);
    target.txtVehiclesCount = Utils.findRequiredViewAsType(source, R.id.txtVehiclesCount, "field 'txtVehiclesCount'", AnyTextView.class);
    target.txtCriticalCount = Utils.findRequiredViewAsType(source, R.id.txtCriticalCount, "field 'txtCriticalCount'", AnyTextView.class);
    target.txtLastUpdateTime = Utils.findRequiredViewAsType(source, R.id.txtLastUpdateTime, "field 'txtLastUpdateTime'", AnyTextView.class);
    target.mapViewContainer = Utils.findRequiredViewAsType(source, R.id.mapViewContainer, "field 'mapViewContainer'", TouchInterceptFrameLayout.class);
    target.rlEvents = Utils.findRequiredViewAsType(source, R.id.rlEvents, "field 'rlEvents'", RelativeLayout.class);
    target.rlSlideView = Utils.findRequiredViewAsType(source, R.id.rlSlideView, "field 'rlSlideView'", RelativeLayout.class);
    target.rlInventories = Utils.findRequiredViewAsType(source, R.id.rlInventories, "field 'rlInventories'", RelativeLayout.class);
    target.btnInventory = Utils.findRequiredViewAsType(source, R.id.btnInventory, "field 'btnInventory'", SwitchButton.class);
    target.txtMajorCount = Utils.findRequiredViewAsType(source, R.id.txtMajorCount, "field 'txtMajorCount'", AnyTextView.class);
    target.txtMinorCount = Utils.findRequiredViewAsType(source, R.id.txtMinorCount, "field 'txtMinorCount'", AnyTextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local, so its fields can be cleared after the stored reference is
    // reset.
    DashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Resetting the stored target first makes any later unbind call throw instead of clearing the
    // fields twice.
    this.target = null;

    // Setting each field to null stops the fragment from keeping these views once the layout is
    // gone.
    target.btnMapToggle = null;
    target.btnBtnRecenter = null;
    target.dashboardGridView = null;
    target.txtLblOrgName = null;
    target.txtVehiclesCount = null;
    target.txtCriticalCount = null;
    target.txtLastUpdateTime = null;
    target.mapViewContainer = null;
    target.rlEvents = null;
    target.rlSlideView = null;
    target.rlInventories = null;
    target.btnInventory = null;
    target.txtMajorCount = null;
    target.txtMinorCount = null;
  }
}
