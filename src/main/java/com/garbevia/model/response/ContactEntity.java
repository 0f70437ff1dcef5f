/*
 * A contact record mapped by Gson whose getters turn null fields into empty strings, with
 * getNameAr falling back to the default name.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactEntity {
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("login")
    private String login;
    @Expose
    @SerializedName("logo")
    private String logo;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("nameAr")
    private String nameAr;
    @Expose
    @SerializedName("organizationId")
    private String organizationId;
    @Expose
    @SerializedName("systemId")
    private String systemId;

    public ContactEntity() {
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Falls back to getName when nameAr is null or only whitespace, so it is empty only when both
     * names are missing. A non-blank nameAr is returned untrimmed.
     */
    public String getNameAr() {
        return (nameAr == null || nameAr.trim( ).isEmpty( )) ? getName( ) : nameAr;
    }

    public String getOrganizationId() {
        return organizationId == null ? "" : organizationId;
    }

    public String getSystemId() {
        return systemId == null ? "" : systemId;
    }
}
