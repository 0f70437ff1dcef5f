/*
 * Parses three fixed backend JSON samples, one each for a token, a user and a vehicle, with one
 * plain Gson and checks what each getter returns. Several getters are expected to give a value
 * derived from the parsed field rather than the raw field. The test therefore pins both the JSON
 * names and those derivations.
 */
package com.garbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbevia.model.response.TokenEntity;
import com.garbevia.model.response.UserEntity;
import com.garbevia.model.response.VehicleEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

/**
 * The backend's JSON names reach the models' getters through the app's Gson (a plain GsonBuilder,
 * as in WebServiceFactory and PreferenceHelper), which reads only the @SerializedName names.
 */
public class ModelJsonTest {

    /**
     * Built with no type adapters, so only the models' own field names and annotations steer the
     * mapping.
     */
    private final Gson gson = new GsonBuilder().create();

    @Test
    public void backendNamesReachTheGetters() {
        // expires_in and forceChangePassword arrive as JSON strings, yet the asserts below expect
        // the long 86399 and the boolean true.
        TokenEntity token = gson.fromJson("{\"access_token\":\"t-1\",\"token_type\":\"bearer\",\"expires_in\":\"86399\","
                + "\"tfastatus\":\"3\",\"forceChangePassword\":\"true\",\"login\":\"tfa.otp\",\"email\":\"o***@fleet.test\","
                + "\"mobileno\":\"+9665*****104\",\"sessionKey\":\"s-1\"}", TokenEntity.class);
        assertEquals("t-1", token.getAccess_token());
        assertEquals(86399L, token.getExpires_in());
        assertEquals("3", token.getTfastatus());
        assertTrue(token.isFirstLogin());
        assertEquals("tfa.otp", token.getUsername());
        assertEquals("o***@fleet.test", token.getEmailAddress());
        assertEquals("+9665*****104", token.getMobileNumber());
        assertEquals("s-1", token.getSessionKey());

        UserEntity user = gson.fromJson("{\"systemId\":\"U-201\",\"driverSystemId\":\"D-1\",\"name\":\"Ahmed\","
                + "\"nameAr\":\"\u0623\u062d\u0645\u062f\",\"firstLogin\":\"true\",\"socketChannel\":\"org 100\","
                + "\"avatar\":\"/images/users/U-201.png\",\"sauthorities\":[\"DRIVER_USER\",\"CHAT_VIEW_BY_ORG\"]}", UserEntity.class);
        // Expected to follow from sauthorities holding DRIVER_USER, and getUserSystemId is
        // expected to give driverSystemId D-1 rather than systemId U-201.
        assertEquals("Driver", user.getProfileType());
        assertEquals("D-1", user.getUserSystemId());
        assertEquals("\u0623\u062d\u0645\u062f", user.getNameAr());
        assertTrue(user.isFirstLogin());
        // The space in "org 100" is expected to come back as a plus.
        assertEquals("org+100", user.getSocketChannel());
        // Only the end is checked, so the server prefix stays open, but the stored path
        // /images/users/U-201.png must follow /api/mobile.
        assertTrue(user.getAvatarUrl().endsWith("/api/mobile/images/users/U-201.png"));

        VehicleEntity vehicle = gson.fromJson("{\"vehicleSystemId\":\"V-1\",\"vehicleName\":\"Truck 01\",\"vehicleStatus\":\"3\","
                + "\"vehiclePlateNumber\":\"1234 ABD\",\"latitude\":24.7136,\"longitude\":46.6753,\"angle\":\"-1\",\"direction\":\"90\","
                + "\"lastUpdateLocationTime\":\"1700000000000\",\"fixedLatitude\":24.5,\"fixedlongitude\":46.5,\"panicButton\":\"true\"}",
                VehicleEntity.class);
        assertEquals("V-1", vehicle.getId());
        assertEquals("Truck 01", vehicle.getNameCarAr());
        assertEquals("3", vehicle.getStatus());
        assertEquals("1234 ABD", vehicle.getPlateNumber());
        // Latitude and longitude are JSON numbers here but read back as strings, and
        // fixedlongitude with a lower-case l still reaches getFixedLongitude.
        assertEquals("24.7136", vehicle.getLatitude());
        assertEquals("46.6753", vehicle.getLongitude());
        // An angle of -1 is expected to read as 0, while a direction of 90 passes through
        // unchanged.
        assertEquals(0f, vehicle.getAngle(), 0f);
        assertEquals(90f, vehicle.getDirection(), 0f);
        assertEquals("1700000000000", vehicle.getDatetime());
        assertEquals("24.5", vehicle.getFixedLatitude());
        assertEquals("46.5", vehicle.getFixedLongitude());
        assertTrue(vehicle.getPanicButton());
    }
}
