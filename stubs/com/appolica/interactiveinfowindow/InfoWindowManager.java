/*
 * Stand-in for com.appolica.interactiveinfowindow.InfoWindowManager of appolica's interactive-info-window library,
 * which the registry does not serve. Shows one InfoWindow at a time over a map: onParentViewCreated puts a container
 * view into the TouchInterceptFrameLayout; show adds the window's fragment to that container through the given
 * FragmentManager (committed at once) and places the container against the window's point on the map; hide removes
 * the fragment. The WindowShowListener hears onWindowShowStarted and onWindowShown around a show, onWindowHideStarted
 * and onWindowHidden around a hide, all before show or hide returns. Showing a window while another is open hides the
 * other first.
 *
 * Stand-in differences: nothing is animated (the animated flag is accepted and has no effect); onMapReady takes the
 * map's OnCameraMoveListener to keep the window on its point while the camera moves; with setHideOnFling(true) a
 * fling over the parent hides the open window. onSaveInstanceState keeps the container's id so that a fragment the
 * FragmentManager restores finds its container again.
 */
package com.appolica.interactiveinfowindow;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appolica.interactiveinfowindow.customview.TouchInterceptFrameLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

public class InfoWindowManager {
    private static final String STATE_CONTAINER_ID = "com.appolica.interactiveinfowindow.InfoWindowManager.containerId";

    private final FragmentManager fragmentManager;
    private TouchInterceptFrameLayout parent;
    private FrameLayout container;
    private GoogleMap map;
    private InfoWindow current;
    private WindowShowListener windowShowListener;
    private ContainerSpecification containerSpec;
    private boolean hideOnFling;

    public InfoWindowManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void onParentViewCreated(TouchInterceptFrameLayout parent, Bundle savedInstanceState) {
        this.parent = parent;
        int id = savedInstanceState != null ? savedInstanceState.getInt(STATE_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        container = new FrameLayout(parent.getContext());
        container.setId(id != View.NO_ID ? id : View.generateViewId());
        container.setVisibility(View.GONE);
        if (containerSpec != null) {
            container.setBackground(containerSpec.getBackground());
        }
        container.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
        parent.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        parent.setGestureDetector(new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (hideOnFling && current != null) {
                    hide(current, true);
                }
                return false;
            }
        }));
    }

    public void onMapReady(GoogleMap map) {
        this.map = map;
        map.setOnCameraMoveListener(this::place);
        place();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (container != null) {
            outState.putInt(STATE_CONTAINER_ID, container.getId());
        }
    }

    /** Lets go of the map and the views; the FragmentManager is no longer used. */
    public void onDestroy() {
        current = null;
        if (map != null) {
            map.setOnCameraMoveListener(null);
            map = null;
        }
        if (parent != null) {
            parent.setGestureDetector(null);
            parent.removeView(container);
            parent = null;
        }
        container = null;
    }

    public void setWindowShowListener(WindowShowListener windowShowListener) {
        this.windowShowListener = windowShowListener;
    }

    public void setHideOnFling(boolean hideOnFling) {
        this.hideOnFling = hideOnFling;
    }

    public void setContainerSpec(ContainerSpecification containerSpec) {
        this.containerSpec = containerSpec;
        if (container != null) {
            container.setBackground(containerSpec != null ? containerSpec.getBackground() : null);
        }
    }

    public boolean isOpen() {
        return current != null;
    }

    public void show(InfoWindow window, boolean animated) {
        if (container == null) {
            throw new IllegalStateException("onParentViewCreated() must be called before show()");
        }
        if (window == current) {
            return;
        }
        if (current != null) {
            hide(current, animated);
        }
        current = window;
        if (windowShowListener != null) {
            windowShowListener.onWindowShowStarted(window);
        }
        container.setVisibility(View.VISIBLE);
        commit(fragmentManager.beginTransaction().replace(container.getId(), window.getWindowFragment()));
        place();
        if (windowShowListener != null) {
            windowShowListener.onWindowShown(window);
        }
    }

    public void hide(InfoWindow window) {
        hide(window, true);
    }

    /** Hides the window if it is the one shown; any other window is ignored. */
    public void hide(InfoWindow window, boolean animated) {
        if (window == null || window != current) {
            return;
        }
        if (windowShowListener != null) {
            windowShowListener.onWindowHideStarted(window);
        }
        current = null;
        commit(fragmentManager.beginTransaction().remove(window.getWindowFragment()));
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (windowShowListener != null) {
            windowShowListener.onWindowHidden(window);
        }
    }

    public void toggle(InfoWindow window) {
        if (window == current) {
            hide(window, true);
        } else {
            show(window, true);
        }
    }

    private void commit(FragmentTransaction transaction) {
        if (!fragmentManager.isDestroyed()) {
            transaction.commitNowAllowingStateLoss();
        }
    }

    /** Puts the container against the shown window's point, measured in the parent's coordinates. */
    private void place() {
        if (current == null || container == null || map == null || current.getPosition() == null) {
            return;
        }
        Point point = map.getProjection().toScreenLocation(current.getPosition());
        View mapView = findMapView(parent);
        float x = point.x;
        float y = point.y;
        for (View v = mapView; v != null && v != parent; ) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
            ViewParent up = v.getParent();
            v = up instanceof View ? (View) up : null;
        }
        InfoWindow.MarkerSpecification spec = current.getMarkerSpec();
        if (spec != null && spec.isCenterByX()) {
            x -= container.getWidth() / 2f;
        } else if (spec != null) {
            x += spec.getOffsetX();
        }
        y -= container.getHeight() + (spec != null ? spec.getOffsetY() : 0);
        container.setTranslationX(x);
        container.setTranslationY(y);
    }

    private static View findMapView(View view) {
        if (view instanceof MapView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findMapView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface WindowShowListener {
        void onWindowShowStarted(InfoWindow infoWindow);

        void onWindowShown(InfoWindow infoWindow);

        void onWindowHideStarted(InfoWindow infoWindow);

        void onWindowHidden(InfoWindow infoWindow);
    }

    /** The look of the window's container: its background. */
    public static class ContainerSpecification {
        private final Drawable background;

        public ContainerSpecification(Drawable background) {
            this.background = background;
        }

        public Drawable getBackground() {
            return background;
        }
    }
}
