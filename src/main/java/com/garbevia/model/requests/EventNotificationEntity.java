/*
 * Holds type, subtype and user id strings read through getters only; fields start empty, and
 * getUserSystemId also maps a null value back to an empty string.
 */
package com.garbevia.model.requests;

public class EventNotificationEntity {

    private String subType = "";
    private String type = "";
    private String userSystemId = "";

    public EventNotificationEntity() {
        super();
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public String getUserSystemId() {
        return userSystemId == null ? "" : userSystemId ;
    }
}
