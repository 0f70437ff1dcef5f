/*
 * Application subclass that runs once per process start. It keeps the application context in a
 * static field, starts Sentry error reporting outside debug builds, configures the shared
 * ImageLoader, and asks Google Play services for an up-to-date security provider before building a
 * TLS 1.2 context. The static helpers initImageLoader and setLanguage read preferences through
 * that stored context, so they depend on onCreate having run first. initImageLoader can be called
 * again later to rebuild the loader, and each call reads the access token stored at that moment.
 */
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

import androidx.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import io.sentry.Sentry;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.SSLContext;

/**
 * Extends the application for general use
 *
 */
public class BaseApplication extends MultiDexApplication {

    /**
     * Set in onCreate; the static helpers build PreferenceHelper from it, so calling them earlier
     * passes null.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;


        // Reporting is turned on only when WebServiceConstants.DEBUG is false; the Sentry address
        // comes from a string resource.
        if (!WebServiceConstants.DEBUG) {
            Sentry.init(getResources().getString(R.string.sentry_url), new io.sentry.android.AndroidSentryClientFactory(this));
        }

        // take care of image loader
        initImageLoader();

        // Enabling TLS1.2
        try {
            // If Play services is missing or needs repair, the exception is caught and printed and
            // startup continues. Passing null to SSLContext.init selects the default key managers,
            // trust managers and random source; the created engine is not kept.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds display options with transparent placeholders, memory and disk caching, EXIF
     * orientation, power-of-two downsampling, an 850 ms fade-in and RGB_565 bitmaps, which use 2
     * bytes per pixel. It then installs them, together with AuthDownloader, as the global
     * ImageLoader configuration.
     */
    public static void initImageLoader() {
        PreferenceHelper mPreferenceHelper = new PreferenceHelper(
                mContext);
        DisplayImageOptions.Builder
                optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(android.R.color.transparent);
        optionsBuilder.showImageForEmptyUri(android.R.color.transparent);
        optionsBuilder.showImageOnFail(android.R.color.transparent);
        optionsBuilder
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(850))
                .bitmapConfig(Bitmap.Config.RGB_565);

        // The header is added only when a user is stored and the token is non-null and non-blank;
        // a token made only of spaces fails the trim check, and images are then requested without
        // it.
        if (mPreferenceHelper.getUser() != null && mPreferenceHelper
                .getAccessToken() != null && !mPreferenceHelper.getAccessToken()
                .trim()
                .isEmpty()) {

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + mPreferenceHelper.getAccessToken());
            // ImageLoader passes this map to the downloader as the extra object for each request.
            optionsBuilder.extraForDownloader(headers);
        }
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext);
        builder.defaultDisplayImageOptions(optionsBuilder.build());
        builder.imageDownloader(new AuthDownloader(mContext));
        ImageLoaderConfiguration config = builder.build();
        // If an earlier configuration exists, ImageLoader.getInstance().destroy() is called before
        // the new one is passed in.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Runs after any destroy above, so the configuration just built is the one in force.
        ImageLoader.getInstance().init(config);
        // Library logging follows the same debug flag as the app.
        com.nostra13.universalimageloader.utils.L.writeLogs(WebServiceConstants.DEBUG);
    }


    /**
     * The first call, when no language choice is stored, marks one as made and follows the device
     * language: "ar" gives Arabic and anything else English. Later calls reuse the stored flag, so
     * a device set to "fr" on first launch stays English even if the device later switches to
     * "ar". Preferences are read through the stored application context; the context parameter is
     * used only for recreation.
     */
    public static void setLanguage(Context context, boolean recreate) {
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

       // When recreate is true, context must be a MainActivity or the cast throws. Recreating it
       // applies the new locale.
       if(recreate){
           ((MainActivity)context).recreate();
       }


    }
}
