// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain service base whose
// onMessageReceived subclasses override.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each message; the base ignores it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
