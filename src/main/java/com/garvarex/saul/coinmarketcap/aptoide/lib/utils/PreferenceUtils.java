/*
 * Wraps one private SharedPreferences file named "Preferences" with typed getters and setters
 * keyed by the constants below. Each single setter opens its own editor and applies it. The
 * setMultiple methods put every entry into one editor and apply once, so a batch lands together.
 * apply() updates memory at once and writes to disk in the background, so a read right after a set
 * sees the new value.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;
import java.util.Set;

public class PreferenceUtils {

    /**
     * These are the stored key names; changing a value here leaves data saved under the old name
     * unreachable.
     */
    public static final String ALREADY_CHANGED_TO_COINPAPRIKA = "already_changed_to_coinpaprika";
    public static final String WIDGET_FOR_NO_PRO_USERS = "widget_for_no_pro_users";
    public static final String USER_WILL_LIKELY_CHURN_SHOW_GIFT = "widget_for_no_pro_users";
    public static final String TYPE_ADS = "type_ads";
    public static final String FAVORITE_CURRENCY = "favorite_currency";
    public static final String SETTINGS_RECEIVE_CHAT_NOTIFICATIONS = "receive_chat_notifications";
    public static final String CHANGE_LOG_32 = "change_log_32";
    public static final String LAYOUT_TYPE = "layout_type";
    public static final String BILLING_IS_PRO = "billing_is_pro";
    public static final String SHOW_MAP_WARNING = "show_map_warning";
    public static final String NEWS_SOURCES = "news_sources";
    public static final String NEWS_LANGUAGE_TRANSLATE = "news_language_translate";
    public static final String SEE_CUSTOM_EXCHANGES_TILL = "see_custom_exchanges_till";
    public static final String CHAT_USERNAME = "chat_username";
    public static final String CHAT_USER_BANNED = "chat_user_banned";
    public static final String CHECK_BOX_BTC = "check_box_btc";
    public static final String CHECK_BOX_USD = "check_box_usd";
    public static final String GLOBAL_DATA_CHART_CURRENCY = "global_data_chart_currency";
    public static final String PRICES_EXTRA_DECIMALS = "prices_extra_decimals";
    public static final String TYPE_CURRENCIES_CHART = "type_currencies_chart";
    public static final String PORTFOLIO_SORTING_POS = "portfolio_sorting_pos";
    public static final String MAP_LATITUDE = "map_latitud";
    public static final String MAP_LONGITUD = "map_longitud";
    private SharedPreferences preferences;

    /**
     * Every instance opens the same named file, so separate instances see each other's writes.
     */
    public PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("Preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultReturn when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public String getString(String key, String defaultReturn) {
        return preferences.getString(key, defaultReturn);
    }

    public void setString(String key, String value) {
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setMultipleString(Map<String, String> map) {
        Editor editor = preferences.edit();
        Set<Map.Entry<String, String>> s = map.entrySet();
        for (Map.Entry<String, String> m : s) {
            editor.putString(m.getKey(), m.getValue());
        }
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultReturn) {
        return preferences.getBoolean(key, defaultReturn);
    }

    /**
     * Map values are unboxed, so a null Boolean throws NullPointerException in the loop, before
     * anything is applied.
     */
    public void setMultipleBoolean(Map<String, Boolean> map) {
        Editor editor = preferences.edit();
        Set<Map.Entry<String, Boolean>> s = map.entrySet();
        for (Map.Entry<String, Boolean> m : s) {
            editor.putBoolean(m.getKey(), m.getValue());
        }
        editor.apply();
    }

    /**
     * Despite its name, defaultReturn is the value written under key.
     */
    public void setBoolean(String key, boolean defaultReturn) {
        Editor editor = preferences.edit();
        editor.putBoolean(key, defaultReturn);
        editor.apply();
    }

    /**
     * Same batching as setMultipleBoolean; a null Integer throws before apply, so nothing from the
     * map is stored.
     */
    public void setMultipleInt(Map<String, Integer> map) {
        Editor editor = preferences.edit();
        Set<Map.Entry<String, Integer>> s = map.entrySet();
        for (Map.Entry<String, Integer> m : s) {
            editor.putInt(m.getKey(), m.getValue());
        }
        editor.apply();
    }

    /**
     * defaultReturn is the value stored, not a fallback.
     */
    public void setInt(String key, int defaultReturn) {
        Editor editor = preferences.edit();
        editor.putInt(key, defaultReturn);
        editor.apply();
    }

    public int getInt(String key, int defaultReturn) {
        return preferences.getInt(key, defaultReturn);
    }


    /**
     * defaultReturn is the value stored, not a fallback.
     */
    public void setLong(String key, long defaultReturn) {
        Editor editor = preferences.edit();
        editor.putLong(key, defaultReturn);
        editor.apply();
    }

    /**
     * Returns defaultReturn only when the key is missing.
     */
    public long getLong(String key, long defaultReturn) {
        return preferences.getLong(key, defaultReturn);
    }


    /**
     * Removing a key that is not there changes nothing; later getters return their default for it.
     */
    public void removePreference(String key) {
        Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
