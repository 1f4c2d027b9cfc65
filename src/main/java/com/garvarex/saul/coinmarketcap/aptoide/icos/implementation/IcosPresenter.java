/*
 * Connects an IcosView to IcosModel. onIcosRequested checks connectivity, updates the view's
 * loading state and asks the model to fetch. Results come back as IcosEvent on the shared event
 * bus, which the presenter listens to between onCreate and onDestroy.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.implementation;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.icos.entity.IcoEntity;
import com.garvarex.saul.coinmarketcap.aptoide.icos.event.IcosEvent;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class IcosPresenter implements IcosPresenterI
{
    private IcosView icosView;
    private IcosModelI icosModel;
    private InternetUtils internetUtils;
    private EventBus eventBus;

    /**
     * Holds the last requested type. Every registered presenter receives each posted IcosEvent, so
     * this is used to ignore lists of other types.
     */
    private int icoType;

    public IcosPresenter(IcosView icosView, InternetUtils internetUtils)
    {
        this.icosView = icosView;
        this.internetUtils = internetUtils;
        this.icosModel = new IcosModel();
        this.eventBus = GreenRobotEventBus.getInstance();
    }

    @Override
    public void onIcosRequested(int type)
    {
        icoType = type;

        // When offline, the model is never called and the view only gets the stop-loading call and
        // a message.
        if(internetUtils.isNetworkAvailable())
        {
            icosView.onRequestStarted();
            icosView.onMessageReceived(R.string.loading_icos);
            icosModel.requestIcos(type);
        }
        else
        {
            icosView.onRequestFinished();
            icosView.onMessageReceived(R.string.no_internet);
        }
    }

    @Subscribe
    @Override
    public void onEventMainThread(IcosEvent event)
    {
        if(icosView == null)
            return;

        switch (event.getType())
        {
            // Failure events carry no ICO type and are not filtered by icoType, so every
            // registered presenter reports the error.
            case IcosModel.TYPE_ICO_ENDED:
                icosView.onRequestFinished();
                icosView.onMessageReceived(R.string.try_again_later);
                break;
            case IcosModel.TYPE_ICO_LIVE:
            case IcosModel.TYPE_ICO_UPCOMING:
                showIcos(event.getIcosArray(), event.getType());
                break;
        }
    }

    private void showIcos(ArrayList<IcoEntity> array, int type)
    {
        // Drops lists whose type differs from the last request. For example, a presenter that
        // asked for TYPE_ICO_UPCOMING ignores a TYPE_ICO_LIVE event.
        if(type == icoType)
            icosView.onIcosReceived(array);
    }

    @Override
    public void onCreate()
    {
        eventBus.register(this);
    }

    @Override
    public void onDestroy()
    {
        eventBus.unregister(this);
    }
}
