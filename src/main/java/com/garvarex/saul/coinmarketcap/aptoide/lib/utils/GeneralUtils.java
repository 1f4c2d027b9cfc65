/*
 * Static helpers that show toasts, turn epoch times and ISO-style strings into display text or
 * milliseconds, and log analytics events. Each date helper builds a new formatter per call, so no
 * state is shared between calls.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.utils;

import android.content.Context;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.SafeToast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class GeneralUtils {


    /**
     * Only NullPointerException is swallowed; any other failure, for example from a bad resource
     * id, still reaches the caller.
     */
    public static void showToast(Context context, int textId, int time) {
        try {
            SafeToast.makeText(context, textId, time).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Private, so callers reach it only through the two-argument String overload, which fixes the
     * duration to Toast.LENGTH_SHORT.
     */
    private static void showToast(Context context, String textId, int time) {
        try {
            SafeToast.makeText(context, textId, time).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, int textId) {
        showToast(context, textId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String textId) {
        showToast(context, textId, Toast.LENGTH_SHORT);
    }

    public static String getDatePhone() {
        Date dateph = new GregorianCalendar().getTime();
        DateFormat formatdt = DateFormat.getDateTimeInstance();
        return formatdt.format(dateph);
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * This overload treats its argument as milliseconds and truncates any fraction, while the long
     * overload treats it as seconds; 1.5 here becomes 1 ms.
     */
    public static String timeStampToDate(double l) {
        return timeStampToDateS((long) l);
    }

    public static String timeStampToDate(long l) {
        // Seconds are scaled to milliseconds, so 60 becomes 60000.
        return timeStampToDateS(l * 1000);
    }

    private static String timeStampToDateS(long l) {
        Date date = new Date(l);
        DateFormat df = DateFormat.getDateTimeInstance();
        return df.format(date);
    }

    public static String timeStampToDateInHours(long l) {
        Date date = new Date(l);
        // Twelve-hour clock with an AM/PM marker, formatted in the default time zone and locale.
        SimpleDateFormat df2 = new SimpleDateFormat("hh:mm a");
        return df2.format(date);
    }

    public static String timeStampCustomFormat(long l, String format) {
        Date date = new Date(l);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * The input must carry milliseconds after the seconds; anything the parser rejects yields
     * "N/A" instead of an exception.
     */
    public static String ISODate(String s) {
        try {
            SimpleDateFormat dfi = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
            Date dateget = dfi.parse(s);
            SimpleDateFormat df2 = new SimpleDateFormat("MMM/dd - hh:mm a", Locale.getDefault());
            return df2.format(dateget);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "N/A";
    }

    public static long ISODateToLong(String s) {
        // The last character is dropped so the rest fits the zone-less pattern; an empty string
        // throws here because the end index becomes -1.
        s = s.substring(0, s.length() - 1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            TimeZone tz = formatter.getTimeZone();
            // Parsing as UTC makes the result an absolute epoch value independent of the device
            // zone.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = formatter.parse(s);
            formatter.setTimeZone(tz);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Zero signals a failed parse.
        return date != null ? date.getTime() : 0;

    }

    /**
     * Answers throws IllegalStateException when Fabric is not yet initialised; the catch
     * initialises it with Crashlytics and logs the same event again, and a second failure
     * propagates to the caller.
     */
    public static void createFabricEvent(Context context, String category, String itemName, String key) {
        try {
            Answers.getInstance().logCustom(new CustomEvent(category)
                    .putCustomAttribute(itemName, key));
        } catch (IllegalStateException e) {
            Fabric.with(context, new Crashlytics());
            Answers.getInstance().logCustom(new CustomEvent(category)
                    .putCustomAttribute(itemName, key));
        }
    }
}
