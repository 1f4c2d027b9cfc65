package com.garvarex.saul.coinmarketcap.aptoide.portfolio.helper;

import android.content.Context;

/**
 * A row that shows when it is picked up for a drag or swipe and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected(Context context);

    void onItemClear(Context context);
}
