/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer of the Google Maps SDK for Android, which needs Google Play
 * services and cannot run here. The stand-in map needs no set-up, so initializing always succeeds.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return ConnectionResult.SUCCESS;
    }
}
