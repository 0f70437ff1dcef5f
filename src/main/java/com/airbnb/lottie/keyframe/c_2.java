package com.airbnb.lottie.keyframe;

import com.airbnb.lottie.t0.c.g_2;

public class c_2<T> {
    private final b<T> a = new b<>();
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
        b<T> valueHolder = this.a;
        valueHolder.a(startKeyframe, startKeyframeProgress, startValue, endValue, endKeyframe,
                endKeyFrameProgress, linearProgress);
        T value = a(valueHolder);
        return value;
    }

    /**
     * The default ignores the holder and returns the value given to the constructor.
     */
    public T a(b<T> valueHolder) {
        return b;
    }

    public final void a(g_2<?, ?> valueCallback) {

    }
}
