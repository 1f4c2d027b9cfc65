/*
 * Drives a coin list screen: it asks the model for coins, receives the results and the saved
 * filter as event-bus events, and pushes sorted and filtered lists back to the view. Two lists are
 * shared by every step: coins is the snapshot of the last load, and coinsOriginal is the list
 * actually shown, which each filter narrows and each sort reorders in place. Filter edits are
 * accepted only between onFilterSelected and onFilterBtnPressed, and each edit reruns the whole
 * filter chain. Results arrive through the bus registration made in onCreate, and after onDestroy
 * they no longer reach the view.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Keep;
import android.widget.Toast;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.FilterCoinsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.events.FullCoinsEvents;
import com.garvarex.saul.coinmarketcap.aptoide.coins.ui.FullCoinsViewI;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FilterSettingsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;

@Keep
public class FullCoinsPresenter implements FullCoinsPrensenterI {
    /**
     * Preference key for the tutorial flag, read in setRequestDefaults and written by
     * saveShowTuto.
     */
    private static final String PREFERENCES_SHOW_TUTO = "showTuto";

    /**
     * Currency code used to pick each coin's quote in every quote-based filter and sort;
     * changeCurrency updates it together with currencySymbol.
     */
    private String currencyC = "USD";
    private String currencySymbol = "$";
    /**
     * Count asked of the model. It stays 3000 until setRequestDefaults reads the preference
     * (default 2000); values below 2000 also trim the shown list in showCoins.
     */
    private int numberOfCoins = 3000;
    /**
     * Option code understood by changeCoinSort, also persisted under "sortCoinId".
     */
    private int sortIdCoin;
    /**
     * Change-period index handed to getChange when sorting by change.
     */
    private int changePos;
    private int extraDecimals = 0;
    /**
     * Gate for filter edits: set by onFilterSelected, cleared by onFilterBtnPressed.
     */
    private boolean enableFilter = false;
    /**
     * Set only by the search constructor; showCoins then sorts by rank and skips trimming and
     * filtering.
     */
    private boolean requestForSearchOnly = false;
    private FullCoinsViewI fullCoinsView;
    private EventBus eventBus;
    private FullCoinsModelI fullCoinsModel;
    /**
     * coins is the snapshot every filter pass restarts from; coinsOriginal is the displayed list
     * that filters and sorts rewrite.
     */
    private ArrayList<CoinPaEntity> coins, coinsOriginal;
    private PreferenceUtils preferences;
    private ConnectivityManager connectivityManager;
    /**
     * Null in search-only mode, where filterByAllSettings shows the list unfiltered; replaced by
     * the saved filter when a type-4 event arrives.
     */
    private FilterCoinsEntity filterCoinsEntity;

    /**
     * The empty filter entity gives edits a target before the saved filter is loaded.
     */
    public FullCoinsPresenter(FullCoinsViewI fullCoinsView, ConnectivityManager cm,
                              PreferenceUtils preferences, FilterSettingsDB filterSettingsDB) {
        this.fullCoinsView = fullCoinsView;
        this.fullCoinsModel = new FullCoinsModel(filterSettingsDB);
        this.eventBus = GreenRobotEventBus.getInstance();
        this.preferences = preferences;
        connectivityManager = cm;
        filterCoinsEntity = new FilterCoinsEntity();
    }

    /**
     * Search-only setup: no preferences and no filter entity, and the model gets no settings
     * database.
     */
    public FullCoinsPresenter(FullCoinsViewI fullCoinsView, ConnectivityManager connectivityManager) {
        this.fullCoinsView = fullCoinsView;
        this.fullCoinsModel = new FullCoinsModel(null);
        this.eventBus = GreenRobotEventBus.getInstance();
        this.connectivityManager = connectivityManager;
        requestForSearchOnly = true;
    }

    @Override
    public void requestFullCoins(String currencyRequest) {
        // Uses numberOfCoins, so the count depends on whether setRequestDefaults has run.
        startRequest(currencyRequest, numberOfCoins);
    }

    @Override
    public void requestAllCoinsForSearch(String currencyRequest, int limit) {
        startRequest(currencyRequest, limit);
    }

    @Override
    public void onCBFilterChange(int id, boolean enable) {
        // An unmatched id leaves the entity unchanged, but the list is still refiltered.
        if (!enableFilter) {
            return;
        }
        switch (id) {
            case R.id.cbPrice:
                filterCoinsEntity.setEnablePrice(enable);
                break;
            case R.id.cbMarketCap:
                filterCoinsEntity.setEnableMarketCap(enable);
                break;
            case R.id.cbVolume:
                filterCoinsEntity.setEnableVolume(enable);
                break;
            case R.id.cbSupply:
                filterCoinsEntity.setEnableSupply(enable);
                break;
            case R.id.cb1H:
                filterCoinsEntity.setEnable1hChange(enable);
                break;
            case R.id.cb24H:
                filterCoinsEntity.setEnable24hChange(enable);
                break;
            case R.id.cb7D:
                filterCoinsEntity.setEnable7dChange(enable);
                break;
        }
        filterByAllSettings();
    }

    /**
     * The price step always rebuilds coinsOriginal from the coins snapshot, either as a plain copy
     * or as the price-filtered subset; every later step reads and narrows coinsOriginal, so
     * enabled filters combine as AND. For example, price from 1 and volume from 1000 keeps only
     * coins meeting both.
     */
    private void filterByAllSettings() {
        // Search-only mode: show the current list unchanged.
        if (filterCoinsEntity == null) {
            fullCoinsView.onFilterChanged(coinsOriginal);
            return;
        }
        if (filterCoinsEntity.isEnablePrice()) {
            // Both price bounds at zero counts as no price filter, so the snapshot is copied back
            // whole.
            if (filterCoinsEntity.getFromPrice() == 0 && filterCoinsEntity.getToPrice() == 0) {
                // Nothing has been loaded yet, so the view is not updated.
                if (coinsOriginal == null) return;
                coinsOriginal.clear();
                coinsOriginal.addAll(coins);
            } else {
                if (coins == null) return;
                // Reads the snapshot and writes the result into coinsOriginal, replacing it.
                filter(filterCoinsEntity.isEnablePrice(), filterCoinsEntity.getFromPrice(), filterCoinsEntity.getToPrice(), "price", coins);
            }
        } else {
            if (coinsOriginal == null) return;
            coinsOriginal.clear();
            coinsOriginal.addAll(coins);
        }
        filter(filterCoinsEntity.isEnableMarketCap(), filterCoinsEntity.getFromMarketCap(), filterCoinsEntity.getToMarketCap(), "market_cap", coinsOriginal);
        filter(filterCoinsEntity.isEnableVolume(), filterCoinsEntity.getFromVolume(), filterCoinsEntity.getToVolume(), "volume", coinsOriginal);
        filterBySupply(filterCoinsEntity.isEnableSupply(), filterCoinsEntity.getFromSupply(), filterCoinsEntity.getToSupply(), coinsOriginal);
        filterByChange(filterCoinsEntity.isEnable1hChange(), filterCoinsEntity.getFrom1hChange(), filterCoinsEntity.getTo1hChange(), "1h", coinsOriginal);
        filterByChange(filterCoinsEntity.isEnable24hChange(), filterCoinsEntity.getFrom24hChange(), filterCoinsEntity.getTo24hChange(), "24h", coinsOriginal);
        filterByChange(filterCoinsEntity.isEnable7dChange(), filterCoinsEntity.getFrom7dChange(), filterCoinsEntity.getTo7dChange(), "7d", coinsOriginal);
        // coins keeps the order of the last load, so the chosen sort is applied again.
        changeCoinSort(sortIdCoin);
        fullCoinsView.onFilterChanged(coinsOriginal);
    }

    @Override
    public void onFilterValueChange(int id, String value) {
        if (!enableFilter) {
            return;
        }
        // Ids pair as from/to: 0-1 price, 2-3 market cap, 4-5 volume, 6-7 supply, 8-9 1h, 10-11
        // 24h, 12-13 7d change.
        switch (id) {
            case 0:
                filterCoinsEntity.setFromPrice(value);
                break;
            case 1:
                filterCoinsEntity.setToPrice(value);
                break;
            case 2:
                filterCoinsEntity.setFromMarketCap(value);
                break;
            case 3:
                filterCoinsEntity.setToMarketCap(value);
                break;
            case 6:
                filterCoinsEntity.setFromSupply(value);
                break;
            case 7:
                filterCoinsEntity.setToSupply(value);
                break;
            case 4:
                filterCoinsEntity.setFromVolume(value);
                break;
            case 5:
                filterCoinsEntity.setToVolume(value);
                break;
            case 8:
                filterCoinsEntity.setFrom1hChange(value);
                break;
            case 9:
                filterCoinsEntity.setTo1hChange(value);
                break;
            case 10:
                filterCoinsEntity.setFrom24hChange(value);
                break;
            case 11:
                filterCoinsEntity.setTo24hChange(value);
                break;
            case 12:
                filterCoinsEntity.setFrom7dChange(value);
                break;
            case 13:
                filterCoinsEntity.setTo7dChange(value);
                break;
        }
        filterByAllSettings();
    }

    @Override
    public void onFilterSelected() {
        // The view receives the current entity to display before edits are allowed.
        fullCoinsView.onFilterReceived(filterCoinsEntity);
        enableFilter = true;
    }

    @Override
    public void onFilterBtnPressed() {
        // Persists the current settings, then stops accepting edits until the filter is selected
        // again.
        fullCoinsModel.saveFilterSettings(filterCoinsEntity);
        enableFilter = false;
    }

    // Keeps coins whose tagged value lies between from and to; a non-positive "to" means no upper bound
    private void filter(boolean enable, double from, double to, String param, ArrayList<CoinPaEntity> coins) {
        // Skips when neither bound is positive, so from=0,to=0 filters nothing.
        if (!enable || !(from > 0 || to > 0)) {
            return;
        }
        // A separate list is needed because the coins argument may be coinsOriginal itself, which
        // is cleared below.
        ArrayList<CoinPaEntity> temp = new ArrayList<>();
        for (CoinPaEntity coin : coins) {
            // With from=10,to=0 a value of 5 is dropped and 50 kept; with from=0,to=100 a value of
            // 150 is dropped.
            if (coin.getQuotes().getQuoteByCurrency(currencyC).getByTag(param) < from || (coin.getQuotes().getQuoteByCurrency(currencyC).getByTag(param) > to && to > 0)) {
                continue;
            }
            temp.add(coin);
        }
        coinsOriginal.clear();
        coinsOriginal.addAll(temp);
    }

    private void filterByChange(boolean enable, Float from, Float to, String param, ArrayList<CoinPaEntity> coins) {
        // NaN marks an unset bound; unlike filter, bounds may be zero or negative.
        if (!enable || (from.isNaN() && to.isNaN())) {
            return;
        }
        ArrayList<CoinPaEntity> temp = new ArrayList<>();
        for (CoinPaEntity coin : coins) {
            // With from=-5 and to=NaN, a change of -7 is dropped while -3 and 40 are kept.
            if ((coin.getQuotes().getQuoteByCurrency(currencyC).getByTag(param) < from && !from.isNaN()) || (coin.getQuotes().getQuoteByCurrency(currencyC).getByTag(param) > to && !to.isNaN())) {
                continue;
            }
            temp.add(coin);
        }
        coinsOriginal.clear();
        coinsOriginal.addAll(temp);
    }

    private void filterBySupply(boolean enable, double from, double to, ArrayList<CoinPaEntity> coins) {
        if (!enable || !(from > 0 || to > 0)) {
            return;
        }
        ArrayList<CoinPaEntity> temp = new ArrayList<>();
        for (CoinPaEntity coin : coins) {
            // Compares max supply taken straight from the coin, so the selected currency plays no
            // part.
            if (coin.getSupplyMax() < from || (coin.getSupplyMax() > to && to > 0)) {
                continue;
            }
            temp.add(coin);
        }
        coinsOriginal.clear();
        coinsOriginal.addAll(temp);
    }

    private void startRequest(String currencyRequest, int limit) {
        // Without a connection only a message is shown; the view is not put into a loading state.
        if (isNetworkAvailable()) {
            fullCoinsView.onRequestStarted();
            fullCoinsView.showRefreshProgress(true);
            fullCoinsView.startingRequest(R.string.loadig_coins, Toast.LENGTH_SHORT);
            // The result comes back later as a FullCoinsEvents event handled in onEventMainThread.
            fullCoinsModel.getApiCoins(currencyRequest, limit);
        } else {
            fullCoinsView.noInternetConection(R.string.no_internet, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDefaultsRequested() {
        setRequestDefaults();
    }

    private void setRequestDefaults() {
        String defaultCurrency = preferences.getString("favorite_currency", "USD");
        // With the default of 2000 showCoins does not trim the list.
        numberOfCoins = preferences.getInt("numberOfCoins", 2000);
        sortIdCoin = preferences.getInt("sortCoinId", 0);
        changePos = preferences.getInt("changePos", 1);
        extraDecimals = preferences.getInt("prices_extra_decimals", 0);
        boolean showTuto = preferences.getBoolean(PREFERENCES_SHOW_TUTO, true);
        fullCoinsView.setShowTuto(showTuto);
        int mcLayout = preferences.getInt("layout_type", 0);
        fullCoinsView.setShowMarketCaps(mcLayout);
        fullCoinsView.setCurrencySpinner(defaultCurrency);
        fullCoinsView.setCoinSort(sortIdCoin);
        fullCoinsView.setChangeSpinner(changePos);
    }

    @Override
    public void saveFavCurrency(String currency) {
        preferences.setString("favorite_currency", currency);
    }

    @Override
    public void saveCoinSortId(int id) {
        sortIdCoin = id;
        saveInPreferences("sortCoinId", id);
    }

    @Override
    public void changeCoinSort(int option) {
        // Before the first load there is nothing to sort and the view is not updated.
        if (coinsOriginal == null) return;
        // 0, 6, 7, 8 and 9 sort ascending by rank, name, price, change and volume; 5, 1, 2, 3 and
        // 4 are the same sorts reversed.
        switch (option) {
            case 0:
                sortByMarketCap();
                break;
            case 6:
                sortByName();
                break;
            case 7:
                sortByPrice();
                break;
            case 8:
                sortByChange(changePos);
                break;
            case 9:
                sortByVolume();
                break;
            case 5:
                sortByMarketCap();
                Collections.reverse(coinsOriginal);
                break;
            case 1:
                sortByName();
                Collections.reverse(coinsOriginal);
                break;
            case 2:
                sortByPrice();
                Collections.reverse(coinsOriginal);
                break;
            case 3:
                sortByChange(changePos);
                Collections.reverse(coinsOriginal);
                break;
            case 4:
                sortByVolume();
                Collections.reverse(coinsOriginal);
                break;
        }
        // An unknown option leaves the order as it is but still pushes the list to the view.
        fullCoinsView.addFullCoins(coinsOriginal, currencyC, currencySymbol);
    }

    @Override
    public void changeChangePos(int position) {
        // Only the change-based sorts depend on the selected change period
        if (sortIdCoin == 3 || sortIdCoin == 8) {
            // The sort reads the changePos field, not the argument, so saveChangePos must run
            // first for the new period to apply.
            changeCoinSort(sortIdCoin);
        }
    }

    @Override
    public void saveChangePos(int position) {
        changePos = position;
        saveInPreferences("changePos", position);
    }

    @Override
    public void saveShowMarketCapsValue(int value) {
        saveInPreferences("layout_type", value);
    }

    @Override
    public void saveShowTuto(boolean value) {
        saveInPreferences(PREFERENCES_SHOW_TUTO, value);
    }

    private void sortByMarketCap() {
        Collections.sort(coinsOriginal, new Comparator<CoinPaEntity>() {
            @Override
            public int compare(CoinPaEntity c1, CoinPaEntity c2) {
                // Ascending rank, so rank 1 comes first.
                return c1.getRank() - c2.getRank();
            }
        });
    }


    private void sortByName() {
        Collections.sort(coinsOriginal, new Comparator<CoinPaEntity>() {
            @Override
            public int compare(CoinPaEntity c1, CoinPaEntity c2) {
                return c1.getName().compareToIgnoreCase(c2.getName());
            }
        });
    }


    private void sortByPrice() {
        Collections.sort(coinsOriginal, new Comparator<CoinPaEntity>() {
            // Scratch values overwritten on each comparison.
            double v1, v2;

            @Override
            public int compare(CoinPaEntity c1, CoinPaEntity c2) {
                v1 = c1.getQuotes().getQuoteByCurrency(currencyC).getPrice().toDouble();
                v2 = c2.getQuotes().getQuoteByCurrency(currencyC).getPrice().toDouble();
                return Double.compare(v1, v2);
            }
        });
    }

    private void sortByChange(final int change) {
        Collections.sort(coinsOriginal, new Comparator<CoinPaEntity>() {
            double v1, v2;

            @Override
            public int compare(CoinPaEntity c1, CoinPaEntity c2) {
                // A missing change counts as 0, so values null, "-2.5" and "3" sort as -2.5, null,
                // 3.
                v1 = Double.parseDouble(checkForNullString(c1.getQuotes().getQuoteByCurrency(currencyC).getChange(change)));
                v2 = Double.parseDouble(checkForNullString(c2.getQuotes().getQuoteByCurrency(currencyC).getChange(change)));
                return Double.compare(v1, v2);
            }
        });
    }

    private String checkForNullString(String value) {
        if (value == null) {
            return "0";
        } else {
            return value;
        }
    }

    private void sortByVolume() {
        Collections.sort(coinsOriginal, new Comparator<CoinPaEntity>() {
            double v1, v2;

            @Override
            public int compare(CoinPaEntity o1, CoinPaEntity o2) {
                v1 = o1.getQuotes().getQuoteByCurrency(currencyC).getVolume24h().toDouble();
                v2 = o2.getQuotes().getQuoteByCurrency(currencyC).getVolume24h().toDouble();
                return Double.compare(v1, v2);
            }
        });
    }

    private void saveInPreferences(String pref, int value) {
        preferences.setInt(pref, value);
    }

    private void saveInPreferences(String pref, boolean value) {
        preferences.setBoolean(pref, value);
    }

    @Override
    public void changeCurrency(String newCurrency, boolean refresh) {
        currencySymbol = CurrencyUtils.getCurrencySymbol(newCurrency);
        currencyC = newCurrency;
        // BTC and ETH prices get no extra decimals; other currencies use the preference value.
        if (currencyC.equals("BTC") || currencyC.equals("ETH")) {
            fullCoinsView.onExtraDecimalsChanged(0);
        } else {
            fullCoinsView.onExtraDecimalsChanged(extraDecimals);
        }
        // Only a refreshed USD request goes through the network check and loading message; every
        // other case calls the model directly with numberOfCoins.
        if (newCurrency.equals("USD") && refresh) {
            requestFullCoins("USD");
        } else {
            fullCoinsView.showRefreshProgress(true);
            fullCoinsView.onRequestStarted();
            fullCoinsModel.getApiCoins(currencyC, numberOfCoins);
        }
    }

    @Override
    public void onCreate() {
        // Registration comes first so the type-4 event produced by getSavedFilter can be received.
        eventBus.register(this);
        fullCoinsModel.getSavedFilter();
    }

    @Override
    public void onDestroy() {
        // Events that still arrive check for a null view and skip view calls.
        fullCoinsView = null;
        eventBus.unregister(this);
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Subscribe
    @Override
    public void onEventMainThread(FullCoinsEvents event) {
        // Types 0 and 2 are failures, 1 and 3 carry coins, 4 carries the saved filter; other types
        // are ignored.
        switch (event.getEventType()) {
            case 0:
            case 2:
                failedToGetCoins();
                break;
            case 1:
            case 3:
                showCoins(event.getCoinsArray());
                break;
            case 4:
                // Replaces the entity without refiltering; the new settings take effect on the
                // next filter pass or load.
                filterCoinsEntity = event.getFilter();
                break;
        }
    }

    private void failedToGetCoins() {
        if (fullCoinsView != null) {
            fullCoinsView.errorInRequest(R.string.error_ocurred, Toast.LENGTH_SHORT);
            fullCoinsView.onRequestFinished();
        }
    }

    private void showCoins(ArrayList<CoinPaEntity> coins) {
        if (fullCoinsView != null) {
            // The request is marked finished before the null check, so a null list ends the
            // request too.
            fullCoinsView.onRequestFinished();
            // Takes the list from the event itself, while coins gets a separate copy.
            this.coinsOriginal = coins;
            if (this.coinsOriginal != null) {
                this.coins = new ArrayList<>(this.coinsOriginal);
                if (requestForSearchOnly) {
                    // Search-only results are rank-sorted and shown; the coins copy keeps the load
                    // order.
                    changeCoinSort(0);
                    return;
                }
                // Preferences below 2000 trim the list to the top coins by rank. For example,
                // numberOfCoins=100 against a 2000-entry response leaves 100 coins in both
                // coinsOriginal and coins. A shorter response is kept whole.
                if (numberOfCoins < 2000) {
                    // Keep only the top coins by market cap
                    sortByMarketCap();
                    // Copy taken because coinsOriginal is cleared before the first numberOfCoins
                    // entries are added back.
                    ArrayList<CoinPaEntity> temp = new ArrayList<>(coinsOriginal);
                    coinsOriginal.clear();
                    for (int i = 0; i < numberOfCoins && i < temp.size(); i++) {
                        coinsOriginal.add(temp.get(i));
                    }
                    // Option 0 is the rank order already applied, so the list is shown without
                    // sorting again.
                    if (sortIdCoin != 0) {
                        changeCoinSort(sortIdCoin);
                    } else {
                        fullCoinsView.addFullCoins(coinsOriginal, currencyC, currencySymbol);
                    }
                    // The snapshot becomes the trimmed list, so later filter passes cannot bring
                    // back trimmed coins.
                    this.coins.clear();
                    this.coins.addAll(this.coinsOriginal);
                    // Reapplies saved filters and the sort, then shows the result through
                    // onFilterChanged.
                    filterByAllSettings();
                } else {
                    // No trimming at 2000 or more: sort, take the snapshot, then apply filters.
                    changeCoinSort(sortIdCoin);
                    this.coins.clear();
                    this.coins.addAll(this.coinsOriginal);
                    filterByAllSettings();
                }
            } else {
                // A null list shows the same error message used for failed requests.
                fullCoinsView.errorInRequest(R.string.error_ocurred, Toast.LENGTH_SHORT);
            }
        }
    }

}
