/*
 * One route from a routing response, read by Gson; every getter substitutes an empty value for
 * null, and getDistance also rescales and reformats the distance.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Locale;

public class Routes {

    @Expose
    @SerializedName("distance")
    private String distance;
    @Expose
    @SerializedName("duration")
    private String duration;
    @Expose
    @SerializedName("geometry")
    private Geometry geometry;
    @Expose
    @SerializedName("weight")
    private String weight;

    /**
     * Divides the numeric distance by 1000 and prints two decimals with an English locale, so the
     * separator is a dot on any device; for example "1500" gives "1.50". A null distance gives an
     * empty string, and non-numeric text throws NumberFormatException.
     */
    public String getDistance() {
        if (distance != null) {
            double val= Double.valueOf(distance)/1000.0;
            return String.format(new Locale("en"), "%.2f", val);
        }
        return "";
    }

    public String getDuration() {
        return duration == null ? "" : duration;
    }

    public Geometry getGeometry() {
        return geometry == null ? new Geometry() : geometry;
    }

    /**
     * Inner class holding the route's coordinates as lists of strings; getCoordinates returns an
     * empty list when none were parsed.
     */
    public class Geometry {
        @Expose
        @SerializedName("coordinates")
        private ArrayList<ArrayList<String>> coordinates;

        public ArrayList<ArrayList<String>> getCoordinates() {
            return coordinates == null ? new ArrayList<>() : coordinates;
        }
    }
}
