/*
 * Stand-in for com.warkiz.widget.IndicatorSeekBar of IndicatorSeekBar 2.x (warkiz), which the registry does not
 * serve. Only the members the app calls (and View's own). A plain seek bar view: a track from min (0) to max
 * (default 100) with a thumb at the progress; progress is kept as a float, clamped to [min, max], and getProgress
 * rounds it. Every change calls OnSeekChangeListener.onSeeking (fromUser false when set from code); a touch on an
 * enabled bar moves the thumb and is framed by onStartTrackingTouch and onStopTrackingTouch. No indicator bubble or
 * ticks are drawn.
 */
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class IndicatorSeekBar extends View {
    private static final int TRACK_DP = 2;
    private static final int THUMB_DP = 7;
    private static final int ACTIVE_COLOR = 0xFF009688;
    private static final int INACTIVE_COLOR = 0xFFD7D7D7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f;
    private float max = 100f;
    private float progress = 0f;
    private OnSeekChangeListener onSeekChangeListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs are only handed to View. The library reads isb_min, isb_max, isb_progress and its
     * other isb_ attributes from XML, but this stub ignores them and keeps min 0, max 100 and
     * progress 0 until setMax or setProgress changes them.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.onSeekChangeListener = listener;
    }

    public void setProgress(float progress) {
        changeProgress(progress, false);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setMax(float max) {
        this.max = Math.max(min, max);
        changeProgress(progress, false);
        invalidate();
    }

    private void changeProgress(float value, boolean fromUser) {
        float clamped = Math.max(min, Math.min(max, value));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (onSeekChangeListener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = getProgress();
            params.progressFloat = progress;
            params.fromUser = fromUser;
            onSeekChangeListener.onSeeking(params);
        }
    }

    private float dp(int value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float trackStart() {
        return getPaddingLeft() + dp(THUMB_DP);
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - dp(THUMB_DP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(2 * dp(THUMB_DP)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = trackStart();
        float end = trackEnd();
        if (end <= start) {
            return;
        }
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float fraction = max > min ? (progress - min) / (max - min) : 0f;
        float thumbX = start + fraction * (end - start);
        int active = isEnabled() ? ACTIVE_COLOR : Color.GRAY;
        paint.setStrokeWidth(dp(TRACK_DP));
        paint.setColor(INACTIVE_COLOR);
        canvas.drawLine(thumbX, y, end, y, paint);
        paint.setColor(active);
        canvas.drawLine(start, y, thumbX, y, paint);
        canvas.drawCircle(thumbX, y, dp(THUMB_DP), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                seekTo(event.getX());
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    private void seekTo(float x) {
        float start = trackStart();
        float end = trackEnd();
        float fraction = end > start ? (x - start) / (end - start) : 0f;
        changeProgress(min + Math.max(0f, Math.min(1f, fraction)) * (max - min), true);
    }
}
