package com.garbevia.fragments.dashboard;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.c.a;

import com.appolica.interactiveinfowindow.customview.TouchInterceptFrameLayout;
import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.SwitchButton;

/**
 * Assigns DashboardFragmentOld's view fields from a view tree. Each assignment passes the view id,
 * the field name and the expected class.
 */
public class DashboardFragmentOld_ViewBinding implements Unbinder {
  private DashboardFragmentOld target;

  /**
   * Every field assigned here must also be cleared in unbind(), and the two lists are kept in the
   * same order.
   */
  public DashboardFragmentOld_ViewBinding(DashboardFragmentOld target, View source) {
    this.target = target;

    target.btnMapToggle = a.b(source, R.id.btnMapToggle, "field 'btnMapToggle'", CustomButton.class);
    target.btnBtnRecenter = a.b(source, R.id.btnBtnRecenter, "field 'btnBtnRecenter'", CustomButton.class);
    target.dashboardGridView = a.b(source, R.id.dashboardGridView, "field 'dashboardGridView'", GridView.class);
    target.txtLblOrgName = a.b(source, R.id.txtLblOrgName, "field 'txtLblOrgName'", AnyTextView.class);
    target.txtVehiclesCount = a.b(source, R.id.txtVehiclesCount, "field 'txtVehiclesCount'", AnyTextView.class);
    target.txtCriticalCount = a.b(source, R.id.txtCriticalCount, "field 'txtCriticalCount'", AnyTextView.class);
    target.txtLastUpdateTime = a.b(source, R.id.txtLastUpdateTime, "field 'txtLastUpdateTime'", AnyTextView.class);
    target.mapViewContainer = a.b(source, R.id.mapViewContainer, "field 'mapViewContainer'", TouchInterceptFrameLayout.class);
    target.rlEvents = a.b(source, R.id.rlEvents, "field 'rlEvents'", RelativeLayout.class);
    target.rlSlideView = a.b(source, R.id.rlSlideView, "field 'rlSlideView'", RelativeLayout.class);
    target.rlInventories = a.b(source, R.id.rlInventories, "field 'rlInventories'", RelativeLayout.class);
    target.btnInventory = a.b(source, R.id.btnInventory, "field 'btnInventory'", SwitchButton.class);
    target.txtMajorCount = a.b(source, R.id.txtMajorCount, "field 'txtMajorCount'", AnyTextView.class);
    target.txtMinorCount = a.b(source, R.id.txtMinorCount, "field 'txtMinorCount'", AnyTextView.class);
  }

  @Override
  public void unbind() {
    DashboardFragmentOld target = this.target;
    // A second unbind() throws, because this.target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the bound views.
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
