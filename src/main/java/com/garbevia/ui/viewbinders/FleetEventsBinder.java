/*
 * Fills an event list row for a fleet event. On its first call, bindView creates the preference
 * and language helpers and keeps them for later rows. It then sets the alert icon and label
 * through setIcon, asks the language helper for the event's details and name by sub-type, and
 * formats the event time in English or Arabic. The row's views are found once in createViewHolder
 * and read back from the row's tag on each bind, so bindView needs a row that already carries this
 * holder.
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

public class FleetEventsBinder extends ViewBinder<EventEntity> {
    /**
     * Null until the first bindView, which creates both helpers from its Activity; every later row
     * reuses them.
     */
    private PreferenceHelper preferenceHelper;
    private StaticLanguageHelper languageHelper;

    public FleetEventsBinder() {
        super(R.layout.list_item_events);
    }

    /**
     * Maps an all-caps alert level to an icon, a colour and a label. Matching is exact and
     * case-sensitive. Any other value, such as "" or "Major", clears the icon and label, so a
     * recycled row keeps none of the previous event's.
     */
    private void setIcon(Activity activity, AnyTextView txtType, ImageView imgIcon, String alertLevel) {

        // A null level skips the switch, so icon, colour and label keep whatever they last showed;
        // only non-null values are matched below.
        if (alertLevel != null)
            switch (alertLevel) {
                case "CRITICAL":
                    imgIcon.setImageResource(R.drawable.img_icon_critical);
                    txtType.setTextColor(activity.getResources().getColor(R.color.app_red));
                    txtType.setText(activity.getResources().getString(R.string.critical));
                    break;
                case "MINOR":
                    imgIcon.setImageResource(R.drawable.img_icon_notice);
                    txtType.setTextColor(activity.getResources().getColor(R.color.light_grey));
                    txtType.setText(activity.getResources().getString(R.string.minor));
                    break;

                case "MAJOR":
                    imgIcon.setImageResource(R.drawable.img_icon_warning);
                    txtType.setTextColor(activity.getResources().getColor(R.color.app_yellow));
                    txtType.setText(activity.getResources().getString(R.string.major));
                    break;
                default:
                    imgIcon.setImageDrawable(null);
                    // Only the text is cleared here; the text colour stays as last set.
                    txtType.setText("");
            }
    }

    @Override
    public void bindView(EventEntity item, int position, int viewType, View convertView, Activity activity) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (preferenceHelper == null)
            preferenceHelper = new PreferenceHelper(activity);
        if (languageHelper == null)
            languageHelper = new StaticLanguageHelper(activity);

        // Restored to visible on every bind, so no hidden state left on a reused row carries over.
        viewHolder.txtEventType.setVisibility(View.VISIBLE);
        viewHolder.imgEvent.setVisibility(View.VISIBLE);
        setIcon(activity, viewHolder.txtEventType, viewHolder.imgEvent, item.getAlertLevel());
        // The details and the name are both looked up by sub-type; the Arabic flag is passed
        // through to the helper for the details.
        String eventInformation = languageHelper.getFleetEventInformation(item.getSubType(), item, preferenceHelper.isArabic());
        viewHolder.txtDriverInfo.setText(eventInformation);
        viewHolder.txtEventName.setText(languageHelper.getEventName(item.getSubType()));
        // Only two codes result: "ar" when the Arabic preference is set, otherwise "en".
        String language = "en";
        if (preferenceHelper.isArabic())
            language = "ar";
        // The event time string must parse as a long, or Long.valueOf throws
        // NumberFormatException.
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
