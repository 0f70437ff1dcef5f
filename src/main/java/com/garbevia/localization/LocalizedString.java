/*
 * Holds the text of one string resource, optionally formatted with arguments, and rewrites its own
 * characters when the locale changes. Each instance registers itself with LocaleManager as a weak
 * listener, so it is updated only while something else references it. The copy constructor shares
 * the source's manager, resource id and argument array, and starts from the source's current text.
 */
package com.garbevia.localization;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import java.util.Locale;

public class LocalizedString extends SpannableStringBuilder implements OnLocaleChangeListener {
  private final Object[] args;
  private final LocaleManager manager;
  private final int resource;

  public LocalizedString(LocaleManager manager, int resId, Object... args) {
    this.manager = manager;
    this.resource = resId;
    this.args = args;

    manager.registerOnLocaleChangeListener(this, true);

    changeContentForCurrentLocale();
  }

  public LocalizedString(LocalizedString localizedString) {
    this.manager = localizedString.manager;
    this.resource = localizedString.resource;
    this.args = localizedString.args;

    manager.registerOnLocaleChangeListener(this, true);

    changeContent(localizedString.toString());
  }

  /**
   * Replacing the whole range keeps this the same object, so anything holding it sees the new text
   * in place.
   */
  protected void changeContent(CharSequence newContent) {
    replace(0, length(), newContent);
  }

  protected void changeContentForCurrentLocale() {
    changeContent(getContentForResource(manager.getResources(), resource, args));
  }

  /**
   * Formatting is used only when arguments are present. Null or empty args use the plain string,
   * so a resource containing % is not passed through the formatter.
   */
  protected String getContentForResource(Resources resources, int resId, Object... args) {
    if (args == null || args.length == 0) {
      return resources.getString(resId);
    } else {
      return resources.getString(resId, args);
    }
  }

  /**
   * Treats the presence of any TextWatcher span as being attached. A string with no such spans,
   * such as a freshly built one, counts as free for reuse.
   */
  public boolean isAttachedToTextView() {
    final TextWatcher[] watchers = getSpans(0, length(), TextWatcher.class);

    return watchers.length > 0;
  }

  @Override
  public void onLocaleChanged(Locale locale) {
    changeContentForCurrentLocale();
  }
}
