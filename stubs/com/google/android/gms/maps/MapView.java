/*
 * Stand-in for com.google.android.gms.maps.MapView of the Google Maps SDK for Android, which needs Google Play
 * services (absent under Robolectric) and cannot run here. A FrameLayout that owns one stand-in GoogleMap and draws
 * it plainly: a land colour for the map type and style, polylines, and markers (their bitmap or drawable icon, or a
 * dot for a default marker), with the shown info window laid over the marker.
 *
 * getMapAsync posts onMapReady on the main looper after it returns (after onCreate, if that has not run yet); a view
 * destroyed before then calls nothing. onSaveInstanceState keeps the camera and map type for onCreate.
 * Touch: a tap on a marker calls GoogleMap.performMarkerClick, a tap elsewhere performMapClick, a tap on the info
 * window performInfoWindowClick; dragging pans the camera.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private static final String STATE_KEY = "com.google.android.gms.maps.MapView.state";
    private static final int DOT_DP = 12;
    private static final int MIN_TOUCH_DP = 24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> icons = new SparseArray<>();
    private final int touchSlop;
    private GoogleMap map;
    private FrameLayout infoWindowHolder;
    private boolean created;
    private boolean destroyed;
    private boolean deliveryPosted;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean tap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- lifecycle, forwarded by the host ----

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        destroyed = false;
        Bundle state = savedInstanceState != null ? savedInstanceState.getBundle(STATE_KEY) : null;
        if (state != null) {
            getMap().restoreState(state);
        }
        deliverPending();
    }

    public void onStart() {
        // Nothing to start: the stand-in map loads nothing.
    }

    public void onResume() {
        // Nothing to resume: the stand-in map loads nothing.
    }

    public void onPause() {
        // Nothing to pause.
    }

    public void onStop() {
        // Nothing to stop.
    }

    public void onDestroy() {
        destroyed = true;
        pendingCallbacks.clear();
        showInfoWindow(null, null);
    }

    public void onLowMemory() {
        icons.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            Bundle state = new Bundle();
            map.saveState(state);
            outState.putBundle(STATE_KEY, state);
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        pendingCallbacks.add(callback);
        if (created) {
            deliverPending();
        }
    }

    private void deliverPending() {
        if (deliveryPosted || pendingCallbacks.isEmpty()) {
            return;
        }
        deliveryPosted = true;
        handler.post(() -> {
            deliveryPosted = false;
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            for (OnMapReadyCallback callback : callbacks) {
                if (destroyed) {
                    return;
                }
                callback.onMapReady(getMap());
            }
        });
    }

    private GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }

    // ---- for the stand-in GoogleMap ----

    /** The map's width: the view's, or the screen's while the view has not been laid out. */
    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    void onMapChanged() {
        invalidate();
        placeInfoWindow();
    }

    void showInfoWindow(View window, Marker marker) {
        if (infoWindowHolder != null) {
            infoWindowHolder.removeAllViews();
            removeView(infoWindowHolder);
            infoWindowHolder = null;
        }
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(window);
        holder.setOnClickListener(v -> map.performInfoWindowClick(marker));
        holder.setOnLongClickListener(v -> {
            map.performInfoWindowLongClick(marker);
            return true;
        });
        holder.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> placeInfoWindow());
        infoWindowHolder = holder;
        addView(holder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        placeInfoWindow();
    }

    private void placeInfoWindow() {
        if (infoWindowHolder == null || map == null || map.getInfoWindowMarker() == null) {
            return;
        }
        Marker marker = map.getInfoWindowMarker();
        Point point = map.getProjection().toScreenLocation(marker.getPosition());
        int[] size = iconSize(marker.getIcon());
        float x = point.x + (marker.getInfoWindowAnchorU() - marker.getAnchorU()) * size[0];
        float y = point.y + (marker.getInfoWindowAnchorV() - marker.getAnchorV()) * size[1];
        infoWindowHolder.setTranslationX(x - infoWindowHolder.getWidth() / 2f);
        infoWindowHolder.setTranslationY(y - infoWindowHolder.getHeight());
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        int background = map.backgroundColor();
        if (background != 0) {
            canvas.drawColor(background);
        }
        Projection projection = map.getProjection();
        List<Polyline> lines = new ArrayList<>();
        for (Object shape : map.shapesInOrder()) {
            if (shape instanceof Polyline && ((Polyline) shape).isVisible()) {
                lines.add((Polyline) shape);
            }
        }
        Collections.sort(lines, Comparator.comparingDouble(Polyline::getZIndex));
        for (Polyline line : lines) {
            drawPolyline(canvas, projection, line);
        }
        for (Marker marker : markersByZIndex()) {
            if (marker.isVisible()) {
                drawMarker(canvas, projection.toScreenLocation(marker.getPosition()), marker);
            }
        }
    }

    private void drawPolyline(Canvas canvas, Projection projection, Polyline line) {
        List<LatLng> points = line.getPoints();
        if (points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.getWidth());
        paint.setColor(line.getColor());
        canvas.drawPath(path, paint);
    }

    private void drawMarker(Canvas canvas, Point point, Marker marker) {
        BitmapDescriptor icon = marker.getIcon();
        int[] size = iconSize(icon);
        float left = point.x - marker.getAnchorU() * size[0];
        float top = point.y - marker.getAnchorV() * size[1];
        int alpha = Math.round(255 * Math.max(0f, Math.min(1f, marker.getAlpha())));
        canvas.save();
        canvas.rotate(marker.getRotation(), point.x, point.y);
        Bitmap bitmap = icon != null ? icon.getBitmap() : null;
        Drawable drawable = icon != null && icon.getResourceId() != 0 ? iconDrawable(icon.getResourceId()) : null;
        if (bitmap != null) {
            paint.setColor(Color.BLACK);
            paint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, left, top, paint);
        } else if (drawable != null) {
            drawable.setBounds(Math.round(left), Math.round(top), Math.round(left) + size[0], Math.round(top) + size[1]);
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
        } else {
            float hue = icon != null && !Float.isNaN(icon.getHue()) ? icon.getHue() : 0f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.HSVToColor(alpha, new float[]{hue, 1f, 1f}));
            canvas.drawCircle(left + size[0] / 2f, top + size[1] / 2f, size[0] / 2f, paint);
        }
        canvas.restore();
    }

    /** Width and height of a marker's icon on screen. */
    private int[] iconSize(BitmapDescriptor icon) {
        if (icon != null && icon.getBitmap() != null) {
            return new int[]{icon.getBitmap().getWidth(), icon.getBitmap().getHeight()};
        }
        Drawable drawable = icon != null && icon.getResourceId() != 0 ? iconDrawable(icon.getResourceId()) : null;
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            return new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
        }
        int dot = Math.round(DOT_DP * getResources().getDisplayMetrics().density);
        return new int[]{dot, dot};
    }

    private Drawable iconDrawable(int resourceId) {
        Drawable drawable = icons.get(resourceId);
        if (drawable == null) {
            try {
                drawable = getContext().getDrawable(resourceId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
            if (drawable == null) {
                return null;
            }
            drawable = drawable.mutate();
            icons.put(resourceId, drawable);
        }
        return drawable;
    }

    private List<Marker> markersByZIndex() {
        List<Marker> list = map.markersInOrder();
        // Stable: among equal z-indexes the later marker is drawn on top.
        Collections.sort(list, Comparator.comparingDouble(Marker::getZIndex));
        return list;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || destroyed) {
            return super.onTouchEvent(event);
        }
        // Only the first pointer's coordinates are read, so this stub has no pinch zoom or
        // double-tap zoom, which the real map offers by default. Panning also never checks
        // UiSettings, whereas the real map ignores drags once scroll gestures are turned off.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                tap = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    tap = false;
                }
                if (!tap) {
                    pan(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tap) {
                    tap = false;
                    onTap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tap = false;
                return true;
            default:
                return true;
        }
    }

    private void pan(float dx, float dy) {
        Projection projection = map.getProjection();
        Point center = new Point(Math.round(mapWidth() / 2f - dx), Math.round(mapHeight() / 2f - dy));
        map.moveCamera(CameraUpdateFactory.newLatLng(projection.fromScreenLocation(center)));
    }

    private void onTap(float x, float y) {
        Projection projection = map.getProjection();
        int minTouch = Math.round(MIN_TOUCH_DP * getResources().getDisplayMetrics().density);
        List<Marker> list = markersByZIndex();
        for (int i = list.size() - 1; i >= 0; i--) {
            Marker marker = list.get(i);
            if (!marker.isVisible()) {
                continue;
            }
            Point point = projection.toScreenLocation(marker.getPosition());
            int[] size = iconSize(marker.getIcon());
            int width = Math.max(size[0], minTouch);
            int height = Math.max(size[1], minTouch);
            float centerX = point.x + (0.5f - marker.getAnchorU()) * size[0];
            float centerY = point.y + (0.5f - marker.getAnchorV()) * size[1];
            if (Math.abs(x - centerX) <= width / 2f && Math.abs(y - centerY) <= height / 2f) {
                map.performMarkerClick(marker);
                return;
            }
        }
        map.performMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
    }
}
