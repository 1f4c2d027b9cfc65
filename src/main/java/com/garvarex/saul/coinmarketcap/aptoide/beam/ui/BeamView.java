/*
 * Callbacks the fragment implements for a presenter, covering request start and finish, errors as
 * string resource ids, and received data.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam.ui;

import com.garvarex.saul.coinmarketcap.aptoide.beam.entity.BeamEntity;

import java.util.ArrayList;

public interface BeamView {

    void onErrorOcurred(int messageResId);

    void onRequestStarted();

    void onRequestFinished();

    void onDataReceived(ArrayList<BeamEntity> beamArray);
}
