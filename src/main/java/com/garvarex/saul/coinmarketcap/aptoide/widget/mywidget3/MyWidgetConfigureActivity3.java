/*
 * Configuration screen for a newly placed widget of type 3, where the user picks a coin, a
 * currency, a refresh interval and two radio-group style options. Save builds a WidgetEntity,
 * hands it to MyWidget3.createNewWidget and returns RESULT_OK with the widget id. Non-pro users
 * without an unspent reward find Save disabled until a rewarded video pays out. The reward sets a
 * preference flag that saving clears again. Entities saved under such a trial carry a start time,
 * which createNewWidget stores per id.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget3;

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

public class MyWidgetConfigureActivity3 extends AppCompatActivity implements CoinsDialogFragment.OnItemClicked,
        View.OnClickListener, RewardedVideoAdListener {

    /**
     * Preference flag set by a completed reward and cleared on save, so each rewarded video pays
     * for one widget.
     */
    private static final String WIDGET_FOR_NO_PRO_USER = "widget_for_no_pro_users";
    private static final int WIDGET_3 = 3;

    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private TextView tvCurrencyValue, tvCoinValue, tvRefreshVale;
    private RadioGroup rgColors, rgSolid;
    private CardView progress;
    private Button btnSave;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Defaults used if the coin dialog is never opened; itemSelected replaces them.
     */
    private String coinId = "btc-bitcoin";
    /**
     * Position in currencies_portfolio_array, used only to preselect the dialog; the saved
     * currency is read from tvCurrencyValue's text.
     */
    private int currencyPos = 0;
    private String coinSymbol = "BTC";
    /**
     * Index into widget_refresh_time_array, copied as-is into the entity's refresh interval.
     */
    private int refreshInterval = 1;
    private PreferenceUtils preferenceUtils;
    /**
     * True when this save runs under a rewarded trial; it decides whether the entity gets a start
     * time.
     */
    private boolean showRewardedAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set first so any exit before Save, including finish() on an invalid id, reports
        // cancellation and the host does not keep the widget.
        setResult(RESULT_CANCELED);

        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);

        setContentView(R.layout.activity_my_widget_configure3);

        BaseApplication.setAppBarGradient(this, getSupportActionBar());

        initViews();

        setupListeners();

        // finish() only schedules the close, so checkForProVersion still runs afterwards.
        proveHasValidWidgetId();

        checkForProVersion();
    }

    /**
     * Handles three cases. Pro users save freely with no trial time. Non-pro users holding an
     * unspent reward skip the ad but are marked as on trial. Other non-pro users must watch an ad
     * first. preferenceUtils is created here and later used by onRewarded and
     * onSavedButtonClicked.
     */
    private void checkForProVersion() {

        preferenceUtils = new PreferenceUtils(this);

        boolean widgetForNoProUser = preferenceUtils.getBoolean(WIDGET_FOR_NO_PRO_USER, false);

        if (!BillingUtils.isProUser(this) && !widgetForNoProUser) {

            initAd();

            // Save stays disabled until onRewarded runs.
            btnSave.setEnabled(false);

            WidgetHelper.showBecomeProDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    showRewardedAd = true;
                    showAd();
                }
            });
        } else if (!BillingUtils.isProUser(this) && widgetForNoProUser) {

            showRewardedAd = true;
        }
    }

    /**
     * Called from the dialog and again when the ad finishes loading, and only the later call plays
     * the video. If the user accepts before the load finishes, the progress card appears and
     * onRewardedVideoAdLoaded calls back here. If the load finishes first, the flag is still false
     * and nothing plays.
     */
    private void showAd() {

        if (!showRewardedAd) return;

        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {

            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mRewardedVideoAd is only created on this path, which is why onDestroy checks it for null.
     */
    private void initAd() {

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id_widget), AdsUtils.initAd());
    }

    /**
     * The host passes the widget id in EXTRA_APPWIDGET_ID; without one the screen closes.
     */
    private void proveHasValidWidgetId() {

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSave:
                onSavedButtonClicked();
                break;

            case R.id.ivArrow:
            case R.id.tvCoinValue:
                showCoinsDialog();
                break;

            case R.id.ivArrow2:
            case R.id.tvCurrencyValue:
                showCurrencyDialog();
                break;

            case R.id.ivArrow3:
            case R.id.tvRefreshVale:
                showRefreshDialog();
                break;
        }
    }

    private void showRefreshDialog() {

        // The labels are kept so the chosen item's text can be shown; the stored value is its
        // position.
        final CharSequence[] refresh = getResources().getStringArray(R.array.widget_refresh_time_array);

        MyAlertDialog alertDialog = new MyAlertDialog(this, getString(R.string.choose_refresh_interval));

        // refreshInterval doubles as the preselected item, so reopening the dialog shows the last
        // choice.
        alertDialog.setSingleChoiceItems(R.array.widget_refresh_time_array, refreshInterval,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        tvRefreshVale.setText(refresh[item]);
                        refreshInterval = item;

                        dialog.dismiss();
                    }
                });

        alertDialog.showAlertDialog();
    }

    private void showCurrencyDialog() {

        final CharSequence[] currencies = getResources().getStringArray(R.array.currencies_portfolio_array);

        MyAlertDialog alertDialog = new MyAlertDialog(this, getString(R.string.choose_currency));

        alertDialog.setSingleChoiceItems(R.array.currencies_portfolio_array, currencyPos,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        tvCurrencyValue.setText(currencies[item]);
                        currencyPos = item;

                        dialog.dismiss();
                    }
                });

        alertDialog.showAlertDialog();
    }

    private void showCoinsDialog() {

        FragmentManager fm = getSupportFragmentManager();
        // The fragment reports the chosen coin back through itemSelected on this activity.
        CoinsDialogFragment coinAutoCompleteFragment = new CoinsDialogFragment();
        coinAutoCompleteFragment.setInterface(this);
        coinAutoCompleteFragment.show(fm, "coins");
    }

    private void onSavedButtonClicked() {

        // This MyWidget3 instance only runs createNewWidget. Later broadcasts are handled by the
        // instances the system creates.
        MyWidget3 widget3 = new MyWidget3();
        widget3.createNewWidget(this, mAppWidgetId, createWidgetEntity(mAppWidgetId));

        // Clearing the flag spends the reward, so the next widget needs a new video.
        preferenceUtils.setBoolean(WIDGET_FOR_NO_PRO_USER, false);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // The host keeps the widget only on RESULT_OK with this same id.
        setResult(RESULT_OK, resultValue);

        finish();
    }

    private WidgetEntity createWidgetEntity(int appWidgetId) {

        WidgetEntity widgetEntity = new WidgetEntity();

        widgetEntity.setCoinId(coinId);
        widgetEntity.setConvert(tvCurrencyValue.getText().toString());
        // getCheckedRadioButtonId gives -1 for a group with nothing checked; the helper maps the
        // two ids to a layout.
        widgetEntity.setLayoutId(WidgetHelper.getSelectedLayoudId(rgSolid.getCheckedRadioButtonId(),
                rgColors.getCheckedRadioButtonId()));
        widgetEntity.setWidgetId(appWidgetId);
        // Built from the selected symbol and the visible currency text; for example "BTC" with
        // "USD" gives "BTC/USD".
        widgetEntity.setPair(coinSymbol + "/" + tvCurrencyValue.getText().toString());
        widgetEntity.setRefreshInterval(refreshInterval);
        widgetEntity.setWidgetType(WIDGET_3);

        // Non-pro users on a rewarded trial get a start time for the trial
        if (showRewardedAd) {
            widgetEntity.setTime(Calendar.getInstance().getTimeInMillis());
        }

        return widgetEntity;
    }

    @Override
    public void itemSelected(String coinId, String name, String coinSymbol) {

        // The name is only displayed, while the id and symbol feed the entity and its pair.
        tvCoinValue.setText(name);
        this.coinId = coinId;
        this.coinSymbol = coinSymbol;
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

        tvCurrencyValue = findViewById(R.id.tvCurrencyValue);
        tvCoinValue = findViewById(R.id.tvCoinValue);
        tvRefreshVale = findViewById(R.id.tvRefreshVale);
        rgColors = findViewById(R.id.rgColors);
        rgSolid = findViewById(R.id.rgSolid);
        btnSave = findViewById(R.id.btnSave);
        progress = findViewById(R.id.progress);
    }

    /**
     * If the user has already accepted the dialog, the video plays now; otherwise showAd returns
     * early.
     */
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

    /**
     * Only a completed reward enables Save and records the flag, so closing the video early leaves
     * Save disabled.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

        preferenceUtils.setBoolean(WIDGET_FOR_NO_PRO_USER, true);
        btnSave.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Save stays disabled, and no new load is started here.
     */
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

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The listener is detached before destroy so no ad callbacks reach a finished activity.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.setRewardedVideoAdListener(null);
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }
}
