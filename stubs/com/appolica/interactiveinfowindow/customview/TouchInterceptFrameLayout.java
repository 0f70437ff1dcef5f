/*
 * Stand-in for com.appolica.interactiveinfowindow.customview.TouchInterceptFrameLayout of appolica's
 * interactive-info-window library, which the registry does not serve. The FrameLayout around the map view that
 * InfoWindowManager puts its window container in. It lets every touch through to its children and first shows it to
 * the gesture detector set with setGestureDetector (a stand-in member, used by the stand-in InfoWindowManager to hide
 * the window on a fling).
 */
package com.appolica.interactiveinfowindow.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptFrameLayout extends FrameLayout {
    private GestureDetector gestureDetector;

    public TouchInterceptFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stand-in member: the detector that sees every touch before the children do, or null. */
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
