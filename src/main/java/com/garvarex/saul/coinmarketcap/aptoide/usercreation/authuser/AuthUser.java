package com.garvarex.saul.coinmarketcap.aptoide.usercreation.authuser;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Wraps FirebaseAuth for email and password sign-up and sign-in, and relays auth-state changes.
 * onCreate must run first, because it fetches the FirebaseAuth instance into mAuth and registers
 * the state listener. Every other method dereferences mAuth and throws before then. Sign-up and
 * sign-in results arrive asynchronously on completion listeners tied to the passed Activity, and
 * are forwarded to signInUpListerner. A successful sign-up also starts a verification email for
 * the current user. Every auth-state change forwards the current user, which is null when signed
 * out, to stateListener until onDestroy unregisters the listener.
 */
public class AuthUser implements AuthUserI {

    public static final String TAG = "auth_user";

    private FirebaseAuth mAuth;
    /**
     * Kept so onDestroy can remove the exact instance that onCreate registered.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Set only by the two-argument constructor; createNewUser and signInUser call it in their
     * callbacks without a null check.
     */
    private SignInUpListerner signInUpListerner;
    private StateListener stateListener;

    public AuthUser(StateListener stateListener, SignInUpListerner signInUpListerner) {
        this.stateListener = stateListener;
        this.signInUpListerner = signInUpListerner;
    }


    /**
     * Leaves signInUpListerner null, so this constructor suits only state tracking; a sign-up or
     * sign-in made through it throws when its result arrives.
     */
    public AuthUser(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void createNewUser(String email, String password, final Activity activity) {
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "createUserWithEmail:onComplete:" + task.isSuccessful());
                        if (task.isSuccessful()) {
                            // Relies on Firebase signing in the newly created user, so
                            // getCurrentUser inside sendEmailVerification returns that account.
                            // Sign-up success is reported right away, without waiting for the
                            // email result.
                            sendEmailVerification(activity);
                            signInUpListerner.onSignUpSuccess(task.getResult().getUser());
                        } else {
                            Log.d(TAG, "createUserWithEmail:onComplete:" + task.getException());
                            signInUpListerner.onSignUpFailed();

                        }
                    }
                });
    }


    private void sendEmailVerification(final Activity activity) {
        // Send verification email
        Log.d(TAG, "started Verification");
        // Assumes a signed-in user exists; a null here would throw on the next line.
        final FirebaseUser user = mAuth.getCurrentUser();
        user.sendEmailVerification()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The outcome is only logged; no listener learns whether the email went
                        // out.
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Verification email sent to " + user.getEmail());
                        } else {
                            Log.e(TAG, "sendEmailVerification", task.getException());
                        }
                    }
                });

    }

    @Override
    public void signOut() {
        // Signing out fires the auth-state listener, which passes null to stateListener.
        mAuth.signOut();
    }

    @Override
    public void signInUser(String email, String password, Activity activity) {
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInWithEmail:onComplete:" + task.isSuccessful());


                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithEmail:failed" + task.getException());
                            signInUpListerner.onSignInFailed();
                        } else {
                            signInUpListerner.onSignInSuccess(task.getResult().getUser());
                        }

                    }
                });
    }

    private FirebaseAuth.AuthStateListener createStateListener() {
        // Assigns the field and returns the same instance, so onDestroy can later unregister it.
        return mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // getCurrentUser is null after sign-out or before any sign-in, so stateListener
                // must handle null.
                stateListener.onStateChanged(firebaseAuth.getCurrentUser());
            }
        };
    }


    @Override
    public void onCreate() {
        // Must run before any other method, since every path uses mAuth.
        mAuth = FirebaseAuth.getInstance();
        mAuth.addAuthStateListener(createStateListener());
    }

    @Override
    public void onDestroy() {
        // Skips removal when onCreate never ran, since the listener is only created there.
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }


    public interface SignInUpListerner {
        void onSignUpSuccess(FirebaseUser user);

        void onSignInSuccess(FirebaseUser user);

        void onSignUpFailed();

        void onSignInFailed();


    }


    public interface StateListener {
        void onStateChanged(FirebaseUser user);
    }
}
