package com.garvarex.saul.coinmarketcap.aptoide.usercreation.authuser;

import android.app.Activity;

/**
 * Declares the auth operations: create user, sign in and sign out, plus onCreate and onDestroy
 * hooks that bracket them.
 */
public interface AuthUserI {
    public void createNewUser(String email, String password, final Activity activity);

    public void signOut();

    public void signInUser(String email, String password, Activity activity);

    public void onCreate();

    public void onDestroy();


}
