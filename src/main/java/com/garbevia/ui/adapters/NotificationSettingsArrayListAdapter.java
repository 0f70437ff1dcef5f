/*
 * Filters notification settings items for a searchable list. An empty query keeps every item. A
 * non-empty query keeps only NotificationSettingsEntity items whose English or Arabic subtype text
 * contains the query, ignoring case.
 */
package com.garbevia.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.NotificationSettingsEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;

import java.util.ArrayList;
import java.util.Locale;

public class NotificationSettingsArrayListAdapter extends SearchableArrayListAdapter<AppListeners.NotificationItem> {

    public NotificationSettingsArrayListAdapter(Activity activity, ViewBinder<AppListeners.NotificationItem> binder) {
        super(activity, binder);
    }

    public NotificationSettingsArrayListAdapter(Activity activity, ArrayList<AppListeners.NotificationItem> entities, ViewBinder<AppListeners.NotificationItem> binder) {
        super(activity, entities, binder);
    }

    @Override
    public boolean doFilter(AppListeners.NotificationItem object, CharSequence constraint) {
        if(TextUtils.isEmpty(constraint)) return true;
        // Items of any other NotificationItem type are kept for an empty query but dropped by any
        // non-empty one.
        if (object instanceof NotificationSettingsEntity) {
            NotificationSettingsEntity notificationSettingsEntity = (NotificationSettingsEntity) object;
            // For example, a subtype "Speed Alert" with the query "alert" matches after both are
            // lowercased with the default locale.
            String compareTo = notificationSettingsEntity.getSubTypeEn() + " " + notificationSettingsEntity.getSubTypeAr();
            return !TextUtils.isEmpty(compareTo) && compareTo.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()));
        }

        return false;
    }
}
