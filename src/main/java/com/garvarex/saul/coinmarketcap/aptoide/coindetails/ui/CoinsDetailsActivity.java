/*
 * Shows one coin's details as four swipeable tabs: chart, markets, details and alerts. onCreate
 * finds the views and reads the coin and currency extras from the launching intent. It then builds
 * each fragment with its own argument bundle and binds them to the pager and tab strip. Last, it
 * either hides the banner ad or loads it. The chart fragment gets this activity as its pager
 * listener, so it can turn swiping off. Activity results go to the alerts page's fragment, and the
 * toolbar menu opens a dialog, the wallet screen or an external link.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.ui.AlertsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ui.ChartFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.ui.DetailsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.ui.MarketsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.myviewpager.MyViewPager;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.tabsadapter.TabsAdapter;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptowallet.CryptoWalletActivity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.Utils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.nexodialog.NexoDialogFragment;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CoinsDetailsActivity extends AppCompatActivity implements MyViewPager.OnViewClicked {

    static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    private Toolbar toolbar;
    private TabLayout tabs;
    private MyViewPager viewPager;
    private AdView ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseApplication.setCurrentPosition(this,false);
        BaseApplication.setStatusBarGradiant(this);

        setContentView(R.layout.activity_main);

        // Must run right after setContentView, because the toolbar null check, checkForProVersion
        // and onDestroy all use the fields it fills.
        initViewsTab();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Utils.setThemeToolbar(toolbar,BaseApplication.currentPosition);
        }

        // The coin arrives as a Serializable extra under "coinsObject". The same key and object
        // are passed on to the chart fragment.
        CoinPaEntity coinEntity =
                (CoinPaEntity) getIntent().getSerializableExtra("coinsObject");

        // Without a coin, the activity stays open with no tabs bound and no ad request, and only a
        // toast is shown. The ad view has already been found, so onDestroy can still destroy it.
        if(coinEntity==null){
            GeneralUtils.showToast(this,R.string.try_again_later);
            return;
        }

        // Either currency extra may be absent, and then it reaches the fragments as null.
        String currencyType = getIntent().getStringExtra("currencyCountry");
        String currencySymbol = getIntent().getStringExtra("currencySymbol");

        setTitle(coinEntity.getName());

        setUpTabsAdapter(coinEntity,currencyType, currencySymbol);

        checkForProVersion();
    }

    /**
     * Pro users get the ad view hidden and no ad request is made; all other users get an ad
     * loaded.
     */
    private void checkForProVersion(){
        if(BillingUtils.isProUser(this)){
            ad.setVisibility(View.GONE);
        }else {
            initAd();
        }
    }

    private void initViewsTab() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        ad = (AdView) findViewById(R.id.adViewCoinDetails);
    }

    private void setUpTabsAdapter(CoinPaEntity entity, String currencyCountry,
                                  String currencySymbol) {

        // The array order fixes the tab positions: chart 0, markets 1, details 2, alerts 3. The
        // titles must follow the same order, and onActivityResult relies on alerts staying at
        // index 3.
        Fragment[] fragments = {
                setChartFragment(entity,currencyCountry,currencySymbol),
                setMarketFragment(entity,currencyCountry),
                setDetailsFragment(entity),
                setAlertFragment(entity.getId(),entity.getSymbol())
        };

        String[] titles =
                {
                        getString(R.string.chart),
                        getString(R.string.markets),
                        getString(R.string.snapshot_details),
                        getString(R.string.alerts)
                };

        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager(), titles, fragments);

        viewPager.setAdapter(adapter);

        // Called after setAdapter so the tab strip builds one tab per adapter page, labelled with
        // the adapter's titles.
        tabs.setupWithViewPager(viewPager);

        // Opens the page index sent in the "pagerPage" extra, or the chart at 0 if it is missing;
        // for example, 3 opens alerts.
        viewPager.setCurrentItem (getIntent().getIntExtra("pagerPage", 0), true);
    }

    /**
     * Alerts and details both take the coin id under "idCoin" and its symbol under "coinSymbol",
     * while markets takes the id under "coin".
     */
    private AlertsFragment setAlertFragment(String id, String symbol){
        Bundle args = new Bundle();
        args.putString("idCoin",id);
        args.putString("coinSymbol",symbol);
        AlertsFragment fragment = new AlertsFragment();
        fragment.setArguments(args);
        return  fragment;
    }

    private ChartFragment setChartFragment(CoinPaEntity entity,
                                           String currencyCountry,
                                           String currencySymbol) {
        Bundle args = new Bundle();
        args.putSerializable("coinsObject", entity);
        args.putString("currencyCountry",currencyCountry);
        args.putString("currencySymbol",currencySymbol);

        ChartFragment fragment = new ChartFragment();
        fragment.setArguments(args);
        // Lets the chart turn pager swiping on and off through setViewPagerPagingEnabled.
        fragment.setPagerListener(this);
        return fragment;
    }

    private DetailsFragment setDetailsFragment(CoinPaEntity entity) {
        Bundle args = new Bundle();
        args.putString("coinSymbol", entity.getSymbol());
        args.putString("idCoin", entity.getId());
        DetailsFragment detailsFragment = new DetailsFragment();
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    private MarketsFragment setMarketFragment(CoinPaEntity entity, String currencyCountry) {
        Bundle args = new Bundle();
        args.putString("coin", entity.getId());
        args.putString("currencyCountry",currencyCountry);

        MarketsFragment marketsFragment = new MarketsFragment();
        marketsFragment.setArguments(args);
        return marketsFragment;
    }

    /**
     * Results are forwarded by hand to fragments below, and the base implementation is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // tag the pager adapter gives the alerts fragment (fourth page)
        String hack = "android:switcher:" + R.id.viewPager + ":3";

        // The lookup returns null while that page's fragment has not been created; the result is
        // then handed to every fragment the manager holds.
        Fragment alertsFragment = getSupportFragmentManager().findFragmentByTag(hack);

        if(alertsFragment!=null){
            alertsFragment.onActivityResult(requestCode,resultCode,data);
        }else{
            for(Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void initAd() {
        AdRequest adRequest = AdsUtils.initAd();
        ad.loadAd(adRequest);
    }

    /**
     * Builds a new formatter on each call, because SimpleDateFormat keeps internal state and must
     * not be shared across threads. The output is the current time in UTC as year-month-day and
     * 24-hour time to the second.
     */
    public static String getUTCdatetimeAsString() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * Does nothing while the pager view is not set.
     */
    @Override
    public void setViewPagerPagingEnabled(boolean enabled) {
        if(viewPager!=null) viewPager.setPagingEnabled(enabled);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_coin_details, menu);
        return true;
    }

    /**
     * Each recognised item starts its target and then, like any other item, falls through to the
     * base implementation, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_nexo) {

            FragmentManager fm = getSupportFragmentManager();
            NexoDialogFragment diaFragment = new NexoDialogFragment();
            diaFragment.setUrlTracker("https://nexo.io/instant-crypto-loans/?utm_source=coinmarketlive&utm_medium=fixed&utm_term=coinpage&utm_content=app_integration&utm_campaign=nexoeverywhere");
            diaFragment.show(fm, "nexo");

        } else if(item.getItemId() == R.id.action_wallet){
            Intent cryptoWallet = new Intent(this, CryptoWalletActivity.class);
            // The "tracker" extra marks the wallet screen as opened from this menu.
            cryptoWallet.putExtra("tracker", "FROM-DETAILS-MENU");
            startActivity(cryptoWallet);
        } else if(item.getItemId() == R.id.action_etoro){
            Intent intentLogin = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.etoro_link)));
            startActivity(intentLogin);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the base teardown; ad is set even when onCreate returned
        // early.
        ad.destroy();
        super.onDestroy();
    }
}
