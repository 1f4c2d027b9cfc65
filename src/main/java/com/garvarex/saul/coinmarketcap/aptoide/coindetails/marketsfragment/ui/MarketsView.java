/*
 * Callbacks the markets presenter uses to drive the screen: progress and refresh state, errors as
 * string resource ids, the empty-state text, the sort header, and delivery of exchanges and coin
 * links.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.ui;

import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.links.CoingeckoLinksEntity;

import java.util.ArrayList;

public interface MarketsView {

    void showProgress(boolean show);

    void showError(int errorResource);

    void enableRefreshIndicator(boolean flag);

    /**
     * True shows the no-markets message in place of the list area.
     */
    void showTextViewError(boolean showTextViewNoMarkets);

    void setTvMarketSort(int id);

    void onExchangesReceived(ArrayList<CoingeckoExchangeEntity> exchanges);

    void onLinksReceived(CoingeckoLinksEntity exchanges);
}
