package com.airbnb.lottie.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class c_2<T> {
    private final LottieFrameInfo<T> a = new LottieFrameInfo<>();
    protected T b = null;

    public c_2(T value) {
        this.b = value;
    }

    /**
     * The same holder object is refilled on every call, so a holder kept from an earlier call
     * shows the newest values.
     */
    public final T a(float startKeyframe, float startKeyframeProgress, T startValue,
                                T endValue, float endKeyframe, float endKeyFrameProgress,
                                float linearProgress)
    {
        LottieFrameInfo<T> valueHolder = this.a;
        valueHolder.set(startKeyframe, startKeyframeProgress, startValue, endValue, endKeyframe,
                endKeyFrameProgress, linearProgress);
        T value = a(valueHolder);
        return value;
    }

    /**
     * The default ignores the holder and returns the value given to the constructor.
     */
    public T a(LottieFrameInfo<T> valueHolder) {
        return b;
    }

    public final void a(BaseKeyframeAnimation<?, ?> valueCallback) {

    }
}
