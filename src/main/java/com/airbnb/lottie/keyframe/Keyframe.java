/*
 * Describes one segment of an animated value: start and end values, start and end frames, and an
 * interpolator that shapes the curve between them. The progress getters turn frames into fractions
 * of the composition's duration, measured from the composition's start frame, and cache the
 * results. containsProgress uses those fractions to test whether a progress value falls inside
 * this segment. The typed getters unbox the generic values as float or int and cache them. The
 * single-value constructor builds a static keyframe with no composition or interpolator, whose
 * progress runs from 0 to 1.
 */
package com.airbnb.lottie.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

/**
 *
 * 动画序列中的一个点，由几个部分组成
 *
 */

public class Keyframe<T> {
    /**
     * Null only for keyframes built by the single-value constructor; both progress getters then
     * return 0 and 1 and ignore the frame fields.
     */
    private final LottieComposition composition;
    public final  T   startValue;
    /**
     * Not final, like endFrame, so it can be reassigned after construction; once getEndValueFloat
     * or getEndValueInt has filled its cache, a later reassignment is not seen by them.
     */
    public       T     endValue;
    public final Interpolator interpolator;
    /** Start frame of the keyframe. */
    public final float startFrame;
    /** End frame of the keyframe. */
    public       Float endFrame;
    /**
     * The initial values mark each cache as unfilled; the first getter call unboxes the generic
     * value and stores it here.
     */
    private float startValueFloat = -3987645.8f;
    private float endValueFloat   = -3987645.8f;
    private int   startValueInt   = 784923401;
    private int   endValueInt     = 784923401;
    /**
     * Float.MIN_VALUE is the smallest positive float and marks progress as not yet computed.
     */
    private float startProgress   = Float.MIN_VALUE;
    private float endProgress     = Float.MIN_VALUE;

    public PointF pathCp1 = null;
    public PointF pathCp2   = null;

    public Keyframe(LottieComposition composition, T startValue, T endValue,
                    Interpolator interpolator, float startFrame,
                    Float endFrame)
    {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * This is used to make a static frame (one that doesn't move).
     *
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        // A start of Float.MIN_VALUE and an end of Float.MAX_VALUE span every frame; with the null
        // interpolator, isStatic returns true.
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Computed once and cached. A null endFrame means the keyframe runs to the end, giving 1. For
     * example, startFrame 30, endFrame 50, getStartFrame() 10 and getDurationFrames() 40 give
     * 0.5 + 20 / 40 = 1.0.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (this.endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                this.endProgress = 1f;
            } else {
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                this.endProgress = this.getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

    /**
     * Half-open range: with start 0.5 and end 1.0, a progress of 0.5 is inside and 1.0 is not, so
     * a shared boundary belongs to only one keyframe.
     */
    public boolean containsProgress(float progressValue) {
        return progressValue >= this.getStartProgress() && progressValue < this.getEndProgress();
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3987645.8f) {
            // endValue must be a non-null Float, or the cast or the unboxing throws.
            this.endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            this.endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    /**
     * Example: startFrame 30, a composition start frame of 10 and 40 duration frames give (30 -
     * 10) / 40 = 0.5.
     */
    public float getStartProgress() {
        if (composition == null)
            return 0f;
        if (startProgress == Float.MIN_VALUE) {
            float justFrame = startFrame - composition.getStartFrame();
            float progress = justFrame / composition.getDurationFrames();
            startProgress = progress;
        }
        return startProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3987645.8f) {
            this.startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            this.startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    /**
     * True for static keyframes and for any keyframe built with a null interpolator.
     */
    public boolean isStatic() {
        return interpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                       "startValue=" + startValue +
                       ", endValue=" + endValue +
                       ", startFrame=" + startFrame +
                       ", endFrame=" + endFrame +
                       ", interpolator=" + interpolator +
                       '}';
    }
}
