package com.garvarex.saul.coinmarketcap.aptoide.lib.recyclerbottom;

/**
 * Told by a list adapter when its last row is bound (the position is the caller's).
 */
public interface OnBottomReachedListener {

    void onBottomReached(int position);
}
