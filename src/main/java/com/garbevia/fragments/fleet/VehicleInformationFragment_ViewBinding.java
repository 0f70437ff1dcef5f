/*
 * Copies view references from an inflated layout into the matching fields of a
 * VehicleInformationFragment, and later clears them again. The constructor looks up every view by
 * resource id. It checks that each view exists and, for typed fields, that it has the expected
 * class, then assigns it straight into the fragment's package-visible fields. unbind reverses this
 * by nulling each field, and it can succeed only once per binding object, because the stored
 * target is dropped before the fields are cleared. If a layout change removes or retypes any of
 * these ids, construction fails.
 */
package com.garbevia.fragments.fleet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class VehicleInformationFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set in the constructor and reset to null by
   * unbind, which is how a second unbind call is detected.
   */
  private VehicleInformationFragment target;

  /**
   * Performs every lookup eagerly, so the fragment's fields are ready as soon as this returns;
   * source is the root of the inflated layout, and each id is searched for beneath it.
   * ButterKnife's required lookups throw an IllegalStateException naming the field when an id is
   * absent, and the typed variant also fails when the found view is not an instance of the given
   * class.
   */
  public VehicleInformationFragment_ViewBinding(VehicleInformationFragment target, View source) {
    this.target = target;

    // The quoted text is used only to name the field in the error message when the lookup fails.
    target.imgVehicle = Utils.findRequiredViewAsType(source, R.id.imgVehicle, "field 'imgVehicle'", CircleImageView.class);
    target.imgDriver = Utils.findRequiredViewAsType(source, R.id.imgDriver, "field 'imgDriver'", CircleImageView.class);
    target.txtVehicleName = Utils.findRequiredViewAsType(source, R.id.txtVehicleName, "field 'txtVehicleName'", AnyTextView.class);
    target.txtDriver = Utils.findRequiredViewAsType(source, R.id.txtDriver, "field 'txtDriver'", AnyTextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", AnyTextView.class);
    target.txtYear = Utils.findRequiredViewAsType(source, R.id.txtYear, "field 'txtYear'", AnyTextView.class);
    target.txtModel = Utils.findRequiredViewAsType(source, R.id.txtModel, "field 'txtModel'", AnyTextView.class);
    // Although named like a text view, this field is looked up as a CardView, so the layout
    // element with this id has to be a CardView and the fragment's field must be declared with a
    // compatible type.
    target.txtColor = Utils.findRequiredViewAsType(source, R.id.txtColor, "field 'txtColor'", CardView.class);
    target.txtCylinder = Utils.findRequiredViewAsType(source, R.id.txtCylinder, "field 'txtCylinder'", AnyTextView.class);
    target.txtLevel = Utils.findRequiredViewAsType(source, R.id.txtLevel, "field 'txtLevel'", AnyTextView.class);
    target.txtSimNumber = Utils.findRequiredViewAsType(source, R.id.txtSimNumber, "field 'txtSimNumber'", AnyTextView.class);
    target.txtPlateNumber = Utils.findRequiredViewAsType(source, R.id.txtPlateNumber, "field 'txtPlateNumber'", AnyTextView.class);
    target.txtRegistrationNumber = Utils.findRequiredViewAsType(source, R.id.txtRegistrationNumber, "field 'txtRegistrationNumber'", AnyTextView.class);
    target.txtRegistrationExpiry = Utils.findRequiredViewAsType(source, R.id.txtRegistrationExpiry, "field 'txtRegistrationExpiry'", AnyTextView.class);
    target.txtInsuranceCompany = Utils.findRequiredViewAsType(source, R.id.txtInsuranceCompany, "field 'txtInsuranceCompany'", AnyTextView.class);
    target.txtInsuranceExpiryDate = Utils.findRequiredViewAsType(source, R.id.txtInsuranceExpiryDate, "field 'txtInsuranceExpiryDate'", AnyTextView.class);
    target.txtInsuranceType = Utils.findRequiredViewAsType(source, R.id.txtInsuranceType, "field 'txtInsuranceType'", AnyTextView.class);
    target.txtHumidity = Utils.findRequiredViewAsType(source, R.id.txtHumidity, "field 'txtHumidity'", AnyTextView.class);
    target.txtHumidityRange = Utils.findRequiredViewAsType(source, R.id.txtHumidityRange, "field 'txtHumidityRange'", AnyTextView.class);
    // This button-named field is looked up as an AnyTextView, not as a button class, so the layout
    // element must be that view type.
    target.btnCallDriver = Utils.findRequiredViewAsType(source, R.id.btnCallDriver, "field 'btnCallDriver'", AnyTextView.class);
    target.txtTemperature = Utils.findRequiredViewAsType(source, R.id.txtTemperature, "field 'txtTemperature'", AnyTextView.class);
    target.txtTemperatureRange = Utils.findRequiredViewAsType(source, R.id.txtTemperatureRange, "field 'txtTemperatureRange'", AnyTextView.class);
    target.txtStoringType = Utils.findRequiredViewAsType(source, R.id.txtStoringType, "field 'txtStoringType'", AnyTextView.class);
    target.txtStoringCategory = Utils.findRequiredViewAsType(source, R.id.txtStoringCategory, "field 'txtStoringCategory'", AnyTextView.class);
    target.txtVehicleDescription = Utils.findRequiredViewAsType(source, R.id.txtVehicleDescription, "field 'txtVehicleDescription'", AnyTextView.class);
    // The three icon fields must be CustomButton instances, while the btn fields that follow must
    // be RelativeLayout containers; the layout has to keep both types.
    target.imgIconPlayback = Utils.findRequiredViewAsType(source, R.id.imgIconPlayback, "field 'imgIconPlayback'", CustomButton.class);
    target.imgIconFollow = Utils.findRequiredViewAsType(source, R.id.imgIconFollow, "field 'imgIconFollow'", CustomButton.class);
    target.imgIconDirection = Utils.findRequiredViewAsType(source, R.id.imgIconDirection, "field 'imgIconDirection'", CustomButton.class);
    target.btnPlayBack = Utils.findRequiredViewAsType(source, R.id.btnPlayBack, "field 'btnPlayBack'", RelativeLayout.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btnFollow, "field 'btnFollow'", RelativeLayout.class);
    target.btnDirection = Utils.findRequiredViewAsType(source, R.id.btnDirection, "field 'btnDirection'", RelativeLayout.class);
    // The rl and ll fields are checked only for their layout class; nothing here inspects their
    // children.
    target.rlRegion = Utils.findRequiredViewAsType(source, R.id.rlRegion, "field 'rlRegion'", RelativeLayout.class);
    target.rlSimNumber = Utils.findRequiredViewAsType(source, R.id.rlSimNumber, "field 'rlSimNumber'", RelativeLayout.class);
    target.rlPlateNumber = Utils.findRequiredViewAsType(source, R.id.rlPlateNumber, "field 'rlPlateNumber'", RelativeLayout.class);
    target.rlRegistrationNumber = Utils.findRequiredViewAsType(source, R.id.rlRegistrationNumber, "field 'rlRegistrationNumber'", RelativeLayout.class);
    target.rlRegistrationExpiry = Utils.findRequiredViewAsType(source, R.id.rlRegistrationExpiry, "field 'rlRegistrationExpiry'", RelativeLayout.class);
    target.rlInsuranceCompany = Utils.findRequiredViewAsType(source, R.id.rlInsuranceCompany, "field 'rlInsuranceCompany'", RelativeLayout.class);
    target.rlInsuranceExpiryDate = Utils.findRequiredViewAsType(source, R.id.rlInsuranceExpiryDate, "field 'rlInsuranceExpiryDate'", RelativeLayout.class);
    target.rlInsuranceType = Utils.findRequiredViewAsType(source, R.id.rlInsuranceType, "field 'rlInsuranceType'", RelativeLayout.class);
    target.rlStoringCategory = Utils.findRequiredViewAsType(source, R.id.rlStoringCategory, "field 'rlStoringCategory'", RelativeLayout.class);
    target.rlStoringType = Utils.findRequiredViewAsType(source, R.id.rlStoringType, "field 'rlStoringType'", RelativeLayout.class);
    target.rlVehicleDescription = Utils.findRequiredViewAsType(source, R.id.rlVehicleDescription, "field 'rlVehicleDescription'", RelativeLayout.class);
    target.llVehicleMake = Utils.findRequiredViewAsType(source, R.id.llVehicleMake, "field 'llVehicleMake'", LinearLayout.class);
    // Divider fields use the untyped lookup, so any View subclass is accepted. Their ids follow a
    // numbered scheme that does not match the field names: viewDividerLevel comes from
    // viewDivider2 and viewDividerSimNumber from viewDivider22. Renaming a field or an id means
    // updating this mapping by hand.
    target.viewDividerLevel = Utils.findRequiredView(source, R.id.viewDivider2, "field 'viewDividerLevel'");
    target.viewDividerSimNumber = Utils.findRequiredView(source, R.id.viewDivider22, "field 'viewDividerSimNumber'");
    target.viewDividerPlateNumber = Utils.findRequiredView(source, R.id.viewDivider4, "field 'viewDividerPlateNumber'");
    target.viewDividerRegistrationNumber = Utils.findRequiredView(source, R.id.viewDivider6, "field 'viewDividerRegistrationNumber'");
    target.viewDividerRegistrationExpiry = Utils.findRequiredView(source, R.id.viewDivider7, "field 'viewDividerRegistrationExpiry'");
    target.viewDividerInsuranceCompany = Utils.findRequiredView(source, R.id.viewDivider8, "field 'viewDividerInsuranceCompany'");
    target.viewDividerInsuranceExpiryDate = Utils.findRequiredView(source, R.id.viewDivider9, "field 'viewDividerInsuranceExpiryDate'");
    target.viewDividerInsuranceType = Utils.findRequiredView(source, R.id.viewDivider10, "field 'viewDividerInsuranceType'");
    target.viewDividerStoringCategory = Utils.findRequiredView(source, R.id.viewDivider12, "field 'viewDividerStoringCategory'");
    target.viewDividerStoringType = Utils.findRequiredView(source, R.id.viewDivider13, "field 'viewDividerStoringType'");
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing it, so the fields can still be reached after
    // the binding forgets the fragment.
    VehicleInformationFragment target = this.target;
    // A second call finds target already null and throws instead of silently succeeding, which
    // exposes a double unbind in the caller's lifecycle handling.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the destroyed view hierarchy, so
    // those views can be garbage collected while the fragment instance lives on. Code that touches
    // these fields after unbind gets a NullPointerException.
    target.imgVehicle = null;
    target.imgDriver = null;
    target.txtVehicleName = null;
    target.txtDriver = null;
    target.txtStatus = null;
    target.txtYear = null;
    target.txtModel = null;
    target.txtColor = null;
    target.txtCylinder = null;
    target.txtLevel = null;
    target.txtSimNumber = null;
    target.txtPlateNumber = null;
    target.txtRegistrationNumber = null;
    target.txtRegistrationExpiry = null;
    target.txtInsuranceCompany = null;
    target.txtInsuranceExpiryDate = null;
    target.txtInsuranceType = null;
    target.txtHumidity = null;
    target.txtHumidityRange = null;
    target.btnCallDriver = null;
    target.txtTemperature = null;
    target.txtTemperatureRange = null;
    target.txtStoringType = null;
    target.txtStoringCategory = null;
    target.txtVehicleDescription = null;
    target.imgIconPlayback = null;
    target.imgIconFollow = null;
    target.imgIconDirection = null;
    target.btnPlayBack = null;
    target.btnFollow = null;
    target.btnDirection = null;
    target.rlRegion = null;
    target.rlSimNumber = null;
    target.rlPlateNumber = null;
    target.rlRegistrationNumber = null;
    target.rlRegistrationExpiry = null;
    target.rlInsuranceCompany = null;
    target.rlInsuranceExpiryDate = null;
    target.rlInsuranceType = null;
    target.rlStoringCategory = null;
    target.rlStoringType = null;
    target.rlVehicleDescription = null;
    target.llVehicleMake = null;
    target.viewDividerLevel = null;
    target.viewDividerSimNumber = null;
    target.viewDividerPlateNumber = null;
    target.viewDividerRegistrationNumber = null;
    target.viewDividerRegistrationExpiry = null;
    target.viewDividerInsuranceCompany = null;
    target.viewDividerInsuranceExpiryDate = null;
    target.viewDividerInsuranceType = null;
    target.viewDividerStoringCategory = null;
    target.viewDividerStoringType = null;
  }
}
