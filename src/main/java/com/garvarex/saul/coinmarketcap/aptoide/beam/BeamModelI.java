/*
 * Single-method contract the presenter uses to start a beam request.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam;

public interface BeamModelI {
    void requestBeam();
}
