// Stand-in for Fabric's SafeToast: makes a plain android.widget.Toast.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.widget.Toast;

public class SafeToast extends Toast {

    private SafeToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
