/*
 * Connects an InfoWindowFragment to the views of an already inflated layout, and later disconnects
 * it. The constructor looks up each view by resource id in the given root and writes it straight
 * into a field of the fragment. unbind sets the same fields back to null. Construction must come
 * first, because unbind relies on the target the constructor stores, and unbind works only once
 * per binder.
 */
package com.garbevia.fragments.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements Unbinder, so a caller holding it through that interface can release the bindings
 * without knowing the fragment type.
 */
public class InfoWindowFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses its null value to detect a
   * repeated call.
   */
  private InfoWindowFragment target;

  /**
   * source must be a root that contains every id below. Each lookup is required, so a missing id,
   * or a view that is not of the requested class, makes findRequiredViewAsType throw with the
   * quoted field name in its message. The constructor then stops part way, and the fields already
   * assigned stay set.
   */
  public InfoWindowFragment_ViewBinding(InfoWindowFragment target, View source) {
    this.target = target;

    // The fields are assigned directly, so the fragment's fields must be visible to this class
    // from the same package and cannot be private.
    target.rlDetails = Utils.findRequiredViewAsType(source, R.id.rlDetails, "field 'rlDetails'", RelativeLayout.class);
    target.rlMainView = Utils.findRequiredViewAsType(source, R.id.rlMainView, "field 'rlMainView'", RelativeLayout.class);
    target.rlInventoryView = Utils.findRequiredViewAsType(source, R.id.rlInventoryView, "field 'rlInventoryView'", RelativeLayout.class);
    target.rlCall = Utils.findRequiredViewAsType(source, R.id.rlCall, "field 'rlCall'", RelativeLayout.class);
    target.rlPlayback = Utils.findRequiredViewAsType(source, R.id.rlPlayback, "field 'rlPlayback'", RelativeLayout.class);
    target.imgVehiclePic = Utils.findRequiredViewAsType(source, R.id.imgVehiclePic, "field 'imgVehiclePic'", CircleImageView.class);
    target.imgDriverPic = Utils.findRequiredViewAsType(source, R.id.imgDriverPic, "field 'imgDriverPic'", CircleImageView.class);
    // Several ids differ from their field names: txtDriverName reads R.id.txtDriverNameInfo, and
    // readings such as txtLevels, txtSpeed and txtTemperature read ids that end in Info.
    target.txtDriverName = Utils.findRequiredViewAsType(source, R.id.txtDriverNameInfo, "field 'txtDriverName'", AnyTextView.class);
    target.txtVehicleStatusName = Utils.findRequiredViewAsType(source, R.id.txtVehicleStatusName, "field 'txtVehicleStatusName'", AnyTextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddressInfo, "field 'txtAddress'", AnyTextView.class);
    target.txtInventoryName = Utils.findRequiredViewAsType(source, R.id.txtInventoryName, "field 'txtInventoryName'", AnyTextView.class);
    target.txtVehicleName = Utils.findRequiredViewAsType(source, R.id.txtVehicleName, "field 'txtVehicleName'", AnyTextView.class);
    target.txtLevels = Utils.findRequiredViewAsType(source, R.id.txtLevelsInfo, "field 'txtLevels'", AnyTextView.class);
    target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.txtSpeedInfo, "field 'txtSpeed'", AnyTextView.class);
    target.txtTemperature = Utils.findRequiredViewAsType(source, R.id.txtTemperatureInfo, "field 'txtTemperature'", AnyTextView.class);
    // The inventory fields use the plain ids: txtInventoryTemperature reads R.id.txtTemperature,
    // while the field txtTemperature above reads R.id.txtTemperatureInfo. Keep the two apart when
    // editing ids.
    target.txtInventoryTemperature = Utils.findRequiredViewAsType(source, R.id.txtTemperature, "field 'txtInventoryTemperature'", AnyTextView.class);
    target.txtInventoryTemperatureRange = Utils.findRequiredViewAsType(source, R.id.txtTemperatureRange, "field 'txtInventoryTemperatureRange'", AnyTextView.class);
    target.txtInventoryHumidity = Utils.findRequiredViewAsType(source, R.id.txtHumidity, "field 'txtInventoryHumidity'", AnyTextView.class);
    target.txtInventoryHumidityRange = Utils.findRequiredViewAsType(source, R.id.txtHumidityRange, "field 'txtInventoryHumidityRange'", AnyTextView.class);
    target.txtInventoryStoringCategory = Utils.findRequiredViewAsType(source, R.id.txtStoringCategory, "field 'txtInventoryStoringCategory'", AnyTextView.class);
    target.txtInventoryStoringType = Utils.findRequiredViewAsType(source, R.id.txtStoringType, "field 'txtInventoryStoringType'", AnyTextView.class);
    target.txtInventoryWarehouseName = Utils.findRequiredViewAsType(source, R.id.txtWarehouseName, "field 'txtInventoryWarehouseName'", AnyTextView.class);
    target.txtLastUpdateTime = Utils.findRequiredViewAsType(source, R.id.txtLastUpdateTimeInfo, "field 'txtLastUpdateTime'", AnyTextView.class);
    // imgDriver is requested as a plain ImageView, unlike the two CircleImageView pictures bound
    // above.
    target.imgDriver = Utils.findRequiredViewAsType(source, R.id.imgDriver, "field 'imgDriver'", ImageView.class);
    // txtHumidity reads R.id.txtHumidityInfo, which is a different view from txtInventoryHumidity
    // at R.id.txtHumidity.
    target.txtHumidity = Utils.findRequiredViewAsType(source, R.id.txtHumidityInfo, "field 'txtHumidity'", AnyTextView.class);
    target.txtWeight = Utils.findRequiredViewAsType(source, R.id.txtWeightInfo, "field 'txtWeight'", AnyTextView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the null check and the clearing below use one reference after the
    // field itself is reset.
    InfoWindowFragment target = this.target;
    // A second unbind finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder no longer refers to the fragment once unbind
    // returns.
    this.target = null;

    // Every field the constructor set is nulled here. Afterwards the fragment holds no views, and
    // any code that reads these fields sees null.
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
