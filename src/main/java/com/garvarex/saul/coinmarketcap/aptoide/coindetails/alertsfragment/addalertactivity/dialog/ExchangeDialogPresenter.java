/*
 * Mediates between the exchange dialog view and the model: it starts a fetch only when the network
 * is available and turns the resulting bus event into view calls. The presenter must be registered
 * through onCreate before the request, since the result is delivered only as an event; onDestroy
 * unregisters it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog.event.ExchangeDialogEvent;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog.view.ExchangeDialogView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import org.greenrobot.eventbus.Subscribe;

public class ExchangeDialogPresenter implements ExchangeDialogPresenterI {
    private ExchangeDialogModelI exchangeDialogModel;
    private ExchangeDialogView exchangeDialogView;
    private InternetUtils internetUtils;
    private EventBus eventBus;

    public ExchangeDialogPresenter(ExchangeDialogView exchangeDialogView, InternetUtils internetUtils) {
        this.exchangeDialogView = exchangeDialogView;
        this.internetUtils = internetUtils;
        exchangeDialogModel = new ExchangeDialogModel();
        eventBus = GreenRobotEventBus.getInstance();
    }

    @Override
    public void onExchangeListRequested(String selectedCoinTicker) {
        // With no network nothing happens at all: the view gets no start, finish or error call, so
        // its progress state stays as it was.
        if (internetUtils.isNetworkAvailable()) {
            exchangeDialogView.onExchangeListRequestStarted();
            exchangeDialogModel.requestExchangeList(selectedCoinTicker);
        }
    }

    @Override @Subscribe
    public void onEventMainThread(ExchangeDialogEvent event) {
        // Returns early if the presenter was built without a view.
        if (exchangeDialogView == null) return;

        // Finished is reported before the type switch, so the progress indicator is hidden for
        // success, failure and any unknown type alike.
        exchangeDialogView.onExchangeListRequestFinished();
        switch(event.getType()) {
            case ExchangeDialogEvent.ON_SUCCESS_EXCHANGE_LIST:
                exchangeDialogView.onExchangeListReceived(event.getExchangesArray());
                break;
            case ExchangeDialogEvent.ON_FAILURE_EXCHANGE_LIST:
                exchangeDialogView.onErrorOcurred(R.string.try_again_later);
                break;
        }
    }

    @Override
    public void onCreate() {
        eventBus.register(this);;
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
    }
}
