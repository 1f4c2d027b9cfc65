package com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.garvarex.saul.coinmarketcap.aptoide.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote settings of the app. No remote config service is reachable, so the values are the in-app
 * defaults of R.xml.remote_config_defaults (a defaultsMap of key/value entries), loaded once by
 * setDefaults. As with a remote config, a missing key reads as "", false or 0.
 */
public class MyRemoteConfig {

    private static final String ICON_LINK = "icon_link";
    private static final String UPDATE_VERSION = "update_version";
    private static final String UPDATE_VERSION_TITLE = "update_version_title";
    private static final String UPDATE_VERSION_TEXT = "update_version_text";
    private static final String CHAT_AVAILABLE = "chat_available";
    private static final String CHAT_UNAVAILABILITY_TITLE = "chat_unavailability_title";
    private static final String CHAT_UNAVAILABILITY_MSG = "chat_unavailability_msg";
    private static final String CHAT_SIZE = "chat_size";
    private static final String COINTELEGRAPH_COLUMN = "cointelegraph_column";
    private static final String NEW_CHARTS_LINK = "new_charts_link";

    private static final Map<String, String> values = new HashMap<>();

    /** Reads the defaults resource; called by the Application at start. */
    public static synchronized void setDefaults(Context context) {
        Map<String, String> read = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults);
        try {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName()) && key != null) {
                        read.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("MyRemoteConfig", "defaults not read", e);
        } finally {
            parser.close();
        }
        values.clear();
        values.putAll(read);
    }

    private static synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    private static long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Base URL of the coin icons; the icon is this + id + ".png". */
    public static String getIconlink() {
        return getString(ICON_LINK);
    }

    /** The lowest versionCode still supported; older installs are asked to update. */
    public static int getUpdateVersion() {
        return (int) getLong(UPDATE_VERSION);
    }

    public static String getUpdateVersionTitle() {
        return getString(UPDATE_VERSION_TITLE);
    }

    public static String getUpdateVersionText() {
        return getString(UPDATE_VERSION_TEXT);
    }

    public static boolean isChatAvailable() {
        return Boolean.parseBoolean(getString(CHAT_AVAILABLE));
    }

    public static String getChatUnavailabilityTitle() {
        return getString(CHAT_UNAVAILABILITY_TITLE);
    }

    public static String getChatUnavailabilityMsg() {
        return getString(CHAT_UNAVAILABILITY_MSG);
    }

    /** Most members the chat accepts new users up to. */
    public static int chatSize() {
        return (int) getLong(CHAT_SIZE);
    }

    /** CSS class of a news column on the CoinTelegraph front page. */
    public static String getCointelegraphColumn() {
        return getString(COINTELEGRAPH_COLUMN);
    }

    /** Base URL (ending in "/") of the global market-cap charts API. */
    public static String getNewChartsLink() {
        return getString(NEW_CHARTS_LINK);
    }
}
