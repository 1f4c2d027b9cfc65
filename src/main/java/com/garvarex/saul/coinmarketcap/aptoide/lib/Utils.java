package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import com.garvarex.saul.coinmarketcap.aptoide.R;

/**
 * Helpers for activities that own a Toolbar instead of the window action bar.
 */
public class Utils {

    /** Colours the toolbar for the theme index: 0 light (blue), 1 dark. Titles stay white on both. */
    public static void setThemeToolbar(Toolbar toolbar, int themePosition) {
        toolbar.setBackgroundColor(ContextCompat.getColor(toolbar.getContext(),
                themePosition == 1 ? R.color.darkColorPrimary : R.color.colorBluePrimary));
        int white = ContextCompat.getColor(toolbar.getContext(), R.color.white);
        toolbar.setTitleTextColor(white);
        toolbar.setSubtitleTextColor(white);
    }
}
