/*
 * Shows a dialog that lists exchanges in a search box and reports the one the user taps.
 * onCreateView builds the views and shows a spinner. The owner later passes the loaded list to
 * addExchangesList, which shows the dialog and either fills the list or shows a retry toast when
 * the list is null. Typing filters by exchange id. A tap sends the exchange to the OnItemClicked
 * set through setInterface, then hides the dialog. addExchangesList and any click both need
 * onCreateView to have run first, since they use its views.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.exchangesdialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;

import java.util.ArrayList;

public class ExchangesDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private OnItemClicked onItemClicked;
    private SearchView sv;
    private TextView tvTitle;
    private ListView lv;
    private TextView tvClose;
    private ExchangesAdapter adapter;
    private ArrayList<CryptoComparePairs> exchangesArray;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coins_dialog, container, false);
        // Must run before the lines below, which all use the views it looks up.
        initViews(view);
        tvTitle.setText(getString(R.string.exchanges_dialog_fragment_title));
        sv.setQueryHint(getString(R.string.search_exchange));
        setListener();
        showRefreshProgress(true);
        setSearchListener();

        return view;
    }

    public void addExchangesList(ArrayList<CryptoComparePairs> exchangesArray) {
        this.exchangesArray = exchangesArray;
        // Brings the dialog back after an earlier hide; the spinner then gives way to the list.
        getDialog().show();
        showRefreshProgress(false);

        // A null list means loading failed. The progress was already cleared, so the empty list
        // shows alongside the toast.
        if (exchangesArray == null) {
            GeneralUtils.showToast(getContext(), R.string.try_again_later);
        } else {
            adapter = new ExchangesAdapter(getActivity(), R.layout.simple_list, exchangesArray);
            lv.setAdapter(adapter);
        }
    }

    public void showRefreshProgress(boolean flag) {
        // The spinner and the list always show opposite states, and INVISIBLE keeps their layout
        // space.
        progressBar.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        lv.setVisibility(!flag ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the adapter on screen, so a position in a filtered list maps to the
        // right exchange. onItemClicked must have been set through setInterface before this.
        CryptoComparePairs exchange = (CryptoComparePairs) parent.getItemAtPosition(position);
        onItemClicked.itemSelected(exchange);
        getDialog().hide();
    }

    private void setSearchListener() {
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // False lets the SearchView do its default submit action; filtering already
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter field is set only once a list has loaded, so typing before that does
                // nothing.
                if (adapter == null) {
                    return false;
                }

                // Case-insensitive substring match on exchange id: "bin" keeps "Binance", and an
                // empty query keeps every exchange. A new adapter is shown each time, while the
                // field still holds the full list's adapter.
                newText = newText.toLowerCase();
                ArrayList<CryptoComparePairs> resultArray = new ArrayList<>();
                for (CryptoComparePairs exchanges : exchangesArray) {
                    String coinName = exchanges.getExchangeId().toLowerCase();
                    if (coinName.contains(newText)) {
                        resultArray.add(exchanges);
                    }
                }

                ExchangesAdapter adapter = new ExchangesAdapter(getContext(), R.layout.simple_list, resultArray);
                lv.setAdapter(adapter);
                return true;
            }
        });
    }

    private void setListener() {
        lv.setOnItemClickListener(this);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides instead of dismissing, so addExchangesList can show the same dialog again.
                getDialog().hide();
            }
        });
    }

    private void initViews(View view) {
        lv = view.findViewById(R.id.listView1);
        tvTitle = view.findViewById(R.id.tvTitle);
        sv = view.findViewById(R.id.searchView1);
        tvClose = view.findViewById(R.id.tvClose);
        progressBar = view.findViewById(R.id.progressBar);
    }

    public void setInterface(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;

    }

    public interface OnItemClicked {
        void itemSelected(CryptoComparePairs exchange);
    }
}
