/*
 * Stand-in for com.google.android.gms.maps.model.MapStyleOptions of the Google Maps SDK for Android, which needs
 * Google Play services and cannot run here. Holds a style's JSON text; loadRawResourceStyle reads it from a raw
 * resource. GoogleMap.setMapStyle checks the text.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        if (json == null) {
            throw new NullPointerException("json must not be null");
        }
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new MapStyleOptions(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Resources.NotFoundException notFound = new Resources.NotFoundException("failed to read resource " + resourceId);
            notFound.initCause(e);
            throw notFound;
        }
    }

    /** Stand-in accessor: the style's JSON text. */
    public String getJson() {
        return json;
    }
}
