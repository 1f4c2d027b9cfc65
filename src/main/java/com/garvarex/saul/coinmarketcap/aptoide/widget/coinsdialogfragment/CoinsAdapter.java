package com.garvarex.saul.coinmarketcap.aptoide.widget.coinsdialogfragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;

import java.util.ArrayList;

/**
 * Row list of coins to pick for a widget: name and symbol. The row layout's root is the TextView.
 */
public class CoinsAdapter extends ArrayAdapter<CoinPaEntity> {

    public CoinsAdapter(Context context, int resource, ArrayList<CoinPaEntity> items) {
        super(context, resource, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        CoinPaEntity item = getItem(position);
        view.setText(item.getName() + " (" + item.getSymbol() + ")");
        return view;
    }
}
