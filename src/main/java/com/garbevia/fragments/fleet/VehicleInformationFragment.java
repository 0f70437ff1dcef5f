/*
 * Shows the details of one vehicle and offers actions on it: call its current driver, navigate to
 * its location, follow it live, or open its playback. The vehicle is passed as JSON in the
 * fragment arguments and parsed in onCreate. onCreateView inflates or reuses one root view and
 * binds the fields, and onActivityCreated then attaches the click listeners and fills the screen.
 * Filling writes every text first and only afterwards hides rows whose text is blank or NA,
 * because that second step reads the text back from the views. The user's profile type and
 * privileges can hide the follow, direction and playback actions.
 */
package com.garbevia.fragments.fleet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.fragments.location.AssetLocationFragment;
import com.garbevia.fragments.location.PlaybackFragment;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.ui.dialogs.DialogFactory;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.TitleBar;
import com.google.gson.GsonBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class VehicleInformationFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Read back in onCreate from the JSON newInstance put in the fragment arguments, so each
   * instance keeps its own vehicle, also when it is restored after the process was recreated.
   */
  private VehicleEntity entity;
  /**
   * Kept across view destruction, so onCreateView returns the same inflated hierarchy, with
   * whatever texts and visibilities it last had, when the fragment's view is created again.
   */
  private View rootView;
  @BindView(R.id.imgIconFollow) CustomButton imgIconFollow;
  @BindView(R.id.btnFollow) RelativeLayout btnFollow;
  @BindView(R.id.imgIconDirection) CustomButton imgIconDirection;
  @BindView(R.id.btnDirection) RelativeLayout btnDirection;
  @BindView(R.id.imgIconPlayback) CustomButton imgIconPlayback;
  @BindView(R.id.btnPlayBack) RelativeLayout btnPlayBack;
  @BindView(R.id.btnCallDriver) AnyTextView btnCallDriver;
  @BindView(R.id.llVehicleMake) LinearLayout llVehicleMake;
  @BindView(R.id.imgVehicle) CircleImageView imgVehicle;
  @BindView(R.id.imgDriver) CircleImageView imgDriver;
  @BindView(R.id.txtVehicleName) AnyTextView txtVehicleName;
  @BindView(R.id.txtStatus) AnyTextView txtStatus;
  @BindView(R.id.txtDriver) AnyTextView txtDriver;
  @BindView(R.id.txtLevel) AnyTextView txtLevel;
  @BindView(R.id.txtYear) AnyTextView txtYear;
  @BindView(R.id.txtModel) AnyTextView txtModel;
  @BindView(R.id.txtCylinder) AnyTextView txtCylinder;
  @BindView(R.id.txtSimNumber) AnyTextView txtSimNumber;
  @BindView(R.id.txtPlateNumber) AnyTextView txtPlateNumber;
  // for storing
  @BindView(R.id.txtStoringType) AnyTextView txtStoringType;
  @BindView(R.id.txtStoringCategory) AnyTextView txtStoringCategory;
  @BindView(R.id.txtTemperatureRange) AnyTextView txtTemperatureRange;
  @BindView(R.id.txtHumidityRange) AnyTextView txtHumidityRange;
  @BindView(R.id.txtTemperature) AnyTextView txtTemperature;
  @BindView(R.id.txtHumidity) AnyTextView txtHumidity;

  @BindView(R.id.txtRegistrationNumber) AnyTextView txtRegistrationNumber;
  @BindView(R.id.txtRegistrationExpiry) AnyTextView txtRegistrationExpiry;
  @BindView(R.id.txtInsuranceExpiryDate) AnyTextView txtInsuranceExpiryDate;
  @BindView(R.id.txtInsuranceType) AnyTextView txtInsuranceType;
  @BindView(R.id.txtInsuranceCompany) AnyTextView txtInsuranceCompany;
  @BindView(R.id.txtVehicleDescription) AnyTextView txtVehicleDescription;
  /**
   * Despite its prefix this is a CardView, used as a colour swatch whose background is set from
   * the vehicle's colour string.
   */
  @BindView(R.id.txtColor) CardView txtColor;
  @BindView(R.id.rlRegion) RelativeLayout rlRegion;
  @BindView(R.id.rlSimNumber) RelativeLayout rlSimNumber;
  @BindView(R.id.rlPlateNumber) RelativeLayout rlPlateNumber;
  @BindView(R.id.rlRegistrationNumber) RelativeLayout rlRegistrationNumber;
  @BindView(R.id.rlRegistrationExpiry) RelativeLayout rlRegistrationExpiry;
  @BindView(R.id.rlInsuranceCompany) RelativeLayout rlInsuranceCompany;
  @BindView(R.id.rlInsuranceExpiryDate) RelativeLayout rlInsuranceExpiryDate;
  @BindView(R.id.rlInsuranceType) RelativeLayout rlInsuranceType;
  @BindView(R.id.rlVehicleDescription) RelativeLayout rlVehicleDescription;
  @BindView(R.id.viewDividerLevel) View viewDividerLevel;
  @BindView(R.id.viewDividerSimNumber) View viewDividerSimNumber;
  @BindView(R.id.viewDividerPlateNumber) View viewDividerPlateNumber;
  @BindView(R.id.viewDividerRegistrationNumber) View viewDividerRegistrationNumber;
  @BindView(R.id.viewDividerRegistrationExpiry) View viewDividerRegistrationExpiry;
  @BindView(R.id.viewDividerInsuranceCompany) View viewDividerInsuranceCompany;
  @BindView(R.id.viewDividerInsuranceExpiryDate) View viewDividerInsuranceExpiryDate;
  @BindView(R.id.viewDividerInsuranceType) View viewDividerInsuranceType;

  // for storing
  @BindView(R.id.rlStoringType) RelativeLayout rlStoringType;
  @BindView(R.id.rlStoringCategory) RelativeLayout rlStoringCategory;
  @BindView(R.id.viewDividerStoringType) View viewDividerStoringType;
  @BindView(R.id.viewDividerStoringCategory) View viewDividerStoringCategory;

  private void callOnNumber(final String number) {
    // Only surrounding whitespace and hyphens are removed, so " 555-0100 " becomes "5550100",
    // while inner spaces or brackets stay in the number. The dial intent is built only if the user
    // confirms the dialog, and ACTION_DIAL opens the dialer with the number filled in rather than
    // placing the call.
    String dialNumber = number.trim().replace("-", "");
    DialogFactory.createMessageDialog(getMainActivity(), (dialogInterface, i) -> {
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber));
          startActivity(intent);
    }, getMainActivity().getResources().getString(R.string.call_confirmation)).show();
  }

  /**
   * The vehicle goes into this instance's arguments only, so instances already on the back stack
   * keep theirs.
   */
  public static VehicleInformationFragment newInstance(VehicleEntity vehicleEntity) {
    VehicleInformationFragment fragment = new VehicleInformationFragment();
    Bundle arguments = new Bundle();
    // The vehicle travels as a Gson JSON string under the key "entity", which onCreate reads back.
    arguments.putString("entity", new GsonBuilder().create().toJson(vehicleEntity));
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Expects the arguments set by newInstance; a fragment created without them has no "entity"
    // string to parse.
    entity = new GsonBuilder().create().fromJson(getArguments().getString("entity"), VehicleEntity.class);
  }

  private void openNavigation() {
    // A latitude or longitude of exactly 0 counts as no location, and in that case, like a missing
    // vehicle or location, the method does nothing and shows no message.
    if (entity == null || entity.getLocation() == null || entity.getLocation().latitude == 0 || entity.getLocation().longitude == 0) {
    } else {
      // For example, latitude 24.7 and longitude 46.6 give "google.navigation:q=24.7,46.6", which
      // an installed navigation app can handle.
      String uri = "google.navigation:q=" + entity.getLocation().latitude + "," + entity.getLocation().longitude;
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(uri));
      // resolveActivity returns null when no installed app handles the URI, and the user then gets
      // the maps-not-available message instead of a failed start.
      if (intent.resolveActivity(getMainActivity().getPackageManager()) != null) {
        getMainActivity().startActivity(intent);
      } else {
        displayResponse(getMainActivity().getResources().getString(R.string.maps_not_available));
      }
    }
  }

  /**
   * Works from the texts already placed in the views, so it must run after setUI has written them.
   * Each row and its divider are hidden with GONE when the text, trimmed, is empty or equals NA in
   * any case, and are shown again otherwise. Shown again matters because the root view is reused.
   */
  private void reArrangeUI() {
    if (entity != null) {
      if (txtLevel.getText().toString().trim().equalsIgnoreCase("NA") || txtLevel.getText().toString().trim().isEmpty()) {
        rlRegion.setVisibility(View.GONE);
        viewDividerLevel.setVisibility(View.GONE);
      } else {
        rlRegion.setVisibility(View.VISIBLE);
        viewDividerLevel.setVisibility(View.VISIBLE);
      }
      if (txtSimNumber.getText().toString().trim().equalsIgnoreCase("NA") || txtSimNumber.getText().toString().trim().isEmpty()) {
        rlSimNumber.setVisibility(View.GONE);
        viewDividerSimNumber.setVisibility(View.GONE);
      } else {
        rlSimNumber.setVisibility(View.VISIBLE);
        viewDividerSimNumber.setVisibility(View.VISIBLE);
      }
      if ((txtPlateNumber.getText().toString().trim().equalsIgnoreCase("NA") || txtPlateNumber.getText().toString().trim().isEmpty())) {
        rlPlateNumber.setVisibility(View.GONE);
        viewDividerPlateNumber.setVisibility(View.GONE);
      } else {
        rlPlateNumber.setVisibility(View.VISIBLE);
        viewDividerPlateNumber.setVisibility(View.VISIBLE);
      }
      if (txtRegistrationNumber.getText().toString().trim().equalsIgnoreCase("NA") || txtRegistrationNumber.getText().toString().trim().isEmpty()) {
        rlRegistrationNumber.setVisibility(View.GONE);
        viewDividerRegistrationNumber.setVisibility(View.GONE);
      } else {
        rlRegistrationNumber.setVisibility(View.VISIBLE);
        viewDividerRegistrationNumber.setVisibility(View.VISIBLE);
      }
      if (txtRegistrationExpiry.getText().toString().trim().equalsIgnoreCase("NA") || txtRegistrationExpiry.getText().toString().trim().isEmpty()) {
        rlRegistrationExpiry.setVisibility(View.GONE);
        viewDividerRegistrationExpiry.setVisibility(View.GONE);
      } else {
        rlRegistrationExpiry.setVisibility(View.VISIBLE);
        viewDividerRegistrationExpiry.setVisibility(View.VISIBLE);
      }
      if (txtInsuranceCompany.getText().toString().trim().equalsIgnoreCase("NA") || txtInsuranceCompany.getText().toString().trim().isEmpty()) {
        rlInsuranceCompany.setVisibility(View.GONE);
        viewDividerInsuranceCompany.setVisibility(View.GONE);
      } else {
        rlInsuranceCompany.setVisibility(View.VISIBLE);
        viewDividerInsuranceCompany.setVisibility(View.VISIBLE);
      }
      if (txtInsuranceExpiryDate.getText().toString().trim().equalsIgnoreCase("NA") || txtInsuranceExpiryDate.getText().toString().trim().isEmpty()) {
        rlInsuranceExpiryDate.setVisibility(View.GONE);
        viewDividerInsuranceExpiryDate.setVisibility(View.GONE);
      } else {
        rlInsuranceExpiryDate.setVisibility(View.VISIBLE);
        viewDividerInsuranceExpiryDate.setVisibility(View.VISIBLE);
      }
      if (txtInsuranceType.getText().toString().trim().equalsIgnoreCase("NA") || txtInsuranceType.getText().toString().trim().isEmpty()) {
        rlInsuranceType.setVisibility(View.GONE);
        viewDividerInsuranceType.setVisibility(View.GONE);
      } else {
        rlInsuranceType.setVisibility(View.VISIBLE);
        viewDividerInsuranceType.setVisibility(View.VISIBLE);
      }
      if (txtStoringType.getText().toString().trim().equalsIgnoreCase("NA") || txtStoringType.getText().toString().trim().isEmpty()) {
        rlStoringType.setVisibility(View.GONE);
        viewDividerStoringType.setVisibility(View.GONE);
      } else {
        rlStoringType.setVisibility(View.VISIBLE);
        viewDividerStoringType.setVisibility(View.VISIBLE);
      }
      if (txtStoringCategory.getText().toString().trim().equalsIgnoreCase("NA") || txtStoringCategory.getText().toString().trim().isEmpty()) {
        rlStoringCategory.setVisibility(View.GONE);
        viewDividerStoringCategory.setVisibility(View.GONE);
      } else {
        rlStoringCategory.setVisibility(View.VISIBLE);
        viewDividerStoringCategory.setVisibility(View.VISIBLE);
      }
      // The description row has no divider, so only the row itself is toggled.
      if (txtVehicleDescription.getText().toString().trim().equalsIgnoreCase("NA") || txtVehicleDescription.getText().toString().trim().isEmpty()) {
        rlVehicleDescription.setVisibility(View.GONE);
      } else {
        rlVehicleDescription.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Must run before setUI, which clears the follow and direction listeners for users without
   * live-tracking rights; the opposite order would attach them again.
   */
  private void setListeners() {
    imgIconFollow.setOnClickListener(this);
    btnFollow.setOnClickListener(this);
    imgIconDirection.setOnClickListener(this);
    btnDirection.setOnClickListener(this);
    imgIconPlayback.setOnClickListener(this);
    btnPlayBack.setOnClickListener(this);
    // calling
    btnCallDriver.setOnClickListener(this);
  }

  /**
   * Writes the localized status label, then picks its colour from the status code, for example "1"
   * for moving and "4" for long stopped. Any code outside "1" to "5", such as "7" or an empty
   * string, falls to the no-communication colour.
   */
  private void setTextColor(final String status) {
    StaticLanguageHelper languageHelper = new StaticLanguageHelper(getMainActivity());
    txtStatus.setText(languageHelper.getVehicleStatus(status));
    switch (status) {
      case "1":
        txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.moving));
        break;
      case "2":
        txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.stopped));
        break;
      case "3":
        txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.idle));
        break;
      case "4":
        txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.long_stopped));
        break;
      case "5":
        txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.inactive));
        break;
      default:
        txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.no_comm));
        break;
    }
  }

  /**
   * Fills every field from this screen's vehicle in the language picked by the preferences, then
   * applies privilege rules and hides empty rows. With no vehicle, only reArrangeUI runs.
   */
  private void setUI() {
    if (entity != null) {
      String name = "";
      String regionName = "";
      String driverName = "";

      // In Arabic the Arabic name, region and driver getters are used, otherwise the English ones.
      // A vehicle name that is blank after trimming is replaced by the name-not-available string.
      if (preferenceHelper.isArabic()) {
        name = entity.getNameCarAr().trim().equals("") ? getMainActivity().getResources().getString(R.string.name_not_available) : entity.getNameCarAr().trim();
        regionName = entity.getOrganizationLevelData().getNameAr();
        driverName = entity.getCurrentDriver().getFullNameAr();
      } else {
        name = entity.getNameCar().trim().equals("") ? getMainActivity().getResources().getString(R.string.name_not_available) : entity.getNameCar().trim();
        regionName = entity.getOrganizationLevelData().getName();
        driverName = entity.getCurrentDriver().getFullName();
      }

      txtVehicleName.setText(name);
      txtDriver.setText(driverName.trim());
      txtLevel.setText(regionName.trim());
      setTextColor(entity.getCid().trim());
      txtYear.setText(entity.getYear().trim());
      txtModel.setText(entity.getModel().trim());
      txtCylinder.setText(entity.getCylinder());

      // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
      // IllegalArgumentException on strings it cannot parse. With no colour, the swatch turns
      // white and INVISIBLE, so it keeps its space in the layout.
      if (!entity.getColor().trim().isEmpty()) {
        txtColor.setCardBackgroundColor(Color.parseColor(entity.getColor().trim()));
        txtColor.setVisibility(View.VISIBLE);
      } else {
        txtColor.setCardBackgroundColor(Color.WHITE);
        txtColor.setVisibility(View.INVISIBLE);
      }

      txtSimNumber.setText(entity.getSimNumber().trim());
      txtPlateNumber.setText(entity.getPlateNumber().trim());
      txtRegistrationNumber.setText(entity.getRegistrationNumber().trim());
      txtInsuranceCompany.setText(entity.getInsuranceCompany().trim());
      txtInsuranceType.setText(entity.getInsuranceType().trim());
      txtVehicleDescription.setText(entity.getVehicleDescription().trim());
      // set temperature
      String temperature = entity.getTemperature().trim();
      // The unit is appended only to real readings: "25" becomes "25" followed by the degree
      // string, while "NA" is shown unchanged. The humidity below works the same way, turning "40"
      // into "40%".
      if (!temperature.equalsIgnoreCase("NA")) {
        temperature += getMainActivity().getResources().getString(R.string.degree_c);
      }
      txtTemperature.setText(temperature);
      // set humidity
      String humidity = entity.getHumidity().trim();
      if (!humidity.equalsIgnoreCase("NA")) {
        humidity += "%";
      }
      txtHumidity.setText(humidity);
      // set storing types and categories
      String strStoringType = preferenceHelper.isArabic() ? entity.getStoringTypeAr() : entity.getStoringTypeEn();
      String strStoringCategory = preferenceHelper.isArabic() ? entity.getStoringCategoryAr() : entity.getStoringCategoryEn();
      String strTemperatureRange = preferenceHelper.isArabic() ? entity.getTemperatureSettingsAr() : entity.getTemperatureSettingsEn();
      String strHumidityRange = preferenceHelper.isArabic() ? entity.getHumiditySettingsAr() : entity.getHumiditySettingsEn();
      txtStoringType.setText(strStoringType);
      txtStoringCategory.setText(strStoringCategory);
      txtTemperatureRange.setText(strTemperatureRange);
      txtHumidityRange.setText(strHumidityRange);
      // set color
      txtTemperature.setTextColor(entity.getTemperatureRangeColor(getMainActivity()));
      txtHumidity.setTextColor(entity.getHumidityRangeColor(getMainActivity()));

      // registration expiry
      if (!entity.getRegistrationExpiryDate().trim().isEmpty() && !entity.getRegistrationExpiryDate().equals("0")) {
        String langCode = "en";
        if (preferenceHelper.isArabic()) {
          langCode = "ar";
        }
        txtRegistrationExpiry.setText(DateTimeHelper.getEnglishDateTime(Long.valueOf(entity.getRegistrationExpiryDate().trim()), langCode));
      }
      // insurance expiry
      if (!entity.getInsuranceExpiryDate().trim().isEmpty() && !entity.getInsuranceExpiryDate().equals("0")) {
        String langCode = "en";
        if (preferenceHelper.isArabic()) {
          langCode = "ar";
        }
        txtInsuranceExpiryDate.setText(DateTimeHelper.getEnglishDateTime(Long.valueOf(entity.getInsuranceExpiryDate().trim()), langCode));
      }

      if (entity.getVehicleImage() != null && !entity.getVehicleImage().trim().isEmpty()) {
        // loadImage hands the bitmap to the listener instead of a view, so each callback sets
        // imgVehicle itself. The placeholder is shown while loading and stays on failure or
        // cancellation, and only a completed load replaces it.
        ImageLoader.getInstance().loadImage(entity.getVehicleImage(), new ImageLoadingListener() {
          @Override
          public void onLoadingCancelled(String s, View view) {
            imgVehicle.setImageResource(R.drawable.img_vehicle_place_holder);
          }

          @Override
          public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            imgVehicle.setImageBitmap(bitmap);
          }

          @Override
          public void onLoadingFailed(String s, View view, FailReason failReason) {
            imgVehicle.setImageResource(R.drawable.img_vehicle_place_holder);
          }

          @Override
          public void onLoadingStarted(String s, View view) {
            imgVehicle.setImageResource(R.drawable.img_vehicle_place_holder);
          }
        });
      }

      // Same handling as the vehicle image, with the user placeholder for the driver's photo.
      if (entity.getCurrentDriver().getDriverImage() != null && !entity.getCurrentDriver().getDriverImage().trim().isEmpty()) {
        ImageLoader.getInstance().loadImage(entity.getCurrentDriver().getDriverImage(), new ImageLoadingListener() {
          @Override
          public void onLoadingCancelled(String s, View view) {
            imgDriver.setImageResource(R.drawable.img_user_place_holder);
          }

          @Override
          public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            imgDriver.setImageBitmap(bitmap);
          }

          @Override
          public void onLoadingFailed(String s, View view, FailReason failReason) {
            imgDriver.setImageResource(R.drawable.img_user_place_holder);
          }

          @Override
          public void onLoadingStarted(String s, View view) {
            imgDriver.setImageResource(R.drawable.img_user_place_holder);
          }
        });
      }

      // Drivers, and users without live-tracking rights, lose the follow and direction buttons and
      // the status text. INVISIBLE keeps their space in the layout. When no user is stored,
      // neither this check nor the playback check below changes anything.
      if ((preferenceHelper.getUser() != null && preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver"))
          || (preferenceHelper.getUser() != null && !preferenceHelper.getUser().isLiveTrackingPrivileges())) {
        btnFollow.setVisibility(View.INVISIBLE);
        btnFollow.setOnClickListener(null);
        btnDirection.setVisibility(View.INVISIBLE);
        btnDirection.setOnClickListener(null);
        txtStatus.setVisibility(View.INVISIBLE);
      }

      if (preferenceHelper.getUser() != null && !preferenceHelper.getUser().isPlaybackPrivileges()) {
        // GONE removes the playback button's space from the layout, unlike the INVISIBLE used for
        // follow and direction.
        btnPlayBack.setVisibility(View.GONE);
      }
    }
    // Runs even when there is no vehicle, but it then returns at once because it also checks
    // entity.
    reArrangeUI();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // By now onCreateView has bound every view field, so listeners and texts can be applied.
    super.onActivityCreated(savedInstanceState);
    setListeners();
    setUI();
  }

  @Override
  public void onClick(View v) {
    // Built on each click, since the direction and follow cases compare the localized status
    // label.
    StaticLanguageHelper languageHelper = new StaticLanguageHelper(getMainActivity());
    switch (v.getId()) {
      case R.id.btnCallDriver:
        // A call needs a current driver with a non-blank phone number and a device whose phone
        // type is not PHONE_TYPE_NONE. For example, a device without telephony gets the
        // not-available message instead of the dialog.
        if (entity != null && entity.getCurrentDriver() != null && !entity.getCurrentDriver().getPhoneNumber().trim().isEmpty()) {
          final String number = entity.getCurrentDriver().getPhoneNumber().trim();
          TelephonyManager manager = (TelephonyManager) getMainActivity().getSystemService(Context.TELEPHONY_SERVICE);
          if (manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            callOnNumber(number);
          } else {
            displayResponse(getMainActivity().getResources().getString(R.string.not_available));
          }
        } else {
          displayResponse(getMainActivity().getResources().getString(R.string.not_available));
        }
        break;
      case R.id.imgIconDirection:
      case R.id.btnDirection:
        // Navigation is allowed only when the status label for the vehicle's code differs,
        // ignoring case, from the literal " NA" with its leading space.
        if (!" NA".equalsIgnoreCase(languageHelper.getVehicleStatus(entity.getCid()))) {
          openNavigation();
        } else {
          displayResponse(getMainActivity().getResources().getString(R.string.not_available));
        }
        break;
      case R.id.imgIconFollow:
      case R.id.btnFollow:
        if (!" NA".equalsIgnoreCase(languageHelper.getVehicleStatus(entity.getCid()))) {
          // Opens live tracking with the vehicle and its system id, tagged with the fragment's
          // simple class name.
          getMainActivity().addFragmentWithAnimation(AssetLocationFragment.newInstance(entity, entity.getVehicleSystemId()), AssetLocationFragment.class.getSimpleName
              ());
        } else {
          displayResponse(getMainActivity().getResources().getString(R.string.not_available));
        }
        break;
      case R.id.imgIconPlayback:
      case R.id.btnPlayBack:
        if (entity != null) {
          // Playback needs only a vehicle, with no status check.
          getMainActivity().addFragmentWithAnimation(PlaybackFragment.newInstance(entity), PlaybackFragment.class.getSimpleName());
        } else {
          displayResponse(getMainActivity().getResources().getString(R.string.not_available));
        }
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated on the first call only. Later calls remove the kept view from container first, so
    // it can be returned and attached again, and then bind the fields to it anew.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_vehicle_information, container, false);
    } else {
      container.removeView(rootView);
    }
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void setTitleBar(TitleBar titleBar) {
    super.setTitleBar(titleBar);
    // All title-bar buttons are hidden first, so only the back button shown next remains; it pops
    // this fragment.
    titleBar.hideButtons();
    titleBar.setHeading(getMainActivity().getResources().getString(R.string.vehicle_information));
    titleBar.showLeftButton(R.drawable.ic_btn_back, v -> getMainActivity().popFragment());
  }
}
