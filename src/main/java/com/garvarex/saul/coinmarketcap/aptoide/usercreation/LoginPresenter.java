package com.garvarex.saul.coinmarketcap.aptoide.usercreation;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.ui.LoginView;

/**
 * Drives the login screen's mode and checks its input before handing it to LoginView.
 * showSignUpScreen picks between sign-up and sign-in, and onChangeSignInUpMethod flips it. Setting
 * restorePurchase forces sign-in mode and blocks further toggling. On submit, checkCredentials
 * validates the email first and then the password. Only when both pass does it show progress and
 * call onSignUp or onSignIn on the view, depending on the current mode.
 */
public class LoginPresenter implements LoginPresenterI {

    private LoginView loginView;

    /**
     * Starts true, so a valid submit made before any toggle calls onSignUp.
     */
    private boolean showSignUpScreen = true;

    /**
     * While this is true, onChangeSignInUpMethod does nothing and the mode stays sign-in.
     */
    private boolean restorePurchase = false;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
    }


    @Override
    public void onChangeSignInUpMethod() {
        if (!restorePurchase) {
            chooseContentToShow();
        }
    }

    private void chooseContentToShow() {
        if (restorePurchase) {
            showSignUpScreen = false;
            loginView.onChangeContent(R.string.msg_account_creation_prohibited, R.string.action_sign_in);
        } else {
            // Worked example from the start: the first toggle turns true into false, showing
            // sign_up_free with the sign-in action. The second toggle returns to true, showing
            // sign_in_free with create_account.
            showSignUpScreen = !showSignUpScreen;
            if (showSignUpScreen) {
                loginView.onChangeContent(R.string.sign_in_free, R.string.create_account);
            } else {
                loginView.onChangeContent(R.string.sign_up_free, R.string.action_sign_in);
            }
        }
    }

    @Override
    public void onButtonClicked(String email, String password) {
        checkCredentials(email, password);
    }

    @Override
    public void onRestorePurchaseProcess(boolean restorePurchase) {
        // Passing false clears the flag but leaves the current content and mode as they are; the
        // next toggle flips from there.
        this.restorePurchase = restorePurchase;
        if (this.restorePurchase) {
            chooseContentToShow();
        }
    }

    private void checkCredentials(String email, String password) {
        if (email.contains("@") && email.length() >= 6) {
            if (password.length() < 6) {
                loginView.onInvalidPassword(R.string.error_invalid_password);
            } else {
                // Progress is shown only after both checks pass, so invalid input never leaves a
                // spinner running.
                loginView.showProgress(true);
                if (showSignUpScreen) {
                    loginView.onSignUp(email, password);
                } else {
                    loginView.onSignIn(email, password);
                }
            }
        } else {
            loginView.onInvalidEmail(R.string.error_invalid_email);
        }
    }
}
