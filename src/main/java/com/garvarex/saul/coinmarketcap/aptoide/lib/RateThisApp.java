/*
 * Decides when to ask for a store review from counters kept in a private SharedPreferences file.
 * onCreate records the first launch time and counts each start; showRateDialogIfNeeded compares
 * both with the thresholds and shows a three-button dialog. Rate and No both store an opt-out that
 * ends all later checks, while Later resets the counters so the wait starts over.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.garvarex.saul.coinmarketcap.aptoide.R;

/**
 * Asks for a store review once the app has been launched LAUNCH_TIMES times and installed for
 * INSTALL_DAYS days. "Rate" and "No, thanks" stop the questions; "Later" starts the count again.
 */
public class RateThisApp {

    private static final String PREFS = "rate_this_app";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final int LAUNCH_TIMES = 10;
    private static final int INSTALL_DAYS = 7;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms per day; the L keeps the product a long.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String STORE_URL = "https://app-store.example/?store_name=store";

    /** Call on each launch: stores the first launch date and counts launches. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // 0 means no date stored yet, so only the first launch sets it.
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        // apply writes to disk in the background, but the SharedPreferences object already holds
        // the new values for later reads.
        editor.apply();
    }

    /** Shows the dialog when both thresholds are reached and the user has not opted out. */
    public static boolean showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_OPT_OUT, false)) return false;
        // Whole days since the stored date, rounded down, so 8.9 days gives 8; with no stored date
        // the default is now, days is 0 and nothing is shown.
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())) / DAY_MILLIS;
        // Both thresholds must be met: 10 launches after 3 days, or 4 launches after 20 days, both
        // return false.
        if (prefs.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCH_TIMES || days < INSTALL_DAYS) return false;
        showRateDialog(context, prefs);
        return true;
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        MyAlertDialog dialog = new MyAlertDialog(context, R.string.rate_dialog_title, R.string.rate_dialog_message);
        dialog.setPossiteButton(R.string.rate_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The opt-out is saved before the store is opened, so the dialog stays off even
                // when no app can handle the link.
                prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setNeutralButton(R.string.rate_dialog_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Later restarts both counts from now, so another 7 days and 10 launches must pass
                // before the dialog comes back.
                prefs.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).putInt(KEY_LAUNCH_TIMES, 0).apply();
            }
        });
        dialog.setNegativeButton(R.string.rate_dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
            }
        });
        dialog.showAlertDialog();
    }
}
