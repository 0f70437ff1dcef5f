package com.garbevia;

import android.content.Context;
import android.graphics.Bitmap;

import com.garbevia.Utilities.AuthDownloader;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.localization.LocaleManager;
import com.garbevia.network.WebServiceConstants;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import d.m.i_2;

import e.g.a.b.e_2;
import e.g.a.b.f_2;
import e.g.a.b.h_2;
import e.g.a.b.v.b;

import g.b.d_2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.SSLContext;

/**
 * Extends the application for general use
 *
 */
public class BaseApplication extends i_2 {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initImageLoader and setLanguage, which read this static field instead
        // of taking a context.
        mContext = this;


        // Error reporting is set up only in non-debug builds.
        if (!WebServiceConstants.DEBUG) {
            d_2.a(getResources().getString(R.string.sentry_url), new g.b.i.e_2(this));
        }

        // take care of image loader
        initImageLoader();

        // Enabling TLS1.2
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Authorization header is read at call time, so a token saved later reaches image requests
     * only after this runs again.
     */
    public static void initImageLoader() {
        PreferenceHelper mPreferenceHelper = new PreferenceHelper(
                mContext);
        e_2.a
                optionsBuilder = new e_2.a();
        optionsBuilder.a(android.R.color.transparent);
        optionsBuilder.b(android.R.color.transparent);
        optionsBuilder.c(android.R.color.transparent);
        optionsBuilder
                .c(true)
                .a(true)
                .b(true)
                .a(e.g.a.b.t.e_2.IN_SAMPLE_POWER_OF_2)
                .a(new b(850))
                .a(Bitmap.Config.RGB_565);

        // The header is added only when a user exists and the token is not blank; otherwise images
        // are requested without one.
        if (mPreferenceHelper.getUser() != null && mPreferenceHelper
                .getAccessToken() != null && !mPreferenceHelper.getAccessToken()
                .trim()
                .isEmpty()) {

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + mPreferenceHelper.getAccessToken());
            optionsBuilder.a(headers);
        }
        // Create global configuration and initialize ImageLoader with this configuration
        h_2.a builder = new h_2.a(mContext);
        builder.a(optionsBuilder.a());
        builder.a(new AuthDownloader(mContext));
        h_2 config = builder.a();
        // If an earlier configuration exists, f_2.e().a() is called before the new one is passed
        // in.
        if (f_2.e().b()) {
            f_2.e().a();
        }
        f_2.e().a(config);
        e.g.a.c.e_2.b(WebServiceConstants.DEBUG);
    }


    /**
     * Uses the stored mContext for preferences and the locale; the context argument is used only
     * for recreate.
     */
    public static void setLanguage(Context context, boolean b) {
        PreferenceHelper mPreferenceHelper = new PreferenceHelper(mContext);
        Locale myLocale;
        if (mPreferenceHelper.isUserSelectLanguage()) {
            if (mPreferenceHelper.isArabic()) {
                mPreferenceHelper.setIsArabic(true);
                myLocale = new Locale("ar");
            } else {
                mPreferenceHelper.setIsArabic(false);
                myLocale = new Locale("en");
            }
        } else {
            // On the first call the choice is recorded from the device language. Only "ar" selects
            // Arabic, and every other language falls back to English.
            mPreferenceHelper.setUserSelectLanguage(true);


            if (Locale.getDefault().getLanguage().equals("ar")) {
                mPreferenceHelper.setIsArabic(true);
                myLocale = new Locale("ar");
            } else {
                mPreferenceHelper.setIsArabic(false);
                myLocale = new Locale("en");
            }
        }

        LocaleManager.from(mContext).setLocale(myLocale);

       // When b is true, context must be a MainActivity or the cast throws. Recreating it applies
       // the new locale.
       if(b){
           ((MainActivity)context).recreate();
       }


    }
}
