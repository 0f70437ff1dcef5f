/*
 * Vehicle and alarm counters for a dashboard, each kept as a string and reported as "0" when
 * unset. Five fields carry @SerializedName keys. The vehicle state fields moving through noComm
 * have no annotation and are also set through setters. No field here uses @Expose, unlike the
 * other response classes in this package.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.SerializedName;

public class DashboardEntity {
    @SerializedName("totalVehicles")
    private String totalVehicles;
    @SerializedName("lastUpdate")
    private String lastUpdate;
    @SerializedName("critical")
    private String critical;
    @SerializedName("major")
    private String major;
    @SerializedName("minor")
    private String minor;
    private String moving;
    private String stopped;
    private String longStopped;
    private String idle;
    private String inactive;
    private String noComm;

    public DashboardEntity() {
    }

    /**
     * Counters stay strings, so callers must parse them for arithmetic; a missing value reads as
     * "0" rather than empty.
     */
    public String getCritical() {
        return critical == null ? "0" : critical;
    }

    /**
     * lastUpdate defaults to "0" like the counters, so an unset update time reads as zero rather
     * than as an empty string.
     */
    public String getLastUpdate() {
        return lastUpdate == null ? "0" : lastUpdate;
    }

    public String getMajor() {
        return major == null ? "0" : major;
    }

    public String getMinor() {
        return minor == null ? "0" : minor;
    }

    public String getTotalVehicles() {
        return totalVehicles == null ? "0" : totalVehicles;
    }

    /**
     * The vehicle state getters are named getVehicle plus the state, while the setters use the
     * bare field name; for example, setIdle pairs with getVehicleIdle.
     */
    public String getVehicleIdle() {
        return idle == null ? "0" : idle;
    }

    public String getVehicleInactive() {
        return inactive == null ? "0" : inactive;
    }

    public String getVehicleLongStopped() {
        return longStopped == null ? "0" : longStopped;
    }

    public String getVehicleMoving() {
        return moving == null ? "0" : moving;
    }

    public String getVehicleNoComm() {
        return noComm == null ? "0" : noComm;
    }

    public String getVehicleStopped() {
        return stopped == null ? "0" : stopped;
    }

    public void setCritical(String critical) {
        this.critical = critical;
    }

    public void setIdle(String idle) {
        this.idle = idle;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLongStopped(String longStopped) {
        this.longStopped = longStopped;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public void setMoving(String moving) {
        this.moving = moving;
    }

    public void setNoComm(String noComm) {
        this.noComm = noComm;
    }

    public void setStopped(String stopped) {
        this.stopped = stopped;
    }

    public void setTotalVehicles(String totalVehicles) {
        this.totalVehicles = totalVehicles;
    }
}
