/*
 * Connects the beam view to BeamModel. onBeamRequested checks connectivity, then shows progress
 * and starts the model's request. The answer comes back as a BeamEvent through the shared event
 * bus, where onEventMainThread ends the progress and passes the data or an error message to the
 * view. onCreate must run before a request for the event to be received, and onDestroy
 * unregisters.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.beam.event.BeamEvent;
import com.garvarex.saul.coinmarketcap.aptoide.beam.ui.BeamView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import org.greenrobot.eventbus.Subscribe;

public class BeamPresenter implements BeamPresenterI {
    private BeamView beamView;
    private InternetUtils internetUtils;
    private EventBus eventBus;
    private BeamModelI beamModel;

    public BeamPresenter(BeamView beamView, InternetUtils internetUtils) {
        this.beamView = beamView;
        this.internetUtils = internetUtils;

        this.eventBus = GreenRobotEventBus.getInstance();
        this.beamModel = new BeamModel();
    }

    @Override
    public void onBeamRequested() {
        // Without a network the model is never called, so no event follows and onRequestFinished
        // is not sent.
        if (internetUtils.isNetworkAvailable()) {
            beamView.onRequestStarted();
            beamModel.requestBeam();
        } else {
            beamView.onErrorOcurred(R.string.no_internet);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(BeamEvent beamEvent) {
        if (beamView == null) return;
        // Progress ends for every event type; types other than 0 and 1 only end it.
        beamView.onRequestFinished();

        switch (beamEvent.getType()) {
            case 0:
                beamView.onDataReceived(beamEvent.getBeamArray());
                break;

            case 1:
                beamView.onErrorOcurred(R.string.try_again_later);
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
