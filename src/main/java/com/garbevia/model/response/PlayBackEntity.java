package com.garbevia.model.response;

import android.content.res.Resources;

import com.garbevia.R;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.activities.MainActivity;
import com.google.android.gms.maps.model.LatLng;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

import k.a.a.b.f_2;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * All string fields come straight from the response. Each getter supplies its own default: "",
 * "NA", "0.0", 0 or false.
 */
public class PlayBackEntity {
    @a
    @c_2("angle")
    private String angle;
    @a
    @c_2("cid")
    private String cid;
    @a
    @c_2("datetime")
    private String datetime;
    @a
    @c_2("datetimeFormatted")
    private String datetimeFormatted;
    @a
    @c_2("direction")
    private String direction;
    @a
    @c_2("driverName")
    private String driverName;
    @a
    @c_2("driverNameAr")
    private String driverNameAr;
    @a
    @c_2("harshAccelerate")
    private String harshAccelerate;
    @a
    @c_2("harshBrake")
    private String harshBrake;
    @a
    @c_2("humidity")
    private String humidity;
    @a
    @c_2("humidityRange")
    private String humidityRange;
    @a
    @c_2("latitude")
    private String latitude;
    @a
    @c_2("longitude")
    private String longitude;
    @a
    @c_2("mileage")
    private String mileage;
    @a
    @c_2("overspeed")
    private String overSpeed;
    @a
    @c_2("seatBeltStatus")
    private String seatBeltStatus;
    @a
    @c_2("speed")
    private String speed;
    @a
    @c_2("storingCategoryAr")
    private String storingCategoryAr;
    @a
    @c_2("storingCategoryEn")
    private String storingCategoryEn;
    @a
    @c_2("storingTypeAr")
    private String storingTypeAr;
    @a
    @c_2("storingTypeEn")
    private String storingTypeEn;
    @a
    @c_2("temperature")
    private String temperature;
    @a
    @c_2("temperatureRange")
    private String temperatureRange;
    @a
    @c_2("uniqueId")
    private String uniqueId;
    @a
    @c_2("vehicleName")
    private String vehicleName;
    @a
    @c_2("vehicleNameAr")
    private String vehicleNameAr;
    @a
    @c_2("vehiclePlateNumber")
    private String vehiclePlateNumber;

    /**
     * These are local state set by the caller and are never read from the response. The marker
     * type starts as "None" and the previous position starts at (0,0).
     */
    private String markerType = "None";
    private LatLng previousPosition = new LatLng(0, 0);

    public PlayBackEntity() {
    }

    /**
     * -1 and null both mean no angle and give 0. A non-numeric value throws NumberFormatException.
     */
    public float getAngle() {
        return angle != null && Float.parseFloat(angle) != -1 ? Float.parseFloat(angle) : 0;
    }

