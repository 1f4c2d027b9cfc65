/*
 * Configure screen shown when a MyWidget2 widget is placed. The user picks coin, currency, refresh
 * interval and colour and solid style, and Save builds a WidgetEntity, hands it to
 * MyWidget2.createNewWidget and returns RESULT_OK with the widget id. A user who is not pro and
 * has no recorded reward must watch a rewarded video before Save is enabled. The reward is kept in
 * a preference, so reopening the screen before saving skips the ad. For non-pro users the entity
 * also gets a start time, which createNewWidget stores through saveWidgetTime.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget2;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.garvarex.saul.coinmarketcap.aptoide.widget.coinsdialogfragment.CoinsDialogFragment;
import com.garvarex.saul.coinmarketcap.aptoide.widget.entity.WidgetEntity;
import com.garvarex.saul.coinmarketcap.aptoide.widget.helper.WidgetHelper;

import java.util.Calendar;

/**
 * The configuration screen for {@link MyWidget2 MyWidget2} AppWidget.
 */
public class MyWidgetConfigureActivity2 extends AppCompatActivity implements CoinsDialogFragment.OnItemClicked, View.OnClickListener,
        RewardedVideoAdListener {

    /**
     * Preference flag set true when a reward is earned and reset to false on save, so one video
     * unlocks one widget.
     */
    private static final String REMOVED_ADD = "widget_for_no_pro_users";
    /**
     * Stays invalid until it is read from the launch intent; an invalid id closes the screen.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private TextView tvCurrencyValue, tvCoinValue, tvRefreshVale;
    private RadioGroup rgColors, rgSolid;
    private Button btnSave;
    /**
     * Defaults used if the user never opens a picker. currencyPos and refreshInterval are indexes
     * into string arrays, so 1 is the second entry.
     */
    private String coinId = "btc-bitcoin";
    private int currencyPos = 0, refreshInterval = 1;
    private String coinSymbol = "BTC";
    private CardView progress;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * True only for non-pro users, after they accept the become-pro dialog or when a reward is
     * already recorded. Besides gating showAd, it decides whether the entity gets a trial start
     * time.
     */
    private boolean showRewardedAd = false;
    private PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);
        //Apply gradiant layout
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_my_widget_configure2);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        initViews();
        setupListeners();
        proveHasValidWidgetId();
        // The pro check comes last because it may disable btnSave, which initViews must have found
        // first.
        checkForProVersion();
    }

    /**
     * Pro users get no ad and Save stays enabled. Non-pro users without a recorded reward have
     * Save disabled, the ad starts loading at once, and the dialog's button triggers the video.
     * Non-pro users with a recorded reward skip the ad, but showRewardedAd is still set so the
     * trial time is recorded.
     */
    private void checkForProVersion() {
        preferenceUtils = new PreferenceUtils(this);
        boolean showAd = preferenceUtils.getBoolean(REMOVED_ADD, false);
        if (!BillingUtils.isProUser(this) && !showAd) {
            initAd();
            btnSave.setEnabled(false);
            WidgetHelper.showBecomeProDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showRewardedAd = true;
                    showAd();
                }
            });
        } else if (!BillingUtils.isProUser(this) && showAd) {
            showRewardedAd = true;
        }
    }

    /**
     * If the user accepts before the ad has loaded, this shows the progress card;
     * onRewardedVideoAdLoaded then hides it and calls here again, so the video plays once ready.
     * Before acceptance the flag is false, so a loaded ad is not shown.
     */
    private void showAd() {
        if (!showRewardedAd) return;
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void initAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Loading starts before the dialog is answered, so the video may already be ready when the
        // user accepts.
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id_widget), AdsUtils.initAd());
    }

    private void proveHasValidWidgetId() {
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Extras are null when the activity starts without any; the id then stays invalid.
        if (extras != null)
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Each picker opens from either its value text or its arrow icon, and both ids map to the
        // same dialog.
        switch (view.getId()) {
            case R.id.btnSave:
                onSavedButtonClicked();
                break;
            case R.id.ivArrow:
                showCoinsDialog();
                break;
            case R.id.tvCoinValue:
                showCoinsDialog();
                break;
            case R.id.tvCurrencyValue:
                showCurrencyDialog();
                break;
            case R.id.ivArrow2:
                showCurrencyDialog();
                break;
            case R.id.tvRefreshVale:
                showRefreshDialog();
                break;
            case R.id.ivArrow3:
                showRefreshDialog();
                break;
        }
    }

    private void showRefreshDialog() {
        final CharSequence[] refresh = getResources().getStringArray(R.array.widget_refresh_time_array);
        MyAlertDialog dialog = new MyAlertDialog(this, getString(R.string.choose_refresh_interval));
        // The checked row is the stored index, so reopening shows the last choice. Choosing stores
        // the index, not the label; for example, picking the first entry stores 0.
        dialog.setSingleChoiceItems(R.array.widget_refresh_time_array, refreshInterval, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tvRefreshVale.setText(refresh[i]);
                refreshInterval = i;
                dialogInterface.dismiss();
            }
        });
        dialog.showAlertDialog();
    }

    private void showCurrencyDialog() {
        final CharSequence[] currencies = getResources().getStringArray(R.array.currencies_portfolio_array);
        MyAlertDialog dialog = new MyAlertDialog(this, getString(R.string.choose_currency));
        // currencyPos only tracks the checked row; the entity reads the currency from the text
        // view's label.
        dialog.setSingleChoiceItems(R.array.currencies_portfolio_array, currencyPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tvCurrencyValue.setText(currencies[i]);
                currencyPos = i;
                dialogInterface.dismiss();
            }
        });
        dialog.showAlertDialog();
    }

    private void showCoinsDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CoinsDialogFragment dialogFragment = new CoinsDialogFragment();
        // The fragment reports the chosen coin back through itemSelected on this activity.
        dialogFragment.setInterface(this);
        dialogFragment.show(fragmentManager, "coins");
    }

    /**
     * A new provider instance is created only to run createNewWidget. The host is told of success
     * after the widget is saved and drawn. The reward flag is reset so the next widget needs a new
     * video.
     */
    private void onSavedButtonClicked() {
        MyWidget2 myWidget = new MyWidget2();
        WidgetEntity widgetEntity = createWidgetEntity(mAppWidgetId);
        myWidget.createNewWidget(this, mAppWidgetId, widgetEntity, this);
        preferenceUtils.setBoolean(REMOVED_ADD, false);
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * The pair is the symbol plus the currency label; for example, BTC with a label of USD gives
     * "BTC/USD". The layout comes from the checked ids of both radio groups, and type 2 matches
     * this provider. Pro users get no time set.
     */
    private WidgetEntity createWidgetEntity(int appWidgetId) {
        WidgetEntity entity = new WidgetEntity();
        entity.setCoinId(coinId);
        entity.setConvert(tvCurrencyValue.getText().toString());
        entity.setLayoutId(WidgetHelper.getSelectedLayoudId(rgSolid.getCheckedRadioButtonId(), rgColors.getCheckedRadioButtonId()));
        entity.setWidgetId(appWidgetId);
        entity.setPair(coinSymbol + "/" + tvCurrencyValue.getText().toString());
        entity.setRefreshInterval(refreshInterval);
        entity.setWidgetType(2);
        if (showRewardedAd) entity.setTime(Calendar.getInstance().getTimeInMillis());
        return entity;
    }

    @Override
    public void itemSelected(String coinId, String name, String symbol) {
        tvCoinValue.setText(name);
        this.coinId = coinId;
        coinSymbol = symbol;
    }

    private void setupListeners() {
        btnSave.setOnClickListener(this);
        tvCoinValue.setOnClickListener(this);
        findViewById(R.id.ivArrow).setOnClickListener(this);
        tvCurrencyValue.setOnClickListener(this);
        findViewById(R.id.ivArrow2).setOnClickListener(this);
        tvRefreshVale.setOnClickListener(this);
        findViewById(R.id.ivArrow3).setOnClickListener(this);
    }

    private void initViews() {
        tvCurrencyValue = (TextView) findViewById(R.id.tvCurrencyValue);
        tvCoinValue = (TextView) findViewById(R.id.tvCoinValue);
        tvRefreshVale = (TextView) findViewById(R.id.tvRefreshVale);
        rgColors = (RadioGroup) findViewById(R.id.rgColors);
        rgSolid = (RadioGroup) findViewById(R.id.rgSolid);
        btnSave = (Button) findViewById(R.id.btnSave);
        progress = (CardView) findViewById(R.id.progress);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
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
        preferenceUtils.setBoolean(REMOVED_ADD, true);
        btnSave.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        GeneralUtils.showToast(this, R.string.try_again_later);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    protected void onResume() {
        // The ad exists only when initAd ran, which happens only for non-pro users without a
        // recorded reward.
        if (mRewardedVideoAd != null) mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            // The listener is cleared before destroying so no ad callback reaches the finished
            // activity.
            mRewardedVideoAd.setRewardedVideoAdListener(null);
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }
}
