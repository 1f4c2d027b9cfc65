/*
 * Contract for a publish/subscribe bus: subscribers register and unregister, and post sends
 * events.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

public interface EventBus {

    void register(Object object);

    void unregister(Object object);

    void post(Object event);

}
