/*
 * Shows the upgrade screen and runs the in-app purchase through the AppCoins SDK. onCreate wires
 * the views and listeners, then hides the buy views if shared preferences already mark the user as
 * pro. The buy button starts the SDK flow, and the result comes back through onActivityResult. On
 * SUCCESS, that method consumes the SKU, offers the login screen, logs the purchase to Answers,
 * hides the buy views and saves the pro flag. Tapping a feature text shows a preview image in
 * place of the screen, and tapping the preview brings the screen back.
 */
package com.garvarex.saul.coinmarketcap.aptoide.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.asf.appcoins.sdk.iab.payment.PaymentStatus;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ColorUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.ui.LoginActivity;

public class BillingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used both to start the purchase and as the item id in the Answers log. The consumed SKU
     * comes from the returned payment instead.
     */
    public static final String MY_SKU = "crypto_market_pro";

    private TextView tvIntro;
    private TextView tvQuestion;
    private TextView tvOnePayment;
    private TextView tvFeatureTwo;
    private TextView tvFeatureFour;
    private TextView tvFeatureFive;
    private TextView tvFeatureTwoWidgets;

    private Button btnBuy;

    private ImageView ivWidgetPreview;

    private PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_billing);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initViews must run before setUpListeners and checkForProVersion, which use the view
        // fields. checkForProVersion also creates preferenceUtils, which saveIsProUser needs
        // later.
        initViews();
        setUpListeners();
        checkForProVersion();
        setSpannableColors(tvFeatureTwo, R.string.pro_feature_two);
        setSpannableColors(tvFeatureFour, R.string.pro_feature_four);
        setSpannableColors(tvFeatureFive, R.string.pro_feature_five);
    }

    //Appends the colored widgets text to the feature text.
    private void setSpannableColors(TextView textView, int stringResId) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(stringResId));
        SpannableStringBuilder spannableStringBuilderTwoWidgets = new SpannableStringBuilder(getString(R.string.pro_feature_two_widgets));
        // Colors the whole suffix, from 0 to its length, with chart color 0. EXCLUSIVE_EXCLUSIVE
        // keeps text added at either edge uncolored. Each of the three feature lines gets the same
        // colored suffix after a single space.
        spannableStringBuilderTwoWidgets.setSpan(new ForegroundColorSpan(ColorUtils.getColorChart(this, 0)),
                0,
                spannableStringBuilderTwoWidgets.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(spannableStringBuilderTwoWidgets);
        textView.setText(spannableStringBuilder);
    }

    //Start the purchase flow by calling the SDK's buy() method
    private void startPurchaseFlow() {
        // The outcome of the purchase is read in onActivityResult through getCurrentPayment, not
        // in this subscription.
        BaseApplication.appCoinsSdk.buy(
                MY_SKU, BillingActivity.this)
                .subscribe(() -> {

                }, err -> {
                });
    }

    //If the user bought the pro version, set the view as such
    private void checkForProVersion() {
        if (isProUser()) {
            hideViewsForProUser();
        }
    }

    //Get a boolean from the shared preferences to tell if the user already payed
    private boolean isProUser() {
        // Assigns the field that saveIsProUser writes through. It returns false when the key has
        // never been stored.
        preferenceUtils = new PreferenceUtils(this);
        return preferenceUtils.getBoolean("billing_is_pro", false);
    }

    //Save a boolean in the shared preferences for later use
    private void saveIsProUser() {
        // The static flag makes the change visible to the rest of the running app at once, while
        // the preference keeps it across launches.
        BaseApplication.isProUser = true;
        preferenceUtils.setBoolean("billing_is_pro", true);
    }

    //Hide some of the views if the user is already PRO
    private void hideViewsForProUser() {
        // GONE removes these views from the layout entirely, so the rest of the screen closes up
        // around the gap.
        tvOnePayment.setVisibility(View.GONE);
        btnBuy.setVisibility(View.GONE);
        tvIntro.setText(R.string.pro_active_intro);
        tvQuestion.setText(R.string.pro_active_question);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Send the request and result codes to the SDK
        boolean isProcessed = BaseApplication.appCoinsSdk.onActivityResult(requestCode, resultCode, data);

        //If the SDK handled the result, check the status of the current payment
        if (isProcessed) {
            // The payment callback is moved onto the UI thread because it touches views and shows
            // dialogs and toasts.
            BaseApplication.appCoinsSdk.getCurrentPayment()
                    .subscribe(
                            payment ->
                                    runOnUiThread(() -> {
                                        // Any status other than SUCCESS is treated as a failure: a
                                        // toast is shown and an unsuccessful purchase is logged.
                                        if (payment.getPaymentStatus() == PaymentStatus.SUCCESS) {
                                            String sku = payment.getSkuId();
                                            BaseApplication.appCoinsSdk.consume(sku);
                                            showDialogAccount();
                                            tellFrabric(MY_SKU, true);
                                            hideViewsForProUser();
                                            saveIsProUser();
                                        } else {
                                            showToast(R.string.error_ocurred);
                                            tellFrabric(MY_SKU, false);
                                        }
                                    }));
        }
    }

    //After the purchase, offer the user to go to the login screen
    private void showDialogAccount() {
        MyAlertDialog proBoughtAlert = new MyAlertDialog(this,
                R.string.title_pro_bought_account,
                R.string.msg_pro_bought_account);
        // This copy of the Activity is needed because, inside the anonymous listener, this refers
        // to the listener and not the Activity.
        BillingActivity context = this;
        proBoughtAlert.setPossiteButton(R.string.possitive_pro_bought_account, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(context, LoginActivity.class));
            }
        });
        proBoughtAlert.showAlertDialog();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. A click on any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.btnBuy:
                startPurchaseFlow();
                break;
            case R.id.tvFeatureTwo:
                // Feature two uses a bundled drawable, while features four and five load a remote
                // image into the same ImageView.
                ivWidgetPreview.setImageResource(R.drawable.all_widgets);
                showWidgetsPreview(true);
                break;
            case R.id.tvFeatureFour:
                ImageUtils.useGlide(ivWidgetPreview, "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/custom-exchange.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
                showWidgetsPreview(true);
                break;
            case R.id.tvFeatureFive:
                ImageUtils.useGlide(ivWidgetPreview, "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/advanced-filter.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
                showWidgetsPreview(true);
                break;
            case R.id.ivWidgetPreview:
                showWidgetsPreview(false);
                break;
        }
    }

    //Show the preview of a widget, without other views in the screen
    private void showWidgetsPreview(boolean show) {
        // show and hide mirror each other. For example, show=true makes the preview VISIBLE and
        // tvThanks, clFeatures and tvIntro INVISIBLE. INVISIBLE instead of GONE keeps those views'
        // space, so the layout does not shift.
        ivWidgetPreview.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.tvThanks).setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.clFeatures).setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
        tvIntro.setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
    }

    //Register the purchase in Fabric
    private void tellFrabric(String skuTwo, boolean success) {
        // Logs the outcome under a fixed item type, with the given SKU as item id and the success
        // flag.
        Answers.getInstance().logPurchase(new PurchaseEvent()
                .putItemType("PRO VERSION")
                .putItemId(skuTwo)
                .putSuccess(success));
    }

    //Show a Toast
    private void showToast(int error_ocurred) {
        GeneralUtils.showToast(this, error_ocurred);
    }

    //Initialise the views
    private void initViews() {
        btnBuy = findViewById(R.id.btnBuy);

        tvIntro = findViewById(R.id.tvIntro);
        tvQuestion = findViewById(R.id.tvQuestion);
        tvOnePayment = findViewById(R.id.tvOnePayment);
        tvFeatureTwo = findViewById(R.id.tvFeatureTwo);
        tvFeatureFour = findViewById(R.id.tvFeatureFour);
        tvFeatureFive = findViewById(R.id.tvFeatureFive);

        ivWidgetPreview = findViewById(R.id.ivWidgetPreview);
    }

    //Add on click listeners for the views
    private void setUpListeners() {
        // The Activity is the single listener for all five views, and onClick tells them apart by
        // id.
        btnBuy.setOnClickListener(this);
        tvFeatureTwo.setOnClickListener(this);
        tvFeatureFour.setOnClickListener(this);
        tvFeatureFive.setOnClickListener(this);
        ivWidgetPreview.setOnClickListener(this);
    }
}
