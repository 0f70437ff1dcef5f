// Stand-in for android-form-edittext's com.andreabaccega.formedittextvalidator.Validator (the
// library is not served here).
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

/**
 * A rule for the text of an EditText, with the message to show when the text breaks it.
 */
public abstract class Validator {

    private final String errorMessage;

    public Validator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public abstract boolean isValid(EditText et);
}
