/*
 * Hosts a chat screen inside the dock layout. On a fresh start it adds a chat fragment built from
 * the chat name and message entity stored in preferences. On API levels above 25 it wraps the base
 * context in a locale taken from the stored language choice, or from the device default on first
 * run, which it then saves. The chat manager is created lazily and kept in a field. Back presses
 * are refused while the title bar shows progress, pop fragments while more than one back-stack
 * entry exists, and otherwise close the activity.
 */
package com.garbevia.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.chat.ChatManager;
import com.garbevia.fragments.events.NotificationFragment;
import com.garbevia.fragments.messaging.ChatFragment;
import com.garbevia.ui.views.TitleBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Locale;

public class ChatActivity extends DockActivity implements View.OnClickListener {

    @BindView(R.id.header_main)
    public TitleBar titleBar;
    PreferenceHelper preferenceHelper;
    private ChatManager chatManager;

    /**
     * Resolves the language to exactly "ar" or "en" and returns a context configured for it. Any
     * device language other than "ar" maps to "en". For example, with no stored choice and device
     * language "ar", the choice flag is saved as true and isArabic as true, so every later call
     * reads "ar" from preferences even if the device language changes.
     */
    private ContextWrapper wrap(Context context) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        String language;
        if (preferenceHelper.isUserSelectLanguage()) {
            if (preferenceHelper.isArabic()) {
                language = "ar";
            } else {
                language = "en";
            }
        } else {
            // Marks the language as chosen on the first run, so later calls skip the
            // device-default branch and use the stored isArabic value.
            preferenceHelper.setUserSelectLanguage(true);
            if (Locale.getDefault().getLanguage().equals("ar")) {
                language = "ar";
            } else {
                language = "en";
            }
            preferenceHelper.setIsArabic(language.equals("ar"));
        }
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        Locale newLocale = new Locale(language);
        // On N and above, the locale list also becomes the process default through
        // LocaleList.setDefault, not only this context's configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);

            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.locale = newLocale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        } else {
            configuration.setLocale(newLocale);
            context = context.createConfigurationContext(configuration);
        }
        return new ContextWrapper(context);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Only above N_MR1 (API 25) is the base context replaced. Lower levels keep the base
        // context and its locale unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(wrap(base));
        } else {
            super.attachBaseContext(base);
        }
    }

    /**
     * The shared instance is fetched on the first call only and reused afterwards.
     */
    public ChatManager getChatManager() {
        if (chatManager == null) {
            chatManager = ChatManager.sharedInstance(this);
        }
        return chatManager;
    }

    @Override
    public int getDockFrameLayoutId() {
        return R.id.mainFrameLayout;
    }

    @Override
    public SlidingMenu getSideMenu() {
        // Each call builds a new SlidingMenu instance. Nothing here keeps a reference to it, so
        // touch-mode changes made by DockActivity apply to whichever instance that call returns.
        return new SlidingMenu(this);
    }

    /**
     * Reads preferenceHelper, so this must run after onCreate has assigned it.
     */
    public void initFragment() {
        // Begin the transaction
        addFragment(ChatFragment.newInstance(preferenceHelper.getChatName(), preferenceHelper.getMessageEntity()), ChatFragment.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The progress check comes first, so back does nothing but show a toast while the title
        // bar's progress bar is showing.
        if (titleBar.isProgressBarShowing()) {
            UIHelper.showShortToastInCenter(this.getApplicationContext(), R.string.message_wait);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            this.finish();
        }

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dock);
        // Binding has to happen before anything reads titleBar, including the loading check inside
        // addFragment.
        ButterKnife.bind(this);
        preferenceHelper = new PreferenceHelper(this);
        // After recreation the fragment manager restores the chat fragment itself. Adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    /**
     * Goes through the same loading check as any add, so it is refused with a toast while progress
     * is showing.
     */
    public void openEvents() {
        addFragmentWithAnimation(NotificationFragment.newInstance(), NotificationFragment.class.getSimpleName());
    }
}
