package com.garbevia.fragments.fleet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.c.a;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the view fields of one VehicleInformationFragment from construction until unbind. After
 * unbind the instance cannot be used again.
 */
public class VehicleInformationFragment_ViewBinding implements Unbinder {
  private VehicleInformationFragment target;

  /**
   * Every field is filled from source by its view id. The quoted text in each call repeats the
   * name of the field that receives the result.
   */
  public VehicleInformationFragment_ViewBinding(VehicleInformationFragment target, View source) {
    this.target = target;

    target.imgVehicle = a.b(source, R.id.imgVehicle, "field 'imgVehicle'", CircleImageView.class);
    target.imgDriver = a.b(source, R.id.imgDriver, "field 'imgDriver'", CircleImageView.class);
    target.txtVehicleName = a.b(source, R.id.txtVehicleName, "field 'txtVehicleName'", AnyTextView.class);
    target.txtDriver = a.b(source, R.id.txtDriver, "field 'txtDriver'", AnyTextView.class);
    target.txtStatus = a.b(source, R.id.txtStatus, "field 'txtStatus'", AnyTextView.class);
    target.txtYear = a.b(source, R.id.txtYear, "field 'txtYear'", AnyTextView.class);
    target.txtModel = a.b(source, R.id.txtModel, "field 'txtModel'", AnyTextView.class);
    // txtColor is looked up as a CardView, not AnyTextView. Changing the type of that view in the
    // layout means changing this class argument to match.
    target.txtColor = a.b(source, R.id.txtColor, "field 'txtColor'", CardView.class);
    target.txtCylinder = a.b(source, R.id.txtCylinder, "field 'txtCylinder'", AnyTextView.class);
    target.txtLevel = a.b(source, R.id.txtLevel, "field 'txtLevel'", AnyTextView.class);
    target.txtSimNumber = a.b(source, R.id.txtSimNumber, "field 'txtSimNumber'", AnyTextView.class);
    target.txtPlateNumber = a.b(source, R.id.txtPlateNumber, "field 'txtPlateNumber'", AnyTextView.class);
    target.txtRegistrationNumber = a.b(source, R.id.txtRegistrationNumber, "field 'txtRegistrationNumber'", AnyTextView.class);
    target.txtRegistrationExpiry = a.b(source, R.id.txtRegistrationExpiry, "field 'txtRegistrationExpiry'", AnyTextView.class);
    target.txtInsuranceCompany = a.b(source, R.id.txtInsuranceCompany, "field 'txtInsuranceCompany'", AnyTextView.class);
    target.txtInsuranceExpiryDate = a.b(source, R.id.txtInsuranceExpiryDate, "field 'txtInsuranceExpiryDate'", AnyTextView.class);
    target.txtInsuranceType = a.b(source, R.id.txtInsuranceType, "field 'txtInsuranceType'", AnyTextView.class);
    target.txtHumidity = a.b(source, R.id.txtHumidity, "field 'txtHumidity'", AnyTextView.class);
    target.txtHumidityRange = a.b(source, R.id.txtHumidityRange, "field 'txtHumidityRange'", AnyTextView.class);
    // btnCallDriver is looked up as an AnyTextView, so the layout view with that id has to stay a
    // text view.
    target.btnCallDriver = a.b(source, R.id.btnCallDriver, "field 'btnCallDriver'", AnyTextView.class);
    target.txtTemperature = a.b(source, R.id.txtTemperature, "field 'txtTemperature'", AnyTextView.class);
    target.txtTemperatureRange = a.b(source, R.id.txtTemperatureRange, "field 'txtTemperatureRange'", AnyTextView.class);
    target.txtStoringType = a.b(source, R.id.txtStoringType, "field 'txtStoringType'", AnyTextView.class);
    target.txtStoringCategory = a.b(source, R.id.txtStoringCategory, "field 'txtStoringCategory'", AnyTextView.class);
    target.txtVehicleDescription = a.b(source, R.id.txtVehicleDescription, "field 'txtVehicleDescription'", AnyTextView.class);
    // The three icon fields are CustomButton views, while their btn* containers below are
    // RelativeLayouts. Playback, follow and direction each have one of both.
    target.imgIconPlayback = a.b(source, R.id.imgIconPlayback, "field 'imgIconPlayback'", CustomButton.class);
    target.imgIconFollow = a.b(source, R.id.imgIconFollow, "field 'imgIconFollow'", CustomButton.class);
    target.imgIconDirection = a.b(source, R.id.imgIconDirection, "field 'imgIconDirection'", CustomButton.class);
    target.btnPlayBack = a.b(source, R.id.btnPlayBack, "field 'btnPlayBack'", RelativeLayout.class);
    target.btnFollow = a.b(source, R.id.btnFollow, "field 'btnFollow'", RelativeLayout.class);
    target.btnDirection = a.b(source, R.id.btnDirection, "field 'btnDirection'", RelativeLayout.class);
    target.rlRegion = a.b(source, R.id.rlRegion, "field 'rlRegion'", RelativeLayout.class);
    target.rlSimNumber = a.b(source, R.id.rlSimNumber, "field 'rlSimNumber'", RelativeLayout.class);
    target.rlPlateNumber = a.b(source, R.id.rlPlateNumber, "field 'rlPlateNumber'", RelativeLayout.class);
    target.rlRegistrationNumber = a.b(source, R.id.rlRegistrationNumber, "field 'rlRegistrationNumber'", RelativeLayout.class);
    target.rlRegistrationExpiry = a.b(source, R.id.rlRegistrationExpiry, "field 'rlRegistrationExpiry'", RelativeLayout.class);
    target.rlInsuranceCompany = a.b(source, R.id.rlInsuranceCompany, "field 'rlInsuranceCompany'", RelativeLayout.class);
    target.rlInsuranceExpiryDate = a.b(source, R.id.rlInsuranceExpiryDate, "field 'rlInsuranceExpiryDate'", RelativeLayout.class);
    target.rlInsuranceType = a.b(source, R.id.rlInsuranceType, "field 'rlInsuranceType'", RelativeLayout.class);
    target.rlStoringCategory = a.b(source, R.id.rlStoringCategory, "field 'rlStoringCategory'", RelativeLayout.class);
    target.rlStoringType = a.b(source, R.id.rlStoringType, "field 'rlStoringType'", RelativeLayout.class);
    target.rlVehicleDescription = a.b(source, R.id.rlVehicleDescription, "field 'rlVehicleDescription'", RelativeLayout.class);
    target.llVehicleMake = a.b(source, R.id.llVehicleMake, "field 'llVehicleMake'", LinearLayout.class);
    // These divider lookups pass no view class, and their ids do not follow the field names. For
    // example, viewDividerLevel comes from viewDivider2 and viewDividerSimNumber from
    // viewDivider22. Renumbering dividers in the layout means editing these ids.
    target.viewDividerLevel = a.a(source, R.id.viewDivider2, "field 'viewDividerLevel'");
    target.viewDividerSimNumber = a.a(source, R.id.viewDivider22, "field 'viewDividerSimNumber'");
    target.viewDividerPlateNumber = a.a(source, R.id.viewDivider4, "field 'viewDividerPlateNumber'");
    target.viewDividerRegistrationNumber = a.a(source, R.id.viewDivider6, "field 'viewDividerRegistrationNumber'");
    target.viewDividerRegistrationExpiry = a.a(source, R.id.viewDivider7, "field 'viewDividerRegistrationExpiry'");
    target.viewDividerInsuranceCompany = a.a(source, R.id.viewDivider8, "field 'viewDividerInsuranceCompany'");
    target.viewDividerInsuranceExpiryDate = a.a(source, R.id.viewDivider9, "field 'viewDividerInsuranceExpiryDate'");
    target.viewDividerInsuranceType = a.a(source, R.id.viewDivider10, "field 'viewDividerInsuranceType'");
    target.viewDividerStoringCategory = a.a(source, R.id.viewDivider12, "field 'viewDividerStoringCategory'");
    target.viewDividerStoringType = a.a(source, R.id.viewDivider13, "field 'viewDividerStoringType'");
  }

  @Override
  public void unbind() {
    // Target is read into a local first so the fields can still be cleared after the member is set
    // to null. A second call finds null and throws IllegalStateException.
    VehicleInformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so the fragment keeps no views after
    // unbind. A field added above needs its null here too.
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
