package com.garbevia.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.garbevia.R;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.model.response.PlayBackEntity;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeLineBar extends FrameLayout {
    public boolean moving = false;
    private GestureDetectorCompat detector;
    private ViewGroup parentScroll;
    private Listener listener;
    private Settings settings;
    private float max = 100;
    private float min = 0;
    private float barWidth;
    private float barY;
    private float barCenterY;
    private int indicatorRadius;
    private float currentValue = 0;
    private float oldValue = Float.MIN_VALUE;
    private List<Step> steps = new ArrayList<>();
    private List<Step> events = new ArrayList<>();
    private float indicatorX;
    private Bitmap indicatorBitmap;
    private int calculatedHeight = 292;

    public TimeLineBar(Context context) {
        this(context, null);
    }

    public TimeLineBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only the first step is checked. It counts as the cursor's step while the offset from min is
     * at most its value; otherwise the result is null and the background colour is used.
     */
    private Step findStepOfCursor() {
        if (steps.size() > 0) {
            Step firstStep = steps.get(0);
            if (this.currentValue - min > firstStep.value) {
                return null;
            }
            return firstStep;
        }
        return null;
    }

    /**
     * Returns the nearest ScrollView or NestedScrollView ancestor, or null if there is none.
     */
    private View getScrollableParentView() {
        View view = this;
        while (view.getParent() != null && view.getParent() instanceof View) {
            view = (View) view.getParent();
            if (view instanceof ScrollView || view instanceof NestedScrollView) {
                return view;
            }
        }
        return null;
    }

    private void init(Context context, AttributeSet attrs) {
        // FrameLayout skips onDraw by default, so drawing must be re-enabled or the bar never
        // paints.
        setWillNotDraw(false);
        detector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onContextClick(MotionEvent event) {
                return super.onContextClick(event);
            }

            public boolean onSingleTapConfirmed(MotionEvent event) {
                return super.onSingleTapConfirmed(event);
            }
        });
        // settings must be assigned before Settings.init runs, because init calls back into
        // update(). At that point barWidth is still 0, so update() only schedules a redraw.
        settings = new Settings(this);
        settings.init(context, attrs);
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_playback_time_bar);
    }

    private void setCurrentValueNoUpdate(float value) {
        this.currentValue = value;
        listener.valueChangedStarted(this, currentValue);
        updateValues();
    }

    public void addEvent(Step step) {
        events.add(step);
        Collections.sort(events);
        update();
    }

    public void addStep(Step step) {
        steps.add(step);
        Collections.sort(steps);
        update();
    }

    public void clearEvents() {
        events.clear();
        update();
    }

    public void clearSteps() {
        steps.clear();
        update();
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public List<Step> getEvents() {
        return events;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public List<Step> getSteps() {
        return steps;
    }

    /**
     * Returning true for every event keeps this view as the receiver of the whole gesture.
     */
    boolean handleTouch(MotionEvent event) {
        if (detector.onTouchEvent(event))
            return true;

        switch (MotionEventCompat.getActionMasked(event)) {
            default:
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (parentScroll != null)
                    this.parentScroll.requestDisallowInterceptTouchEvent(false);
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (this.parentScroll != null)
                    this.parentScroll.requestDisallowInterceptTouchEvent(false);
                moving = false;
                if (listener != null)
                    listener.valueChangedEnded(this, currentValue);
                break;
            case MotionEvent.ACTION_DOWN:
                // A down event whose y is at or beyond barY + barWidth is ignored and does not
                // start a drag.
                if (event.getY() >= this.barY + this.barWidth)
                    return true;
                moving = true;
                // Stops the scrolling parent from taking over the gesture while dragging; up and
                // cancel hand it back.
                if (this.parentScroll != null)
                    this.parentScroll.requestDisallowInterceptTouchEvent(true);
                if (listener != null)
                    listener.valueChangedStarted(this, currentValue);
                break;
        }

        // Touch x is shifted by the corner padding and clamped to 0..barWidth. update() then turns
        // that position into a value.
        if (this.moving) {
            float touchX = event.getX() - this.settings.paddingCorners;
            if (touchX < 0)
                touchX = 0;
            if (touchX > this.barWidth)
                touchX = this.barWidth;
            this.indicatorX = touchX;
            update();
        }
        return true;
    }

    /**
     * The parent chain is only complete once the view is attached, so the scroll parent is looked
     * up here rather than in the constructor.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        parentScroll = (ViewGroup) getScrollableParentView();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Steps must be sorted by value, because each segment ends where the next step starts.
        canvas.save();
        float offsetX = this.settings.paddingCorners;
        float startX = offsetX;
        float endX = getWidth() - this.settings.paddingCorners;
        Step cursorStep = findStepOfCursor();

        if (cursorStep != null)
            settings.paintIndicator.setColor(cursorStep.colorBefore);
        else
            settings.paintIndicator.setColor(this.settings.colorBackground);
        float radius = this.settings.barHeight / 2.0F;
        this.settings.paintBar.setColor(this.settings.colorBackground);
        canvas.drawCircle(offsetX, this.barCenterY, radius, settings.paintBar);
        canvas.drawCircle(endX, this.barCenterY, radius, settings.paintBar);
        canvas.drawRect(startX, this.barY, endX, this.barY + this.settings.barHeight, settings.paintBar);

        // Each step colours the segment from its start up to the start of the next step
        if (steps.size() > 0) {
            offsetX = startX;
            int index = 0;
            int stepsSize = steps.size();
            boolean isFirstStep = true;

            while (index < stepsSize) {
                Step step = this.steps.get(index);
                float x = step.xStart + startX;
                int nextIndex = index + 1;
                float segmentEndX = x;
                if (nextIndex != stepsSize)
                    segmentEndX = this.steps.get(nextIndex).xStart + startX;
                this.settings.paintBar.setColor(step.colorBefore);
                // The first step is drawn from the bar start, not from its own start, and gets the
                // left cap in its colour. With a single step, its rect runs from the bar start to
                // its own position.
                if (isFirstStep) {
                    canvas.drawCircle(startX, this.barCenterY, radius, this.settings.paintBar);
                    canvas.drawRect(offsetX, this.barY, segmentEndX, this.barY + this.settings.barHeight, this.settings.paintBar);
                } else if (index == stepsSize - 1 && step.value == getMax()) {
                    canvas.drawPath(UIHelper.RoundedRect(x, this.barY, (endX + 15.0F), (this.barY + this.settings.barHeight), (this.indicatorRadius + 20), (this.indicatorRadius + 20), false, true, true, false), settings.paintBar);
                } else {
                    canvas.drawRect(x, this.barY, segmentEndX, this.barY + this.settings.barHeight, settings.paintBar);
                }
                offsetX = x;
                isFirstStep = false;
                index = nextIndex;
            }
        }

        for (Step step : this.events) {
            if (step.isEvent) {
                // The paint colour is restored so the bitmap draw below uses the colour picked
                // from findStepOfCursor.
                int curColor = this.settings.paintIndicator.getColor();
                this.settings.paintIndicator.setColor(step.colorBefore);
                canvas.drawCircle((step.xStart + startX), this.barCenterY, this.indicatorRadius, this.settings.paintIndicator);
                this.settings.paintIndicator.setColor(curColor);
            }
        }

        canvas.drawBitmap(indicatorBitmap, indicatorX, 0, this.settings.paintIndicator);

        canvas.restore();
    }

    /**
     * Back is forwarded and false is returned, so the input method still sees the key.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
            dispatchKeyEvent(event);
            return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    /**
     * Height is always forced to exactly calculatedHeight pixels whatever the parent asks.
     * Geometry is refreshed first so barY uses that height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateValues();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateValues();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * update() recomputes the value from indicatorX and rounds it. With min 0, max 100 and
     * barWidth 500, setting 40.6 gives indicatorX 203 and a stored value of 41.
     */
    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
        updateValues();
        update();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMax(float max) {
        this.max = max;
        updateValues();
        update();
    }

    public void setMin(float min) {
        this.min = min;
        updateValues();
        update();
    }

    /**
     * Maps indicatorX back to a value rounded to a whole number. Listeners hear only changes of
     * that rounded value. oldValue starts at Float.MIN_VALUE, so even a first value of 0 is
     * reported. Before layout barWidth is 0 and no value is derived.
     */
    public void update() {
        if (barWidth > 0) {
            currentValue = (indicatorX / barWidth * (max - min)) + min;
            currentValue = Math.round(currentValue);
            if (listener != null) {
                if (oldValue != currentValue) {
                    oldValue = currentValue;
                    listener.valueChanging(this, currentValue);
                }
            }
        }
        postInvalidate();
    }

    /**
     * max must differ from min; equal values make the float divisions below NaN or infinite.
     */
    public void updateValues() {
        if (currentValue < min)
            currentValue = min;
        if (currentValue > max)
            currentValue = max;
        barWidth = getWidth() - settings.paddingCorners * 2;
        // With calculatedHeight 292 and barHeight 7, barY is 235 and barCenterY 238.5.
        barY = calculatedHeight - settings.barHeight - 50;
        barCenterY = barY + settings.barHeight / 2;

        for (Step step : steps) {
            // Example: value 25, min 0, max 100, barWidth 500 gives xStart 125. min is not
            // subtracted here, unlike for indicatorX.
            step.xStart = (step.value / (max - min)) * barWidth;
        }
        for (Step step : events) {
            step.xStart = (step.value / (max - min)) * barWidth;
        }

        // Example: currentValue 40, min 0, max 100, barWidth 500 gives indicatorX 200.
        indicatorX = ((currentValue - min) / (max - min) * barWidth);
        indicatorRadius = (int) (settings.barHeight * 0.99F);

    }

    public interface Listener {
        void valueChangedEnded(TimeLineBar timeLineBar, float value);

        void valueChangedStarted(TimeLineBar timeLineBar, float value);

        void valueChanging(TimeLineBar timeLineBar, float value);
    }

    public static class Settings {
        private int colorBackground = Color.parseColor("#f4f4f4");
        private float barHeight = 7.0F;
        private float paddingCorners = 16.0F;
        private boolean step_drawLines = false;
        private boolean indicatorInside = true;
        private TimeLineBar timeLineBar;
        private Paint paintIndicator, paintBar;

        Settings(TimeLineBar timeLineBar) {
            this.timeLineBar = timeLineBar;
            paintIndicator = new Paint();
            paintIndicator.setAntiAlias(true);
            paintIndicator.setStrokeWidth(2);
            paintBar = new Paint();
            paintBar.setAntiAlias(true);
            paintBar.setStrokeWidth(2);
            paintBar.setColor(this.colorBackground);
        }

        private float dpToPx(float dp) {
            return (dp * timeLineBar.getResources().getDisplayMetrics().density);
        }

        /**
         * Dimension defaults are converted from dp and truncated to whole pixels; at density 2, 7
         * becomes 14 and 16 becomes 32. Without attrs, the raw 7 and 16 are used as pixels.
         */
        private void init(Context context, AttributeSet attrs) {
            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeLineBar);
                this.setColorBackground(typedArray.getColor(0, this.colorBackground));
                this.step_drawLines = typedArray.getBoolean(13, this.step_drawLines);
                this.barHeight = typedArray.getDimensionPixelOffset(1, (int) this.dpToPx(this.barHeight));
                this.paddingCorners = typedArray.getDimensionPixelOffset(5, (int) this.dpToPx(this.paddingCorners));
                this.indicatorInside = typedArray.getBoolean(4, this.indicatorInside);
                typedArray.recycle();
            }
        }

        private void setColorBackground(int colorBackground) {
            this.colorBackground = colorBackground;
            timeLineBar.update();
        }
    }

    public static class Step implements Comparable<Step> {
        private float value;
        private float xStart;
        private boolean isEvent;
        private int colorBefore;
        private PlayBackEntity playBackEntity;

        public Step(boolean isEvent, float value, int colorBefore, PlayBackEntity playBackEntity) {
            this.value = value;
            this.isEvent = isEvent;
            this.colorBefore = colorBefore;
            this.playBackEntity = playBackEntity;
        }

        /**
         * Ascending by value, so sorting after each add keeps both lists in drawing order. Equal
         * values are allowed.
         */
        public int compareTo(Step o) {
            return Float.compare(this.value, o.value);
        }

        public PlayBackEntity getPlayBackEntity() {
            return playBackEntity;
        }

        public float getValue() {
            return value;
        }
    }

}
