package com.garvarex.saul.coinmarketcap.aptoide.lib.utils;

import android.content.Context;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;

/**
 * Pro status. Only a purchase (or a restored purchase) writes the stored flag.
 */
public class BillingUtils {

    /** The stored "billing_is_pro" flag, false until a purchase sets it. */
    public static boolean isProUser(Context context) {
        return new PreferenceUtils(context).getBoolean(PreferenceUtils.BILLING_IS_PRO, false);
    }

    /** The flag as last loaded into BaseApplication. */
    public static boolean isProUser() {
        return BaseApplication.isProUser;
    }
}