    /**
     * Epoch milliseconds are formatted by the helper and then parsed back with this pattern, so
     * the helper's output must match it exactly or parsing throws. The pattern stops at seconds,
     * so any millisecond part is lost. A null value is read as 0.
     */
    public DateTime getDatetime() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
        String milliSecond = DateTimeHelper.convertMilliSecondsToFormattedDate(datetime == null ? 0 : Long.parseLong(datetime));
        return formatter.parseDateTime(milliSecond);
    }

    public String getDatetimeFormatted() {
        return datetimeFormatted == null ? "" : datetimeFormatted;
    }

    /**
     * Same rule as getAngle: -1 and null both give 0.
     */
    public float getDirection() {
        return direction != null && Float.parseFloat(direction) != -1 ? Float.parseFloat(direction) : 0;
    }

    /**
     * A null or blank name shows as "NA". The Arabic getter falls back to this, so it can also
     * return "NA".
     */
    public String getDriverName() {
        return driverName != null && !driverName.trim().isEmpty() ? driverName : "NA";
    }

    public String getDriverNameAr() {
        return driverNameAr != null && !driverNameAr.trim().isEmpty() ? driverNameAr : getDriverName();
    }

    /**
     * Only "true" in any case counts, after trimming. "1", "yes" and null all give false.
     */
    public boolean getHarshAccelerate() {
        return harshAccelerate != null && Boolean.parseBoolean(harshAccelerate.trim());
    }

    public boolean getHarshBrake() {
        return harshBrake != null && Boolean.parseBoolean(harshBrake.trim());
    }

    public String getHumidity() {
        return humidity == null ? "NA" : humidity;
    }

    /**
     * "NORMAL" and "ABNORMAL" are matched after trimming and ignoring case. Null or any other
     * value gives the dark purple color.
     */
    public int getHumidityRangeColor(MainActivity activity) {
        if (humidityRange == null)
            return activity.getResources().getColor(R.color.app_dark_purple);

        return humidityRange.trim().equalsIgnoreCase("NORMAL") ? activity.getResources().getColor(R.color.moving) :
                (humidityRange.trim().equalsIgnoreCase("ABNORMAL") ? activity.getResources().getColor(R.color.app_red) :
                        activity.getResources().getColor(R.color.app_dark_purple));
    }

    public String getLatitude() {
        return latitude == null ? "0.0" : latitude;
    }

    /**
     * A missing coordinate defaults to "0.0", so an absent position maps to (0,0). A non-numeric
     * string throws NumberFormatException.
     */
    public LatLng getLocation() {
        return new LatLng(Double.parseDouble(getLatitude()), Double.parseDouble(getLongitude()));
    }

    public String getLongitude() {
        return longitude == null ? "0.0" : longitude;
    }

    public String getMarkerType() {
        return markerType;
    }

    public String getNameCar() {
        return vehicleName == null ? "" : vehicleName;
    }

    public String getNameCarAr() {
        return vehicleNameAr != null && !vehicleNameAr.trim().isEmpty() ? vehicleNameAr : getNameCar();
    }

    public boolean getOverSpeed() {
        return overSpeed != null && Boolean.parseBoolean(overSpeed.trim());
    }

    /**
     * Unlike the name getters, a blank plate gives "" and not "NA".
     */
    public String getPlateNumber() {
        return vehiclePlateNumber != null && !vehiclePlateNumber.trim().isEmpty() ? vehiclePlateNumber : "";
    }

    public LatLng getPreviousPosition() {
        return previousPosition;
    }

    public String getSeatBeltStatus() {
        return seatBeltStatus == null ? "NA" : f_2.a(seatBeltStatus);
    }

    public String getSpeed() {
        return speed == null ? "" : speed;
    }

    /**
     * Returns the cid field, or "" when it is null.
     */
    public String getStatus() {
        return cid == null ? "" : cid;
    }

    /**
     * The Arabic category and type fall back to their English values, which fall back to "".
     */
    public String getStoringCategoryAr() {
        return storingCategoryAr != null && !storingCategoryAr.trim().isEmpty() ? storingCategoryAr : getStoringCategoryEn();
    }

    public String getStoringCategoryEn() {
        return storingCategoryEn == null ? "" : storingCategoryEn;
    }

    public String getStoringTypeAr() {
        return storingTypeAr != null && !storingTypeAr.trim().isEmpty() ? storingTypeAr : getStoringTypeEn();
    }

    public String getStoringTypeEn() {
        return storingTypeEn == null ? "" : storingTypeEn;
    }

    public String getTemperature() {
        return temperature == null ? "NA" : temperature;
    }

    /**
     * Same color rule as getHumidityRangeColor, applied to temperatureRange.
     */
    public int getTemperatureRangeColor(MainActivity activity) {
        if (temperatureRange == null)
            return activity.getResources().getColor(R.color.app_dark_purple);

        return temperatureRange.trim().equalsIgnoreCase("NORMAL") ? activity.getResources().getColor(R.color.moving) :
                (temperatureRange.trim().equalsIgnoreCase("ABNORMAL") ? activity.getResources().getColor(R.color.app_red) :
                        activity.getResources().getColor(R.color.app_dark_purple));
    }

    /**
     * True when any one of overspeed, harsh acceleration or harsh brake is set.
     */
    public boolean isEvent() {
        return getOverSpeed() || getHarshAccelerate() || getHarshBrake();
    }

    public void setMarkerType(String markerType) {
        this.markerType = markerType;
    }

    public void setPreviousPosition(LatLng previousPosition) {
        this.previousPosition = previousPosition;
    }
}
