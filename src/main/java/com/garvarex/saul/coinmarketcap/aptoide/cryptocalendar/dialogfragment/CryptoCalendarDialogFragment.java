/*
 * Lets the user pick one coin from a searchable list in a dialog and reports the choice through
 * the OnItemClicked callback. setCoins and setOnItemClicked must be called before the view is
 * created, since onCreateView builds the adapter from coins and the click handlers call the
 * callback directly. Typing in the search view swaps in a new adapter holding only the matching
 * coins. Tapping a row reports that coin's id and name, and the close view reports a null id with
 * the name "ALL"; both then dismiss the dialog.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.dialogfragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCoinsEntity;

import java.util.ArrayList;

public class CryptoCalendarDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private ArrayList<CryptoCalendarCoinsEntity> coins;
    private OnItemClicked                        onItemClicked;
    private ListView                             listView;
    private SearchView                           searchView;
    private TextView                             tvClose;
    private CryptoCalendarAdapter                calendarAdapter;

    public void setCoins(ArrayList<CryptoCalendarCoinsEntity> coins) {
        this.coins = coins;
    }

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first because every later setup step uses the views it looks up.
        View v = inflater.inflate(R.layout.dialog_fragment_coins, container, false);
        initViews(v);
        setSearchListener();
        setUpAdapter();
        setListener();
        return v;
    }

    private void setUpAdapter() {
        calendarAdapter = new CryptoCalendarAdapter(getActivity(), R.layout.simple_list, coins);
        listView.setAdapter(calendarAdapter);
    }

    private void initViews(View v) {
        listView = v.findViewById(R.id.listView);
        searchView = v.findViewById(R.id.searchView);
        tvClose = v.findViewById(R.id.tvClose);
    }

    private void setListener() {
        listView.setOnItemClickListener(this);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports a null id and the label "ALL" rather than a chosen coin.
                onItemClicked.onDialogClosed(null, "ALL");
                dismiss();
            }
        });
    }

    private void setSearchListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Ignores typing that arrives before setUpAdapter has run.
                if (calendarAdapter == null) {
                    return false;
                }

                newText = newText.toLowerCase();
                ArrayList<CryptoCalendarCoinsEntity> newList = new ArrayList<>();

                // Filtering always starts from the full coins list, so deleting characters widens
                // the results again, and an empty query matches every coin because contains("") is
                // true. For example, the query "bt" keeps a coin whose symbol is "BTC".
                for (CryptoCalendarCoinsEntity entity : coins) {
                    String coin = entity.getName().toLowerCase();
                    String coinSymbol = entity.getSymbol().toLowerCase();
                    if (coin.contains(newText) || coinSymbol.contains(newText)) {
                        newList.add(entity);
                    }
                }
                // A new adapter is made on each change; calendarAdapter keeps the full list and is
                // not replaced.
                CryptoCalendarAdapter adapter = new CryptoCalendarAdapter(getActivity(), R.layout.simple_list, newList);
                listView.setAdapter(adapter);
                return true;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from whichever adapter is on the list now, so a position in a filtered list maps
        // to the right coin.
        CryptoCalendarCoinsEntity calendarEntity = (CryptoCalendarCoinsEntity) parent.getItemAtPosition(position);
        onItemClicked.onDialogClosed(calendarEntity.getId(), calendarEntity.getName());
        dismiss();
    }

    public interface OnItemClicked {
        void onDialogClosed(String id, String coin);
    }
}
