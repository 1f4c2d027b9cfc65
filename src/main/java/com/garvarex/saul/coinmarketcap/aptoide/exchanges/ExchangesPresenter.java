/*
 * Mediates between the exchanges view and the model. It starts fetches when the network is
 * available, receives results as events on the shared bus, sorts or filters the held list, and
 * hands it to the view. onCreate must register it on the bus before results can arrive, and
 * onDestroy unregisters it. The last received list is kept in exchangeArray and re-sorted in place
 * whenever the sort option changes, while searches build a new filtered list and leave
 * exchangeArray unchanged.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.event.ExchangesEvent;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.ui.ExchangesView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;

public class ExchangesPresenter implements ExchangesPresenterI{
    private ExchangesView exchangesView;
    private ExchangesModelI exchangesModel;
    private EventBus eventBus;
    private InternetUtils internetUtils;
    private ArrayList<CoingeckoExchangeSimpleEntity> exchangeArray;
    /**
     * Currency code passed to the model on every request until onCurrencyChanged replaces it.
     */
    private String convertTo="USD";
    /**
     * Sort codes: 0 is name descending, 1 is volume descending, 2 is name ascending, 3 is volume
     * ascending; the default 1 puts the largest volume first.
     */
    private int sortOption=1;

    public ExchangesPresenter(ExchangesView exchangesView, InternetUtils internetUtils){
        this.exchangesView = exchangesView;
        this.internetUtils = internetUtils;
        exchangesModel = new ExchangesModel();
        eventBus = GreenRobotEventBus.getInstance();
    }
    @Override
    public void onCreate() {
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
    }

    @Override
    public void onExchangesRequested() {
        startRequest();
    }

    @Override
    public void onCurrencyChanged(String convert) {
        convertTo=convert;
        startRequest();
    }

    @Override
    public void onViewClicked(int id) {
        // The id is ignored; the view just receives the current option.
        exchangesView.onSorterSelected(sortOption);
    }

    @Override
    public void onSortOptionChanged(int sortOption) {
        this.sortOption=sortOption;
        changeSorting();
    }

    @Override
    public void onQueryTextChanged(String query) {
        if (exchangeArray==null){
            return;
        }
        // A case-insensitive substring match, so "EX" becomes "ex" and matches "Some Exchange"; an
        // empty query keeps every entry.
        query = query.toLowerCase();
        ArrayList<CoingeckoExchangeSimpleEntity> finalList = new ArrayList<>();
        for (CoingeckoExchangeSimpleEntity exchange : exchangeArray){
            if (exchange.getName().toLowerCase().contains(query)){
                finalList.add(exchange);
            }
        }
        showList(finalList);
    }
    /**
     * The view learns the option even before any data exists; the option is stored and applied
     * when a result event arrives.
     */
    private void changeSorting(){
        exchangesView.onSorterOptionChanged(sortOption);
        if (exchangeArray==null){
            return;
        }
        // Descending orders reuse the ascending comparators and then reverse the list in place.
        switch (sortOption){
            case 0:
                sortByName();
                Collections.reverse(exchangeArray);
            break;
            case 1:
                sortByVolume();
                Collections.reverse(exchangeArray);
            break;
            case 2:
                sortByName();
            break;
            case 3:
                sortByVolume();
            break;
        }
        showList(exchangeArray);
    }

    /**
     * Sorts by BTC volume whatever the currency; doConversion multiplies every entry by the same
     * rate, so for a positive rate the order matches the converted volumes.
     */
    private void sortByVolume() {
        Collections.sort(exchangeArray, new Comparator<CoingeckoExchangeSimpleEntity>() {
            double v1, v2;
            @Override
            public int compare(CoingeckoExchangeSimpleEntity o1, CoingeckoExchangeSimpleEntity o2) {
                v1=o1.getVolumeBtc();
                v2=o2.getVolumeBtc();
                return Double.compare(v1, v2);
            }
        });
    }

    private void sortByName() {
        Collections.sort(exchangeArray, new Comparator<CoingeckoExchangeSimpleEntity>() {
            @Override
            public int compare(CoingeckoExchangeSimpleEntity o1, CoingeckoExchangeSimpleEntity o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
    }

    /**
     * Without a network the model is never called and the view shows the no-internet message
     * instead of a loading state.
     */
    private void startRequest() {
        if (internetUtils.isNetworkAvailable()){
            exchangesView.onRequestStarted();
            exchangesModel.requestExchanges(convertTo);
        }else {
            exchangesView.onErrorOcurred(R.string.no_internet);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(ExchangesEvent event) {
        if (exchangesView==null){
            return;
        }
        // Called for both success and error so the loading state always ends.
        exchangesView.onRequestFinished();
        switch ((event.getType())){
            case 1:
                exchangeArray = event.getExchangesArray();
                // Applies the stored sort option to the new list and displays it.
                changeSorting();
            break;
            case 2:
                exchangesView.onErrorOcurred(R.string.try_again_later);
            break;
        }
    }

    private void showList(ArrayList<CoingeckoExchangeSimpleEntity> list){
        exchangesView.onExchangesReceived(list);
    }
}
