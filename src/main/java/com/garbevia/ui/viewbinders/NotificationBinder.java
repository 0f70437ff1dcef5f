/*
 * Fills an event list row for a notification, using the same row layout as fleet events. bindView
 * creates its preference and language helpers on the first call and keeps them. It shows the alert
 * icon and label through setIcon only for events whose type is FLEET, and hides them for every
 * other type. It then sets the details and name from the language helper by sub-type, and the
 * event time formatted in English or Arabic.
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

public class NotificationBinder extends ViewBinder<EventEntity> {
    /**
     * Null until the first bindView creates it from the Activity; reused for every later row.
     */
    private PreferenceHelper preferenceHelper;
    private StaticLanguageHelper languageHelper;

    public NotificationBinder() {
        super(R.layout.list_item_events);
    }

    /**
     * Accepts each level in all-caps or capitalized form: "MAJOR" and "Major" both give the
     * warning icon, yellow colour and major label. Other spellings such as "major", and null,
     * match no case and change nothing.
     */
    private void setIcon(Activity activity, AnyTextView txtType, ImageView imgIcon, String alertLevel) {

        if (alertLevel != null) {
            switch (alertLevel) {
                case "CRITICAL":
                case "Critical":
                    imgIcon.setImageResource(R.drawable.img_icon_critical);
                    txtType.setTextColor(activity.getResources().getColor(R.color.app_red));
                    txtType.setText(activity.getResources().getString(R.string.critical));
                    break;
                case "MINOR":
                case "Minor":
                    imgIcon.setImageResource(R.drawable.img_icon_notice);
                    txtType.setTextColor(activity.getResources().getColor(R.color.light_grey));
                    txtType.setText(activity.getResources().getString(R.string.minor));
                    break;

                case "MAJOR":
                case "Major":
                    imgIcon.setImageResource(R.drawable.img_icon_warning);
                    txtType.setTextColor(activity.getResources().getColor(R.color.app_yellow));
                    txtType.setText(activity.getResources().getString(R.string.major));
                    break;
            }
        }
    }

    @Override
    public void bindView(EventEntity item, int position, int viewType, View convertView, Activity activity) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (preferenceHelper == null)
            preferenceHelper = new PreferenceHelper(activity);
        if (languageHelper == null)
            languageHelper = new StaticLanguageHelper(activity);

        // The type is trimmed and compared ignoring case, so " fleet " counts as a fleet event.
        if (item.getEventType().trim().equalsIgnoreCase("FLEET")) {
            viewHolder.txtEventType.setVisibility(View.VISIBLE);
            viewHolder.imgEvent.setVisibility(View.VISIBLE);
            setIcon(activity, viewHolder.txtEventType, viewHolder.imgEvent, item.getAlertLevel());
        } else {
            // For other events the icon is INVISIBLE, keeping its space, while the label is GONE
            // and takes none.
            viewHolder.imgEvent.setVisibility(View.INVISIBLE);
            viewHolder.txtEventType.setVisibility(View.GONE);
        }

        String language = "en";
        if (preferenceHelper.isArabic())
            language = "ar";
        // Uses the notification form of the information text, with the Arabic flag passed through
        // to the helper.
        String eventInformation = languageHelper.getNotificationEventInformation(item.getSubType(), item, preferenceHelper.isArabic());
        viewHolder.txtDriverInfo.setText(eventInformation);
        viewHolder.txtEventName.setText(languageHelper.getEventName(item.getSubType()));
        // The event time must parse as a long. The language code is "ar" only with the Arabic
        // preference, else "en".
        viewHolder.txtDateTime.setText(DateTimeHelper.getEscapedDateTime(Long.valueOf(item.getEventTime()), language));
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    private class ViewHolder extends BaseViewHolder {
        ImageView imgEvent;
        AnyTextView txtEventName, txtDriverInfo, txtDateTime, txtEventType;

        ViewHolder(View view) {
            imgEvent = (ImageView) view.findViewById(R.id.imgEvent);
            txtEventName = (AnyTextView) view.findViewById(R.id.txtEventName);
            txtDriverInfo = (AnyTextView) view.findViewById(R.id.txtDriverInfo);
            txtDateTime = (AnyTextView) view.findViewById(R.id.txtDateTime);
            txtEventType = (AnyTextView) view.findViewById(R.id.txtEventType);
        }
    }
}
