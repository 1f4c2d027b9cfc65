/*
 * Shows a searchable list of coins so the user can pick one for the portfolio or for an alert. On
 * create it builds the views, a FullCoinsPresenter, the toolbar and the list, then asks the
 * presenter for all coins in USD. The presenter answers through the FullCoinsViewI callbacks, and
 * addFullCoins fills the list the adapter starts with. Typing in the menu's SearchView filters
 * that list by name or symbol and hands the result, plus an extra fiat row, to the adapter.
 * Pulling down on the list repeats the request.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.searchactivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coins.FullCoinsPrensenterI;
import com.garvarex.saul.coinmarketcap.aptoide.coins.FullCoinsPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.FilterCoinsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.ui.FullCoinsViewI;
import com.garvarex.saul.coinmarketcap.aptoide.lib.Utils;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.searchactivity.adapter.RecyclerViewSearchView;

import io.fabric.sdk.android.services.common.SafeToast;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        FullCoinsViewI {

    /**
     * Intent extra key read by setUpRecycler; its value, STARTED_FROM_PORTFOLIO or
     * STARTED_FROM_ALL_ALERTS, tells the adapter which screen a tapped row opens.
     */
    public static final String CALLED_FROM = "called_from";
    public static final int STARTED_FROM_PORTFOLIO = 0;
    public static final int STARTED_FROM_ALL_ALERTS = 1;

    private Toolbar toolbar;
    /**
     * Full coin list from the last successful request; the search filter works from this list,
     * never from the rows currently shown.
     */
    private ArrayList<CoinPaEntity> coinsArray;
    private RecyclerViewSearchView searchViewAdapter;
    private RecyclerView rvSearchView;
    private SwipeRefreshLayout riSearch;
    private FullCoinsPrensenterI fullCoinsPrensenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, false);
        BaseApplication.setStatusBarGradiant(this);

        setContentView(R.layout.activity_search);
        // Order matters: views must exist before the toolbar and recycler are set up, and the list
        // and adapter must exist before requestCoins, because addFullCoins writes into both.
        initViews();
        initPresenter();
        setToolBar();
        setUpRecycler();
        setUpListners();
        requestCoins();
    }

    private void setUpListners() {
        riSearch.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the full request; the spinner is turned off in addFullCoins or in
                // either failure callback.
                requestCoins();
            }
        });
    }

    private void setToolBar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so it
            // is not null here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Utils.setThemeToolbar(toolbar, BaseApplication.currentPosition);
            setTitle(R.string.search_coin_no_dots);
        }

    }

    private void setUpRecycler() {
        rvSearchView.setHasFixedSize(true);
        rvSearchView.setLayoutManager(new LinearLayoutManager(this));
        coinsArray = new ArrayList<>();
        // The adapter receives the same list instance as coinsArray, so clearing and refilling
        // coinsArray changes the rows it shows until setFilter gives it its own copy. Without the
        // extra, the screen behaves as if started from the portfolio.
        searchViewAdapter = new RecyclerViewSearchView(coinsArray, this,
                getIntent().getIntExtra(CALLED_FROM, STARTED_FROM_PORTFOLIO));
        rvSearchView.setAdapter(searchViewAdapter);
    }

    private void initPresenter() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        fullCoinsPrensenter = new FullCoinsPresenter(this, cm);
        // Paired with the presenter's onDestroy call in this activity's onDestroy.
        fullCoinsPrensenter.onCreate();
    }

    private void requestCoins() {
        fullCoinsPrensenter.requestAllCoinsForSearch("USD", 0);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        rvSearchView = findViewById(R.id.rvSearchView);
        riSearch = findViewById(R.id.riSearch);
        riSearch.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The activity itself receives each keystroke through onQueryTextChange.
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_coin));
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Matching is a case-insensitive substring test on name or symbol. Example: typing "BT"
        // becomes "bt", which matches a coin with symbol "BTC" even if its name lacks it. An empty
        // query matches every coin, since any string contains "".
        String lowerCaseQuery = newText.toLowerCase();

        final ArrayList<CoinPaEntity> filteredModelList = new ArrayList<>();
        for (CoinPaEntity model : coinsArray) {
            final String text = model.getName().toLowerCase();
            final String symbol = model.getSymbol().toLowerCase();
            if (text.contains(lowerCaseQuery) || symbol.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }

        // A synthetic fiat row is appended after the matches on every change, even when nothing
        // matched. In portfolio mode the adapter opens AddFiatActivity for it because isFiat is
        // true, and its icon URL is built from the id "fiat".
        CoinPaEntity fiat = new CoinPaEntity();
        fiat.setSymbol(getString(R.string.add_fiat));
        fiat.setName(getString(R.string.register_fiat));
        fiat.setFiat(true);
        fiat.setId("fiat");
        filteredModelList.add(fiat);


        // setFilter copies this list into the adapter, so from here on the adapter no longer
        // shares coinsArray.
        searchViewAdapter.setFilter(filteredModelList);
        return true;
    }

    /**
     * The callbacks with empty bodies belong to FullCoinsViewI and do nothing on this screen.
     */
    @Override
    public void onRequestStarted() {

    }

    @Override
    public void setChangeSpinner(int selection) {

    }

    @Override
    public void setCurrencySpinner(String currency) {

    }

    @Override
    public void onExtraDecimalsChanged(int newDecimalCount) {

    }

    @Override
    public void setCoinSort(int sortRule) {

    }

    @Override
    public void onFilterReceived(FilterCoinsEntity filteredCoinsEntity) {

    }

    @Override
    public void setShowTuto(boolean showTuto) {

    }

    @Override
    public void setShowMarketCaps(int showRule) {

    }

    @Override
    public void onFilterChanged(ArrayList<CoinPaEntity> coins) {

    }

    @Override
    public void showNewCurrency(String currency, String newSymbol) {

    }

    @Override
    public void addFullCoins(ArrayList<CoinPaEntity> coinsArray, String currency, String currencySymbol) {
        //Read all coins registered
        this.coinsArray.clear();
        this.coinsArray.addAll(coinsArray);
        // Only a notify is needed because the adapter was constructed with this same list
        // instance; the spinner stops once data arrives.
        this.searchViewAdapter.notifyDataSetChanged();
        showRefreshProgress(false);
    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    public void noInternetConection(int error, int length) {
        // Both failure callbacks show the message resource with the given toast length and stop
        // the spinner so the user can pull again.
        showToast(error, length);
        showRefreshProgress(false);
    }

    private void showToast(int error, int length){
        try {
            // A NullPointerException while showing the toast is printed and swallowed, so a failed
            // toast does not end the callback that raised it.
            SafeToast.makeText(this, error,length).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorInRequest(int error, int length) {
        showToast(error, length);
        showRefreshProgress(false);
    }

    @Override
    public void startingRequest(int starting, int length) {
        // Only a toast here; the spinner keeps its state until data or an error arrives.
        showToast(starting, length);
    }

    @Override
    public void showRefreshProgress(boolean is) {
        if(riSearch!=null)
        riSearch.setRefreshing(is);
    }

    @Override
    protected void onDestroy() {
        // The presenter created in initPresenter is torn down before the activity's own onDestroy
        // runs.
        fullCoinsPrensenter.onDestroy();
        super.onDestroy();
    }
}
