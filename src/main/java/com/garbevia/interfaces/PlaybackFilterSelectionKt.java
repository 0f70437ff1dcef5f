package com.garbevia.interfaces;

/**
 * Default implementations for {@link AppListeners.PlaybackFilterSelection}.
 */
public abstract class PlaybackFilterSelectionKt {

    /**
     * The body is empty, like the interface's default onCancel, so calling it has no effect.
     */
    public static void $default$onCancel(AppListeners.PlaybackFilterSelection event) {

    }
}
