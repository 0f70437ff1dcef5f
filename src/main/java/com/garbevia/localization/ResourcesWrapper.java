/*
 * Wraps an existing Resources object and answers its lookup methods by forwarding them to that
 * wrapped instance, so callers get the delegate's values through a Resources-typed object. The
 * superclass is still built from the delegate's assets, display metrics and configuration, and any
 * method not overridden here runs against that superclass state instead. updateConfiguration is
 * the one override that changes both, keeping them in step. equals, hashCode and toString also
 * defer to the delegate, so a wrapper compares, hashes and prints like the object it wraps.
 */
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

public class ResourcesWrapper extends Resources {
    /**
     * Assigned only after super(...) returns, so it is still null for any call the superclass
     * constructor makes back into this object, which is why hashCode and updateConfiguration check
     * it.
     */
    private final Resources delegate;

    /**
     * The argument must be non-null because its getters run before anything is stored. The
     * superclass gets the delegate's current assets, metrics and configuration, so both start out
     * describing the same state.
     */
    public ResourcesWrapper(Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        this.delegate = resources;
    }

    /**
     * Identity is checked first; otherwise a wrapper argument is unwrapped, so two wrappers over
     * the same delegate compare equal, and any other object goes straight to the delegate's
     * equals, e.g. wrapper.equals(delegate) is true whenever delegate.equals(delegate) is.
     */
    public boolean equals(Object obj) {
        return obj == this || getDelegate().equals(obj instanceof ResourcesWrapper ? ((ResourcesWrapper) obj).getDelegate() : obj);
    }

    public XmlResourceParser getAnimation(int id) throws NotFoundException {
        return getDelegate().getAnimation(id);
    }

    public boolean getBoolean(int id) throws NotFoundException {
        return getDelegate().getBoolean(id);
    }

    public int getColor(int id) throws NotFoundException {
        return getDelegate().getColor(id);
    }

    public ColorStateList getColorStateList(int id) throws NotFoundException {
        return getDelegate().getColorStateList(id);
    }

    /**
     * Reports the delegate's configuration, not the superclass copy; the two agree only while
     * changes go through updateConfiguration here.
     */
    public Configuration getConfiguration() {
        return getDelegate().getConfiguration();
    }

    /**
     * Every forwarding method reads the delegate through this accessor, and callers can use it to
     * reach the wrapped instance directly.
     */
    public Resources getDelegate() {
        return this.delegate;
    }

    public float getDimension(int id) throws NotFoundException {
        return getDelegate().getDimension(id);
    }

    public int getDimensionPixelOffset(int id) throws NotFoundException {
        return getDelegate().getDimensionPixelOffset(id);
    }

    public int getDimensionPixelSize(int id) throws NotFoundException {
        return getDelegate().getDimensionPixelSize(id);
    }

    /**
     * Like getConfiguration, returns the delegate's metrics rather than the superclass copy.
     */
    public DisplayMetrics getDisplayMetrics() {
        return getDelegate().getDisplayMetrics();
    }

    public Drawable getDrawable(int id) throws NotFoundException {
        return getDelegate().getDrawable(id);
    }

    public float getFraction(int id, int base, int pbase) {
        return getDelegate().getFraction(id, base, pbase);
    }

    public int getIdentifier(String name, String defType, String defPackage) {
        return getDelegate().getIdentifier(name, defType, defPackage);
    }

    public int[] getIntArray(int id) throws NotFoundException {
        return getDelegate().getIntArray(id);
    }

    public int getInteger(int id) throws NotFoundException {
        return getDelegate().getInteger(id);
    }

    public XmlResourceParser getLayout(int id) throws NotFoundException {
        return getDelegate().getLayout(id);
    }

    public Movie getMovie(int id) throws NotFoundException {
        return getDelegate().getMovie(id);
    }

    public String getQuantityString(int id, int quantity) throws NotFoundException {
        return getDelegate().getQuantityString(id, quantity);
    }

