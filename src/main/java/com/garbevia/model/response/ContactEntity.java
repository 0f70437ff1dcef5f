package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

public class ContactEntity {
    @a
    @c_2("email")
    private String email;
    @a
    @c_2("id")
    private String id;
    @a
    @c_2("login")
    private String login;
    @a
    @c_2("logo")
    private String logo;
    @a
    @c_2("name")
    private String name;
    @a
    @c_2("nameAr")
    private String nameAr;
    @a
    @c_2("organizationId")
    private String organizationId;
    @a
    @c_2("systemId")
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
     * Falls back to getName() when nameAr is null or blank, so the result is "" only when both are
     * missing.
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
