/*
 * Keeps a process-wide app locale, persists it in its own SharedPreferences file, and applies it
 * to a LocalizedResources wrapper so strings resolve in that locale. The static initializer
 * installs EditableFactory, and onViewCreated marks inflated TextViews editable and resets their
 * text from its resource id. setLocale saves the language, updates the resource configuration and
 * notifies listeners, which then rewrite their own content. Listener registration and removal are
 * posted to the main thread, and failures of the reflection steps are swallowed.
 */
package com.garbevia.localization;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class LocaleManager {
  private static final String PREFERENCES_LOCALE = "locale";
  private static final String PREFERENCES_NAME = LocaleManager.class.getSimpleName();
  private static final String TAG = LocaleManager.class.getSimpleName();

  private static LocaleManager instance;

  static {
    // Runs once when the class loads, before any instance exists, and replaces the static
    // sInstance field of Editable.Factory with an EditableFactory.
    changeEditableFactoryOrFailQuietly();
  }

  private static void changeEditableFactoryOrFailQuietly() {
    changeFieldValueOrFailQuietly(Editable.Factory.class, null, "sInstance", new EditableFactory());
  }

  /**
   * Writes a possibly private field by reflection; instance is null for static fields. Every
   * Throwable is caught and ignored, so a missing field or denied access leaves the old value and
   * the caller continues.
   */
  private static void changeFieldValueOrFailQuietly(Class<?> clazz, Object instance, String fieldName, Object newValue) {
    try {
      final Field field = clazz.getDeclaredField(fieldName);

      if (field != null) {
        field.setAccessible(true);
        field.set(instance, newValue);
      }
    } catch (Throwable t) {
    }
  }

  private static void makeTextViewEditableOrFailQuietly(TextView textView) {
    changeFieldValueOrFailQuietly(TextView.class, textView, "mBufferType", TextView.BufferType.EDITABLE);
  }

  /**
   * Creates the single instance lazily. The method is synchronized so concurrent first calls build
   * only one. The context passed on later calls is ignored.
   */
  public synchronized static LocaleManager from(Context context) {
    if (instance == null) {
      instance = new LocaleManager(context);
    }

    return instance;
  }

  private final Context context;
  private final Collection<OnLocaleChangeListener> listeners = new ArrayList<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Locale locale;
  private final LocalizedResources resources;

  private boolean makeTextViewEditable = true;

  /**
   * Keeps only the application context. The restored locale is applied right after the system
   * resources are wrapped, so the first lookups already use it.
   */
  protected LocaleManager(Context context) {
    this.context = context.getApplicationContext();
    this.locale = restoreLocaleFromPersistentStorage();

    final Resources systemResources = context.getApplicationContext().getResources();
    final Configuration currentConfig = systemResources.getConfiguration();
    final DisplayMetrics metrics = systemResources.getDisplayMetrics();
    this.resources = new LocalizedResources(this, systemResources);

    resources.updateConfiguration(currentConfig, metrics);

    updateResourcesForLocale(locale);
  }

  public Context getContext() {
    return context;
  }

  public Locale getDefaultLocale() {
    return Locale.getDefault();
  }

  public Locale getLocale() {
    return locale;
  }

  public Resources getResources() {
    return resources;
  }

  /**
   * Copies the current configuration and swaps only the locale, leaving density, orientation and
   * the other settings as they were.
   */
  private Configuration getConfigurationForLocale(Locale locale) {
    final Configuration currentConfig = resources.getConfiguration();

    final Configuration config = new Configuration(currentConfig);
    config.locale = locale;

    return config;
  }

  /**
   * Only TextViews are touched. The android:text attribute is read as a resource id; 0 means a
   * literal string or no text, and in that case the inflated text is kept. When an id is present,
   * setText(int) reloads the text through the resources.
   */
  public void onViewCreated(View view, String name, Context context, AttributeSet attrs) {
    if (!(view instanceof TextView)) {
      return;
    }

    final TextView textView = (TextView) view;
    final int textResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);

    if (makeTextViewEditable) {
      makeTextViewEditableOrFailQuietly(textView);
    }

    if (textResId != 0) {
      textView.setText(textResId);
    }
  }

  /**
   * Forces a cleanup of weak entries whose target was collected before notifying, so dead wrappers
   * are dropped rather than called.
   */
  private void notifyLocaleChanged(Locale locale) {
    eraseDeadListenersIfNeeded(true);

    for (OnLocaleChangeListener listener : listeners) {
      listener.onLocaleChanged(locale);
    }
  }

  /**
   * Only the language code is stored, so a saved locale comes back language-only: "ar_EG" is saved
   * and restored as "ar". With no saved entry, the device default is used.
   */
  private Locale restoreLocaleFromPersistentStorage() {
    final SharedPreferences preferences = getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

    if (preferences.contains(PREFERENCES_LOCALE)) {
      return new Locale(preferences.getString(PREFERENCES_LOCALE, null));
    } else {
      return getDefaultLocale();
    }
  }

  public void registerOnLocaleChangeListener(OnLocaleChangeListener listener) {
    registerOnLocaleChangeListener(listener, false);
  }

  /**
   * With weak set, the listener is wrapped in a Weak unless it already is one, so the manager does
   * not keep it alive. The add runs on the main thread through the handler, so a listener
   * registered from another thread is not in the list until that message runs.
   */
  public void registerOnLocaleChangeListener(final OnLocaleChangeListener listener, final boolean weak) {
    handler.post(new Runnable() {

      @Override
      public void run() {
        eraseDeadListenersIfNeeded(false);

        if (weak && !(listener instanceof OnLocaleChangeListener.Weak)) {
          listeners.add(new OnLocaleChangeListener.Weak(listener));
        } else {
          listeners.add(listener);
        }
      }
    });
  }

  /**
   * A null locale falls back to the device default. Resources are updated before listeners are
   * notified, because LocalizedString listeners reread their text from those resources.
   */
  public void setLocale(Locale locale) {
    if (locale == null) {
      locale = getDefaultLocale();
    }

    this.locale = locale;

    saveLocaleToPersistentStorage(locale);
    updateResourcesForLocale(locale);
    notifyLocaleChanged(locale);
  }

  private void saveLocaleToPersistentStorage(Locale locale) {
    final SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();

    // Removing the entry first means a null locale leaves nothing stored, so the next start falls
    // back to the default.
    editor.remove(PREFERENCES_LOCALE);

    if (locale != null) {
      editor.putString(PREFERENCES_LOCALE, locale.getLanguage());
    }

    editor.apply();
  }

  /**
   * Non-forced cleanups scan only when the list already holds more than 100 entries. For example,
   * a registration made while 101 entries are held triggers a pass.
   */
  private boolean shouldEraseDeadListeners() {
    return listeners.size() > 100;
  }

  private void eraseDeadListenersIfNeeded(boolean force) {
    if (force || shouldEraseDeadListeners()) {
      for (Iterator<OnLocaleChangeListener> iterator = listeners.iterator(); iterator.hasNext();) {
        final OnLocaleChangeListener listener = iterator.next();

        // Only Weak wrappers can be dropped; strong listeners stay until they are unregistered
        // explicitly.
        if (listener instanceof OnLocaleChangeListener.Weak) {
          if (((OnLocaleChangeListener.Weak) listener).isDead()) {
            iterator.remove();
          }
        }
      }
    }
  }

  /**
   * Posted to the main thread like registration, so it runs after any registration that was posted
   * earlier.
   */
  public void unregisterOnLocaleChangeListener(final OnLocaleChangeListener listener) {
    handler.post(new Runnable() {

      @Override
      public void run() {
        eraseDeadListenersIfNeeded(false);

        listeners.remove(listener);
      }
    });
  }

  /**
   * Applies the locale to the wrapped resources while keeping their current display metrics.
   */
  private void updateResourcesForLocale(Locale locale) {
    final DisplayMetrics metrics = resources.getDisplayMetrics();
    final Configuration config = getConfigurationForLocale(locale);

    resources.updateConfiguration(config, metrics);
  }
}
