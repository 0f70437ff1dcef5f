/*
 * Maps one notification setting from a Gson-parsed response and exposes it through
 * AppListeners.NotificationItem as a non-section entry. Getters return "" for missing text, and
 * setEnabled lets callers change the enabled value after parsing.
 */
package com.garbevia.model.response;

import com.garbevia.interfaces.AppListeners;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("DefaultFileTemplate")
public class NotificationSettingsEntity implements AppListeners.NotificationItem {

    @Expose
    @SerializedName("subTypeEn")
    private String subTypeEn;
    @Expose
    @SerializedName("subTypeAr")
    private String subTypeAr;
    @Expose
    @SerializedName("subType")
    private String subType;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * enabled is held as a string, not a boolean, so callers compare its text, and "" means the
     * key was absent.
     */
    @Expose
    @SerializedName("enabled")
    private String enabled;
    @Expose
    @SerializedName("level")
    private String level;

    public String getEnabled() {
        return enabled == null ? "" : enabled;
    }

    public String getSubTypeAr() {
        return subTypeAr == null ? "" : subTypeAr;
    }

    public String getSubTypeEn() {
        return subTypeEn == null ? "" : subTypeEn;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    /**
     * Returns a constant false, so every instance of this type reports itself as not a section.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

}
