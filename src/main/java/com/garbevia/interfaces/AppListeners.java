/*
 * Groups the callback interfaces that screens and views use to report clicks, refreshes, location
 * picks, filter choices, OTP outcomes, chat taps, notification toggles and audio recording or
 * playback progress. Each is a nested interface with no shared state. Implementers supply the
 * callbacks and may skip those that have empty default bodies.
 */
package com.garbevia.interfaces;

import android.app.Dialog;

import com.garbevia.model.response.EventFilterEntity;
import com.garbevia.model.response.LocationFilterEntity;
import com.garbevia.ui.views.SwipeRefreshLayout;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Holds the listener interfaces used in the application
 */
public class AppListeners {
    public interface OnInfoWindowButtonClicked {
        public void onButtonClicked();
    }

    public interface OnSwipeRefresh {

        public void doRefresh(SwipeRefreshLayout swipeRefreshLayout);

        public void getInstance(SwipeRefreshLayout swipeRefreshLayout);
    }

    public interface OnLocationSelection {
        /**
         * Delivers the chosen map position together with an accompanying byte array.
         */
        public void onLocationSelected(LatLng position, byte[] bytes);
    }

    public interface LocationFilterSelection {
        public void doFilter(String title, String fromDate, String toDate, ArrayList<LocationFilterEntity> list);

    }

    /**
     * onCancel has an empty default, so implementers override it only when dismissal needs
     * handling; doFilter receives the date range and the selected entities.
     */
    public interface EventFilterSelection {
        public void doFilter(String fromDate, String toDate, final ArrayList<EventFilterEntity> selectionList);

        public default void onCancel() {

        }
    }

    public interface PlaybackFilterSelection {
        public void doFilter(String fromDate, String toDate, final ArrayList<EventFilterEntity> selectionList);

        public default void onCancel() {

        }
    }

    /**
     * Only onCancel must be implemented; the update, success and max-attempts callbacks default to
     * doing nothing.
     */
    public interface onOTPListener {
        public default void onUpdateInformation(String PIN, String emailId, Dialog dialog) {
        }

        public default void onOTPSuccess() {
        }

        public void onCancel();

        public default void onMaxWrongOTPAttempts() {
        }
    }

    public interface OnChatItemClickListener {
        public void onItemClicked(String message, String tempId);
    }

    public interface OnNotificationToggle {
        /**
         * Both callbacks identify the row by event name and index; only onToggleButton carries the
         * new state.
         */
        void onToggleButton(String event, int index, boolean toggleState);

        void onTouchButton(String event, int index);
    }

    public interface OnRecordingCompleted {
        void onRecordingCompleted(String filePath);
    }

    /**
     * Declares no methods, so it serves only as a type marker.
     */
    public interface Homogeneous {
    }

    /**
     * Record and play updates carry a progress value plus display text, while onStoppedRecording
     * reports a max value.
     */
    public interface OnRecordingListener {
        void onRecordUpdate(int progress, String text);

        void onStoppedRecording(int max);

        void onPlayUpdate(int progress, String text);

        void onRecordingStarted();

        void onPaused();

        void onStoppedPlaying();

        void onPlayStarted();

        void onResumed();
    }

    /**
     * isSection lets list items say whether they are section rows.
     */
    public interface NotificationItem {
        boolean isSection();
    }
}
