package com.garbevia.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.garbevia.R;

/**
 * Indeterminate busy indicator: a three-quarter ring in the app's pink that turns once a second.
 * Callers only show and hide it. The angle comes from the clock, and the next frame is asked for
 * only while a frame is being drawn, so a hidden or detached wheel does no work.
 */
public class ProgressWheel extends View {
    private static final long ROTATION_MILLIS = 1000;
    private static final float SWEEP_ANGLE = 270;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        super(context);
        init(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.app_pink));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The ring sits in the largest centred square, inset by half the stroke so it is not cut.
        float diameter = Math.min(width, height) - paint.getStrokeWidth();
        if (diameter <= 0)
            return;
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        bounds.set(left, top, left + diameter, top + diameter);

        float startAngle = (SystemClock.uptimeMillis() % ROTATION_MILLIS) * 360f / ROTATION_MILLIS;
        canvas.drawArc(bounds, startAngle, SWEEP_ANGLE, false, paint);
        postInvalidateOnAnimation();
    }
}
