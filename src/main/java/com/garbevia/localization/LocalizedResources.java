/*
 * Wraps a Resources object so that getText returns LocalizedString objects, which follow later
 * locale changes. Results are cached per resource id through weak references, so repeated lookups
 * share one instance while something still holds it. An entry that has been collected is dropped
 * and rebuilt on the next request.
 */
package com.garbevia.localization;

import android.content.res.Resources;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

public class LocalizedResources extends ResourcesWrapper {
  private final SparseArray<WeakReference<CharSequence>> cache = new SparseArray<>();
  private final LocaleManager manager;

  public LocalizedResources(LocaleManager manager, Resources resources) {
    super(resources);

    this.manager = manager;
  }

  /**
   * A cleared reference counts as a miss, and its slot is removed before null is returned.
   */
  private CharSequence getFromCache(int id) {
    final WeakReference<CharSequence> weakRef = cache.get(id);

    if (weakRef != null) {
      final CharSequence text = weakRef.get();

      if (text != null) {
        return text;
      }

      cache.remove(id);
    }

    return null;
  }

  private CharSequence putInCache(int id, CharSequence text) {
    cache.put(id, new WeakReference<>(text));

    return text;
  }

  @Override
  public CharSequence getText(int id) throws NotFoundException {
    final CharSequence cachedText = getFromCache(id);

    if (cachedText != null) {
      return cachedText;
    }

    // Creating the string also registers it with the manager as a weak listener.
    return putInCache(id, new LocalizedString(manager, id));
  }
}
