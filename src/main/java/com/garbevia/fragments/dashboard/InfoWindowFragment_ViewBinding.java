package com.garbevia.fragments.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.c.a;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the views of InfoWindowFragment from the given root view and clears them again in unbind.
 * One instance serves one target and cannot be reused after unbind.
 */
public class InfoWindowFragment_ViewBinding implements Unbinder {
  private InfoWindowFragment target;

  /**
   * Field names and view ids do not always match. Several fields read ids with an "Info" suffix,
   * so txtDriverName reads txtDriverNameInfo. The txtInventory* fields read ids without the
   * "Inventory" part. A rename on either side must keep this pairing.
   */
  public InfoWindowFragment_ViewBinding(InfoWindowFragment target, View source) {
    this.target = target;

    target.rlDetails = a.b(source, R.id.rlDetails, "field 'rlDetails'", RelativeLayout.class);
    target.rlMainView = a.b(source, R.id.rlMainView, "field 'rlMainView'", RelativeLayout.class);
    target.rlInventoryView = a.b(source, R.id.rlInventoryView, "field 'rlInventoryView'", RelativeLayout.class);
    target.rlCall = a.b(source, R.id.rlCall, "field 'rlCall'", RelativeLayout.class);
    target.rlPlayback = a.b(source, R.id.rlPlayback, "field 'rlPlayback'", RelativeLayout.class);
    target.imgVehiclePic = a.b(source, R.id.imgVehiclePic, "field 'imgVehiclePic'", CircleImageView.class);
    target.imgDriverPic = a.b(source, R.id.imgDriverPic, "field 'imgDriverPic'", CircleImageView.class);
    target.txtDriverName = a.b(source, R.id.txtDriverNameInfo, "field 'txtDriverName'", AnyTextView.class);
    target.txtVehicleStatusName = a.b(source, R.id.txtVehicleStatusName, "field 'txtVehicleStatusName'", AnyTextView.class);
    target.txtAddress = a.b(source, R.id.txtAddressInfo, "field 'txtAddress'", AnyTextView.class);
    target.txtInventoryName = a.b(source, R.id.txtInventoryName, "field 'txtInventoryName'", AnyTextView.class);
    target.txtVehicleName = a.b(source, R.id.txtVehicleName, "field 'txtVehicleName'", AnyTextView.class);
    target.txtLevels = a.b(source, R.id.txtLevelsInfo, "field 'txtLevels'", AnyTextView.class);
    target.txtSpeed = a.b(source, R.id.txtSpeedInfo, "field 'txtSpeed'", AnyTextView.class);
    target.txtTemperature = a.b(source, R.id.txtTemperatureInfo, "field 'txtTemperature'", AnyTextView.class);
    // This crossover is easy to swap: txtInventoryTemperature reads R.id.txtTemperature, while the
    // field txtTemperature reads R.id.txtTemperatureInfo. Humidity works the same way, with
    // txtInventoryHumidity and txtHumidity.
    target.txtInventoryTemperature = a.b(source, R.id.txtTemperature, "field 'txtInventoryTemperature'", AnyTextView.class);
    target.txtInventoryTemperatureRange = a.b(source, R.id.txtTemperatureRange, "field 'txtInventoryTemperatureRange'", AnyTextView.class);
    target.txtInventoryHumidity = a.b(source, R.id.txtHumidity, "field 'txtInventoryHumidity'", AnyTextView.class);
    target.txtInventoryHumidityRange = a.b(source, R.id.txtHumidityRange, "field 'txtInventoryHumidityRange'", AnyTextView.class);
    target.txtInventoryStoringCategory = a.b(source, R.id.txtStoringCategory, "field 'txtInventoryStoringCategory'", AnyTextView.class);
    target.txtInventoryStoringType = a.b(source, R.id.txtStoringType, "field 'txtInventoryStoringType'", AnyTextView.class);
    target.txtInventoryWarehouseName = a.b(source, R.id.txtWarehouseName, "field 'txtInventoryWarehouseName'", AnyTextView.class);
    target.txtLastUpdateTime = a.b(source, R.id.txtLastUpdateTimeInfo, "field 'txtLastUpdateTime'", AnyTextView.class);
    target.imgDriver = a.b(source, R.id.imgDriver, "field 'imgDriver'", ImageView.class);
    target.txtHumidity = a.b(source, R.id.txtHumidityInfo, "field 'txtHumidity'", AnyTextView.class);
    target.txtWeight = a.b(source, R.id.txtWeightInfo, "field 'txtWeight'", AnyTextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before any clearing. A second unbind
    // call therefore throws IllegalStateException instead of running again.
    InfoWindowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor must also be nulled here, so the fragment keeps no
    // reference to these views.
    target.rlDetails = null;
    target.rlMainView = null;
    target.rlInventoryView = null;
    target.rlCall = null;
    target.rlPlayback = null;
    target.imgVehiclePic = null;
    target.imgDriverPic = null;
    target.txtDriverName = null;
    target.txtVehicleStatusName = null;
    target.txtAddress = null;
    target.txtInventoryName = null;
    target.txtVehicleName = null;
    target.txtLevels = null;
    target.txtSpeed = null;
    target.txtTemperature = null;
    target.txtInventoryTemperature = null;
    target.txtInventoryTemperatureRange = null;
    target.txtInventoryHumidity = null;
    target.txtInventoryHumidityRange = null;
    target.txtInventoryStoringCategory = null;
    target.txtInventoryStoringType = null;
    target.txtInventoryWarehouseName = null;
    target.txtLastUpdateTime = null;
    target.imgDriver = null;
    target.txtHumidity = null;
    target.txtWeight = null;
  }
}
