// Stand-in for TapTargetView's TapTarget: one view to point out, its title and description, and how
// the overlay shows them. Colours are colour resource ids, sizes are sp and the radius is dp.
package com.getkeepsafe.taptargetview;

import android.graphics.Typeface;
import android.view.View;

public class TapTarget {

    final View view;
    final CharSequence title;
    final CharSequence description;

    // 0 = not set (resource ids are never 0).
    int outerCircleColorRes;
    int targetCircleColorRes;
    int titleTextColorRes;
    int descriptionTextColorRes;
    int dimColorRes;
    int titleTextSize = 20;
    int descriptionTextSize = 18;
    Typeface typeface;
    boolean drawShadow;
    int targetRadius = 44;

    private TapTarget(View view, CharSequence title, CharSequence description) {
        if (view == null) {
            throw new IllegalArgumentException("Given null view to target");
        }
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget(view, title, description);
    }

    public TapTarget outerCircleColor(int colorRes) {
        outerCircleColorRes = colorRes;
        return this;
    }

    public TapTarget targetCircleColor(int colorRes) {
        targetCircleColorRes = colorRes;
        return this;
    }

    /**
     * A negative size is kept here, while the library's TapTarget throws IllegalArgumentException.
     */
    public TapTarget titleTextSize(int sp) {
        titleTextSize = sp;
        return this;
    }

    public TapTarget titleTextColor(int colorRes) {
        titleTextColorRes = colorRes;
        return this;
    }

    /**
     * A negative size is kept here too, unlike the library, which throws.
     */
    public TapTarget descriptionTextSize(int sp) {
        descriptionTextSize = sp;
        return this;
    }

    public TapTarget descriptionTextColor(int colorRes) {
        descriptionTextColorRes = colorRes;
        return this;
    }

    /**
     * Null is accepted here; the library throws IllegalArgumentException for a null typeface.
     */
    public TapTarget textTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public TapTarget dimColor(int colorRes) {
        dimColorRes = colorRes;
        return this;
    }

    public TapTarget drawShadow(boolean draw) {
        drawShadow = draw;
        return this;
    }

    public TapTarget targetRadius(int dp) {
        targetRadius = dp;
        return this;
    }
}
