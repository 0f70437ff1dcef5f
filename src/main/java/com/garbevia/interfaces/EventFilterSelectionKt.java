package com.garbevia.interfaces;

/**
 * Default implementations for {@link AppListeners.EventFilterSelection}.
 */
public abstract class EventFilterSelectionKt {

    /**
     * The body is empty, like the interface's default onCancel, so calling it has no effect.
     */
    public static void $default$onCancel(AppListeners.EventFilterSelection event) {

    }
}
