/*
 * Supplies a value for an animated property. getValueInternal packs the interpolation inputs into
 * a holder and asks getValue for the result, which by default is just the value given to the
 * constructor. Subclasses can override getValue to compute a result from the holder.
 */
package com.airbnb.lottie.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class LottieValueCallback<T> {
    /**
     * One holder is reused for every call, so each call to getValueInternal overwrites what the
     * previous call passed to getValue.
     */
    private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<>();
    protected T value = null;

    public LottieValueCallback(T value) {
        this.value = value;
    }

    public final T getValueInternal(float startKeyframe, float startKeyframeProgress, T startValue,
                                T endValue, float endKeyframe, float endKeyFrameProgress,
                                float linearProgress)
    {
        frameInfo.set(startKeyframe, startKeyframeProgress, startValue, endValue, endKeyframe,
                endKeyFrameProgress, linearProgress);
        return getValue(frameInfo);
    }

    /**
     * The default ignores the holder and returns the stored value.
     */
    public T getValue(LottieFrameInfo<T> valueHolder) {
        return value;
    }

    public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {

    }
}
