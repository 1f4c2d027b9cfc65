/*
 * Adapts a list of exchange pairs to single-TextView rows that each show the pair's exchange id.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.exchangesdialogfragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;

import java.util.ArrayList;

/**
 * Row list of exchanges: one row per exchange, showing its name. The row layout's root is the TextView.
 */
public class ExchangesAdapter extends ArrayAdapter<CryptoComparePairs> {

    public ExchangesAdapter(Context context, int resource, ArrayList<CryptoComparePairs> items) {
        super(context, resource, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // ArrayAdapter reuses convertView or inflates the layout and writes the item's toString
        // into it; the cast needs the layout's root to be a TextView, and that text is replaced
        // below.
        TextView view = (TextView) super.getView(position, convertView, parent);
        CryptoComparePairs item = getItem(position);
        // The row shows the exchange id, not any other name of the pair.
        view.setText(item.getExchangeId());
        return view;
    }
}
