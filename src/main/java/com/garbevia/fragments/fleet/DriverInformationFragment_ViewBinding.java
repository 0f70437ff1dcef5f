/*
 * Connects DriverInformationFragment to its layout: ButterKnife.bind(this, rootView) creates this
 * class, whose constructor finds each view by id in source and assigns it to the fragment's
 * matching field. unbind sets those same fields back to null and can run only once per instance.
 */
package com.garbevia.fragments.fleet;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class DriverInformationFragment_ViewBinding implements Unbinder {

  /**
   * Non-null until unbind, which uses null as the mark that the bindings are cleared.
   */
  private DriverInformationFragment target;

  public DriverInformationFragment_ViewBinding(final DriverInformationFragment target,
      final View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing from the layout or the
    // view has a different type, so the layout must contain all eleven views.
    target.rlPhone = Utils.findRequiredViewAsType(source, R.id.rlPhone, "field 'rlPhone'", RelativeLayout.class);
    target.rlEmail = Utils.findRequiredViewAsType(source, R.id.rlEmail, "field 'rlEmail'", RelativeLayout.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", AnyTextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", AnyTextView.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", AnyTextView.class);
    target.txtVehicles = Utils.findRequiredViewAsType(source, R.id.txtVehicles, "field 'txtVehicles'", AnyTextView.class);
    target.txtLicenseNumber = Utils.findRequiredViewAsType(source, R.id.txtLicenseNumber, "field 'txtLicenseNumber'", AnyTextView.class);
    target.txtLicenseExpiry = Utils.findRequiredViewAsType(source, R.id.txtLicenseExpiry, "field 'txtLicenseExpiry'", AnyTextView.class);
    target.txtLevel = Utils.findRequiredViewAsType(source, R.id.txtLevel, "field 'txtLevel'", AnyTextView.class);
    target.imgUserProfile = Utils.findRequiredViewAsType(source, R.id.imgUserProfile, "field 'imgUserProfile'", CircleImageView.class);

    target.btnLocation = Utils.findRequiredViewAsType(source, R.id.btnLocation, "field 'btnLocation'", CustomButton.class);

  }

  @Override public void unbind() {
    DriverInformationFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the fragment once unbind has
    // run.
    this.target = null;

    target.rlPhone = null;
    target.rlEmail = null;
    target.txtPhone = null;
    target.txtEmail = null;
    target.txtUserName = null;
    target.txtVehicles = null;
    target.txtLicenseNumber = null;
    target.txtLicenseExpiry = null;
    target.txtLevel = null;
    target.imgUserProfile = null;
    target.btnLocation = null;

  }
}