    public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException {
        return getDelegate().getQuantityString(id, quantity, formatArgs);
    }

    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
        return getDelegate().getQuantityText(id, quantity);
    }

    public String getResourceEntryName(int id) throws NotFoundException {
        return getDelegate().getResourceEntryName(id);
    }

    public String getResourceName(int id) throws NotFoundException {
        return getDelegate().getResourceName(id);
    }

    public String getResourcePackageName(int id) throws NotFoundException {
        return getDelegate().getResourcePackageName(id);
    }

    public String getResourceTypeName(int id) throws NotFoundException {
        return getDelegate().getResourceTypeName(id);
    }

    public String getString(int id) throws NotFoundException {
        return getDelegate().getString(id);
    }

    public String getString(int id, Object... formatArgs) throws NotFoundException {
        return getDelegate().getString(id, formatArgs);
    }

    public String[] getStringArray(int id) throws NotFoundException {
        return getDelegate().getStringArray(id);
    }

    public CharSequence getText(int id) throws NotFoundException {
        return getDelegate().getText(id);
    }

    /**
     * Unlike getText(int), this overload takes a fallback value, so the delegate decides what
     * comes back for a missing id instead of throwing.
     */
    public CharSequence getText(int id, CharSequence def) {
        return getDelegate().getText(id, def);
    }

    public CharSequence[] getTextArray(int id) throws NotFoundException {
        return getDelegate().getTextArray(id);
    }

    public void getValue(int id, TypedValue typedValue, boolean resolveRefs) throws NotFoundException {
        getDelegate().getValue(id, typedValue, resolveRefs);
    }

    /**
     * Looks up by resource name rather than id; the delegate resolves the name entirely.
     */
    public void getValue(String name, TypedValue typedValue, boolean resolveRefs) throws NotFoundException {
        getDelegate().getValue(name, typedValue, resolveRefs);
    }

    public XmlResourceParser getXml(int id) throws NotFoundException {
        return getDelegate().getXml(id);
    }

    /**
     * Once the delegate is set, the hash equals the delegate's, matching equals, which treats a
     * wrapper and its delegate alike.
     */
    public int hashCode() {
        // Android's Resources constructor hashes the new instance before the delegate is set.
        return getDelegate() == null ? super.hashCode() : getDelegate().hashCode();
    }

    public TypedArray obtainAttributes(AttributeSet attributeSet, int[] attrs) {
        return getDelegate().obtainAttributes(attributeSet, attrs);
    }

    public TypedArray obtainTypedArray(int id) throws NotFoundException {
        return getDelegate().obtainTypedArray(id);
    }

    public InputStream openRawResource(int id) throws NotFoundException {
        return getDelegate().openRawResource(id);
    }

    public InputStream openRawResource(int id, TypedValue typedValue) throws NotFoundException {
        return getDelegate().openRawResource(id, typedValue);
    }

    public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException {
        return getDelegate().openRawResourceFd(id);
    }

    public void parseBundleExtra(String tagName, AttributeSet attributeSet, Bundle bundle) throws XmlPullParserException {
        getDelegate().parseBundleExtra(tagName, attributeSet, bundle);
    }

    public void parseBundleExtras(XmlResourceParser xmlResourceParser, Bundle bundle) throws XmlPullParserException, IOException {
        getDelegate().parseBundleExtras(xmlResourceParser, bundle);
    }

    /**
     * Prints the delegate's description, so logs show the wrapped object rather than this wrapper.
     */
    public String toString() {
        return getDelegate().toString();
    }

    /**
     * Superclass state is updated first, then the same configuration and metrics are pushed to the
     * delegate, so the state used by non-overridden methods and the delegate's own values stay in
     * step.
     */
    public void updateConfiguration(Configuration configuration, DisplayMetrics displayMetrics) {
        super.updateConfiguration(configuration, displayMetrics);
        // Skipped while the delegate field is unassigned, so a call made from within the
        // superclass constructor updates only the superclass state.
        if (getDelegate() != null) {
            getDelegate().updateConfiguration(configuration, displayMetrics);
        }
    }
}
