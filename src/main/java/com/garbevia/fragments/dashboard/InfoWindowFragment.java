/*
 * Shows a popup panel for one vehicle or inventory entity, fills it from that entity and routes
 * its call, details and playback buttons. The caller sets the entity with setVehicleEntity; then
 * onCreateView binds the layout, onActivityCreated wires clicks and fills every field through
 * setUI, and onResume starts the address lookup. setListener repeats the fill and the lookup. The
 * address is resolved on a worker thread and posted back through the shared handler, whose pending
 * posts onDestroyView drops before unbinding. Image loads and the call dialog hold their own
 * references so they can finish after the views are gone.
 */
package com.garbevia.fragments.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garbevia.R;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.fragments.fleet.VehicleInformationFragment;
import com.garbevia.fragments.location.PlaybackFragment;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.ui.dialogs.DialogFactory;
import com.garbevia.ui.views.AnyTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Locale;

//Info Window Fragment holding info window information
public class InfoWindowFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so there is one slot for the class: setListener on any instance replaces it, and
     * onClick notifies it after every button press, whatever that press did.
     */
    private static AppListeners.OnInfoWindowButtonClicked listener;
    private View rootView;
    /**
     * Set in onCreateView and null-checked in onDestroyView, for the case where binding never
     * happened.
     */
    private Unbinder mUnbinder;
    /**
     * Source of all displayed data. It may be null, in which case setUI only clears the texts and
     * each button reports not_available.
     */
    private VehicleEntity vehicleEntity;
    /**
     * Last resolved address, written by the lookup thread. It starts as "NA" so setUI has text
     * before the first lookup ends, and it keeps the previous result until a new lookup replaces
     * it.
     */
    private String locationAddress = "NA";
    /**
     * Shared by the delayed lookup start and the result post, so the single
     * removeCallbacksAndMessages(null) in onDestroyView cancels both.
     */
    private final Handler handler = new Handler();

    /**
     * Views for Main Data
     */
    @BindView(R.id.rlMainView)
    RelativeLayout rlMainView;
    @BindView(R.id.txtDriverName)
    AnyTextView txtDriverName;
    @BindView(R.id.txtLevels)
    AnyTextView txtLevels;
    @BindView(R.id.txtVehicleName)
    AnyTextView txtVehicleName;
    @BindView(R.id.txtVehicleStatusName)
    AnyTextView txtVehicleStatusName;
    @BindView(R.id.txtTemperature)
    AnyTextView txtTemperature;
    @BindView(R.id.txtWeight)
    AnyTextView txtWeight;
    @BindView(R.id.txtHumidity)
    AnyTextView txtHumidity;
    @BindView(R.id.txtAddress)
    AnyTextView txtAddress;
    @BindView(R.id.txtSpeed)
    AnyTextView txtSpeed;
    @BindView(R.id.txtLastUpdateTime)
    AnyTextView txtLastUpdateTime;
    @BindView(R.id.rlCall)
    RelativeLayout rlCall;
    @BindView(R.id.rlDetails)
    RelativeLayout rlDetails;
    @BindView(R.id.rlPlayback)
    RelativeLayout rlPlayback;
    @BindView(R.id.imgDriverPic)
    CircleImageView imgDriverPic;
    @BindView(R.id.imgVehiclePic)
    CircleImageView imgVehiclePic;

    /**
     * Views for inventory Data
     */

    @BindView(R.id.rlInventoryView)
    RelativeLayout rlInventoryView;
    @BindView(R.id.txtInventoryName)
    AnyTextView txtInventoryName;
    @BindView(R.id.txtInventoryTemperature)
    AnyTextView txtInventoryTemperature;
    @BindView(R.id.txtInventoryTemperatureRange)
    AnyTextView txtInventoryTemperatureRange;
    @BindView(R.id.txtInventoryHumidity)
    AnyTextView txtInventoryHumidity;
    @BindView(R.id.txtInventoryHumidityRange)
    AnyTextView txtInventoryHumidityRange;
    @BindView(R.id.txtInventoryStoringCategory)
    AnyTextView txtInventoryStoringCategory;
    @BindView(R.id.txtInventoryStoringType)
    AnyTextView txtInventoryStoringType;
    @BindView(R.id.txtInventoryWarehouseName)
    AnyTextView txtInventoryWarehouseName;

    @BindView(R.id.imgDriver)
    ImageView imgDriver;


    // Resolves the vehicle's address off the main thread and shows it on the main thread
    private Thread addressLookup = new Thread(new Runnable() {
        // Runs on the thread that getAddress starts, never on the main thread, because this Thread
        // object is only ever passed as a Runnable to a new Thread.
        public void run() {
            try {
                // Either coordinate being exactly 0 counts as no fix, so the geocoder is never
                // asked about such a point and the result is "NA".
                if (vehicleEntity == null || vehicleEntity.getLocation() == null || (vehicleEntity.getLocation().latitude == 0 || vehicleEntity.getLocation().longitude == 0)) {
                    locationAddress = "NA";
                } else {
                    Geocoder geocoder = new Geocoder(getMainActivity(), Locale.getDefault());
                    // At most one match is requested, and only the first is read below.
                    List<Address> listAddresses = geocoder.getFromLocation(vehicleEntity.getLocation().latitude, vehicleEntity.getLocation().longitude, 1);
                    // Each part starts as the literal text "null". When the geocoder finds
                    // nothing, the filters below skip all four parts and the address ends up as an
                    // empty string, not "NA".
                    String street = "null", city = "null", region = "null", country = "null";
                    if (listAddresses.size() > 0) {
                        street = listAddresses.get(0).getThoroughfare();
                        city = listAddresses.get(0).getLocality();
                        region = listAddresses.get(0).getAdminArea();
                        country = listAddresses.get(0).getCountryName();
                    }
                    // Parts are joined in the order street, city, region, country, each trimmed,
                    // with ", " only between present parts; e.g. street null, city "Alpha", region
                    // "Beta", country "Gamma" gives "Alpha, Beta, Gamma".
                    String strAddress = "";
                    // A part is dropped when it is null or equals the text null in any letter
                    // case.
                    if (street != null && !street.equalsIgnoreCase("null")) {
                        strAddress = street.trim();
                    }

                    if (city != null && !city.equalsIgnoreCase("null")) {
                        if (strAddress.trim().length() > 0) {
                            strAddress = strAddress + ", " + city.trim();
                        } else {
                            strAddress = city.trim();
                        }
                    }
                    if (region != null && !region.equalsIgnoreCase("null")) {
                        if (strAddress.trim().length() > 0) {
                            strAddress = strAddress + ", " + region.trim();
                        } else {
                            strAddress = region.trim();
                        }
                    }
                    if (country != null && !country.equalsIgnoreCase("null")) {
                        if (strAddress.trim().length() > 0) {
                            strAddress = strAddress + ", " + country.trim();
                        } else {
                            strAddress = country.trim();
                        }
                    }
                    locationAddress = strAddress;
                }
            } catch (Throwable e) {
                // Any failure, such as the IOException the geocoder throws when the service is
                // unreachable, falls back to "NA".
                locationAddress = "NA";
            } finally {
                // The window may have closed and unbound its views while the geocoder ran.
                handler.post(() -> {
                    if (txtAddress != null) {
                        // Runs on the main thread, so the text view is only touched there;
                        // whatever ended in locationAddress, "NA" included, is shown.
                        txtAddress.setText(locationAddress);
                    }
                });
            }
        }
    });

    /**
     * Empty public constructor, required because the framework recreates fragments by reflection.
     */
    public InfoWindowFragment() {

    }

    /**
     * Takes no arguments. The entity must be supplied with setVehicleEntity before
     * onActivityCreated, otherwise setUI leaves the panel blank.
     */
    public static InfoWindowFragment newInstance() {
        return new InfoWindowFragment();
    }

    // get vehicle entity
    public VehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }

    // set vehicle entity
    public void setVehicleEntity(VehicleEntity vehicleEntity) {
        // Only stores the entity; nothing is redrawn until setUI runs from onActivityCreated or
        // setListener.
        this.vehicleEntity = vehicleEntity;
    }

    /**
     * Call on given number
     *
     * @param strPhone Phone number that will be dialed
     */
    private void callOnNumber(String strPhone) {
        // Trims and strips dashes, e.g. " 050-123-4567" becomes "0501234567"; other characters
        // such as inner spaces are kept.
        final String stNumber = strPhone.trim().replace("-", "");
        // Dialing starts only after the user confirms the dialog. A live update may replace this
        // window while the dialog is open, so the activity starts the dialer.
        final MainActivity activity = getMainActivity();
        DialogFactory.createMessageDialog(activity, (dialogInterface, i) -> {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stNumber)); // Initiates the Intent
            activity.startActivity(intent);
        }, getMainActivity().getResources().getString(R.string.call_confirmation)).show();
    }

    // Method call for address
    private void getAddress() {
        // The no-argument Handler binds to the looper of the thread that made the fragment, the
        // main thread. 500 ms later the lookup starts on a thread of its own, since the geocoder
        // blocks on the network; onDestroyView cancels a lookup not started yet.
        handler.postDelayed(() -> new Thread(addressLookup).start(), 500);
    }

    //Clear values of views
    private void resetValues() {

        //Main UI
        txtVehicleName.setText("");
        // Blanks the texts that setUI fills, so a null entity leaves an empty panel. Visibilities,
        // colors and images stay as they were, and every field touched here must already be bound.
        txtDriverName.setText("");
        txtLevels.setText("");
        txtVehicleStatusName.setText("");
        txtTemperature.setText("");
        txtWeight.setText("");
        txtHumidity.setText("");
        txtAddress.setText("");
        txtSpeed.setText("");
        txtLastUpdateTime.setText("");

        //Inventory UI
        txtInventoryTemperature.setText("");
        txtInventoryTemperatureRange.setText("");
        txtInventoryHumidity.setText("");
        txtInventoryHumidityRange.setText("");
        txtInventoryStoringCategory.setText("");
        txtInventoryStoringType.setText("");
        txtInventoryWarehouseName.setText("");
    }

    // Register on clicks for views
    private void setListeners() {
        // All three panels route to onClick, which tells them apart by view id.
        rlCall.setOnClickListener(this);
        rlDetails.setOnClickListener(this);
        rlPlayback.setOnClickListener(this);
    }

    // set status
    private void setStatus(String status) {
        // status must not be null, since a switch on a String calls its hashCode. The label comes
        // from the language helper; only the color is chosen here.
        StaticLanguageHelper staticLanguageHelper = new StaticLanguageHelper(getMainActivity());
        txtVehicleStatusName.setText(staticLanguageHelper.getVehicleStatus(status));
        switch (status) {
            //Moving Vehicle
            case "1":
                txtVehicleStatusName.setTextColor(getMainActivity().getResources().getColor(R.color.moving));
                break;

            //Stopped Vehicle
            case "2":
                txtVehicleStatusName.setTextColor(getMainActivity().getResources().getColor(R.color.stopped));
                break;

            //Idle Vehicle
            case "3":
                txtVehicleStatusName.setTextColor(getMainActivity().getResources().getColor(R.color.idle));
                break;

            //Long Stopped Vehicle
            case "4":
                txtVehicleStatusName.setTextColor(getMainActivity().getResources().getColor(R.color.long_stopped));
                break;

            //Inactive Vehicle
            case "5":
                txtVehicleStatusName.setTextColor(getMainActivity().getResources().getColor(R.color.inactive));
                break;

            // Any code outside "1" to "5", an empty string included, gets the no-communication
            // color.
            default:
                txtVehicleStatusName.setTextColor(getMainActivity().getResources().getColor(R.color.no_comm));
                break;
        }
    }

    // Set data to user interface according to marker data
    private void setUI() {
        // Clearing first means no text is left over from an earlier entity.
        resetValues();
        if (vehicleEntity != null) {
            // Only one of the two panels is visible at a time; INVISIBLE keeps the hidden one's
            // layout space.
            if (vehicleEntity.isInventory()) {
                rlMainView.setVisibility(View.INVISIBLE);
                rlInventoryView.setVisibility(View.VISIBLE);
            } else {
                rlMainView.setVisibility(View.VISIBLE);
                rlInventoryView.setVisibility(View.INVISIBLE);
            }
            //set main UI Values
            String vehicleName;
            String driverName;

            if (preferenceHelper.isArabic()) {
                if (!vehicleEntity.getCurrentDriver().getFullNameAr().trim().equalsIgnoreCase("NA")) {
                    driverName = vehicleEntity.getCurrentDriver().getFullNameAr();
                    vehicleName = vehicleEntity.getNameCarAr();
                    txtVehicleName.setText(driverName);
                    txtDriverName.setText(vehicleName);
                    imgDriver.setImageResource(R.drawable.img_popup_car);
                } else {
                    driverName = vehicleEntity.getCurrentDriver().getFullNameAr();
                    vehicleName = vehicleEntity.getNameCarAr();
                    txtDriverName.setText(driverName);
                    txtVehicleName.setText(vehicleName);
                    imgDriver.setImageResource(R.drawable.img_popup_driver);
                }
                txtLevels.setText(vehicleEntity.getOrganizationLevelData().getNameAr());
            } else {
                if (!vehicleEntity.getCurrentDriver().getFullNameAr().trim().equalsIgnoreCase("NA")) {
                    driverName = vehicleEntity.getCurrentDriver().getFullName();
                    vehicleName = vehicleEntity.getNameCar();
                    txtVehicleName.setText(driverName);
                    txtDriverName.setText(vehicleName);
                    imgDriver.setImageResource(R.drawable.img_popup_car);
                } else {
                    driverName = vehicleEntity.getCurrentDriver().getFullName();
                    vehicleName = vehicleEntity.getNameCar();
                    txtDriverName.setText(driverName);
                    txtVehicleName.setText(vehicleName);
                    imgDriver.setImageResource(R.drawable.img_popup_driver);
                }
                txtLevels.setText(vehicleEntity.getOrganizationLevelData().getName());
            }

            // Readings arrive as text, with "NA" for missing. Only real values get a unit: "25"
            // becomes "25" plus the degree_c string, while "NA" stays as is. The same text fills
            // both panels.
            String temperature = vehicleEntity.getTemperature().trim();
            if (!temperature.equalsIgnoreCase("NA")) {
                temperature = temperature + getMainActivity().getResources().getString(R.string.degree_c);
            }

            txtTemperature.setText(temperature);
            txtInventoryTemperature.setText(temperature);
            String humidity = vehicleEntity.getHumidity().trim();
            if (!humidity.equalsIgnoreCase("NA")) {
                // e.g. " 60 " trims to "60" and shows as "60%".
                humidity = humidity + "%";
            }
            txtHumidity.setText(humidity);
            txtInventoryHumidity.setText(humidity);
            // Weight follows the same rule with the kg suffix, but only the main panel shows it.
            String weight = vehicleEntity.getWeight().trim();
            if (!weight.equalsIgnoreCase("NA")) {
                weight = weight + getMainActivity().getResources().getString(R.string.kg);
            }
            txtWeight.setText(weight);

            //set Inventory's UI
            txtInventoryName.setText(vehicleEntity.getNameCar());
            // The inventory panel always uses the range colors as given.
            txtInventoryTemperature.setTextColor(vehicleEntity.getTemperatureRangeColor(getMainActivity()));
            txtInventoryHumidity.setTextColor(vehicleEntity.getHumidityRangeColor(getMainActivity()));
            // The main panel uses a range color only when it differs from app_dark_purple; in that
            // case dashboard_detail_color is shown instead.
            if (vehicleEntity.getTemperatureRangeColor(getMainActivity()) != getMainActivity().getResources().getColor(R.color.app_dark_purple)) {
                txtTemperature.setTextColor(vehicleEntity.getTemperatureRangeColor(getMainActivity()));
            } else {
                txtTemperature.setTextColor(getMainActivity().getResources().getColor(R.color.dashboard_detail_color));
            }
            if (vehicleEntity.getHumidityRangeColor(getMainActivity()) != getMainActivity().getResources().getColor(R.color.app_dark_purple)) {
                txtHumidity.setTextColor(vehicleEntity.getHumidityRangeColor(getMainActivity()));
            } else {
                txtHumidity.setTextColor(getMainActivity().getResources().getColor(R.color.dashboard_detail_color));
            }
            String strStoringType;
            String strCategory;
            String strTemperatureSettings;
            String strHumiditySetting;
            // Storing type, category and both range settings follow the language setting; the
            // warehouse name below is always the English one.
            if (preferenceHelper.isArabic()) {
                strStoringType = vehicleEntity.getStoringTypeAr();
                strCategory = vehicleEntity.getStoringCategoryAr();
                strTemperatureSettings = vehicleEntity.getTemperatureSettingsAr();
                strHumiditySetting = vehicleEntity.getHumiditySettingsAr();
            } else {
                strStoringType = vehicleEntity.getStoringTypeEn();
                strCategory = vehicleEntity.getStoringCategoryEn();
                strTemperatureSettings = vehicleEntity.getTemperatureSettingsEn();
                strHumiditySetting = vehicleEntity.getHumiditySettingsEn();
            }
            txtInventoryStoringType.setText(strStoringType);
            txtInventoryStoringCategory.setText(strCategory);
            txtInventoryTemperatureRange.setText(strTemperatureSettings);
            txtInventoryHumidityRange.setText(strHumiditySetting);
            txtInventoryWarehouseName.setText(vehicleEntity.getWarehouseNameEn());

            //set status
            setStatus(vehicleEntity.getCid());

            // Shows the last resolved address or "NA"; the lookup started by getAddress overwrites
            // it when it finishes.
            txtAddress.setText(locationAddress);
            // The km suffix is added in every case, e.g. " 45" becomes "45 " plus the km string.
            String speed = vehicleEntity.getSpeed().trim() + " " + getMainActivity().getResources().getString(R.string.km);
            txtSpeed.setText(speed);
            // An empty timestamp shows "NA". A non-empty one must parse as a long, since
            // Long.valueOf throws NumberFormatException otherwise, and it is formatted for "ar" or
            // "en".
            if (!vehicleEntity.getDatetime().trim().isEmpty()) {
                String strTime;
                String language;
                if (preferenceHelper.isArabic()) {
                    language = "ar";
                } else {
                    language = "en";
                }
                strTime = DateTimeHelper.getParsedTime(Long.valueOf(vehicleEntity.getDatetime()), language);
                txtLastUpdateTime.setText(strTime);
            } else {
                txtLastUpdateTime.setText("NA");
            }
            // With no image URL, no load starts and the image view keeps whatever it showed
            // before. A load can end after the window has closed and unbound its fields, so the
            // callbacks hold the views themselves.
            final CircleImageView vehiclePic = imgVehiclePic;
            final CircleImageView driverPic = imgDriverPic;
            if (vehicleEntity.getVehicleImage() != null && !vehicleEntity.getVehicleImage().trim().isEmpty()) {
                ImageLoader.getInstance().loadImage(vehicleEntity.getVehicleImage(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The placeholder shows from the moment loading starts and again on
                        // failure or cancel, so an older picture is replaced once a load begins.
                        vehiclePic.setImageResource(R.drawable.img_vehicle_place_holder);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        vehiclePic.setImageResource(R.drawable.img_vehicle_place_holder);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        vehiclePic.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        vehiclePic.setImageResource(R.drawable.img_vehicle_place_holder);
                    }
                });
            }

            // The driver picture is loaded only when a driver exists with a non-blank image URL,
            // with the user placeholder filling the same roles.
            if (vehicleEntity.getCurrentDriver() != null) {
                if (vehicleEntity.getCurrentDriver().getDriverImage() != null && !vehicleEntity.getCurrentDriver().getDriverImage().trim().isEmpty()) {
                    ImageLoader.getInstance().loadImage(vehicleEntity.getCurrentDriver().getDriverImage(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            driverPic.setImageResource(R.drawable.img_user_place_holder);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            driverPic.setImageResource(R.drawable.img_user_place_holder);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            driverPic.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            driverPic.setImageResource(R.drawable.img_user_place_holder);
                        }
                    });
                }
            }
            //Set Access View
            if (preferenceHelper.getUser() != null) {
                // When no user is stored, the playback button keeps its current visibility.
                if (!preferenceHelper.getUser().isPlaybackPrivileges()) {
                    rlPlayback.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners and the first fill run here, after onCreateView has bound the views.
        super.onActivityCreated(savedInstanceState);
        setListeners();
        setUI();
    }

    @Override
    public void onClick(View v) {
        // Each button checks what it needs and shows not_available when any check fails.
        switch (v.getId()) {
            case R.id.rlCall:
                if (vehicleEntity != null) {
                    if (vehicleEntity.getCurrentDriver() != null) {
                        if (!vehicleEntity.getCurrentDriver().getPhoneNumber().trim().isEmpty()) {
                            String strPhone;
                            strPhone = vehicleEntity.getCurrentDriver().getPhoneNumber().trim();
                            TelephonyManager tm = (TelephonyManager) getMainActivity().getSystemService(Context.TELEPHONY_SERVICE);
                            // Devices with no telephony service, or with PHONE_TYPE_NONE such as
                            // tablets without a radio, get not_available instead of the dialog.
                            if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                                callOnNumber(strPhone);
                            } else {
                                displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                            }
                        } else {
                            displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                        }
                    } else {
                        displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                    }
                } else {
                    displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                }
                break;
            case R.id.rlDetails:
                if (vehicleEntity != null) {
                    // Details and playback each open a new fragment for the same entity through
                    // the activity.
                    getMainActivity().addFragmentWithAnimation(VehicleInformationFragment.newInstance(vehicleEntity), VehicleInformationFragment.class.getSimpleName());
                } else {
                    displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                }
                break;
            case R.id.rlPlayback:
                if (vehicleEntity != null) {
                    getMainActivity().addFragmentWithAnimation(PlaybackFragment.newInstance(vehicleEntity), PlaybackFragment.class.getSimpleName());

                } else {
                    displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                }
                break;
        }
        // Runs after every click, including clicks that only showed not_available.
        if (listener != null) {
            listener.onButtonClicked();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.layout_home_infowindow, container, false);
        // Binding fills every @BindView field. Until then they are null, so setUI and resetValues
        // must not run earlier.
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending delayed start and any queued address update before unbinding. A lookup
        // already running still finishes, but its later post finds txtAddress null.
        handler.removeCallbacksAndMessages(null);
        if (mUnbinder != null) {
            // Unbinding sets the bound fields to null, which the null check in the address post
            // relies on.
            mUnbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh lookup starts each time the fragment resumes, so the address follows the current
        // entity.
        getAddress();
    }

    // set listener for infowindow buttons
    public void setListener(AppListeners.OnInfoWindowButtonClicked listener) {
        // Stores the listener, then redraws and restarts the lookup. The views must already be
        // bound, since resetValues writes to them directly.
        InfoWindowFragment.listener = listener;
        setUI();
        getAddress();
    }

}
