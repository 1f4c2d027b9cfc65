/*
 * Presenter for an exchange's pair list. It checks connectivity, asks ExchangesDetailsModel for
 * the pairs, and receives the result back as an ExchangesDetailsEvent on the shared event bus. The
 * received list is kept in pairsArray, sorted in place by the current sort option and handed to
 * the view. Search queries filter that sorted list into a new list without changing it. The
 * presenter must be registered through onCreate by the time the reply is posted, or the event is
 * not delivered to it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.event.ExchangesDetailsEvent;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.ui.ExchangesDetailsView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;

public class ExchangesDetailsPresenter implements ExchangesDetailsPresenterI {

    private ExchangesDetailsView exchangesDetailsView;
    private InternetUtils internetUtils;
    private EventBus eventBus;
    private ExchangesDetailsModelI exchangesDetailsModel;

    private String exchangeId;
    // Highest volume first
    private int sortOption = 3;

    /**
     * Null until the first successful event, and sorting and filtering do nothing while it is
     * null. It is the same list object the event carries, so sorting reorders it in place.
     */
    private ArrayList<CoingeckoExchangeEntity> pairsArray;

    public ExchangesDetailsPresenter(ExchangesDetailsView view, InternetUtils internetUtils,
                                     String exchangeId) {
        this.exchangesDetailsView = view;
        this.internetUtils = internetUtils;
        eventBus = GreenRobotEventBus.getInstance();
        this.exchangesDetailsModel = new ExchangesDetailsModel();
        this.exchangeId = exchangeId;
    }

    @Override
    public void onRequest() {
        startRequest();
    }

    /**
     * With no network the view gets only the error, with no started or finished callback.
     * Otherwise onRequestStarted is later matched by onRequestFinished in onEventMainThread.
     */
    private void startRequest() {
        if (!internetUtils.isNetworkAvailable()) {
            exchangesDetailsView.onErrorOcurred(R.string.no_internet);
        } else {
            exchangesDetailsView.onRequestStarted();
            exchangesDetailsModel.requestPairs(exchangeId);
        }
    }

    /**
     * Shows the sorter with the current option selected, the same as onSortOptionClicked.
     */
    @Override
    public void onViewClicked(int sortType) {
        exchangesDetailsView.onSorterSelected(sortOption);
    }

    @Override
    public void onSortOptionChanged(int sortType) {
        // The view is told the new and the old option before sortOption is overwritten; swapping
        // these two lines would pass the new value twice.
        exchangesDetailsView.onSorterOptionChanged(sortType, sortOption);
        sortOption = sortType;
        changeSorting();
    }

    @Override
    public void onSortOptionClicked() {
        exchangesDetailsView.onSorterSelected(sortOption);
    }

    /**
     * Each descending option sorts ascending and then reverses: for code 2, prices 3, 1, 2 become
     * 1, 2, 3 and then 3, 2, 1. A code with no case leaves the order as it is but still shows the
     * list.
     */
    private void changeSorting() {
        if (pairsArray == null) return;

        switch (sortOption) {
            // Highest price
            case 2:
                sortByPrice();
                Collections.reverse(pairsArray);
                break;
            // Lowest price
            case 6:
                sortByPrice();
                break;
            // Highest volume
            case 3:
                sortByVolume();
                Collections.reverse(pairsArray);
                break;
            // Lowest volume
            case 7:
                sortByVolume();
                break;
            // Pair A-Z
            case 5:
                sortByPair();
                break;
            // Pair Z-A
            case 1:
                sortByPair();
                Collections.reverse(pairsArray);
                break;
            // Coin A-Z
            case 4:
                sortByName();
                break;
            // Coin Z-A
            case 0:
                sortByName();
                Collections.reverse(pairsArray);
                break;
        }

        showList(pairsArray);
    }

    private void showList(ArrayList<CoingeckoExchangeEntity> pairsArray) {
        exchangesDetailsView.onPairsReceived(pairsArray);
    }

    /**
     * Case is ignored, so "bitcoin" and "Bitcoin" compare equal and keep their relative order,
     * because Collections.sort is stable; the Z-A option's reverse then flips them.
     */
    private void sortByName() {
        Collections.sort(pairsArray, new Comparator<CoingeckoExchangeEntity>() {
            @Override
            public int compare(CoingeckoExchangeEntity o1, CoingeckoExchangeEntity o2) {
                String a = o1.getCoinName();
                String b = o2.getCoinName();
                return a.compareToIgnoreCase(b);
            }
        });
    }

    /**
     * Volumes are USD strings parsed on every comparison. A value that is not a number throws
     * NumberFormatException out of the sort and up through changeSorting.
     */
    private void sortByVolume() {
        Collections.sort(pairsArray, new Comparator<CoingeckoExchangeEntity>() {
            @Override
            public int compare(CoingeckoExchangeEntity o1, CoingeckoExchangeEntity o2) {
               double a = Double.parseDouble(o1.getConvertedVolume().getUsd());
               double b = Double.parseDouble(o2.getConvertedVolume().getUsd());
               return Double.compare(a,b);
            }
        });
    }

    private void sortByPair() {
        Collections.sort(pairsArray, new Comparator<CoingeckoExchangeEntity>() {
            @Override
            public int compare(CoingeckoExchangeEntity o1, CoingeckoExchangeEntity o2) {
                String a = o1.getPair();
                String b = o2.getPair();
                return a.compareToIgnoreCase(b);
            }
        });
    }

    /**
     * Uses the USD converted last price, parsed the same way as volume, so price order is in
     * dollars whatever the pair's quote currency.
     */
    private void sortByPrice() {
        Collections.sort(pairsArray, new Comparator<CoingeckoExchangeEntity>() {
            @Override
            public int compare(CoingeckoExchangeEntity o1, CoingeckoExchangeEntity o2) {
                double a = Double.parseDouble(o1.getConvertedLastPrice().getUsd());
                double b = Double.parseDouble(o2.getConvertedLastPrice().getUsd());
                return Double.compare(a,b);
            }
        });
    }

    @Override
    public void onPairsRequested() {
        startRequest();
    }

    /**
     * Matching is a case-insensitive substring test on coin name or pair, lowercased with the
     * default locale: the query "COIN" matches the coin name "Bitcoin". An empty query matches
     * every pair, and results keep the current sort order because the loop walks pairsArray.
     */
    @Override
    public void onQueryTextChanged(String query) {
        if (pairsArray == null) return;

        query = query.toLowerCase();

        ArrayList<CoingeckoExchangeEntity> filteredArray = new ArrayList<>();

        for (CoingeckoExchangeEntity pair : pairsArray) {
            String coinName = pair.getCoinName().toLowerCase();
            String pairName = pair.getPair().toLowerCase();

            if (coinName.contains(query) || pairName.contains(query)) filteredArray.add(pair);
        }

        // Only the view gets the filtered list. pairsArray stays whole, so clearing the query or
        // sorting again works on all pairs.
        showList(filteredArray);
    }

    @Override
    @Subscribe
    public void onEventMainThread(ExchangesDetailsEvent event) {
        if (exchangesDetailsView == null) return;

        exchangesDetailsView.onRequestFinished();

        switch (event.getType()) {
            case 1:
                // The new list replaces any earlier one and is sorted with the option last chosen,
                // so a refresh keeps the user's order.
                pairsArray = event.getPairs().getPairs();
                changeSorting();
                break;
            case 2:
                exchangesDetailsView.onErrorOcurred(R.string.try_again_later);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        // Events posted while the presenter is not registered, before this call or after
        // onDestroy, are not delivered here.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
    }
}
