/*
 * Configuration screen for a home-screen widget that shows up to three coin/currency pairs.
 * onCreate marks the result as cancelled, binds the views and listeners, reads the widget id from
 * the launching intent, and for non-pro users keeps Save disabled until a rewarded video ad pays
 * out. Each of the three slots keeps its coin id, symbol and currency position in fields; the coin
 * and currency dialogs update them and refresh the "SYMBOL/CURRENCY" header. On save, each
 * switched-on slot becomes a WidgetEntity that MyWidget4 uses to build the widget, and the
 * activity returns RESULT_OK with the widget id.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget4;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

import io.fabric.sdk.android.services.common.SafeToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as the click listener for the header rows, refresh row and Save button, and as the
 * rewarded-ad listener, so both dispatch back into this activity's fields.
 */
public class MyWidgetConfigureActivity4 extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    private TextView tvFirstCoinValue;
    private TextView tvSecondCoinValue;
    private TextView tvThirdCoinValue;
    private TextView tvRefreshVale;
    private TextView tvCoinValueFirst;
    private TextView tvCurrencyValueFirst;
    private TextView tvCoinValueSecond;
    private TextView tvCurrencyValueSecond;
    private TextView tvCoinValueThird;
    private TextView tvCurrencyValueThird;
    private ConstraintLayout cl1;
    private ConstraintLayout cl2;
    private ConstraintLayout cl3;
    private RadioGroup rgColors;
    private RadioGroup rgSolid;
    private SwitchCompat swFirstCoin;
    private SwitchCompat swSecondCoin;
    private SwitchCompat swThirdCoin;
    private Button btnSave;
    private CardView progress;


    /**
     * Stays INVALID_APPWIDGET_ID until proveHasValidWidgetId reads the intent extra; every entity
     * and the result intent carry this value.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Indexes into R.array.currencies_portfolio_array and is passed as the preselected item when
     * that slot's currency dialog reopens.
     */
    private int currencyFirstPos = 0;
    private int currencySecondPos = 0;
    private int currencyThirdPos = 0;
    /**
     * An index into R.array.widget_refresh_time_array, not a duration; the default 1 preselects
     * the second entry, and the index itself is stored on each entity.
     */
    private int refreshInterval = 1;
    /**
     * Defaults used when a slot is switched on without the user ever picking a coin.
     */
    private String coinIdFirst = "btc-bitcoin";
    private String coinIdSecond = "btc-bitcoin";
    private String coinIdThird = "btc-bitcoin";
    private String coinSymbolFirst = "BTC";
    private String coinSymbolSecond = "BTC";
    private String coinSymbolThird = "BTC";

    private RewardedVideoAd mRewardedVideoAd;
    private PreferenceUtils preferenceUtils;
    /**
     * True only on the non-pro path; it lets showAd actually show the ad and makes createWidget
     * stamp a creation time.
     */
    private boolean showRewardedAd = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that backing out, or the early finish for a missing widget id, reports the
        // configuration as cancelled.
        setResult(RESULT_CANCELED);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_my_widget_configure4);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        initViews();
        setUpListeners();
        setUpIncludeListeners();
        // finish() here does not stop onCreate, so checkForProVersion still runs even when the id
        // is invalid.
        proveHasValidWidgetId();
        checkForProVersion();
    }

    /**
     * Three cases: a pro user gets Save enabled and no ad; a non-pro user with no stored reward
     * gets an ad loaded, Save disabled and the become-pro dialog; a non-pro user with a stored
     * reward can save at once, with showRewardedAd set so the entity is time-stamped.
     */
    private void checkForProVersion() {
        // Created here and used later by onRewarded and onSavedButtonClicked, which depend on this
        // running during onCreate.
        preferenceUtils = new PreferenceUtils(this);
        boolean noProUsersReward = preferenceUtils.getBoolean("widget_for_no_pro_users", false);

        if (!BillingUtils.isProUser(this) && !noProUsersReward) {
            // Loading starts before the dialog appears, so the ad may already be ready when the
            // user accepts.
            initAd();
            // Re-enabled only by onRewarded.
            btnSave.setEnabled(false);
            WidgetHelper.showBecomeProDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showRewardedAd = true;
                    showAd();
                }
            });
        } else if (!BillingUtils.isProUser(this) && noProUsersReward) {
            showRewardedAd = true;
        }
    }

    /**
     * Reached from the dialog's positive button and from the load callback. If the ad is still
     * loading, it shows the progress card and waits, and onRewardedVideoAdLoaded calls back in.
     * The flag check keeps a finished load from playing the ad before the user has agreed.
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
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id_widget), AdsUtils.initAd());
    }

    private void setUpListeners() {
        findViewById(R.id.ivFirstArrow).setOnClickListener(this);
        tvFirstCoinValue.setOnClickListener(this);
        findViewById(R.id.ivSecondArrow).setOnClickListener(this);
        tvSecondCoinValue.setOnClickListener(this);
        findViewById(R.id.ivThirdArrow).setOnClickListener(this);
        tvThirdCoinValue.setOnClickListener(this);
        tvRefreshVale.setOnClickListener(this);
        findViewById(R.id.ivArrow3).setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    /**
     * The three includes reuse the same child ids (ivArrow, ivArrow2), so each lookup is scoped to
     * its include, and the slot number or slot-specific listener picks the fields to update.
     */
    private void setUpIncludeListeners() {
        tvCoinValueFirst.setOnClickListener(createCoinIncludeListener(1));
        cl1.findViewById(R.id.ivArrow).setOnClickListener(createCoinIncludeListener(1));
        tvCurrencyValueFirst.setOnClickListener(createIncludeListener1());
        cl1.findViewById(R.id.ivArrow2).setOnClickListener(createIncludeListener1());

        tvCoinValueSecond.setOnClickListener(createCoinIncludeListener(2));
        cl2.findViewById(R.id.ivArrow).setOnClickListener(createCoinIncludeListener(2));
        tvCurrencyValueSecond.setOnClickListener(createIncludeListener2());
        cl2.findViewById(R.id.ivArrow2).setOnClickListener(createIncludeListener2());

        tvCoinValueThird.setOnClickListener(createCoinIncludeListener(3));
        cl3.findViewById(R.id.ivArrow).setOnClickListener(createCoinIncludeListener(3));
        tvCurrencyValueThird.setOnClickListener(createIncludeListener3());
        cl3.findViewById(R.id.ivArrow2).setOnClickListener(createIncludeListener3());
    }

    private View.OnClickListener createCoinIncludeListener(final int coinsType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCoinsDialog(coinsType);
            }
        };
    }

    /**
     * A fresh dialog is built on every click, and the selection callback is attached before it is
     * shown.
     */
    private void showCoinsDialog(final int coinsType) {
        FragmentManager fm = this.getSupportFragmentManager();
        CoinsDialogFragment coinsDialog = new CoinsDialogFragment();
        coinsDialog.setInterface(createCoinsListner(coinsType));
        coinsDialog.show(fm, "coins");
    }

    /**
     * Writes the chosen coin into the slot given by coinsType and rebuilds the header from the
     * slot's current currency text; for example, picking ETH while the currency reads USD gives
     * "ETH/USD". Any coinsType other than 1 to 3 is ignored.
     */
    private CoinsDialogFragment.OnItemClicked createCoinsListner(final int coinsType) {
        return new CoinsDialogFragment.OnItemClicked() {
            @Override
            public void itemSelected(String coinId, String coinName, String coinSymbol) {
                if (coinsType == 1) {
                    tvCoinValueFirst.setText(coinName);
                    tvFirstCoinValue.setText(coinSymbol + "/" + tvCurrencyValueFirst.getText());
                    coinIdFirst = coinId;
                    coinSymbolFirst = coinSymbol;
                } else if (coinsType == 2) {
                    tvCoinValueSecond.setText(coinName);
                    tvSecondCoinValue.setText(coinSymbol + "/" + tvCurrencyValueSecond.getText());
                    coinIdSecond = coinId;
                    coinSymbolSecond = coinSymbol;
                } else if (coinsType == 3) {
                    tvCoinValueThird.setText(coinName);
                    tvThirdCoinValue.setText(coinSymbol + "/" + tvCurrencyValueThird.getText());
                    coinIdThird = coinId;
                    coinSymbolThird = coinSymbol;
                }
            }
        };
    }

    /**
     * Reads currencyFirstPos when clicked, not when created, so the dialog preselects the most
     * recent choice.
     */
    private View.OnClickListener createIncludeListener1() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCurrencyDialog(currencyFirstPos, tvCurrencyValueFirst, 1);
            }
        };
    }

    private View.OnClickListener createIncludeListener2() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCurrencyDialog(currencySecondPos, tvCurrencyValueSecond, 2);
            }
        };
    }

    private View.OnClickListener createIncludeListener3() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCurrencyDialog(currencyThirdPos, tvCurrencyValueThird, 3);
            }
        };
    }


    @Override
    public void onClick(View view) {
        // Paired ids fall through to a shared action, so an arrow and its text behave the same;
        // ids not listed are ignored.
        switch (view.getId()) {
            case R.id.ivFirstArrow:
            case R.id.tvFirstCoinValue:
                showIncludeCoin(cl1);
                break;
            case R.id.ivSecondArrow:
            case R.id.tvSecondCoinValue:
                showIncludeCoin(cl2);
                break;
            case R.id.ivThirdArrow:
            case R.id.tvThirdCoinValue:
                showIncludeCoin(cl3);
                break;
            case R.id.tvRefreshVale:
            case R.id.ivArrow3:
                showRefreshDialog();
                break;
            case R.id.btnSave:
                onSavedButtonClicked();
                break;
        }
    }

    /**
     * An empty selection shows a toast and leaves the screen open. Otherwise the widget is built,
     * the stored reward is consumed, and the id is returned with RESULT_OK before finishing.
     */
    private void onSavedButtonClicked() {
        ArrayList<WidgetEntity> list = createArrayWidgetEntity();
        if (list.size() == 0) {
            showToast();
            return;
        }
        new MyWidget4().createNewWidget(this, mAppWidgetId, list);
        // Clearing the flag means the next widget created by a non-pro user needs a new rewarded
        // ad.
        preferenceUtils.setBoolean("widget_for_no_pro_users", false);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    private void showToast() {
        // A NullPointerException thrown while showing the toast is caught and logged, so the Save
        // click cannot crash the screen.
        try {
            SafeToast.makeText(this, R.string.widget_not_selected, Toast.LENGTH_LONG).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * One layout id is resolved from the two radio groups and shared by every entity. Entities
     * follow slot order and only switched-on slots are included, so the list holds zero to three
     * items.
     */
    private ArrayList<WidgetEntity> createArrayWidgetEntity() {
        int selectedLayoudId = WidgetHelper.getSelectedLayoudId(rgSolid.getCheckedRadioButtonId(), rgColors.getCheckedRadioButtonId());
        ArrayList<WidgetEntity> list = new ArrayList<>();
        if (swFirstCoin.isChecked()) {
            list.add(createWidget(coinIdFirst, tvCurrencyValueFirst.getText().toString(), selectedLayoudId, coinSymbolFirst));
        }
        if (swSecondCoin.isChecked()) {
            list.add(createWidget(coinIdSecond, tvCurrencyValueSecond.getText().toString(), selectedLayoudId, coinSymbolSecond));
        }
        if (swThirdCoin.isChecked()) {
            list.add(createWidget(coinIdThird, tvCurrencyValueThird.getText().toString(), selectedLayoudId, coinSymbolThird));
        }
        return list;
    }

    /**
     * convert is the currency text exactly as displayed, and the pair joins it to the symbol, so
     * BTC with EUR becomes "BTC/EUR". The type is fixed at 4 for this widget.
     */
    private WidgetEntity createWidget(String coinId, String convert, int layoutId, String coinSymbol) {
        WidgetEntity entity = new WidgetEntity();
        entity.setCoinId(coinId);
        entity.setConvert(convert);
        entity.setLayoutId(layoutId);
        entity.setWidgetId(mAppWidgetId);
        entity.setPair(coinSymbol + "/" + convert);
        entity.setRefreshInterval(refreshInterval);
        entity.setWidgetType(4);
        // non-pro widgets unlocked by a rewarded ad keep their creation time
        if (showRewardedAd) entity.setTime(Calendar.getInstance().getTimeInMillis());
        return entity;
    }

    /**
     * Shows the array entry as the label but stores only the chosen index in refreshInterval,
     * which also preselects it next time.
     */
    private void showRefreshDialog() {
        final CharSequence refresh[] = getResources().getStringArray(R.array.widget_refresh_time_array);
        MyAlertDialog myAlertDialog = new MyAlertDialog(this, getString(R.string.choose_refresh_interval));
        myAlertDialog.setSingleChoiceItems(R.array.widget_refresh_time_array, refreshInterval, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                tvRefreshVale.setText(refresh[which]);
                refreshInterval = which;
                dialog.dismiss();
            }
        });
        myAlertDialog.showAlertDialog();
    }

    /**
     * currencyPos only preselects the dialog item. On selection, the tapped entry goes into the
     * slot's currency label, its index into that slot's position field, and the header is rebuilt
     * from the slot's symbol, so slot 2 holding ETH with an "EUR" entry reads "ETH/EUR".
     */
    private void showCurrencyDialog(final int currencyPos, final TextView tvCurrencyValue, final int currencyPosType) {
        final CharSequence currencies[] = getResources().getStringArray(R.array.currencies_portfolio_array);
        MyAlertDialog myAlertDialog = new MyAlertDialog(this, getString(R.string.choose_currency));
        myAlertDialog.setSingleChoiceItems(R.array.currencies_portfolio_array, currencyPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                tvCurrencyValue.setText(currencies[which]);
                if (currencyPosType == 1) {
                    currencyFirstPos = which;
                    tvFirstCoinValue.setText(coinSymbolFirst + "/" + String.valueOf(currencies[which]));
                } else if (currencyPosType == 2) {
                    currencySecondPos = which;
                    tvSecondCoinValue.setText(coinSymbolSecond + "/" + String.valueOf(currencies[which]));
                } else if (currencyPosType == 3) {
                    currencyThirdPos = which;
                    tvThirdCoinValue.setText(coinSymbolThird + "/" + String.valueOf(currencies[which]));
                }
                dialog.dismiss();
            }
        });
        myAlertDialog.showAlertDialog();
    }

    /**
     * Only GONE switches to VISIBLE; any other state, including INVISIBLE, switches to GONE.
     */
    private void showIncludeCoin(View view) {
        view.setVisibility(view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run before both listener setups, since they dereference these fields.
     */
    private void initViews() {
        tvFirstCoinValue = findViewById(R.id.tvFirstCoinValue);
        cl1 = findViewById(R.id.includeCoin1);
        tvCoinValueFirst = cl1.findViewById(R.id.tvCoinValue);
        tvCurrencyValueFirst = cl1.findViewById(R.id.tvCurrencyValue);

        tvSecondCoinValue = findViewById(R.id.tvSecondCoinValue);
        cl2 = findViewById(R.id.includeCoin2);
        tvCoinValueSecond = cl2.findViewById(R.id.tvCoinValue);
        tvCurrencyValueSecond = cl2.findViewById(R.id.tvCurrencyValue);

        tvThirdCoinValue = findViewById(R.id.tvThirdCoinValue);
        cl3 = findViewById(R.id.includeCoin3);
        tvCoinValueThird = cl3.findViewById(R.id.tvCoinValue);
        tvCurrencyValueThird = cl3.findViewById(R.id.tvCurrencyValue);

        tvRefreshVale = findViewById(R.id.tvRefreshVale);

        rgColors = findViewById(R.id.rgColors);
        rgSolid = findViewById(R.id.rgSolid);

        swFirstCoin = findViewById(R.id.swFirstCoin);
        swSecondCoin = findViewById(R.id.swSecondCoin);
        swThirdCoin = findViewById(R.id.swThirdCoin);

        btnSave = findViewById(R.id.btnSave);

        progress = findViewById(R.id.progress);
    }

    /**
     * Missing extras, or an extra without the id, leaves the invalid default in place and closes
     * the activity.
     */
    private void proveHasValidWidgetId() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    /**
     * Hides the progress card, then tries to show the ad; if the user has not accepted yet, showAd
     * returns early and the loaded ad waits for the dialog click.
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
     * The reward is written to preferences so it still counts if the screen closes before Save,
     * and the next visit can then skip the ad.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        preferenceUtils.setBoolean("widget_for_no_pro_users", true);
        btnSave.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Save stays disabled after a failed load, so the user must reopen the screen to try again.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        GeneralUtils.showToast(this, R.string.try_again_later);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }


    /**
     * The ad exists only on the non-pro path that called initAd, hence the null checks here and in
     * onPause and onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mRewardedVideoAd != null) mRewardedVideoAd.resume(this);
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            // The listener is detached before destroy so no ad callback reaches this activity
            // after it is gone.
            mRewardedVideoAd.setRewardedVideoAdListener(null);
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }
}
