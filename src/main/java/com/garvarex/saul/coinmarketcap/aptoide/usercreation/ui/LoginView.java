/*
 * Callbacks a login presenter drives: field errors and label changes pass string resource ids;
 * onSignIn and onSignUp pass back credentials for authentication.
 */
package com.garvarex.saul.coinmarketcap.aptoide.usercreation.ui;

public interface LoginView {
    void onInvalidEmail(int resId);
    void onInvalidPassword(int resId);
    void onSignUp(String email, String password);
    void showProgress(boolean show);
    void onSignIn(String email, String password);
    void onChangeContent(int txtResId, int btnTxtResId);
}
