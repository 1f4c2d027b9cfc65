/*
 * Configuration screen shown when a widget is placed. The user picks a coin through
 * CoinsDialogFragment, a currency and a refresh interval through single-choice dialogs, and colour
 * and solid style through two radio groups. Saving builds a WidgetEntity from these fields, passes
 * it to MyWidget.createNewWidget and returns RESULT_OK with the widget id; any other exit keeps
 * the RESULT_CANCELED set in onCreate. Non-pro users without a stored credit must watch a rewarded
 * video before Save is enabled, and saving consumes that credit.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget1;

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
 * The configuration screen for the {@link MyWidget MyWidget} AppWidget.
 */
public class MyWidgetConfigureActivity extends AppCompatActivity implements CoinsDialogFragment.OnItemClicked
        , View.OnClickListener, RewardedVideoAdListener {

    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Defaults used when the user never opens the coin dialog.
     */
    private String coinId = "btc-bitcoin";
    private String coinSymbol = "BTC";
    private TextView tvCurrencyValue, tvCoinValue, tvRefreshVale;
    private RadioGroup rgColors, rgSolid;
    private PreferenceUtils manager;
    /**
     * Both are indexes into their string arrays and are used as the preselected choice;
     * refreshInterval is passed unchanged to the entity and on to work scheduling.
     */
    private int currencyPos = 0, refreshInterval = 1;
    private Button btnSave;
    private CardView progress;
    /**
     * True when a non-pro user is on the ad path or holds a credit; it also decides whether the
     * entity gets a timestamp.
     */
    private boolean showRewardedAd = false;
    /**
     * Created only by initAd, so it stays null for pro users and credit holders; the lifecycle
     * methods check for that.
     */
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);

        setContentView(R.layout.my_widget_configure);

        BaseApplication.setAppBarGradient(this, getSupportActionBar());

        initViews();
        setupListeners();
        // finish() does not return from onCreate, so checkForProVersion still runs before the
        // activity closes.
        proveHasValidWidgetId();

        // Must run after initViews because it disables btnSave. It also creates manager, which
        // onSavedButtonClicked and onRewarded both use.
        checkForProVersion();
    }

    private void checkForProVersion() {

        manager = new PreferenceUtils(this);

        // A credit earned by a rewarded video in an earlier visit that has not yet been spent on a
        // save.
        boolean paidWidget = manager.getBoolean("widget_for_no_pro_users", false);

        if (!BillingUtils.isProUser(this) && !paidWidget) {
            initAd();
            btnSave.setEnabled(false);
            // Only onRewarded enables Save again. Agreeing in this dialog marks the ad path and
            // tries to show the ad at once.
            WidgetHelper.showBecomeProDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showRewardedAd = true;
                    showAd();
                }
            });
        }else if (!BillingUtils.isProUser(this) && paidWidget){
            showRewardedAd = true;
        }
    }

    private void showAd() {

        // Called both from the dialog and from onRewardedVideoAdLoaded, and whichever comes second
        // shows the ad. If the user agrees before loading finishes, the progress card stays up
        // until the load callback calls this again. If the ad loads first, this returns early
        // until the user agrees.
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
        mRewardedVideoAd.loadAd(getString(R.string
                .rewarded_ad_unit_id_widget), AdsUtils.initAd());
    }


    /**
     * The id stays INVALID_APPWIDGET_ID when the intent carries no extras.
     */
    private void proveHasValidWidgetId() {
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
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
            case R.id.ivArrow2:
            case R.id.tvCurrencyValue:
                showCurrencyDialog();
                break;
            case R.id.ivArrow3:
            case R.id.tvRefreshVale:
                showRefreshDialog();
                break;
            case R.id.ivArrow:
            case R.id.tvCoinValue:
                showCoinsDialog();
                break;
        }
    }

    private void showRefreshDialog() {

        final CharSequence[] refresh = getResources().getStringArray(R.array.widget_refresh_time_array);

        MyAlertDialog dialog = new MyAlertDialog(this, getString(R.string.choose_refresh_interval));

        // The initial value 1 preselects the second entry; which is the chosen index in
        // widget_refresh_time_array.
        dialog.setSingleChoiceItems(R.array.widget_refresh_time_array, refreshInterval, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvRefreshVale.setText(refresh[which]);
                refreshInterval = which;
                dialog.dismiss();
            }
        });

        dialog.showAlertDialog();
    }


    private void showCurrencyDialog() {

        final CharSequence[] currencies = getResources().getStringArray(R.array.currencies_portfolio_array);

        MyAlertDialog dialog = new MyAlertDialog(this
                , getString(R.string.choose_currency));

        // The index only preselects the choice; the entity later takes the displayed currency
        // text, not this index.
        dialog.setSingleChoiceItems(R.array.currencies_portfolio_array
                , currencyPos
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvCurrencyValue.setText(currencies[which]);
                        currencyPos = which;
                        dialog.dismiss();
                    }
                });

        dialog.showAlertDialog();
    }

    private void showCoinsDialog() {

        FragmentManager manager = getSupportFragmentManager();

        CoinsDialogFragment dialog = new CoinsDialogFragment();

        dialog.setInterface(this);
        dialog.show(manager, "coins");
    }

    /**
     * Clearing the credit after creating the widget means the next widget needs another ad. The
     * result intent must carry the widget id for the host to keep the placement.
     */
    private void onSavedButtonClicked() {

        final MyWidget widget = new MyWidget();

        widget.createNewWidget(this, mAppWidgetId, createWidgetEntity(mAppWidgetId), this);

        manager.setBoolean("widget_for_no_pro_users", false);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);

        finish();
    }

    /**
     * The pair joins symbol and currency text: the default "BTC" with a currency text of "EUR"
     * would give "BTC/EUR".
     */
    private WidgetEntity createWidgetEntity(int mAppWidgetId) {

        WidgetEntity entity = new WidgetEntity();

        entity.setCoinId(coinId);
        entity.setConvert(tvCurrencyValue.getText().toString());
        // The layout is chosen from the combination of the two radio group selections.
        entity.setLayoutId(WidgetHelper.getSelectedLayoudId(rgSolid.getCheckedRadioButtonId()
                , rgColors.getCheckedRadioButtonId()));
        entity.setWidgetId(mAppWidgetId);
        entity.setPair(coinSymbol + "/" + tvCurrencyValue.getText().toString());
        entity.setRefreshInterval(refreshInterval);
        entity.setWidgetType(1);


        // The current time is stamped only on the ad path; pro users keep the entity's default
        // time.
        if (showRewardedAd){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendar.getTimeInMillis());
            entity.setTime(calendar.getTimeInMillis());
        }

        return entity;
    }

    /**
     * Callback from CoinsDialogFragment. The id is kept for the fetch, the symbol for the pair,
     * and the name is only displayed.
     */
    @Override
    public void itemSelected(String coinId, String coinName, String symbol) {
        tvCoinValue.setText(coinName);
        this.coinId = coinId;
        this.coinSymbol = symbol;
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

    @Override
    public void onRewardedVideoAdLoaded() {
        // Hides the loading card, then lets showAd decide whether the user has already agreed.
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
        // The credit is stored immediately, so if the user leaves before saving, the next
        // configuration finds it and enables Save without another ad.
        manager.setBoolean("widget_for_no_pro_users", true);
        btnSave.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Save stays disabled after a failed load; the user has to leave and return to try again.
        GeneralUtils.showToast(this, R.string.try_again_later);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    protected void onResume() {
        // The ad object is told about resume, pause and destroy only when it exists.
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
            // The listener is cleared before destroy so no callback reaches this finished
            // activity.
            mRewardedVideoAd.setRewardedVideoAdListener(null);
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }
}
