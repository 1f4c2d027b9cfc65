/*
 * Connects the details screen to DetailsModel. It starts a lookup only when the network is
 * available, and turns the DetailsEvent posted back on the event bus into either a snapshot or an
 * error message on the view. The view's request state is set to false when a request starts and
 * back to true when any event arrives. onCreate and onDestroy register and unregister it on the
 * bus that delivers those events.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.event.DetailsEvent;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.ui.DetailsView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import org.greenrobot.eventbus.Subscribe;

public class DetailsPresenter implements DetailsPresenterI {

    private DetailsView detailsView;
    private InternetUtils internetUtils;
    private EventBus eventBus;
    private DetailsModel detailsModel;

    public DetailsPresenter(DetailsView detailsView, InternetUtils internetUtils) {
        this.detailsView = detailsView;
        this.internetUtils = internetUtils;
        this.eventBus = GreenRobotEventBus.getInstance();
        this.internetUtils = internetUtils;
        this.detailsModel = new DetailsModel();
    }

    @Override
    public void onCryptoCompareIdRequested(String symbol, String secondaryCurrency) {
        // Without a connection the model is never called, and the request state is left unchanged.
        if(internetUtils.isNetworkAvailable()) {
            detailsView.onRequestStateChanged(false);
            detailsModel.requestCryptoCompareId(symbol, secondaryCurrency);
        }
        else {
            detailsView.onErrorOcurred(R.string.no_internet);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(DetailsEvent event) {
        // A null view leaves nothing to update, so the event is dropped before the request state
        // is touched.
        if(detailsView == null) {
            return;
        }
        detailsView.onRequestStateChanged(true);
        switch (event.getType()) {
            case DetailsEvent.ON_SUCCESS_SNAPSHOT:
                detailsView.onSnapshotReceived(event.getSnapshot());
                break;
            case DetailsEvent.ON_FAILURE_SNAPSHOT:
                detailsView.onErrorOcurred(R.string.try_again_later);
                break;
        }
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
