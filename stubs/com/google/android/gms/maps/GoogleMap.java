/*
 * Stand-in for com.google.android.gms.maps.GoogleMap of the Google Maps SDK for Android, which needs Google Play
 * services (absent under Robolectric) and cannot run here. A plain map that keeps its markers, shapes, camera, map
 * type, style, UiSettings and listeners, and is drawn by the stand-in MapView. Not a copy of the real map.
 *
 * Differences a caller may notice:
 * - The camera jumps (animateCamera does not animate); tilt and bearing are kept but not drawn. Zoom is held to
 *   [2, 21]. Every camera change calls the OnCameraMoveListener at once and the OnCameraIdleListener afterwards,
 *   posted on the main looper (several changes in a row give one idle call).
 * - Info windows are live views laid over the map view: the InfoWindowAdapter's getInfoWindow, else its
 *   getInfoContents in a plain frame, else the marker's title and snippet; a marker without any of these shows none.
 * - snapshot draws the map view into a Bitmap and hands it over on the main looper.
 *
 * Taps (stand-in members for the host and tests; the stand-in MapView turns a real tap into these):
 * - performMarkerClick(Marker): calls the OnMarkerClickListener; when there is none or it returns false, does what a
 *   map does by default: centres the camera on the marker and shows its info window. Returns whether the listener
 *   consumed the click. A marker no longer on the map is ignored.
 * - performMapClick(LatLng): hides the shown info window and calls the OnMapClickListener.
 * - performInfoWindowClick(Marker): calls the OnInfoWindowClickListener when that marker's window is shown.
 * - getMarkers(): the markers now on the map, in the order they were added.
 * onObjectChanged, onObjectRemoved, onInfoWindowRequest and isInfoWindowShown are the stand-in's own plumbing, called
 * by the model objects (Marker, Polyline, ...) of this map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.AdvancedMarker;
import com.google.android.gms.maps.model.AdvancedMarkerOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private static final int LAND_COLOR = 0xFFE9E5DC;
    private static final int SATELLITE_COLOR = 0xFF2F3B2A;
    private static final int TERRAIN_COLOR = 0xFFDDE3CF;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Set<Marker> markers = new LinkedHashSet<>();
    private final Set<Object> shapes = new LinkedHashSet<>();
    private volatile CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mapStyle;
    private Integer styleLandColor;
    private Marker infoWindowMarker;
    private int nextMarkerId;
    private boolean cameraIdlePending;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private OnPolylineClickListener onPolylineClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    // ---- objects on the map ----

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Position must be specified");
        }
        String id = "m" + nextMarkerId++;
        Marker marker = options instanceof AdvancedMarkerOptions
                ? new AdvancedMarker(this, id, (AdvancedMarkerOptions) options)
                : new Marker(this, id, options);
        markers.add(marker);
        view.onMapChanged();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        shapes.add(polyline);
        view.onMapChanged();
        return polyline;
    }

    /** Removes every marker and shape, and the shown info window. */
    public void clear() {
        closeInfoWindow();
        markers.clear();
        shapes.clear();
        view.onMapChanged();
    }

    /** Stand-in member: the markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, view.mapWidth(), view.mapHeight(), density());
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(cameraPosition, view.mapWidth(), view.mapHeight(), density());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        view.onMapChanged();
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (!cameraIdlePending) {
            cameraIdlePending = true;
            handler.post(() -> {
                cameraIdlePending = false;
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            });
        }
    }

    /** Moves the camera at once; see the file header. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    // ---- look ----

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        this.mapType = type;
        view.onMapChanged();
    }

    /**
     * Takes the style when its JSON is an array of style rules (objects whose "stylers", if any, are an array of
     * objects) and any "color" it gives is a colour; otherwise returns false and keeps the current style. Null resets.
     * A colour given for the landscape (or all features) geometry becomes the land colour of the normal map.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        Integer landColor = null;
        if (style != null) {
            try {
                JSONArray rules = new JSONArray(style.getJson());
                for (int i = 0; i < rules.length(); i++) {
                    JSONObject rule = rules.getJSONObject(i);
                    String feature = rule.optString("featureType", "all");
                    String element = rule.optString("elementType", "all");
                    JSONArray stylers = rule.has("stylers") ? rule.getJSONArray("stylers") : new JSONArray();
                    for (int j = 0; j < stylers.length(); j++) {
                        JSONObject styler = stylers.getJSONObject(j);
                        if (styler.has("color")) {
                            int color = Color.parseColor(styler.getString("color"));
                            if ((feature.equals("all") || feature.equals("landscape"))
                                    && (element.equals("all") || element.startsWith("geometry"))) {
                                landColor = color;
                            }
                        }
                    }
                }
            } catch (JSONException | IllegalArgumentException e) {
                return false;
            }
        }
        this.mapStyle = style;
        this.styleLandColor = landColor;
        view.onMapChanged();
        return true;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(view.mapWidth(), view.mapHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        handler.post(() -> callback.onSnapshotReady(bitmap));
    }

    // ---- listeners ----

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.onCameraMoveListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.onMarkerDragListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        this.onInfoWindowLongClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        this.onPolylineClickListener = listener;
    }

    // ---- taps (stand-in members, see the file header) ----

    public boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            return false;
        }
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumed && markers.contains(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
        return consumed;
    }

    public void performMapClick(LatLng point) {
        closeInfoWindow();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    public void performInfoWindowClick(Marker marker) {
        if (marker == infoWindowMarker && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    void performInfoWindowLongClick(Marker marker) {
        if (marker == infoWindowMarker && onInfoWindowLongClickListener != null) {
            onInfoWindowLongClickListener.onInfoWindowLongClick(marker);
        }
    }

    // ---- plumbing for the model objects (stand-in members) ----

    public void onObjectChanged(Object object) {
        if (markers.contains(object) || shapes.contains(object)) {
            view.onMapChanged();
        }
    }

    public void onObjectRemoved(Object object) {
        if (object == infoWindowMarker) {
            closeInfoWindow();
        }
        if (markers.remove(object) || shapes.remove(object)) {
            view.onMapChanged();
        }
    }

    public void onInfoWindowRequest(Marker marker, boolean show) {
        if (!show) {
            if (marker == infoWindowMarker) {
                closeInfoWindow();
            }
            return;
        }
        if (!markers.contains(marker)) {
            return;
        }
        View window = makeInfoWindow(marker);
        if (window != null && markers.contains(marker)) {
            infoWindowMarker = marker;
            view.showInfoWindow(window, marker);
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    // ---- for the stand-in MapView ----

    List<Marker> markersInOrder() {
        return new ArrayList<>(markers);
    }

    List<Object> shapesInOrder() {
        return new ArrayList<>(shapes);
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The land colour to draw for the map type and style, 0 for none. */
    int backgroundColor() {
        switch (mapType) {
            case MAP_TYPE_NONE:
                return 0;
            case MAP_TYPE_SATELLITE:
            case MAP_TYPE_HYBRID:
                return SATELLITE_COLOR;
            case MAP_TYPE_TERRAIN:
                return TERRAIN_COLOR;
            default:
                return styleLandColor != null ? styleLandColor : LAND_COLOR;
        }
    }

    void saveState(Bundle state) {
        state.putDouble("latitude", cameraPosition.target.latitude);
        state.putDouble("longitude", cameraPosition.target.longitude);
        state.putFloat("zoom", cameraPosition.zoom);
        state.putFloat("tilt", cameraPosition.tilt);
        state.putFloat("bearing", cameraPosition.bearing);
        state.putInt("mapType", mapType);
    }

    void restoreState(Bundle state) {
        cameraPosition = new CameraPosition(new LatLng(state.getDouble("latitude"), state.getDouble("longitude")),
                state.getFloat("zoom", MIN_ZOOM), state.getFloat("tilt"), state.getFloat("bearing"));
        mapType = state.getInt("mapType", MAP_TYPE_NORMAL);
        view.onMapChanged();
    }

    private void closeInfoWindow() {
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            view.showInfoWindow(null, null);
        }
    }

    private View makeInfoWindow(Marker marker) {
        if (infoWindowAdapter != null) {
            View window = infoWindowAdapter.getInfoWindow(marker);
            if (window != null) {
                return window;
            }
            View contents = infoWindowAdapter.getInfoContents(marker);
            if (contents != null) {
                return frame(contents);
            }
        }
        if (marker.getTitle() == null) {
            return null;
        }
        Context context = view.getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            box.addView(snippet);
        }
        return frame(box);
    }

    private View frame(View contents) {
        if (contents.getParent() instanceof ViewGroup) {
            ((ViewGroup) contents.getParent()).removeView(contents);
        }
        FrameLayout frame = new FrameLayout(view.getContext());
        int padding = Math.round(8 * density());
        frame.setPadding(padding, padding, padding, padding);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    // ---- callbacks ----

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
