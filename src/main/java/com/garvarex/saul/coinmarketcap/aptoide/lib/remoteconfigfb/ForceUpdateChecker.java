/*
 * A one-shot fluent check: with stores the context and onUpdateNeeded stores the listener. check
 * then compares this package's versionCode with MyRemoteConfig's update_version once, calling the
 * listener at most once per call.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Tells the listener when the installed versionCode is older than the remote config's required
 * version. Used as ForceUpdateChecker.with(context).onUpdateNeeded(listener).check().
 */
public class ForceUpdateChecker {

    public interface OnUpdateNeededListener {
        void onUpdateNeeded();
    }

    private final Context context;
    private OnUpdateNeededListener listener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        // Without a listener there is no one to tell, so the package lookup is skipped.
        if (listener == null) return;
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // A missing or unparsable update_version reads as 0, so no installed versionCode of 0
            // or more is flagged.
            if (installed < MyRemoteConfig.getUpdateVersion()) {
                listener.onUpdateNeeded();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the error is logged and treated as no update
            // needed.
            Log.e("ForceUpdateChecker", "installed version unknown", e);
        }
    }
}
