/*
 * Draws the custom info window for playback markers on a Google map, using one inflated layout for
 * every marker. getInfoWindow reads the PlayBackEntity stored as the marker's tag and fills one of
 * two panels. The event panel shows a tint and name for over-speed, harsh acceleration or harsh
 * braking. The vehicle panel shows status, speed, time, seat belt, coordinates, and storing and
 * climate values. The stored language preference picks Arabic or English for the time and storing
 * texts.
 */
package com.garbevia.ui.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.R;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.model.response.PlayBackEntity;
import com.garbevia.ui.views.AnyTextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class PlayBackInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * Inflated once and returned on every call, so each call must reset everything an earlier
     * marker may have changed. That is why both panels are hidden first and every optional row
     * sets its visibility in both branches.
     */
    private final View mRootView;
    private Activity mActivity;
    private PreferenceHelper preferenceHelper;

    public PlayBackInfoWindowAdapter(Activity activity) {
        mActivity = activity;
        // Inflated with a null parent because the map, not a view group, hosts the window, so
        // layout params on the XML root are not applied.
        mRootView =  activity.getLayoutInflater().inflate(R.layout.playback_info_window, null);
        preferenceHelper = new PreferenceHelper(activity);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The map calls this only when getInfoWindow returns null, which happens when mActivity is
        // null. Returning null here too makes the map fall back to its default window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if(mActivity == null) return null;
        // Recreated if it is missing, because the vehicle branch reads isArabic from it.
        if(preferenceHelper == null) preferenceHelper = new PreferenceHelper(mActivity);

        final RelativeLayout rlEventInformation = (RelativeLayout) mRootView.findViewById(R.id.rlEventInformation);
        final TextView txtEventName = (AnyTextView) mRootView.findViewById(R.id.txtEventName);
        final ImageView imgBackground = (ImageView) mRootView.findViewById(R.id.imgBackground);
        final ImageView imgDropDown = (ImageView) mRootView.findViewById(R.id.imgDropDown);

        final RelativeLayout rlVehicleInformation = (RelativeLayout) mRootView.findViewById(R.id.rlVehicleInformation);
        final TextView txtSpeed = (AnyTextView) mRootView.findViewById(R.id.txtSpeed);
        final TextView txtTime = (AnyTextView) mRootView.findViewById(R.id.txtTime);
        final TextView txtStatus = (AnyTextView) mRootView.findViewById(R.id.txtStatus);
        final TextView txtSeatStatus = (AnyTextView) mRootView.findViewById(R.id.txtSeatStatus);
        final TextView txtLongitude = (AnyTextView) mRootView.findViewById(R.id.txtLongitude);
        final TextView txtLatitude = (AnyTextView) mRootView.findViewById(R.id.txtLatitude);
        final TextView txtStoringType = (AnyTextView) mRootView.findViewById(R.id.txtStoringType);
        final TextView txtLblStoringType = (AnyTextView) mRootView.findViewById(R.id.txtLblStoringType);
        final TextView txtStoringCategory = (AnyTextView) mRootView.findViewById(R.id.txtStoringCategory);
        final TextView txtLblStoringCategory = (AnyTextView) mRootView.findViewById(R.id.txtLblStoringCategory);
        final TextView txtHumidity = (AnyTextView) mRootView.findViewById(R.id.txtHumidity);
        final TextView txtLblHumidity = (AnyTextView) mRootView.findViewById(R.id.txtLblHumidity);
        final TextView txtTemperature = (AnyTextView) mRootView.findViewById(R.id.txtTemperature);
        final TextView txtLblTemperature = (AnyTextView) mRootView.findViewById(R.id.txtLblTemperature);

        // The tag must be a PlayBackEntity or null, and any other type throws ClassCastException.
        // With a null tag both panels stay hidden and the window is empty.
        PlayBackEntity playBackEntity = (PlayBackEntity) marker.getTag();

        rlVehicleInformation.setVisibility(View.GONE);
        rlEventInformation.setVisibility(View.GONE);

        if (playBackEntity != null) {

            // An event entry fills only the event panel. Every other entry fills only the vehicle
            // panel.
            if (playBackEntity.isEvent()) {
                String eventName;

                // The flags are checked in this order, so an entry that is both over-speed and
                // harsh brake shows as over-speed. MULTIPLY tints the images with the event color
                // instead of replacing them.
                if (playBackEntity.getOverSpeed()) {
                    imgBackground.setColorFilter(mActivity.getResources().getColor(R.color.overspeed_color), PorterDuff.Mode.MULTIPLY);
                    imgDropDown.setColorFilter(mActivity.getResources().getColor(R.color.overspeed_color), PorterDuff.Mode.MULTIPLY);
                    eventName = mActivity.getResources().getString(R.string.event_over_speed);
                } else if (playBackEntity.getHarshAccelerate()) {
                    imgBackground.setColorFilter(mActivity.getResources().getColor(R.color.harsh_acceleration), PorterDuff.Mode.MULTIPLY);
                    imgDropDown.setColorFilter(mActivity.getResources().getColor(R.color.harsh_acceleration), PorterDuff.Mode.MULTIPLY);
                    eventName = mActivity.getResources().getString(R.string.event_harsh_accelerate);
                } else if (playBackEntity.getHarshBrake()) {
                    imgBackground.setColorFilter(mActivity.getResources().getColor(R.color.harsh_braking), PorterDuff.Mode.MULTIPLY);
                    imgDropDown.setColorFilter(mActivity.getResources().getColor(R.color.harsh_braking), PorterDuff.Mode.MULTIPLY);
                    eventName = mActivity.getResources().getString(R.string.event_harsh_brake);
                } else {
                    // The tint must be cleared because the shared image views otherwise keep the
                    // previous marker's color.
                    imgBackground.clearColorFilter();
                    imgDropDown.clearColorFilter();
                    eventName = "NA";
                }

                // For example, an over-speed event with speed 95 reads as the over-speed text, two
                // spaces, 95, two spaces, then the km string.
                txtEventName.setText(eventName + "  " + playBackEntity.getSpeed() + "  " + mActivity.getResources().getString(R.string.km));
                rlEventInformation.setVisibility(View.VISIBLE);
            } else {
                String stringSeatBeltStatus = playBackEntity.getSeatBeltStatus();

                StaticLanguageHelper languageHelper = new StaticLanguageHelper(mActivity);
                // StaticLanguageHelper turns the raw status value into display text.
                String stringStatus = languageHelper.getVehicleStatus(playBackEntity.getStatus());
                txtStatus.setText(stringStatus);
                String stringSpeed = playBackEntity.getSpeed() + "  " + mActivity.getResources().getString(R.string.km);
                // getDatetimeFormatted, getTemperature and getHumidity must not return null,
                // because trim is called on them. A blank formatted time shows "NA". Otherwise the
                // raw datetime is parsed in Arabic or English.
                String stringTime = playBackEntity.getDatetimeFormatted().trim().isEmpty() ? "NA" : DateTimeHelper.getParsedTime(playBackEntity.getDatetime(), preferenceHelper.isArabic() ? "ar" : "en");

                txtSpeed.setText(stringSpeed);
                txtTime.setText(stringTime);
                txtSeatStatus.setText(stringSeatBeltStatus);
                txtLongitude.setText(playBackEntity.getLongitude());
                txtLatitude.setText(playBackEntity.getLatitude());

                // The stored language preference picks the Arabic or English text. A value of NA
                // or a blank value hides its row further down.
                String stringStoringType = preferenceHelper.isArabic() ? playBackEntity.getStoringTypeAr() : playBackEntity.getStoringTypeEn();
                String stringStoringCategory = preferenceHelper.isArabic() ? playBackEntity.getStoringCategoryAr() : playBackEntity.getStoringCategoryEn();
                txtStoringType.setText(stringStoringType);
                txtStoringCategory.setText(stringStoringCategory);

                // "NA" and blank are shown as is; any other value gets its unit. For example,
                // temperature "4.5" gets the degree C string appended and humidity "60" becomes "60%".
                String stringTemperature = playBackEntity.getTemperature().trim();
                txtTemperature.setText(stringTemperature.equalsIgnoreCase("NA") || stringTemperature.isEmpty() ? stringTemperature : stringTemperature + mActivity.getResources().getString(R.string.degree_c));
                String stringHumidity = playBackEntity.getHumidity().trim();
                txtHumidity.setText(stringHumidity.equalsIgnoreCase("NA") || stringHumidity.isEmpty() ? stringHumidity : stringHumidity + "%");

                // mActivity must be a MainActivity here, or the cast throws ClassCastException.
                // The entity itself chooses each text color.
                txtTemperature.setTextColor(playBackEntity.getTemperatureRangeColor((MainActivity) mActivity));
                txtHumidity.setTextColor(playBackEntity.getHumidityRangeColor((MainActivity) mActivity));

                // Each optional value hides itself and its label when its text is NA in any case
                // or blank after trimming. Otherwise both are shown again, which undoes a hide
                // left over from an earlier marker.
                if (txtStoringType.getText().toString().trim().equalsIgnoreCase("NA") || txtStoringType.getText().toString().trim().isEmpty()) {
                    txtStoringType.setVisibility(View.GONE);
                    txtLblStoringType.setVisibility(View.GONE);
                } else {
                    txtStoringType.setVisibility(View.VISIBLE);
                    txtLblStoringType.setVisibility(View.VISIBLE);
                }

                if (txtStoringCategory.getText().toString().trim().equalsIgnoreCase("NA") || txtStoringCategory.getText().toString().trim().isEmpty()) {
                    txtStoringCategory.setVisibility(View.GONE);
                    txtLblStoringCategory.setVisibility(View.GONE);
                } else {
                    txtStoringCategory.setVisibility(View.VISIBLE);
                    txtLblStoringCategory.setVisibility(View.VISIBLE);
                }

                // This tests the displayed text, which may already have a unit appended. Because
                // NA and blank values get no unit, the test still recognises them.
                if (txtTemperature.getText().toString().trim().equalsIgnoreCase("NA") || txtTemperature.getText().toString().trim().isEmpty()) {
                    txtTemperature.setVisibility(View.GONE);
                    txtLblTemperature.setVisibility(View.GONE);
                } else {
                    txtTemperature.setVisibility(View.VISIBLE);
                    txtLblTemperature.setVisibility(View.VISIBLE);
                }

                if (txtHumidity.getText().toString().trim().equalsIgnoreCase("NA") || txtHumidity.getText().toString().trim().isEmpty()) {
                    txtHumidity.setVisibility(View.GONE);
                    txtLblHumidity.setVisibility(View.GONE);
                } else {
                    txtHumidity.setVisibility(View.VISIBLE);
                    txtLblHumidity.setVisibility(View.VISIBLE);
                }

                rlVehicleInformation.setVisibility(View.VISIBLE);
            }
        }

        // The map draws a snapshot of the returned view, so changing these views later does not
        // update a window that is already open.
        return mRootView;
    }
}
