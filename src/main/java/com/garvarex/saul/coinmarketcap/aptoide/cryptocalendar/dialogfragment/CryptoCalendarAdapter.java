/*
 * Adapts the calendar's coin list to single-TextView rows labelled with each coin's name and
 * symbol.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.dialogfragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCoinsEntity;

import java.util.ArrayList;

/**
 * Row list of the calendar's coins: name and symbol. The row layout's root is the TextView.
 */
public class CryptoCalendarAdapter extends ArrayAdapter<CryptoCalendarCoinsEntity> {

    public CryptoCalendarAdapter(Context context, int resource, ArrayList<CryptoCalendarCoinsEntity> items) {
        super(context, resource, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // ArrayAdapter reuses or inflates the row, which must be a TextView for this cast; its
        // default toString text is overwritten next.
        TextView view = (TextView) super.getView(position, convertView, parent);
        CryptoCalendarCoinsEntity item = getItem(position);
        // For example name Bitcoin and symbol BTC give the label Bitcoin (BTC).
        view.setText(item.getName() + " (" + item.getSymbol() + ")");
        return view;
    }
}
