/*
 * Renders a mixed list in which each row is either a section header or a toggleable notification
 * setting; the item's runtime type picks which part of one shared layout is shown. A setting row
 * gets its on/off state and a localized name. It then shows either an editable switch or a
 * read-only status image, depending on the user's permission. The switch reports touches and
 * toggles, with the setting type and row position, to the listener given to the constructor. A
 * header row gets its title and margins that depend on its place.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.NotificationSettingsEntity;
import com.garbevia.model.response.NotificationSettingsSection;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.SwitchButton;

public class NotificationSettingsBinder extends ViewBinder<AppListeners.NotificationItem> {
    /**
     * May be null; every callback checks it first, so a binder built with null just displays rows.
     */
    private AppListeners.OnNotificationToggle listener;
    private PreferenceHelper preferenceHelper;

    public NotificationSettingsBinder(AppListeners.OnNotificationToggle listener) {
        super(R.layout.list_item_notification_settings);
        this.listener = listener;
    }

    @Override
    public void bindView(AppListeners.NotificationItem item, int position, int viewType, View convertView, Activity activity) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (preferenceHelper == null)
            preferenceHelper = new PreferenceHelper(activity);
        // Both parts are hidden first, so a reused row shows only the part its current item needs.
        // An item of neither type leaves the row empty.
        viewHolder.rlContentView.setVisibility(View.GONE);
        viewHolder.rlHeaderView.setVisibility(View.GONE);
        if (item instanceof NotificationSettingsEntity) {
            NotificationSettingsEntity content = (NotificationSettingsEntity) item;
            viewHolder.rlContentView.setVisibility(View.VISIBLE);
            // The enabled flag is a string. Only "true", in any case, counts as on; any other
            // value, including null, is off. The recycled switch's listener, still for the previous
            // item, is removed first so this setChecked reports no toggle.
            viewHolder.btnStatus.setOnCheckedChangeListener(null);
            viewHolder.btnStatus.setChecked(Boolean.parseBoolean(content.getEnabled()));
            if (Boolean.parseBoolean(content.getEnabled()))
                viewHolder.imgStatus.setImageResource(R.drawable.img_notification_check);
            else viewHolder.imgStatus.setImageResource(R.drawable.img_notification_not_check);
            if (preferenceHelper.isArabic())
                viewHolder.txtName.setText(content.getSubTypeAr());
            else viewHolder.txtName.setText(content.getSubTypeEn());
            // Only a stored user with the edit permission gets the live switch. With no user or no
            // permission, the switch is INVISIBLE, keeping its space, and the status image shows
            // the state instead.
            if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isEventSettingsEdit()) {
                viewHolder.btnStatus.setVisibility(View.VISIBLE);
                viewHolder.imgStatus.setVisibility(View.GONE);
            } else {
                viewHolder.btnStatus.setVisibility(View.INVISIBLE);
                viewHolder.imgStatus.setVisibility(View.VISIBLE);
            }

            // A new touch listener is set on every bind, capturing this item's type and position.
            // It returns false, so the touch is not consumed: the listener hears it first, and the
            // switch still handles it.
            viewHolder.btnStatus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (listener != null)
                        listener.onTouchButton(content.getType(), position);
                    return false;
                }
            });

            // Added only after setChecked, so it reports later changes together with the row's
            // position and the new checked state.
            viewHolder.btnStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null)
                    listener.onToggleButton(content.getType(), position, isChecked);
            });

        } else if (item instanceof NotificationSettingsSection) {
            NotificationSettingsSection header = (NotificationSettingsSection) item;
            viewHolder.rlHeaderView.setVisibility(View.VISIBLE);
            viewHolder.txtHeaderName.setText(header.getTitle());
            RelativeLayout.LayoutParams layoutParams;
            // Only a first-row header whose title matches the fleet or platform events string,
            // ignoring case, gets field_padding_right as its top and bottom margin. Every other
            // header gets field_margin; for example, a platform events header at position 3 uses
            // field_margin.
            if (position == 0 && (header.getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.fleet_events)) ||
                    header.getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.platform_events)))) {
                // Fresh params are set in both branches, so a reused header never keeps the
                // previous row's margins. The width fills the parent and the height wraps the
                // text.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.field_padding_right),
                        0, (int) activity.getResources().getDimension(R.dimen.field_padding_right));
                viewHolder.txtHeaderName.setLayoutParams(layoutParams);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.field_margin),
                        0, (int) activity.getResources().getDimension(R.dimen.field_margin));
                viewHolder.txtHeaderName.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    private static class ViewHolder extends BaseViewHolder {
        RelativeLayout rlContentView, rlHeaderView;
        AnyTextView txtHeaderName, txtName;
        SwitchButton btnStatus;
        ImageView imgStatus;

        ViewHolder(View view) {
            txtName = (AnyTextView) view.findViewById(R.id.txtName);
            txtHeaderName = (AnyTextView) view.findViewById(R.id.txtHeaderName);
            btnStatus = (SwitchButton) view.findViewById(R.id.btnStatus);
            imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
            rlContentView = (RelativeLayout) view.findViewById(R.id.rlContentView);
            rlHeaderView = (RelativeLayout) view.findViewById(R.id.rlHeaderView);
        }
    }
}
