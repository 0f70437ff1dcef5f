/*
 * A section-heading entry for a notification list: isSection always returns true, and getTitle
 * returns the stored title trimmed, or an empty string when it is null or blank.
 */
package com.garbevia.model.response;

import com.garbevia.interfaces.AppListeners;

public class NotificationSettingsSection implements AppListeners.NotificationItem {

    private String title;

    public NotificationSettingsSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title != null && !title.trim().isEmpty() ? title.trim() : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
