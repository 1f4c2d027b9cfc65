package com.garvarex.saul.coinmarketcap.aptoide.lib;

/**
 * The app-wide bus: greenrobot's default EventBus behind the EventBus interface. Events are
 * delivered on the posting thread (the subscribers' default thread mode).
 */
public class GreenRobotEventBus implements EventBus {

    private static GreenRobotEventBus instance;

    private final org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();

    public static synchronized GreenRobotEventBus getInstance() {
        if (instance == null) {
            instance = new GreenRobotEventBus();
        }
        return instance;
    }

    /** A second register of the same subscriber is ignored instead of throwing. */
    @Override
    public void register(Object object) {
        if (!eventBus.isRegistered(object)) {
            eventBus.register(object);
        }
    }

    @Override
    public void unregister(Object object) {
        eventBus.unregister(object);
    }

    @Override
    public void post(Object event) {
        eventBus.post(event);
    }
}
