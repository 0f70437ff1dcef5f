/*
 * Holds a registration id; the empty default is overwritten by the constructor argument, null
 * included.
 */
package com.garbevia.model.requests;

public class DeviceRegistrationRequest {

    private String registrationId = "";

    public DeviceRegistrationRequest(String registrationId) {
        this.registrationId = registrationId;
    }

}
