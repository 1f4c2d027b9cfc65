/*
 * Minimal RecyclerView holder that wraps the passed view and looks up none of its children.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ShimmerViewHolder extends RecyclerView.ViewHolder {
    public ShimmerViewHolder(View v) {
        super(v);
    }
}
