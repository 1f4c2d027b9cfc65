/*
 * Configures a new type-5 widget. The user picks a currency, a refresh interval and color/solid
 * radio options, and Save builds a WidgetEntity and hands it to MyWidget5.createNewWidget. Non-pro
 * users must first watch a rewarded video ad before Save is enabled. A preference flag records
 * that the ad was watched and is reset after each saved widget, so each new widget needs another
 * viewing. The activity returns RESULT_OK with the widget id only from the save path; any other
 * exit leaves the initial RESULT_CANCELED.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget5;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.widget.entity.WidgetEntity;
import com.garvarex.saul.coinmarketcap.aptoide.widget.helper.WidgetHelper;

import java.util.Calendar;

public class MyWidgetConfigureActivity5 extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Stays at 0 if the intent has no extras, since the invalid-id fallback only applies when
     * extras exist.
     */
    private int mAppWidgetId = 0;
    private Button btnSave;
    private TextView tvCurrencyValue, tvRefreshVale;
    /**
     * Both values are indexes into their string arrays and are preselected in the dialogs.
     * refreshInterval 1 starts on the array's second entry.
     */
    private int currencyPos = 0, refreshInterval = 1;
    private RadioGroup  rgColors, rgSolid;
    /**
     * Set only for non-pro users. It gates showAd and decides whether the entity gets a creation
     * time stamp.
     */
    private boolean showRewardedAd = false;
    private CardView progress;
    private PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the cancel result up front means backing out of the activity tells the host not
        // to place the widget.
        setResult(RESULT_CANCELED);
        BaseApplication.setCurrentPosition(this,true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_my_widget_configure5);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        initViews();
        setupListeners();
        proveHasValidWidgetId();
        checkForProVersion();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCurrencyValue:
            case R.id.ivArrow2:
                showCurrencyDialog();
                break;
            case R.id.btnSave:
                onSavedButtonClicked();
                break;
            case R.id.ivArrow3:
            case R.id.tvRefreshVale:
                showRefreshDialog();
                break;
        }
    }

    private void showRefreshDialog() {
        final CharSequence[] refresh = getResources().getStringArray(R.array.widget_refresh_time_array);
        MyAlertDialog dialog = new MyAlertDialog(this, getString(R.string.choose_refresh_interval));
        dialog.setSingleChoiceItems(R.array.widget_refresh_time_array, refreshInterval, (dialog1, which) -> {
            tvRefreshVale.setText(refresh[which]);
            refreshInterval = which;
            dialog1.dismiss();
        });
        dialog.showAlertDialog();
    }


    private void showCurrencyDialog() {
        final CharSequence[] currencies = getResources().getStringArray(R.array.currencies_portfolio_array);
        MyAlertDialog dialog = new MyAlertDialog(this, getString(R.string.choose_currency));
        dialog.setSingleChoiceItems(R.array.currencies_portfolio_array, currencyPos, (dialog1, which) -> {
            tvCurrencyValue.setText(currencies[which]);
            currencyPos = which;
            dialog1.dismiss();
        });
        dialog.showAlertDialog();
    }

    private void onSavedButtonClicked() {
        MyWidget5 myWidgetProvider = new MyWidget5(); //initialize provider
        // The provider is created directly, so createNewWidget runs in this activity's context
        // rather than from a broadcast.
        myWidgetProvider.createNewWidget(this, mAppWidgetId, createWidgetEntity(mAppWidgetId));

        //Return 'OK' to the host that started this activity
        preferenceUtils.setBoolean("widget_for_no_pro_users", false);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    private WidgetEntity createWidgetEntity(int appWidgetId){
        WidgetEntity widgetEntity = new WidgetEntity();
        widgetEntity.setConvert(tvCurrencyValue.getText().toString());
        // The layout id is derived from both radio groups' checked ids together, and that id later
        // picks the widget's layout and text colors.
        widgetEntity.setLayoutId(WidgetHelper.getSelectedLayoudId(rgSolid.getCheckedRadioButtonId(), rgColors.getCheckedRadioButtonId()));
        widgetEntity.setWidgetId(appWidgetId);
        // Convert and pair both take the displayed currency text, so the label shown is whatever
        // array entry the user picked.
        widgetEntity.setPair(tvCurrencyValue.getText().toString());
        widgetEntity.setRefreshInterval(refreshInterval);
        widgetEntity.setWidgetType(5);
        if (showRewardedAd){
            // Only non-pro widgets get the current time. Pro widgets keep the entity's default
            // time.
            widgetEntity.setTime(Calendar.getInstance().getTimeInMillis());
        }
        return widgetEntity;
    }

    private void checkForProVersion(){
        preferenceUtils = new PreferenceUtils(this);
        boolean rewardedAdWatched = preferenceUtils.getBoolean("widget_for_no_pro_users", false);
        // There are three cases. A pro user skips everything and leaves showRewardedAd false. A
        // non-pro user who has not watched the ad gets an ad load, a disabled Save button and the
        // become-pro dialog. A non-pro user who already earned a reward can save immediately but
        // is still time-stamped.
        if (!BillingUtils.isProUser(MyWidgetConfigureActivity5.this) && !rewardedAdWatched) {
            initAd();
            btnSave.setEnabled(false);
            WidgetHelper.showBecomeProDialog(this, (dialogInterface, i) -> {
                showRewardedAd = true;
                showAd();
            });
        }else if (!BillingUtils.isProUser(MyWidgetConfigureActivity5.this) && rewardedAdWatched){
            showRewardedAd = true;
        }
    }

    private void showAd() {
        if (!showRewardedAd) {
            return;
        }
        // If the user accepts before the ad finishes loading, the spinner is shown instead.
        // onRewardedVideoAdLoaded then hides it and calls back here.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void initAd(){
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id_widget), AdsUtils.initAd());
    }

    private void proveHasValidWidgetId(){
        //Prove that we have a valid widget Id
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If this activity was started with an intent without an app widget ID, finish it.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    private void setupListeners(){
        btnSave.setOnClickListener(this);
        tvCurrencyValue.setOnClickListener(this);
        findViewById(R.id.ivArrow2).setOnClickListener(this);
        tvRefreshVale.setOnClickListener(this);
        findViewById(R.id.ivArrow3).setOnClickListener(this);
    }

    private void initViews(){
        tvCurrencyValue = findViewById(R.id.tvCurrencyValue);
        tvRefreshVale = findViewById(R.id.tvRefreshVale);
        rgColors = findViewById(R.id.rgColors);
        rgSolid = findViewById(R.id.rgSolid);
        btnSave = findViewById(R.id.btnSave);
        progress = findViewById(R.id.progress);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad may load before the user answers the dialog. In that case showAd returns early on
        // the false flag, and the ad is not shown until the dialog's positive choice calls showAd
        // again.
        progress.setVisibility(View.GONE);
        showAd();

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Save is only enabled once the reward is granted. Closing the ad early leaves it
        // disabled.
        preferenceUtils.setBoolean("widget_for_no_pro_users", true);
        btnSave.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load only hides the spinner and shows a toast. Save stays disabled, so the user
        // cannot finish configuring from this screen.
        GeneralUtils.showToast(this, R.string.try_again_later);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The null check covers pro users and users who already watched the ad, for whom initAd
        // never ran. The listener is detached before destroy so no callback reaches the finished
        // activity.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.setRewardedVideoAdListener(null);
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }
}
