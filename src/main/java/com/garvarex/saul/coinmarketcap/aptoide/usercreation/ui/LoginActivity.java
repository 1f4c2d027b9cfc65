/*
 * Runs the email and password sign-in and sign-up screen. Button clicks pass the raw field text to
 * the presenter, which calls back through the LoginView methods to flag invalid fields, switch
 * between sign-in and sign-up labels, show progress, or have this activity call AuthUser to sign
 * in or create the account. AuthUser reports results through the state and sign-in/up listener
 * callbacks implemented here. They hide progress and show a toast on failure, or show a dialog
 * whose OK button finishes the activity on success. onCreate must build AuthUser before signing
 * out, and the presenter before the restore-purchase flag is passed to it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.usercreation.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.LoginPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.LoginPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.authuser.AuthUser;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.authuser.AuthUserI;

public class LoginActivity extends AppCompatActivity implements
        View.OnClickListener, LoginView, AuthUser.StateListener,
        AuthUser.SignInUpListerner {

    /**
     * Created in initPresenter; the presenter's replies arrive through the LoginView methods
     * below.
     */
    private LoginPresenterI loginPresenter;
    /**
     * Indeterminate dialog used by showProgress; both failure callbacks and every auth state
     * change dismiss it.
     */
    private ProgressDialog progressDialog;
    private AuthUserI authUser;
    private TextView tvSignInUp;
    private Button btnSignInUp;
    private EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        initAuthUser();
        // signOut is called each time the activity is created, before any credentials are entered;
        // it needs authUser, so it must follow initAuthUser.
        authUser.signOut();
        initPresenter();
        // Uses loginPresenter, so it must come after initPresenter.
        restorePurchase();
        setupListners();
    }

    private void restorePurchase() {
        // A missing extra reads as false, which is still passed on to the presenter.
        boolean requestedPurchase = getIntent().getBooleanExtra("restore_purchase", false);
        loginPresenter.onRestorePurchaseProcess(requestedPurchase);
    }

    private void initPresenter() {
        loginPresenter = new LoginPresenter(this);
    }

    private void setupListners() {
        tvSignInUp.setOnClickListener(this);
        btnSignInUp.setOnClickListener(this);
    }

    private void initViews() {
        tvSignInUp = (TextView) findViewById(R.id.tvSignInUp);
        btnSignInUp = (Button) findViewById(R.id.btnSignInUp);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.authenticating));
    }

    private void initAuthUser() {
        // The activity fills both argument positions; AuthUser's onCreate here is paired with its
        // onDestroy in this activity's onDestroy.
        authUser = new AuthUser(this, this);
        authUser.onCreate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSignInUp:
                changeScreenContent();
                break;
            case R.id.btnSignInUp:
                signInUp();
                break;
        }
    }

    /**
     * The raw field text goes to the presenter unchecked; any rejection comes back through
     * onInvalidEmail or onInvalidPassword.
     */
    private void signInUp() {
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        loginPresenter.onButtonClicked(email, password);
    }

    private void changeScreenContent() {
        loginPresenter.onChangeSignInUpMethod();
    }

    @Override
    public void onInvalidEmail(int resIdTxt) {
        etEmail.setError(getString(resIdTxt));
        etEmail.requestFocus();
    }

    @Override
    public void onInvalidPassword(int resIdTxt) {
        etPassword.setError(getString(resIdTxt));
        etPassword.requestFocus();
    }

    @Override
    public void onSignUp(String email, String password) {
        authUser.createNewUser(email, password, this);
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSignIn(String email, String password) {
        authUser.signInUser(email, password, this);
    }

    @Override
    public void onChangeContent(int txtResId, int btnTxtResId) {
        tvSignInUp.setText(txtResId);
        btnSignInUp.setText(btnTxtResId);
    }

    @Override
    public void onStateChanged(FirebaseUser firebaseUser) {
        // Any auth state change, signed in or signed out, hides the progress dialog.
        showProgress(false);
        if (firebaseUser != null) {
            Log.d("auth_user", "onAuthStateChanged:signed_in:" + firebaseUser.getUid());
        } else {
            Log.d("auth_user", "onAuthStateChanged:signed_out");
        }
    }

    /**
     * Pressing OK dismisses the dialog and finishes the activity, so each success path that shows
     * this dialog leaves the screen.
     */
    private void showConfirmationDialog(int title, String message) {
        MyAlertDialog alertDialog = new MyAlertDialog(this, title, message);
        alertDialog.setPossiteButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.showAlertDialog();
    }

    @Override
    public void onSignUpFailed() {
        GeneralUtils.showToast(this, R.string.error_invalid_email, Toast.LENGTH_SHORT);
        showProgress(false);
    }

    @Override
    public void onSignInFailed() {
        GeneralUtils.showToast(this, R.string.error_incorrect_email_password, Toast.LENGTH_SHORT);
        showProgress(false);
    }

    @Override
    public void onSignUpSuccess(FirebaseUser firebaseUser) {
        // The dialog, and so the finish, appears only when the new account's email is not yet
        // verified; otherwise this callback changes nothing on screen.
        if (!firebaseUser.isEmailVerified()) {
            showConfirmationDialog(R.string.confirm_email,
                    getString(R.string.please_confirm_email, firebaseUser.getEmail())
            );
        }
    }

    @Override
    public void onSignInSuccess(FirebaseUser firebaseUser) {
        // The preference is written on each successful sign-in before the dialog appears, so it is
        // set even if the user never presses OK.
        new PreferenceUtils(this).setBoolean("billing_is_pro", true);
        showConfirmationDialog(R.string.user_login_successful,
                getString(R.string.user_login_successful_wellcome, firebaseUser.getEmail())
        );
    }

    @Override
    protected void onDestroy() {
        // AuthUser is torn down before the superclass call, matching the AuthUser onCreate call in
        // initAuthUser.
        authUser.onDestroy();
        super.onDestroy();
    }
}
