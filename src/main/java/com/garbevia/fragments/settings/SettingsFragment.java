/*
 * Shows the settings screen: a two-option language picker with check images, a version label, an
 * optional notification-settings entry and a rate-the-app link. onCreateView inflates and binds
 * the layout. onActivityCreated then wires the clickable views to this fragment and sets their
 * initial state from preferenceHelper. onClick routes taps to changeLanguage, the notification
 * settings screen or openPlayStore. A language change goes through a confirmation dialog and takes
 * effect only in its positive callback, which writes the preference and swaps which check image is
 * visible.
 */
package com.garbevia.fragments.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.BaseApplication;
import com.garbevia.R;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.ui.dialogs.DialogFactory;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.TitleBar;

/**
 * This fragment is used for the app settings
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.btnArabic)
    AnyTextView btnArabic;
    @BindView(R.id.btnEnglish)
    AnyTextView btnEnglish;
    @BindView(R.id.txtLblVersion)
    AnyTextView txtLblVersion;
    @BindView(R.id.btnNotificationSettings)
    AnyTextView btnNotificationSettings;
    @BindView(R.id.btnRateUs)
    AnyTextView btnRateUs;
    @BindView(R.id.imgArabic)
    ImageView imgArabic;
    @BindView(R.id.imgEnglish)
    ImageView imgEnglish;
    @BindView(R.id.viewDivider1)
    View viewDividerNotification;
    private View rootView;

    public SettingsFragment() {
    }

    /**
     * Asks for confirmation, then changes the language of the application
     */
    private void changeLanguage(final String lang) {
        // The callback runs only after the user confirms, so cancelling leaves preferences and
        // check images untouched. Any lang other than "en" (case-insensitive) is treated as
        // Arabic, e.g. both "ar" and "AR" take the else branch.
        DialogFactory.createMessageDialogWithOutTitle(getMainActivity(), (dialog, which) -> {
            dialog.dismiss();

            // Records that the language was picked explicitly, before the branch stores which
            // language it is.
            preferenceHelper.setUserSelectLanguage(true);

            if (lang.equalsIgnoreCase("en")) {
                preferenceHelper.setIsArabic(false);
                BaseApplication.setLanguage(getMainActivity(), true);
                imgEnglish.setVisibility(View.VISIBLE);
                imgArabic.setVisibility(View.INVISIBLE);
            } else {
                preferenceHelper.setIsArabic(true);
                BaseApplication.setLanguage(getMainActivity(), true);
                imgEnglish.setVisibility(View.INVISIBLE);
                imgArabic.setVisibility(View.VISIBLE);
            }
        }, getMainActivity().getResources().getString(R.string.change_lang_confirmation)).show();

    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Tries the store app's market URI first. If no activity can handle it, the
     * ActivityNotFoundException triggers a second attempt with the web URL for the same package
     * name. An exception from that second startActivity is not caught here.
     */
    private void openPlayStore() {
        final String appPackageName = getMainActivity().getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException ex) {//play store is not installed
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The text view and the check image of each language share one handler, so tapping either the
     * label or its image behaves the same.
     */
    private void setListeners() {
        btnArabic.setOnClickListener(this);
        btnEnglish.setOnClickListener(this);
        imgArabic.setOnClickListener(this);
        imgEnglish.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnNotificationSettings.setOnClickListener(this);
    }

    /**
     * Makes the visible check image match the saved language: isArabic false shows English, true
     * shows Arabic. INVISIBLE rather than GONE keeps the hidden image's space, so the row layout
     * does not shift.
     */
    private void setUI() {
        if (!preferenceHelper.isArabic()) {
            imgEnglish.setVisibility(View.VISIBLE);
            imgArabic.setVisibility(View.INVISIBLE);
        } else {
            imgEnglish.setVisibility(View.INVISIBLE);
            imgArabic.setVisibility(View.VISIBLE);
        }

        String version = getMainActivity().getResources().getString(R.string.version) + " 2.1.4";
        txtLblVersion.setText(version);

        // The notification entry and its divider appear only when a user is stored and that user's
        // isEventSettingsView flag is true. With no stored user, both are removed from the layout
        // with GONE.
        if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isEventSettingsView()) {
            viewDividerNotification.setVisibility(View.VISIBLE);
            btnNotificationSettings.setVisibility(View.VISIBLE);
        } else {
            viewDividerNotification.setVisibility(View.GONE);
            btnNotificationSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners and UI state are set here, after onCreateView has bound the views, so the bound
     * fields are non-null when they are used.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
        setUI();
    }

    @Override
    public void onClick(View v) {
        // Tapping the language that is already active does nothing. Arabic taps call
        // changeLanguage only when isArabic is false, and English taps only when it is true, so no
        // dialog appears for a change that would have no effect.
        switch (v.getId()) {
            case R.id.btnArabic:
            case R.id.imgArabic:
                if (!preferenceHelper.isArabic())
                    changeLanguage("ar");
                break;

            case R.id.btnEnglish:
            case R.id.imgEnglish:
                if (preferenceHelper.isArabic())
                    changeLanguage("en");
                break;
            case R.id.btnNotificationSettings:
                getMainActivity().addFragmentWithAnimation(NotificationSettingsFragment.newInstance(), NotificationSettingsFragment.class.getSimpleName());
                break;
            case R.id.btnRateUs:
                openPlayStore();
                break;
        }
    }

    /**
     * Reuses the view across recreations. The first call inflates it; later calls detach the
     * cached rootView from container so it can be returned again without already having a parent.
     * Binding runs on every call so the fields point at the returned hierarchy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        } else {
            container.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);

        // Clears whatever buttons the previous screen left, then sets the heading, a menu button
        // that toggles the side menu, and counters that open events and messaging.
        titleBar.hideButtons();
        titleBar.setHeading(getMainActivity().getResources().getString(R.string.settings));
        titleBar.showLeftButton(R.drawable.ic_btn_menu, view -> getMainActivity().toggleSideMenu());
        titleBar.showNotificationCount(view -> getMainActivity().openEvents());

        titleBar.showMessageCount(view -> getMainActivity().openMessaging());

    }

}
