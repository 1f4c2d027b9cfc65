package com.garvarex.saul.coinmarketcap.aptoide.usercreation;

/**
 * Declares the login presenter's inputs: a mode toggle, a credential submit and the
 * restore-purchase flag.
 */
public interface LoginPresenterI {

    void onChangeSignInUpMethod();

    void onButtonClicked(String email, String password);

    void onRestorePurchaseProcess(boolean restorePurchase);

}
