package com.garvarex.saul.coinmarketcap.aptoide.icos.implementation;

/**
 * Interface used to perform ICOs related operations
 */
public interface IcosModelI
{
    /**
     * Results come back asynchronously as IcosEvent on the event bus.
     */
    void requestIcos(int type);
}
