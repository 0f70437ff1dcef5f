/*
 * Supplies Editable instances so that LocalizedString text stays a LocalizedString when it becomes
 * editable. A string not yet attached to any TextView, which shows as having no TextWatcher spans,
 * is returned as is. An attached one is copied so each view owns a separate instance. Any other
 * text goes to the standard factory.
 */
package com.garbevia.localization;

import android.text.Editable;

public class EditableFactory extends Editable.Factory {

    @Override
    public Editable newEditable(CharSequence text) {
        if (text instanceof LocalizedString) {
            LocalizedString localizedString = (LocalizedString) text;
            if (!localizedString.isAttachedToTextView()) {
                return localizedString;
            } else {
                return new LocalizedString(localizedString);
            }
        } else {
            return super.newEditable(text);
        }
    }
}
