/*
 * Drives the login screen under Robolectric along three routes: after a successful purchase on the
 * billing screen, from the settings user button, and straight from an intent carrying the
 * restore-purchase extra. Each route builds the next activity from the intent the previous one
 * started. submit then fills the email and password fields and taps the main button, and the
 * assertions read field errors, toasts and labels and check that no Firebase user is signed in.
 * openLogin must run before submit, text or error, since they all read the login field.
 */
package com.garvarex.saul.coinmarketcap.aptoide.usercreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.asf.appcoins.sdk.iab.AppCoinsIab;
import com.asf.appcoins.sdk.iab.payment.PaymentStatus;
import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.settings.ui.SettingsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.ui.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen, reached after a purchase and from the settings, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Assigned only in openLogin; the helpers dereference it, so calling them before openLogin
     * throws a NullPointerException.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        // Written with commit, which is synchronous, so the value is stored before the launched
        // activity reads the preferences.
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
        AppHost.setOnline(true);
    }

    @After
    public void tearDown() {
        BaseApplication.isProUser = false;
        // Puts back a resolver that fails every purchase, because the first test switches the
        // shared SDK object to SUCCESS.
        BaseApplication.appCoinsSdk.paymentResolver = sku -> PaymentStatus.FAIL;
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void afterAPurchaseSignUpChecksTheInputAndTheServiceRefuses() {
        Navigation nav = AppHost.launch().get();
        AppHost.openDrawerEntry(nav, R.id.nav_pro);
        // Under Robolectric the drawer entry only records the intent it starts, so the billing
        // screen is built from that intent with the extras the app sent.
        Activity billing = Robolectric.buildActivity(BillingActivity.class, shadowOf(nav).getNextStartedActivity()).setup().get();
        // Switched after the billing screen is set up and before Buy is tapped, so the purchase
        // started by the click resolves as paid.
        BaseApplication.appCoinsSdk.paymentResolver = sku -> PaymentStatus.SUCCESS;
        billing.findViewById(R.id.btnBuy).performClick();
        // Robolectric returns no result on its own, so the test delivers RESULT_OK with the SDK's
        // request code as the payment flow would.
        shadowOf(billing).callOnActivityResult(AppCoinsIab.PAYMENT_REQUEST_CODE, Activity.RESULT_OK, null);
        // The dialog appears once the result is handled; its positive button is what starts the
        // login screen checked next.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        click(DialogInterface.BUTTON_POSITIVE);
        openLogin(shadowOf(billing).getNextStartedActivity());
        assertEquals(login.getString(R.string.create_account), text(R.id.btnSignInUp));

        submit("a@b.c", "secret1");
        assertEquals(login.getString(R.string.error_invalid_email), error(R.id.etEmail));
        submit("nobody.example.org", "secret1");
        assertEquals(login.getString(R.string.error_invalid_email), error(R.id.etEmail));
        // Five characters are refused while the six-character password below reaches the service,
        // so the length boundary lies between five and six.
        submit("new.user@example.org", "12345");
        assertEquals(login.getString(R.string.error_invalid_password), error(R.id.etPassword));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Valid input reaches the sign-up service, which refuses: the app shows its failure toast.
        submit("new.user@example.org", "123456");
        // The service's refusal is reported with the invalid-email string; waitUntil polls because
        // the answer arrives asynchronously.
        assertTrue(AppHost.waitUntil(() -> login.getString(R.string.error_invalid_email).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void fromTheSettingsSignInIsOfferedAndRefused() {
        AppHost.prefs().edit().putBoolean("billing_is_pro", true).commit();
        Navigation nav = AppHost.launch().get();
        AppHost.openDrawerEntry(nav, R.id.nav_config);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(nav).getNextStartedActivity()).setup().get();
        // The user button's label is filled in after setup, so the click waits until the screen
        // has finished loading it.
        AppHost.waitUntil(() -> ((TextView) settings.findViewById(R.id.btnUser)).getText().length() > 0);
        settings.findViewById(R.id.btnUser).performClick();
        openLogin(shadowOf(settings).getNextStartedActivity());

        // The link toggles the mode: this click switches to sign-in and the one below switches
        // back to account creation, both labels changing each time.
        login.findViewById(R.id.tvSignInUp).performClick();
        assertEquals(login.getString(R.string.sign_up_free), text(R.id.tvSignInUp));
        assertEquals(login.getString(R.string.action_sign_in), text(R.id.btnSignInUp));
        submit("someone@example.org", "123456");
        assertTrue(AppHost.waitUntil(() -> login.getString(R.string.error_incorrect_email_password).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.tvSignInUp).performClick();
        assertEquals(login.getString(R.string.sign_in_free), text(R.id.tvSignInUp));
        assertEquals(login.getString(R.string.create_account), text(R.id.btnSignInUp));
    }

    @Test
    public void restoringAPurchaseOffersOnlySignIn() {
        AppHost.useWebApi();
        openLogin(new Intent(AppHost.app(), LoginActivity.class).putExtra("restore_purchase", true));
        // With restore_purchase set the link shows the prohibited-creation message, yet tapping it
        // still switches the button to sign-in.
        assertEquals(login.getString(R.string.msg_account_creation_prohibited), text(R.id.tvSignInUp));
        login.findViewById(R.id.tvSignInUp).performClick();
        assertEquals(login.getString(R.string.action_sign_in), text(R.id.btnSignInUp));
        submit("restore@example.org", "123456");
        assertTrue(AppHost.waitUntil(() -> login.getString(R.string.error_incorrect_email_password).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A refused sign-in while restoring leaves the pro flag unset.
        assertFalse(AppHost.prefs().getBoolean("billing_is_pro", false));
    }

    private void openLogin(Intent intent) {
        // Fails here, plainly, if the previous screen started something other than the login
        // screen.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        AppHost.waitUntil(() -> true);
    }

    private void submit(String email, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSignInUp).performClick();
        AppHost.waitUntil(() -> true);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /**
     * Reads the field's error and then clears it, so the next submit's assertion sees only an
     * error set by that submit; returns null when none is set.
     */
    private String error(int id) {
        CharSequence error = ((EditText) login.findViewById(id)).getError();
        ((EditText) login.findViewById(id)).setError(null);
        return error == null ? null : error.toString();
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppHost.waitUntil(() -> true);
    }
}
