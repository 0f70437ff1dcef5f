/*
 * Defines the callback LocaleManager calls with the new locale after a change. Weak is a wrapper
 * that forwards to a listener it holds only weakly. Once that listener is collected, isDead
 * reports true and the manager can remove the wrapper; until then, calls on a dead wrapper do
 * nothing.
 */
package com.garbevia.localization;

import java.lang.ref.WeakReference;
import java.util.Locale;

public interface OnLocaleChangeListener {
  public void onLocaleChanged(Locale locale);

  public static class Weak implements OnLocaleChangeListener {
    private final WeakReference<OnLocaleChangeListener> reference;

    public Weak(OnLocaleChangeListener listener) {
      reference = new WeakReference<>(listener);
    }

    public boolean isDead() {
      return reference.get() == null;
    }

    @Override
    public void onLocaleChanged(Locale locale) {
      // Reads the reference once into a local, so the target cannot be cleared between the null
      // check and the call.
      final OnLocaleChangeListener listener = reference.get();

      if (listener != null) {
        listener.onLocaleChanged(locale);
      }
    }
  }
}
