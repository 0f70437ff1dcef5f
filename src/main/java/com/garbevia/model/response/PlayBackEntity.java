/*
 * One recorded point of a vehicle's playback track, read by Gson from string-valued JSON and
 * converted by its getters into typed values: floats for heading, a Joda DateTime, booleans for
 * driving events, a LatLng for position and colour ints for the sensor ranges. Missing text falls
 * back to empty strings or "NA", and each -Ar field falls back to its English counterpart.
 * markerType and previousPosition carry no JSON annotations; callers set them through the setters
 * after parsing.
 */
package com.garbevia.model.response;

import android.content.res.Resources;

import com.garbevia.R;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.activities.MainActivity;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PlayBackEntity {
    @Expose
    @SerializedName("angle")
    private String angle;
    @Expose
    @SerializedName("cid")
    private String cid;
    @Expose
    @SerializedName("datetime")
    private String datetime;
    @Expose
    @SerializedName("datetimeFormatted")
    private String datetimeFormatted;
    @Expose
    @SerializedName("direction")
    private String direction;
    @Expose
    @SerializedName("driverName")
    private String driverName;
    @Expose
    @SerializedName("driverNameAr")
    private String driverNameAr;
    @Expose
    @SerializedName("harshAccelerate")
    private String harshAccelerate;
    @Expose
    @SerializedName("harshBrake")
    private String harshBrake;
    @Expose
    @SerializedName("humidity")
    private String humidity;
    @Expose
    @SerializedName("humidityRange")
    private String humidityRange;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("mileage")
    private String mileage;
    @Expose
    @SerializedName("overspeed")
    private String overSpeed;
    @Expose
    @SerializedName("seatBeltStatus")
    private String seatBeltStatus;
    @Expose
    @SerializedName("speed")
    private String speed;
    @Expose
    @SerializedName("storingCategoryAr")
    private String storingCategoryAr;
    @Expose
    @SerializedName("storingCategoryEn")
    private String storingCategoryEn;
    @Expose
    @SerializedName("storingTypeAr")
    private String storingTypeAr;
    @Expose
    @SerializedName("storingTypeEn")
    private String storingTypeEn;
    @Expose
    @SerializedName("temperature")
    private String temperature;
    @Expose
    @SerializedName("temperatureRange")
    private String temperatureRange;
    @Expose
    @SerializedName("uniqueId")
    private String uniqueId;
    @Expose
    @SerializedName("vehicleName")
    private String vehicleName;
    @Expose
    @SerializedName("vehicleNameAr")
    private String vehicleNameAr;
    @Expose
    @SerializedName("vehiclePlateNumber")
    private String vehiclePlateNumber;

    /**
     * Starts as "None"; because the class has a no-argument constructor, Gson runs this
     * initializer before filling the JSON fields, so a parsed point keeps this value until
     * setMarkerType is called.
     */
    private String markerType = "None";
    /**
     * Defaults to (0, 0) rather than null, so getPreviousPosition yields a usable LatLng until
     * setPreviousPosition stores another value.
     */
    private LatLng previousPosition = new LatLng(0, 0);

    public PlayBackEntity() {
    }

    /**
     * Both null and -1 map to 0; for example "-1" gives 0 and "92.5" gives 92.5. Non-numeric text
     * throws NumberFormatException.
     */
    public float getAngle() {
        return angle != null && Float.parseFloat(angle) != -1 ? Float.parseFloat(angle) : 0;
    }

    /**
     * Treats datetime as epoch milliseconds, formats them through DateTimeHelper and parses that
     * text back with the dd-MM-yyyy HH:mm:ss pattern. The helper's output must match this pattern,
     * or Joda throws IllegalArgumentException, and any sub-second part is lost because the pattern
     * stops at seconds. A null datetime is read as 0 milliseconds, and non-numeric text throws
     * NumberFormatException.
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
     * Same rule as getAngle: null or -1 becomes 0.
     */
    public float getDirection() {
        return direction != null && Float.parseFloat(direction) != -1 ? Float.parseFloat(direction) : 0;
    }

    public String getDriverName() {
        return driverName != null && !driverName.trim().isEmpty() ? driverName : "NA";
    }

    /**
     * Two fallbacks in a row: a blank driverNameAr uses getDriverName, which itself yields "NA"
     * when driverName is null or blank.
     */
    public String getDriverNameAr() {
        return driverNameAr != null && !driverNameAr.trim().isEmpty() ? driverNameAr : getDriverName();
    }

    /**
     * Boolean.parseBoolean ignores case but not padding, hence the trim: " TRUE " gives true,
     * while null, "1" or "yes" give false.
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
     * Picks a colour resource from the trimmed range label, compared without regard to case:
     * NORMAL maps to R.color.moving, ABNORMAL to R.color.app_red, and null or any other label to
     * R.color.app_dark_purple. For example, " abnormal " yields app_red.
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
     * Builds the position from the string getters, so a missing coordinate becomes 0.0, while a
     * non-numeric value throws NumberFormatException.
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

    public String getPlateNumber() {
        return vehiclePlateNumber != null && !vehiclePlateNumber.trim().isEmpty() ? vehiclePlateNumber : "";
    }

    public LatLng getPreviousPosition() {
        return previousPosition;
    }

    /**
     * StringUtils.capitalize upper-cases only the first character, so "on" becomes "On"; a null
     * field gives "NA".
     */
    public String getSeatBeltStatus() {
        return seatBeltStatus == null ? "NA" : StringUtils.capitalize(seatBeltStatus);
    }

    public String getSpeed() {
        return speed == null ? "" : speed;
    }

    /**
     * Returns the cid field, or an empty string when it is absent.
     */
    public String getStatus() {
        return cid == null ? "" : cid;
    }

    public String getStoringCategoryAr() {
        // Falls back to getStoringCategoryEn when storingCategoryAr is null or blank;
        // getStoringTypeAr follows the same rule with the type fields.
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
     * Same colour mapping as getHumidityRangeColor, applied to temperatureRange.
     */
    public int getTemperatureRangeColor(MainActivity activity) {
        if (temperatureRange == null)
            return activity.getResources().getColor(R.color.app_dark_purple);

        return temperatureRange.trim().equalsIgnoreCase("NORMAL") ? activity.getResources().getColor(R.color.moving) :
                (temperatureRange.trim().equalsIgnoreCase("ABNORMAL") ? activity.getResources().getColor(R.color.app_red) :
                        activity.getResources().getColor(R.color.app_dark_purple));
    }

    /**
     * True when at least one of the overspeed, harshAccelerate or harshBrake flags parses as true;
     * each flag is read through its getter, so a null flag counts as false.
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
