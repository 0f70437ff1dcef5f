/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein10's SlidingMenu library), which the
 * registry does not serve. Only the members the app calls.
 *
 * A FrameLayout with two layers: the menu (behind, setBehindWidth wide, at the left or right edge per setMode) and
 * the content (above). attachToActivity moves the activity's content (SLIDING_CONTENT: the children of
 * android.R.id.content; SLIDING_WINDOW: the decor view's first child) into the content layer and puts the sliding
 * menu in its place. showMenu slides the content aside to reveal the menu; showContent slides it back and hides the
 * menu. Dragging the content sideways opens the menu where setTouchModeAbove allows it (TOUCHMODE_FULLSCREEN:
 * anywhere, TOUCHMODE_MARGIN: from the menu's edge, TOUCHMODE_NONE: never); while the menu shows, a tap on the
 * content or a drag back closes it. The content moves at once, without animation. The fade degree dims the menu
 * while it is partly open.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private static final int MARGIN_DP = 48;

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private final int touchSlop;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindWidth;
    private float fadeDegree;
    private boolean menuShowing;
    private float openFraction;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyOpenFraction(0f);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        ViewGroup host;
        if (slideStyle == SLIDING_CONTENT) {
            host = (ViewGroup) activity.findViewById(android.R.id.content);
            while (host.getChildCount() > 0) {
                View child = host.getChildAt(0);
                host.removeViewAt(0);
                contentFrame.addView(child);
            }
            host.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (slideStyle == SLIDING_WINDOW) {
            host = (ViewGroup) activity.getWindow().getDecorView();
            View child = host.getChildAt(0);
            host.removeView(child);
            contentFrame.addView(child);
            host.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            throw new IllegalArgumentException("slideStyle must be either SLIDING_WINDOW or SLIDING_CONTENT");
        }
    }

    public void setMenu(int res) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, menuFrame, true);
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
        }
        this.mode = mode;
        LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
        params.gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
        menuFrame.setLayoutParams(params);
        applyOpenFraction(openFraction);
    }

    public void setTouchModeAbove(int touchMode) {
        if (touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_NONE) {
            throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
        }
        this.touchModeAbove = touchMode;
    }

    public void setBehindWidth(int width) {
        this.behindWidth = width;
        LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
        params.width = width > 0 ? width : LayoutParams.MATCH_PARENT;
        menuFrame.setLayoutParams(params);
        applyOpenFraction(openFraction);
    }

    public void setFadeDegree(float degree) {
        if (degree > 1f || degree < 0f) {
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        }
        this.fadeDegree = degree;
        applyOpenFraction(openFraction);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        applyOpenFraction(1f);
    }

    public void showContent() {
        menuShowing = false;
        applyOpenFraction(0f);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int menuWidth() {
        if (behindWidth > 0) {
            return behindWidth;
        }
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private void applyOpenFraction(float fraction) {
        openFraction = Math.max(0f, Math.min(1f, fraction));
        float shift = menuWidth() * openFraction;
        contentFrame.setTranslationX(mode == LEFT ? shift : -shift);
        menuFrame.setVisibility(openFraction > 0f ? VISIBLE : INVISIBLE);
        menuFrame.setAlpha(1f - fadeDegree * (1f - openFraction));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyOpenFraction(openFraction);
    }

    /** Whether x falls on the part of the content that is still on screen. */
    private boolean isOnContent(float x) {
        float shown = menuWidth() * openFraction;
        return mode == LEFT ? x >= shown : x <= getWidth() - shown;
    }

    private boolean canOpenFrom(float x) {
        switch (touchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
                return mode == LEFT ? x <= margin : x >= getWidth() - margin;
            default:
                return false;
        }
    }

    /** A sideways drag past the touch slop, towards opening when open is true, else towards closing. */
    private boolean isSideDrag(MotionEvent event, boolean open) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        boolean towardsOpen = mode == LEFT ? dx > 0 : dx < 0;
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && towardsOpen == open;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                // While the menu shows, the content only takes the touch that closes it.
                return menuShowing && isOnContent(downX);
            case MotionEvent.ACTION_MOVE:
                if (menuShowing ? isSideDrag(event, false) : canOpenFrom(downX) && isSideDrag(event, true)) {
                    dragging = true;
                    lastX = event.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                return menuShowing || canOpenFrom(downX);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (menuShowing ? isSideDrag(event, false) : canOpenFrom(downX) && isSideDrag(event, true))) {
                    dragging = true;
                }
                if (dragging) {
                    float dx = event.getX() - lastX;
                    applyOpenFraction(openFraction + (mode == LEFT ? dx : -dx) / menuWidth());
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (openFraction > 0.5f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (menuShowing && event.getActionMasked() == MotionEvent.ACTION_UP && isOnContent(event.getX())) {
                    showContent();
                }
                return true;
            default:
                return true;
        }
    }
}
