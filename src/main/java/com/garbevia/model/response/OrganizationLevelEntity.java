/*
 * Read-only name, nameAr and system id of an organization level, filled by Gson; the getters
 * replace null with an empty string.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.SerializedName;

public class OrganizationLevelEntity {

    @SerializedName("name")
    private String name;
    @SerializedName("nameAr")
    private String nameAr;
    @SerializedName("systemId")
    private String systemId;

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Falls back to getName when nameAr is null or only whitespace, so the result is never null.
     */
    public String getNameAr() {
        return nameAr != null && !nameAr.trim().isEmpty() ? nameAr : getName();
    }

    public String getSystemId() {
        return systemId == null ? "" : systemId;
    }
}
