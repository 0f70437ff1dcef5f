/*
 * Stand-in for com.google.android.gms.maps.model.PatternItem of the Google Maps SDK for Android, which needs Google
 * Play services and cannot run here. Only the element type of the stroke patterns that android-maps-utils passes
 * through PolylineOptions and PolygonOptions; nothing reads an item.
 */
package com.google.android.gms.maps.model;

public class PatternItem {
}
