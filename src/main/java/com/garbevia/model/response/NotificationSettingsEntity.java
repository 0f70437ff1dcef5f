package com.garbevia.model.response;

import com.garbevia.interfaces.AppListeners;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

/**
 * enabled is kept as a string, and null reads as "". subType and level have no getters in this
 * class.
 */
@SuppressWarnings("DefaultFileTemplate")
public class NotificationSettingsEntity implements AppListeners.NotificationItem {

    @a
    @c_2("subTypeEn")
    private String subTypeEn;
    @a
    @c_2("subTypeAr")
    private String subTypeAr;
    @a
    @c_2("subType")
    private String subType;
    @a
    @c_2("type")
    private String type;
    @a
    @c_2("enabled")
    private String enabled;
    @a
    @c_2("level")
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
     * Always returns false, so every settings entry reports itself as an item, never a section.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * enabled is the only field with a setter.
     */
    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

}
