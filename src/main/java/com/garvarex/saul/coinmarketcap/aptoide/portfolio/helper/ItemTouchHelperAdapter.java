package com.garvarex.saul.coinmarketcap.aptoide.portfolio.helper;

/**
 * Receives the drag and swipe gestures SimpleItemTouchHelperCallback detects on a list.
 */
public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
