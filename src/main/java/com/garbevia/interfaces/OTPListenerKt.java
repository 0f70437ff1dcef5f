/*
 * Provides static no-op versions of onOTPListener's three default methods. Each takes the listener
 * as its first argument and ignores every parameter. onCancel has no counterpart here.
 */
package com.garbevia.interfaces;

import android.app.Dialog;

/**
 * Default implementations for {@link AppListeners.onOTPListener}.
 */
public abstract class OTPListenerKt {

    public static void $default$onUpdateInformation(AppListeners.onOTPListener otpListener, String pin, String newEmail, Dialog dialog) {
    }

    public static void $default$onOTPSuccess(AppListeners.onOTPListener otpListener) {
    }

    public static void $default$onMaxWrongOTPAttempts(AppListeners.onOTPListener otpListener) {
    }
}
