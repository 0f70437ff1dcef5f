/*
 * Fills NotificationFragment's list and empty-text fields with views looked up by id in the given
 * source view, and sets them back to null on unbind.
 */
package com.garbevia.fragments.events;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;

public class NotificationFragment_ViewBinding implements Unbinder {
    private NotificationFragment target;

    public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
        this.target = target;

        // Fails when the id is missing or the view has another type, naming the field in the
        // error.
        target.notificationListView = Utils.findRequiredViewAsType(source, R.id.notificationListView, "field 'notificationListView'", ListView.class);
        target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", AnyTextView.class);
    }

    @Override
    public void unbind() {
        NotificationFragment target = this.target;
        // Unbinding works once; target is cleared below, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notificationListView = null;
        target.txtEmpty = null;
    }
}
