/*
 * A broadcast receiver whose onReceive ignores every intent it is given, so delivery has no
 * effect.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastInternet extends BroadcastReceiver {

   @Override
    public void onReceive(Context context, Intent intent) {

    }
}
