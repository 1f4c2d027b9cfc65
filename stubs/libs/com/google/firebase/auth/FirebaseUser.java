// Stand-in for Firebase Authentication's FirebaseUser: the signed-in account. Nothing here
// verifies its email: the emailed link is never followed.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private boolean emailVerified;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** Accepted for sending; no mail leaves the device. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
