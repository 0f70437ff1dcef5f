/*
 * Shows one driver's profile and lets the user dial the driver, email them, or open the live
 * location of the driver's current vehicle. newInstance stores the driver as JSON in the
 * arguments, and onCreate decodes it into entity. onCreateView inflates the layout and binds the
 * views, then onActivityCreated wires the clicks and fills the views, so setUI always runs on
 * bound views. Phone and email taps pass through a confirmation dialog before another app is
 * opened. When the signed-in user's profile type is "Driver", the location button is hidden and
 * the title bar shows a profile heading with a menu button.
 */
package com.garbevia.fragments.fleet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.fragments.location.AssetLocationFragment;
import com.garbevia.model.response.DriverEntity;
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

public class DriverInformationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned by ButterKnife.bind in onCreateView; null until then.
     */
    @BindView(R.id.btnLocation)
    CustomButton btnLocation;
    @BindView(R.id.rlPhone)
    RelativeLayout rlPhone;
    @BindView(R.id.rlEmail)
    RelativeLayout rlEmail;
    @BindView(R.id.txtPhone)
    AnyTextView txtPhone;
    @BindView(R.id.txtEmail)
    AnyTextView txtEmail;
    @BindView(R.id.txtUserName)
    AnyTextView txtUserName;
    @BindView(R.id.txtVehicles)
    AnyTextView txtVehicles;
    @BindView(R.id.txtLicenseNumber)
    AnyTextView txtLicenseNumber;
    @BindView(R.id.txtLicenseExpiry)
    AnyTextView txtLicenseExpiry;
    @BindView(R.id.txtLevel)
    AnyTextView txtLevel;
    @BindView(R.id.imgUserProfile)
    CircleImageView imgUserProfile;

    /**
     * Kept across view recreation, so the layout is inflated only once per fragment instance.
     */
    private View rootView;
    /**
     * Read back in onCreate from the JSON newInstance put in the fragment arguments, so each
     * instance keeps its own driver, also when it is restored after the process was recreated.
     */
    private DriverEntity entity;

    /**
     * Reads the number shown on screen, so setUI must have filled txtPhone. Trimming and removing
     * dashes turns " 050-123-4567 " into "0501234567" before it is placed in the tel: URI.
     */
    private void callOnNumber() {
        final String mobileNumber = txtPhone.getText().toString().trim().replace("-", "");
        DialogFactory.createMessageDialog(getMainActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mobileNumber)));
            }
        }, getMainActivity().getResources().getString(R.string.call_confirmation)).show();
    }

    /**
     * The driver goes into this instance's arguments only, so instances already on the back stack
     * keep theirs.
     */
    public static DriverInformationFragment newInstance(DriverEntity driverEntity) {
        DriverInformationFragment fragment = new DriverInformationFragment();
        Bundle arguments = new Bundle();
        // A Bundle cannot hold a DriverEntity directly, so it travels as a JSON string that
        // onCreate turns back into an object.
        arguments.putString("entity", new GsonBuilder().create().toJson(driverEntity));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance. If the "entity" key is absent, Gson returns
        // null for the null string and setUI leaves every view as inflated.
        entity = new GsonBuilder().create().fromJson(getArguments().getString("entity"), DriverEntity.class);
    }

    /**
     * The trimmed address shown on screen goes into a mailto: URI, and ACTION_SENDTO with that URI
     * offers only apps that handle mailto links.
     */
    private void sendEmail() {
        final String email = txtEmail.getText().toString().trim();
        DialogFactory.createMessageDialog(getMainActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                startActivity(new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"+email)));
            }
        }, getMainActivity().getResources().getString(R.string.email_confirmation)).show();
    }

    /**
     * All three views route to this fragment's onClick, which switches on the view id.
     */
    private void setListeners() {
        rlEmail.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
    }

    /**
     * Chooses the Arabic or English name and organization level from the language preference. The
     * remaining fields are copied trimmed, except the license number, which is copied as is.
     */
    private void setUI() {
        if (entity != null) {
            String fullname = "", orgName = "";
            if(preferenceHelper.isArabic()){
                // A blank name, for example "   " trimmed to "", is shown as name_not_available
                // instead of an empty label.
                fullname = entity.getFullNameAr().trim().equals("") ? getMainActivity().getResources().getString(R.string.name_not_available)
                        : entity.getFullNameAr().trim();
                orgName = entity.getOrganizationLevelData().getNameAr();

            }else{
                fullname = entity.getFullName().trim().equals("") ? getMainActivity().getResources().getString(R.string.name_not_available)
                        : entity.getFullName().trim();
                orgName = entity.getOrganizationLevelData().getName();
            }
            txtUserName.setText(fullname);

            txtLevel.setText(orgName);

            txtEmail.setText(entity.getEmail().trim());
            txtPhone.setText(entity.getPhoneNumber().trim());
            txtVehicles.setText(entity.getAssignedVehiclesNames(preferenceHelper.isArabic()).trim());
            txtLicenseNumber.setText(entity.getLicenseNumber());
            // A blank expiry or the exact string "0" leaves txtLicenseExpiry with its layout text.
            // Any other value must be a numeric string, because Long.valueOf throws on non-digits.
            if(!entity.getLicenseExpiryDate().trim().isEmpty()  && !entity.getLicenseExpiryDate().equals("0")) {
                String lang = preferenceHelper.isArabic() ? "ar" : "en";
                String date = DateTimeHelper.getEnglishDateTime(Long.valueOf(entity.getLicenseExpiryDate().trim()), lang);
                txtLicenseExpiry.setText(date);
            }

            // The button is shown only when all three conditions hold. For example, a user with
            // live tracking but no vehicle privilege gets GONE even if the driver has a current
            // vehicle.
            if ((preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges())
                    && (preferenceHelper.getUser() != null && preferenceHelper.getUser().isVehiclePrivileges())
                    && !entity.getCurrentVehicleSystemId().trim().isEmpty()) {
                btnLocation.setVisibility(View.VISIBLE);
            } else {
                btnLocation.setVisibility(View.GONE);
            }

            // Runs after the privilege check so that for a driver profile it overrides any VISIBLE
            // set above.
            if((preferenceHelper.getUser() != null && preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver"))) {
                btnLocation.setVisibility(View.GONE);
            }

            // The image loads asynchronously. The placeholder is shown while loading and on cancel
            // or failure, and only a completed load replaces it with the bitmap. A null or blank
            // URL skips the load and keeps the layout's image.
            if ((entity.getDriverImage() != null && !entity.getDriverImage().trim().isEmpty())) {
                ImageLoader.getInstance().loadImage(entity.getDriverImage(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(final String imageUri, final View view) {
                        imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                        imgUserProfile.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                        imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
                    }

                    @Override
                    public void onLoadingStarted(final String imageUri, final View view) {
                        imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
                    }
                });
            }
        }
    }

    /**
     * Runs after onCreateView, so the bound views exist when listeners are set and the UI is
     * filled.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
        setUI();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rlPhone:
                // The tap does nothing when the number is blank or the device reports
                // PHONE_TYPE_NONE, meaning it has no telephony radio.
                if (!txtPhone.getText().toString().trim().isEmpty()) {
                    TelephonyManager telephonyManager = (TelephonyManager) getMainActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                        callOnNumber();
                    }
                }
                break;
            case R.id.rlEmail:
                if (!txtEmail.getText().toString().trim().isEmpty()) {
                    sendEmail();
                }
                break;
            case R.id.btnLocation:
                // Only the live tracking privilege is checked again here. The cached vehicle is
                // looked up by the trimmed current vehicle id, and a missing vehicle or a status
                // equal to " NA" (leading space included, case ignored) shows not_available
                // instead of opening the map.
                if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
                    if(!entity.getCurrentVehicleSystemId().trim().isEmpty()) {
                        VehicleEntity vehicleEntity = preferenceHelper.getVehicles().get(entity.getCurrentVehicleSystemId().trim());
                        StaticLanguageHelper staticLanguageHelper = new StaticLanguageHelper(getMainActivity());
                        if (null != vehicleEntity && !" NA".equalsIgnoreCase(staticLanguageHelper.getVehicleStatus(vehicleEntity.getCid()))) {
                            getMainActivity().addFragmentWithAnimation(AssetLocationFragment.newInstance(vehicleEntity, vehicleEntity.getVehicleSystemId()), AssetLocationFragment.class.getSimpleName());
                        } else {
                            displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                        }
                    }else{
                        displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                    }
                }
                break;
        }
    }

    /**
     * On a later call, the reused rootView is removed from the container passed in, then bound
     * again so the fields point at the same views.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_driver_information, container, false);
        }
        else {
            container.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Sets the heading and a back button that pops this fragment. For a driver profile, the
     * heading and left button are set again afterwards, using the profile title and the side menu
     * toggle.
     */
    @Override
    public void setTitleBar(final TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.setHeading(getMainActivity().getResources().getString(R.string.driver_information));
        titleBar.showLeftButton(R.drawable.ic_btn_back, new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                getMainActivity().popFragment();
            }
        });

        if(preferenceHelper.getUser() != null && preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
            titleBar.setHeading(getMainActivity().getResources().getString(R.string.my_profile));
            titleBar.showLeftButton(R.drawable.ic_btn_menu, new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    getMainActivity().toggleSideMenu();
                }
            });
        }
    }
}
