package com.garbevia.model.response;

import e.d.b.m0.c_2;

public class OrganizationLevelEntity {

    @c_2("name")
    private String name;
    @c_2("nameAr")
    private String nameAr;
    @c_2("systemId")
    private String systemId;

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * A null or blank Arabic name falls back to getName(), so this returns "" only when both names
     * are absent. A non-blank value is returned untrimmed.
     */
    public String getNameAr() {
        return nameAr != null && !nameAr.trim().isEmpty() ? nameAr : getName();
    }

    public String getSystemId() {
        return systemId == null ? "" : systemId;
    }
}
