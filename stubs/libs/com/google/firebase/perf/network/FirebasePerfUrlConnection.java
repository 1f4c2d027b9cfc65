// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection: nothing is measured,
// so the connection is handed back as given.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
