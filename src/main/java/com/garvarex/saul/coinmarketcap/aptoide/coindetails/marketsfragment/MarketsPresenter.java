/*
 * Loads and orders a coin's exchange markets between a view, a model and an event bus.
 * requestMarkets checks whether more pages remain and whether the device is online, reads the
 * stored sort choice, shows progress and passes the request to the model. Results come back as
 * MarketsEvents that onEventMainThread routes to error, append, links or end-of-data handling.
 * Successful pages accumulate in marketsArray, which changeMarketSort reorders in place before
 * handing it to the view. onCreate must register with the bus before results can be received, and
 * onDestroy unregisters.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Keep;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.events.MarketsEvents;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.ui.MarketsView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;

@Keep
public class MarketsPresenter implements MarketsPresenterI {
  /**
   * Starts true and becomes false only on event type 4; after that, requestMarkets does nothing
   * for this presenter's lifetime.
   */
  private boolean hasMoreExchanges;
  private MarketsModelI marketsModel;
  private MarketsView marketsView;
  private EventBus eventBus;
  /**
   * Null until the first successful page; the first page's list object itself is kept, so sorting
   * reorders that same list.
   */
  private ArrayList<CoingeckoExchangeEntity> marketsArray;
  private SharedPreferences preferences;
  private ConnectivityManager connectivityManager;
  /**
   * Refreshed from preferences on every request (default 3); onSucces uses it to decide whether to
   * re-sort.
   */
  private int idSortMarket;

  public MarketsPresenter(MarketsView marketsView, ConnectivityManager connectivityManager, SharedPreferences preferences) {
    this.hasMoreExchanges = true;
    this.marketsView = marketsView;
    this.marketsModel = new MarketsModel();
    this.connectivityManager = connectivityManager;
    this.eventBus = GreenRobotEventBus.getInstance();
    this.preferences = preferences;
  }

  @Override
  public void requestMarkets(String vsCurrency, String idCoin) {
    if (!hasMoreExchanges) return;
    if (isNetworkAvailable()) {
      // Read before the fetch so the result handler applies the current sort choice.
      setMarketSortId();
      marketsView.showProgress(true);
      marketsModel.requestMarkets(vsCurrency, idCoin);
    } else {
      onFailedToGetMarkets(R.string.no_internet);
    }
  }

  private void setMarketSortId() {
    idSortMarket = preferences.getInt("market_sort_id", 3);
    marketsView.setTvMarketSort(idSortMarket);
  }

  private boolean getThemeState(){
    return preferences.getBoolean("isDarkTheme", false);
  }

  @Override
  public void saveMarketSortId(int idSortMarket) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt("market_sort_id", idSortMarket);
    editor.apply();
  }

  @Override
  public void changeMarketSort(int id) {
    // Before the first successful page there is nothing to sort or show.
    if (marketsArray == null) return;
    // Ids 0-3 sort ascending and then reverse for descending order by exchange name, pair, USD
    // price or volume; 4-7 stay ascending. Example: volumes 5, 9, 1 become 9, 5, 1 with id 3 and
    // 1, 5, 9 with id 7. Any other id leaves the order unchanged but still pushes the list to the
    // view.
    switch (id) {
      case 0:
        sortByExchange();
        Collections.reverse(marketsArray);
        break;
      case 1:
        sortByPair();
        Collections.reverse(marketsArray);
        break;
      case 2:
        sortByPrice();
        Collections.reverse(marketsArray);
        break;
      case 3:
        sortByVolume();
        Collections.reverse(marketsArray);
        break;
      case 4:
        sortByExchange();
        break;
      case 5:
        sortByPair();
        break;
      case 6:
        sortByPrice();
        break;
      case 7:
        sortByVolume();
        break;
    }
    marketsView.onExchangesReceived(marketsArray);
  }

  private void sortByExchange() {
    Collections.sort(marketsArray, new Comparator<CoingeckoExchangeEntity>() {
      @Override
      public int compare(CoingeckoExchangeEntity o1, CoingeckoExchangeEntity o2) {
        return o1.getMarket().getName().compareToIgnoreCase(o2.getMarket().getName());
      }
    });
  }

  private void sortByPair() {
    Collections.sort(marketsArray, new Comparator<CoingeckoExchangeEntity>() {
      @Override
      public int compare(CoingeckoExchangeEntity o1, CoingeckoExchangeEntity o2) {
        // Comparing "BASE/TARGET" strings means entries with equal bases are then ordered by
        // target.
        return (o1.getBase() + "/" + o1.getTarget()).compareToIgnoreCase(o2.getBase() + "/" + o2.getTarget());
      }
    });
  }

  private void sortByPrice() {
    Collections.sort(marketsArray, new Comparator<CoingeckoExchangeEntity>() {
      // Reused across compare calls, so they only hold meaning within a single call.
      double v1;
      double v2;

      @Override
      public int compare(CoingeckoExchangeEntity o1, CoingeckoExchangeEntity o2) {
        // A missing or empty USD price counts as 0.0 and so sorts lowest; any other non-numeric
        // text makes parseDouble throw NumberFormatException.
        v1 = Double.parseDouble(noFormat(o1.getConvertedLastPrice().getUsd()));
        v2 = Double.parseDouble(noFormat(o2.getConvertedLastPrice().getUsd()));
        return Double.compare(v1, v2);
      }
    });
  }

  private String noFormat(String x) {
    if (x == null || x.isEmpty()) {
      return "0.0";
    }
    return x;
  }

  private void sortByVolume() {
    Collections.sort(marketsArray, new Comparator<CoingeckoExchangeEntity>() {
      @Override
      public int compare(CoingeckoExchangeEntity o1, CoingeckoExchangeEntity o2) {
        return Double.compare(o1.getVolume(), o2.getVolume());
      }
    });
  }

  /**
   * Turning the refresh indicator on lets the user retry after a failure.
   */
  private void onFailedToGetMarkets(int idString) {
    marketsView.showError(idString);
    marketsView.enableRefreshIndicator(true);
    marketsView.showProgress(false);
  }

  @Override
  @Subscribe
  public void onEventMainThread(MarketsEvents event) {
    if (marketsView == null) return;
    marketsView.showProgress(false);
    // 0 is failure, 1 a page of exchanges, 3 links, and 4 means no more pages; any other type only
    // hides progress.
    switch (event.getEventType()) {
      case 0:
        onFailedToGetMarkets(R.string.error_ocurred);
        break;
      case 1:
        onSucces(event.getExchanges());
        break;
      case 3:
        marketsView.onLinksReceived(event.getLinks());
        break;
      case 4:
        hasMoreExchanges = false;
    }
  }

  private void onSucces(ArrayList<CoingeckoExchangeEntity> exchanges) {
    // A non-empty list is extended, e.g. 100 held plus 100 received gives 200; a null or empty
    // list is replaced by the new page.
    if (marketsArray != null && marketsArray.size() > 0) {
      marketsArray.addAll(exchanges);
    } else marketsArray = exchanges;
    // For the default id 3, the list is shown in arrival order without sorting; any other id
    // re-sorts the whole accumulated list, which also pushes it to the view.
    if (idSortMarket == 3)
      marketsView.onExchangesReceived(marketsArray);
    else
      changeMarketSort(idSortMarket);
    marketsView.enableRefreshIndicator(false);
    // The empty-state text appears only when nothing at all has been received.
    if (marketsArray.size() < 1) {
      marketsView.showTextViewError(true);
    }
  }

  private boolean isNetworkAvailable() {
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // No active network counts as offline.
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }

  @Override
  public void onCreate() {
    eventBus.register(this);
  }

  @Override
  public void onDestroy() {
    eventBus.unregister(this);
  }
}
