package com.garbevia.localization;

import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclass of Resources that forwards each overridden call to the wrapped instance. Calls not
 * overridden here still use the base-class state built in the constructor.
 */
public class ResourcesWrapper extends Resources {
    private final Resources delegate;

    public ResourcesWrapper(Resources resources) {
        // The base class is built from the delegate's assets, metrics and configuration, so
        // non-forwarded calls start out matching the delegate.
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        this.delegate = resources;
    }

    /**
     * Equality and hashing both come from the wrapped instance, so equals and hashCode stay
     * consistent with each other.
     */
    public boolean equals(Object obj) {
        return obj == this || getDelegate().equals(obj instanceof ResourcesWrapper ? ((ResourcesWrapper) obj).getDelegate() : obj);
    }

    public XmlResourceParser getAnimation(int i) throws NotFoundException {
        return getDelegate().getAnimation(i);
    }

    public boolean getBoolean(int i) throws NotFoundException {
        return getDelegate().getBoolean(i);
    }

    public int getColor(int i) throws NotFoundException {
        return getDelegate().getColor(i);
    }

    public ColorStateList getColorStateList(int i) throws NotFoundException {
        return getDelegate().getColorStateList(i);
    }

    /**
     * This returns the delegate's configuration, not the base-class copy. The two stay equal only
     * while updateConfiguration keeps both in step.
     */
    public Configuration getConfiguration() {
        return getDelegate().getConfiguration();
    }

    public Resources getDelegate() {
        return this.delegate;
    }

    public float getDimension(int i) throws NotFoundException {
        return getDelegate().getDimension(i);
    }

    public int getDimensionPixelOffset(int i) throws NotFoundException {
        return getDelegate().getDimensionPixelOffset(i);
    }

    public int getDimensionPixelSize(int i) throws NotFoundException {
        return getDelegate().getDimensionPixelSize(i);
    }

    /**
     * This returns the delegate's metrics, for the same reason as getConfiguration.
     */
    public DisplayMetrics getDisplayMetrics() {
        return getDelegate().getDisplayMetrics();
    }

    public Drawable getDrawable(int i) throws NotFoundException {
        return getDelegate().getDrawable(i);
    }

    public float getFraction(int i, int i2, int i3) {
        return getDelegate().getFraction(i, i2, i3);
    }

    public int getIdentifier(String str, String str2, String str3) {
        return getDelegate().getIdentifier(str, str2, str3);
    }

    public int[] getIntArray(int i) throws NotFoundException {
        return getDelegate().getIntArray(i);
    }

    public int getInteger(int i) throws NotFoundException {
        return getDelegate().getInteger(i);
    }

    public XmlResourceParser getLayout(int i) throws NotFoundException {
        return getDelegate().getLayout(i);
    }

    public Movie getMovie(int i) throws NotFoundException {
        return getDelegate().getMovie(i);
    }

    public String getQuantityString(int i, int i2) throws NotFoundException {
        return getDelegate().getQuantityString(i, i2);
    }

    public String getQuantityString(int i, int i2, Object... objArr) throws NotFoundException {
        return getDelegate().getQuantityString(i, i2, objArr);
    }

    public CharSequence getQuantityText(int i, int i2) throws NotFoundException {
        return getDelegate().getQuantityText(i, i2);
    }

    public String getResourceEntryName(int i) throws NotFoundException {
        return getDelegate().getResourceEntryName(i);
    }

    public String getResourceName(int i) throws NotFoundException {
        return getDelegate().getResourceName(i);
    }

    public String getResourcePackageName(int i) throws NotFoundException {
        return getDelegate().getResourcePackageName(i);
    }

    public String getResourceTypeName(int i) throws NotFoundException {
        return getDelegate().getResourceTypeName(i);
    }

    public String getString(int i) throws NotFoundException {
        return getDelegate().getString(i);
    }

    public String getString(int i, Object... objArr) throws NotFoundException {
        return getDelegate().getString(i, objArr);
    }

    public String[] getStringArray(int i) throws NotFoundException {
        return getDelegate().getStringArray(i);
    }

    public CharSequence getText(int i) throws NotFoundException {
        return getDelegate().getText(i);
    }

    public CharSequence getText(int i, CharSequence charSequence) {
        return getDelegate().getText(i, charSequence);
    }

    public CharSequence[] getTextArray(int i) throws NotFoundException {
        return getDelegate().getTextArray(i);
    }

    public void getValue(int i, TypedValue typedValue, boolean z) throws NotFoundException {
        getDelegate().getValue(i, typedValue, z);
    }

    public void getValue(String str, TypedValue typedValue, boolean z) throws NotFoundException {
        getDelegate().getValue(str, typedValue, z);
    }

    public XmlResourceParser getXml(int i) throws NotFoundException {
        return getDelegate().getXml(i);
    }

    public int hashCode() {
        // Android's Resources constructor hashes the new instance before the delegate is set.
        return getDelegate() == null ? super.hashCode() : getDelegate().hashCode();
    }

    public TypedArray obtainAttributes(AttributeSet attributeSet, int[] iArr) {
        return getDelegate().obtainAttributes(attributeSet, iArr);
    }

    public TypedArray obtainTypedArray(int i) throws NotFoundException {
        return getDelegate().obtainTypedArray(i);
    }

    public InputStream openRawResource(int i) throws NotFoundException {
        return getDelegate().openRawResource(i);
    }

    public InputStream openRawResource(int i, TypedValue typedValue) throws NotFoundException {
        return getDelegate().openRawResource(i, typedValue);
    }

    public AssetFileDescriptor openRawResourceFd(int i) throws NotFoundException {
        return getDelegate().openRawResourceFd(i);
    }

    public void parseBundleExtra(String str, AttributeSet attributeSet, Bundle bundle) throws XmlPullParserException {
        getDelegate().parseBundleExtra(str, attributeSet, bundle);
    }

    public void parseBundleExtras(XmlResourceParser xmlResourceParser, Bundle bundle) throws XmlPullParserException, IOException {
        getDelegate().parseBundleExtras(xmlResourceParser, bundle);
    }

    public String toString() {
        return getDelegate().toString();
    }

    /**
     * The base class is updated first, then the delegate, so that forwarded and non-forwarded
     * calls see the same configuration.
     */
    public void updateConfiguration(Configuration configuration, DisplayMetrics displayMetrics) {
        super.updateConfiguration(configuration, displayMetrics);
        // If the base constructor calls this override, delegate is still null, because the field
        // is assigned only after super returns. Without this check that call would throw.
        if (getDelegate() != null) {
            getDelegate().updateConfiguration(configuration, displayMetrics);
        }
    }
}
