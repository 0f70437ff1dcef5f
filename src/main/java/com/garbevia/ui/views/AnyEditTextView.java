package com.garbevia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

import java.util.ArrayList;

/**
 * The app's edit text. It keeps the validators added to it, in the order they were added.
 */
public class AnyEditTextView extends EditText {
    private ArrayList<Validator> validators = new ArrayList<>();

    public AnyEditTextView(Context context) {
        super(context);
    }

    public AnyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnyEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }
}
