package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

import java.util.ArrayList;
import java.util.Locale;

public class Routes {

    @a
    @c_2("distance")
    private String distance;
    @a
    @c_2("duration")
    private String duration;
    @a
    @c_2("geometry")
    private Geometry geometry;
    @a
    @c_2("weight")
    private String weight;

    /**
     * Divides by 1000 and formats to two decimals. For example, "1500" gives "1.50". The "en"
     * locale keeps the decimal point independent of the device locale. A non-numeric value throws
     * NumberFormatException.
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

    /**
     * When geometry is absent, every call returns a new empty Geometry, so changes made to it are
     * not kept.
     */
    public Geometry getGeometry() {
        return geometry == null ? new Geometry() : geometry;
    }

    /**
     * Each coordinate entry is a list of strings. A missing list gives a new empty list on every
     * call.
     */
    public class Geometry {
        @a
        @c_2("coordinates")
        private ArrayList<ArrayList<String>> coordinates;

        public ArrayList<ArrayList<String>> getCoordinates() {
            return coordinates == null ? new ArrayList<>() : coordinates;
        }
    }
}
