package com.garbevia.ui.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A class,that includes all the methods to handling top bar in this app.
 */
public class TitleBar extends RelativeLayout {
    private RelativeLayout contTitleBar;
    private ProgressWheel progressCall;
    private AnyTextView txtTitle;
    private AnyTextView txtSubHeading;
    private ImageButton btnRight;
    private ImageButton btnSecondRight;
    private ImageButton btnLeft;
    private ImageView imgLogo;
    private PreferenceHelper preferenceHelper;
    private AnyTextView txtNotificationCount, txtMessageCount;

    public TitleBar(Context context) {
        super(context);
        initLayout(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    // Updates the notification count when a "NotificationCount" broadcast arrives
    private BroadcastReceiver notificationCount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (preferenceHelper != null && preferenceHelper.getUser() != null) {
                String count = intent.getStringExtra("count");
                showNotificationCount(count);
            }

        }
    };

    /**
     * Same rules as the notification receiver, for the "MessageCount" broadcast.
     */
    private BroadcastReceiver messagesCount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (preferenceHelper != null && preferenceHelper.getUser() != null) {
                String count = intent.getStringExtra("count");
                showMessageCount(count);
            }
        }
    };

    private void bindViews() {
        contTitleBar = (RelativeLayout) findViewById(R.id.rlHeader);
        progressCall = (ProgressWheel) findViewById(R.id.progressCall);
        txtTitle = (AnyTextView) findViewById(R.id.txtHeading);
        txtSubHeading = (AnyTextView) findViewById(R.id.txtSubHeading);
        btnRight = (ImageButton) findViewById(R.id.btnRight);
        btnSecondRight = (ImageButton) findViewById(R.id.btnSecondRight);
        btnLeft = (ImageButton) findViewById(R.id.btnLeft);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        txtNotificationCount = (AnyTextView) findViewById(R.id.txtNotificationCount);
        txtMessageCount = (AnyTextView) findViewById(R.id.txtMessageCount);
    }

    private void initLayout(Context context) {
        LayoutInflater service = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (service != null) {
            service.inflate(R.layout.layout_title_bar, this);
        }

        bindViews();
        preferenceHelper = new PreferenceHelper(context);

        // Both receivers are registered for every instance as soon as the layout is built.
        LocalBroadcastManager.getInstance(context).registerReceiver(notificationCount, new IntentFilter("NotificationCount"));
        LocalBroadcastManager.getInstance(context).registerReceiver(messagesCount, new IntentFilter("MessageCount"));
    }

    /**
     * The badge only follows the text when the second right button is visible and tagged with the
     * message icon; showSecondRightButton sets that tag. "0" hides it, while "99+" and other
     * values show it.
     */
    private void setMessageCountVisibility() {
        if (btnSecondRight.getVisibility() == VISIBLE && btnSecondRight.getTag() != null && btnSecondRight.getTag().equals(R.drawable.ic_btn_message))
            txtMessageCount.setVisibility(txtMessageCount.getText().toString().trim().equalsIgnoreCase("0") ? GONE : VISIBLE);
    }

    /**
     * A notification badge reading "0" is hidden; it is only updated while the right button is
     * visible.
     */
    private void setNotificationCountVisibility() {
        if (btnRight.getVisibility() == VISIBLE)
            txtNotificationCount.setVisibility(txtNotificationCount.getText().toString().trim().equalsIgnoreCase("0") ? GONE : VISIBLE);
    }

    // We can hide titlebar by calling this method.
    public void hideTitleBar() {
        this.setVisibility(View.GONE);
    }

    // We can hide all buttons, progressbar, logo and counts by calling this method.
    public void hideButtons() {
        hideRightButton();
        hideSecondRightButton();
        hideLeftButton();
        hideProgressBar();
        hideLogo();
        hideNotificationCount();
        hideMessageCount();
    }

    // We can hide left button by calling this method.
    public void hideLeftButton() {
        // Buttons and the progress wheel use INVISIBLE so they keep their space. The logo and
        // counts use GONE.
        btnLeft.setVisibility(View.INVISIBLE);
    }


    public void hideLogo() {
        imgLogo.setVisibility(View.GONE);
    }

    // We can hide message count by calling this method.
    public void hideMessageCount() {
        txtMessageCount.setVisibility(View.GONE);
    }

    // We can hide notification count by calling this method.
    public void hideNotificationCount() {
        txtNotificationCount.setVisibility(View.GONE);
    }

    // We can hide progressbar by calling this method.
    public void hideProgressBar() {
        progressCall.setVisibility(View.INVISIBLE);
    }

    // We can hide right button by calling this method.
    public void hideRightButton() {
        // The image is cleared as well, so a later showRightButton must pass a new resource.
        btnRight.setImageResource(0);
        btnRight.setVisibility(View.INVISIBLE);
    }

    // We can hide second right button by calling this method.
    public void hideSecondRightButton() {
        btnSecondRight.setVisibility(View.INVISIBLE);
    }

    // Whether the progressbar is shown or not..
    public boolean isProgressBarShowing() {
        return progressCall.getVisibility() == View.VISIBLE;
    }

    // Set top bar Background by calling this method.
    public void setHeaderBackground(int resId) {
        contTitleBar.setBackgroundResource(resId);
    }

    // Set heading by calling this method.
    public void setHeading(String heading) {
        // Clears both title click listeners; call setOnTitleClickListener after this, not before.
        txtTitle.setVisibility(VISIBLE);

        imgLogo.setVisibility(GONE);
        txtSubHeading.setVisibility(GONE);
        txtTitle.setText(heading);

        txtTitle.setOnClickListener(null);
        txtSubHeading.setOnClickListener(null);

    }

    public void setOnTitleClickListener(OnClickListener listener) {
        txtTitle.setOnClickListener(listener);
        txtSubHeading.setOnClickListener(listener);
    }

    public void setTitleBarBackground(int resId) {
        contTitleBar.setBackgroundResource(resId);

    }

    public void setTxtSubHeading(String txt) {
        imgLogo.setVisibility(GONE);
        txtSubHeading.setVisibility(VISIBLE);
        txtSubHeading.setText(txt);

        txtTitle.setOnClickListener(null);
        txtSubHeading.setOnClickListener(null);
        // A case-insensitive "online" anywhere in the text shows the online dot; anything else
        // shows the offline dot.
        if (txt.toLowerCase().contains("online"))
            txtSubHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.online_circle, 0, 0, 0);
        else
            txtSubHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.offline_circle, 0, 0, 0);
    }

    // We can add left button by calling this method.
    public void showLeftButton(int resId, OnClickListener onClickListener) {
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setImageResource(resId);
        btnLeft.setOnClickListener(onClickListener);
    }

    public void showLogo() {
        txtTitle.setVisibility(GONE);
        txtSubHeading.setVisibility(GONE);
        imgLogo.setVisibility(VISIBLE);
    }

    // We can add message count button by calling this method.
    public void showMessageCount(OnClickListener onClickListener) {
        // Requires a stored user with a profile type and the "CHAT_VIEW_BY_ORG" authority. Counts
        // below 0 show "0" and counts above 99 show "99+"; for example 150 becomes "99+".
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().getProfileType() != null
                && preferenceHelper.getUser().getAuthorities().contains("CHAT_VIEW_BY_ORG")) {
            String message_count = "0";
            if (preferenceHelper.getUnReadMessageCount() != null && !preferenceHelper.getUnReadMessageCount().trim().isEmpty())
                message_count = preferenceHelper.getUnReadMessageCount();
            if (Integer.valueOf(message_count) < 0)
                message_count = "0";
            if (Integer.valueOf(message_count) > 99)
                message_count = "99+";


            showSecondRightButton(R.drawable.ic_btn_message, onClickListener);

            txtMessageCount.setBackgroundResource(R.drawable.ic_notification_count_bg);
            txtMessageCount.setText(message_count);
            setMessageCountVisibility();
        }
    }

    /**
     * Only updates text and visibility. The button and badge background come from the listener
     * overload, which must have run first.
     */
    public void showMessageCount(String count) {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().getProfileType() != null
                && preferenceHelper.getUser().getAuthorities().contains("CHAT_VIEW_BY_ORG")) {

            String message_count = count;
            if (Integer.valueOf(message_count) < 0)
                message_count = "0";
            if (Integer.valueOf(message_count) > 99)
                message_count = "99+";

            txtMessageCount.setText(message_count);
            setMessageCountVisibility();
        }

    }

    // We can add notification count button by calling this method.
    public void showNotificationCount(OnClickListener onClickListener) {
        // Skipped for the "Driver" profile type in any letter case and for users without event
        // privileges. The count is clamped to 0..99, with "99+" above.
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().getProfileType() != null
                && !preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
            if (preferenceHelper.getUser().isEventPrivileges()) {
                String notification_count = "0";
                if (preferenceHelper.getUnReadNotificationCount() != null && !preferenceHelper.getUnReadNotificationCount().trim().isEmpty())
                    notification_count = preferenceHelper.getUnReadNotificationCount();
                if (Integer.valueOf(notification_count) < 0)
                    notification_count = "0";
                if (Integer.valueOf(notification_count) > 99)
                    notification_count = "99+";

                showRightButton(R.drawable.ic_btn_notification, onClickListener);

                txtNotificationCount.setBackgroundResource(R.drawable.ic_notification_count_bg);
                txtNotificationCount.setText(notification_count);
                setNotificationCountVisibility();
            }
        }
    }

    /**
     * Only refreshes text. showNotificationCount(OnClickListener) must have shown the right
     * button, or the badge visibility is left unchanged.
     */
    public void showNotificationCount(String count) {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().getProfileType() != null
                && !preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
            if (preferenceHelper.getUser().isEventPrivileges()) {
                String notification_count = count;
                if (Integer.valueOf(notification_count) < 0)
                    notification_count = "0";
                if (Integer.valueOf(notification_count) > 99)
                    notification_count = "99+";

                txtNotificationCount.setText(notification_count);
                setNotificationCountVisibility();
            }
        }
    }

    public void showProgressBar() {
        progressCall.setVisibility(View.VISIBLE);
    }

    // We can add right button by calling this method.
    public void showRightButton(int resId, OnClickListener onClickListener) {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(resId);
        btnRight.setOnClickListener(onClickListener);
    }

    // We can add second right button by calling this method.
    public void showSecondRightButton(int resId, OnClickListener onClickListener) {
        // The tag records the icon so setMessageCountVisibility can tell the message button apart.
        btnSecondRight.setVisibility(View.VISIBLE);
        btnSecondRight.setImageResource(resId);
        btnSecondRight.setTag(resId);
        btnSecondRight.setOnClickListener(onClickListener);
    }

    // We can visible titlebar by calling this method.
    public void showTitleBar() {
        this.setVisibility(View.VISIBLE);
    }

}
