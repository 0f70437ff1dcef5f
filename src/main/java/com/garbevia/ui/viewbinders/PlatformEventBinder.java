/*
 * Binds a list row for a platform EventEntity with a localized description, the event name and a
 * formatted event time, and hides the event type text and icon. The preference and language
 * helpers are built from the first activity passed to bindView and reused by later binds. The
 * Arabic preference chooses both the description language and the language used to format the
 * date.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garbevia.R;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.model.response.EventEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;

public class PlatformEventBinder extends ViewBinder<EventEntity> {

    private PreferenceHelper preferenceHelper;
    private StaticLanguageHelper languageHelper;

    public PlatformEventBinder() {
        super(R.layout.list_item_events);
    }

    @Override
    public void bindView(EventEntity model, int position, int totalCounts, View view, Activity activity) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // The helpers are created lazily because the constructor has no context. The first bind's
        // activity then stays in use for the binder's lifetime.
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(activity);
        }

        if (languageHelper == null) {
            languageHelper = new StaticLanguageHelper(activity);
        }
        // These two views are hidden on every bind, so a recycled row never shows them.
        holder.txtEventType.setVisibility(View.GONE);
        holder.imgEvent.setVisibility(View.INVISIBLE);
        String eventInformation = languageHelper.getPlatformEventInformation(model.getSubType(), model, preferenceHelper.isArabic());
        holder.txtDriverInfo.setText(eventInformation);
        holder.txtEventName.setText(languageHelper.getEventName(model.getSubType()));
        String lang = "en";
        if (preferenceHelper.isArabic()) {
            lang = "ar";
        }

        // The event time goes through Long.valueOf before formatting, so it must hold a value that
        // reads as a long.
        holder.txtDateTime.setText(DateTimeHelper.getEscapedDateTime(Long.valueOf(model.getEventTime()), lang));
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    private class ViewHolder extends ViewBinder.BaseViewHolder {
        AnyTextView txtEventName, txtDriverInfo, txtDateTime, txtEventType;
        ImageView imgEvent;

        ViewHolder(View view) {
            imgEvent = (ImageView) view.findViewById(R.id.imgEvent);
            txtEventName = (AnyTextView) view.findViewById(R.id.txtEventName);
            txtDriverInfo = (AnyTextView) view.findViewById(R.id.txtDriverInfo);
            txtDateTime = (AnyTextView) view.findViewById(R.id.txtDateTime);
            txtEventType = (AnyTextView) view.findViewById(R.id.txtEventType);
        }
    }
}
