/*
 * Drives the favourite coins screen: it restores saved settings onto FavouriteCoinsView, asks
 * FavouriteCoinsModel for coins when online, and receives the outcome as FavCoinsEvents on the bus
 * between onCreate and onDestroy. The last coin list is held in coinsOriginal, sorted in place by
 * the current sort id and pushed back to the view after each sort change, change-period change or
 * new result. currencyC and currencySymbol, USD and $ until changeCurrency runs, pick both the
 * currency fetched and the quote each sort reads. Sort id and change period live in fields and are
 * mirrored to SharedPreferences.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.events.FavCoinsEvents;
import com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.ui.FavouriteCoinsView;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;

public class FavouriteCoinsPresenter implements FavouriteCoinsPresenterI {
    private FavouriteCoinsView favCoinsView;
    private FavouriteCoinsModelI favCoinsModel;
    private EventBus eventBus;
    private ConnectivityManager connectivityManager;
    /**
     * Null until the first successful event; sorting is skipped while it is null.
     */
    private ArrayList<CoinPaEntity> coinsOriginal;
    private SharedPreferences preferences;
    private String currencyC = "USD";
    private String currencySymbol = "$";
    private int sortIdCoin;
    private int changePos;
    private int extraDecimals = 0;


    public FavouriteCoinsPresenter(FavouriteCoinsView favCoinsView, ConnectivityManager manager, SharedPreferences preferences, FavCoinsDB favCoinsDB) {
        this.favCoinsView = favCoinsView;
        favCoinsModel = new FavouriteCoinsModel(favCoinsDB);
        eventBus = GreenRobotEventBus.getInstance();
        this.connectivityManager = manager;
        this.preferences = preferences;
    }


    /**
     * Offline, only the no-internet message is shown and the model is not called, so no event
     * follows.
     */
    private void requestFavCoins(String currency) {
        if (isNetworkAvailable()) {
            favCoinsView.showRefreshProgress(true);
            favCoinsView.onRequestStarted();
            favCoinsView.startingRequest(R.string.loadig_coins);
            favCoinsModel.getFavCoins(currency);
        } else {
            favCoinsView.noInternetConection(R.string.no_internet);
        }
    }

    /**
     * Restores saved settings and pushes them to the view but fetches nothing; loading starts with
     * changeCurrency or requestFavCoinsRefresh.
     */
    @Override
    public void requestFavCoins() {
        String currency = preferences.getString("favorite_currency", "USD");
        sortIdCoin = preferences.getInt("sortCoinId", 0);
        changePos = preferences.getInt("changePos", 1);
        extraDecimals = preferences.getInt("prices_extra_decimals", 0);
        // Layout type 0, sort 0 and change period 1 apply when nothing has been saved yet.
        favCoinsView.setShowMarketCaps(preferences.getInt("layout_type", 0));
        favCoinsView.setCurrencySpinner(currency);
        favCoinsView.setCoinSort(sortIdCoin);
        favCoinsView.setChangeSpinner(changePos);
    }

    @Override
    public void requestFavCoinsRefresh() {
        // Refetches in the currency currently held, not the one saved in preferences.
        requestFavCoins(currencyC);
    }

    @Override
    public void saveCurrencyPos(int pos) {
        // Stored as the code under the key requestFavCoins reads back; changeCurrency set currencyC.
        preferences.edit().putString("favorite_currency", currencyC).apply();
    }

    @Override
    public void saveCoinSortId(int sortId) {
        // The field is what the next success event sorts with.
        sortIdCoin = sortId;
        saveInPreferences("sortCoinId", sortId);
    }

    @Override
    public void changeCoinSort(int sortId) {
        // Called before any coins have arrived, this does nothing, not even a view update.
        if (coinsOriginal == null)
            return;
        // Ids 0 and 6 to 9 sort ascending; 1 to 5 sort the same keys and then reverse, so 1 to 4
        // give descending name, price, change and volume and 5 puts the worst rank first. E.g. id
        // 2 on prices 5, 50, 1 gives 50, 5, 1. Any other id keeps the current order but still
        // updates the view.
        switch (sortId) {
            case 0:
                sortByMarketCap();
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
            case 5:
                sortByMarketCap();
                Collections.reverse(coinsOriginal);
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
        }
        // The view receives the same list object this presenter goes on sorting.
        favCoinsView.addFavCoins(coinsOriginal, currencyC, currencySymbol);
    }

    /**
     * pos is not read; the period comes from changePos, so saveChangePos has to run first for a
     * new period to take effect.
     */
    @Override
    public void changeChangePos(int pos) {
        // only the change sorts depend on the selected change period
        if (sortIdCoin == 3 || sortIdCoin == 8) {
            changeCoinSort(sortIdCoin);
        }
    }

    @Override
    public void saveChangePos(int pos) {
        changePos = pos;
        saveInPreferences("changePos", pos);
    }

    @Override
    public void saveShowMarketCapsValue(int layoutSize) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("layout_type", layoutSize);
        editor.apply();
    }

    private void sortByMarketCap() {
        Collections.sort(coinsOriginal, new Comparator<CoinPaEntity>() {
            @Override
            public int compare(CoinPaEntity o1, CoinPaEntity o2) {
                // Ascending rank, so rank 1 comes first.
                return (o1.getRank() - o2.getRank());
            }
        });
    }

    private void sortByName() {
        Collections.sort(coinsOriginal, new Comparator<CoinPaEntity>() {
            @Override
            public int compare(CoinPaEntity o1, CoinPaEntity o2) {
                return (o1.getName().compareToIgnoreCase(o2.getName()));
            }
        });
    }

    private void sortByPrice() {
        Collections.sort(coinsOriginal, new Comparator<CoinPaEntity>() {
            double v1;
            double v2;

            @Override
            public int compare(CoinPaEntity one, CoinPaEntity two) {
                // Reads each coin's quote for currencyC, so the list must come from a fetch in
                // that currency.
                v1 = one.getQuotes().getQuoteByCurrency(currencyC).getPrice().toDouble();
                v2 = two.getQuotes().getQuoteByCurrency(currencyC).getPrice().toDouble();
                return Double.compare(v1, v2);
            }
        });
    }

    private void sortByVolume() {
        Collections.sort(coinsOriginal, new Comparator<CoinPaEntity>() {
            double v1;
            double v2;

            @Override
            public int compare(CoinPaEntity one, CoinPaEntity two) {
                v1 = one.getQuotes().getQuoteByCurrency(currencyC).getVolume24h().toDouble();
                v2 = two.getQuotes().getQuoteByCurrency(currencyC).getVolume24h().toDouble();
                return Double.compare(v1, v2);
            }
        });
    }

    private void sortByChange(int period) {
        Collections.sort(coinsOriginal, new Comparator<CoinPaEntity>() {
            double v1;
            double v2;

            @Override
            public int compare(CoinPaEntity one, CoinPaEntity two) {
                // A missing change value counts as 0; a non-numeric string makes
                // Double.parseDouble throw NumberFormatException and the sort fails.
                v1 = Double.parseDouble(checkForNullString(one.getQuotes().getQuoteByCurrency(currencyC).getChange(period)));
                v2 = Double.parseDouble(checkForNullString(two.getQuotes().getQuoteByCurrency(currencyC).getChange(period)));
                return Double.compare(v1, v2);
            }
        });
    }

    private void saveInPreferences(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    @Override
    public void changeCurrency(String currency, boolean send) {
        currencySymbol = CurrencyUtils.getCurrencySymbol(currency);
        currencyC = currency;
        // BTC and ETH prices get no extra decimals; other currencies get the saved count.
        if (currencyC.equals("BTC") || currencyC.equals("ETH")) {
            favCoinsView.onExtraDecimalsChanged(0);
        } else {
            favCoinsView.onExtraDecimalsChanged(extraDecimals);
        }
        requestFavCoins(currencyC);
    }


    @Override
    @Subscribe
    public void onEventMainThread(FavCoinsEvents favCoinsEvents) {
        // After onDestroy the view is null and late events are dropped.
        if (favCoinsView == null) return;
        favCoinsView.showRefreshProgress(false);
        switch (favCoinsEvents.getEventType()) {
            case 0:
                favCoinsView.onRequestFinished();
                favCoinsView.errorInRequest(R.string.error_ocurred);
                break;
            case 1:
                // Keeps the model's list and reorders it by the saved sort before the view hears
                // the request finished.
                coinsOriginal = favCoinsEvents.getCoinsArray();
                changeCoinSort(sortIdCoin);
                favCoinsView.onRequestFinished();
                break;
            case 2:
                favCoinsView.showTextViewNoFavCoins(true);
        }
    }

    private boolean isNetworkAvailable() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onCreate() {
        eventBus.register(this);
    }


    @Override
    public void onDestroy() {
        favCoinsView = null;
        eventBus.unregister(this);
    }


    private String checkForNullString(String value) {
        // Lets Double.parseDouble read a missing change as zero.
        return value == null ? "0" : value;
    }


}
