/*
 * Shows a searchable list of exchanges for one coin and hands the user's choice to the host
 * through OnItemClicked. On view creation it shows a list handed in through setExchangesArray, or
 * else builds a presenter, registers it and asks it to fetch, filling the list when the presenter
 * calls back. A row click or the close button reports back and dismisses the dialog. setInterface
 * and setCoinTicker must be called before showing it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog.view;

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
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog.ExchangeDialogPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog.ExchangeDialogPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.exchangesdialogfragment.ExchangesAdapter;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import java.util.ArrayList;

public class ExchangeDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener,
        ExchangeDialogView {
    /**
     * Host callbacks: itemSelected gets the chosen row plus the full unfiltered list,
     * onArrayReceived gets the list when closing without a choice.
     */
    public interface OnItemClicked {
        void itemSelected(CryptoComparePairs exchange, ArrayList<CryptoComparePairs> exchangesArray);
        void onArrayReceived(ArrayList<CryptoComparePairs> exchangesArray);
    }

    private OnItemClicked onItemClicked;
    private ArrayList<CryptoComparePairs> exchangesArray;
    private String coinTicker;
    private ExchangeDialogPresenterI exchangeDialogPresenter;

    private ExchangesAdapter adapter;
    private ListView lv;
    private TextView tvTitle, tvClose;
    private SearchView sv;
    private ProgressBar progressBar;

    public void setInterface(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    /**
     * A list set before the view is created skips the network fetch entirely and is shown as
     * given.
     */
    public void setExchangesArray(ArrayList<CryptoComparePairs> exchangesArray) {
        this.exchangesArray = exchangesArray;
    }

    /**
     * Strips every slash, so BTC/USD becomes BTCUSD; a null ticker throws here.
     */
    public void setCoinTicker(String coinTicker) {
        if (coinTicker.contains("/"))
            this.coinTicker = coinTicker.replace("/", "");
        else
            this.coinTicker = coinTicker;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coins_dialog, container, false);
        initViews(v);
        tvTitle.setText(getString(R.string.exchanges_dialog_fragment_title));
        sv.setQueryHint(getString(R.string.search_exchange));

        setListener();
        setSearchListener();

        initRequest();

        return v;
    }

    @Override
    public void onExchangeListRequestStarted() {
        showRefreshProgress(true);
    }

    @Override
    public void onExchangeListRequestFinished() {
        showRefreshProgress(false);
    }

    @Override
    public void onExchangeListReceived(ArrayList<CryptoComparePairs> exchangesArray) {
        this.exchangesArray = exchangesArray;
        initAdapter();
    }

    @Override
    public void onErrorOcurred(int strRes) {
        GeneralUtils.showToast(getContext(),strRes);
    }

    private void initAdapter() {
        adapter = new ExchangesAdapter(getContext(), R.layout.simple_list, exchangesArray);
        lv.setAdapter(adapter);
    }

    private void initRequest() {
        // The presenter is created and registered only in the fetch branch, which is why
        // onDestroyView checks it for null.
        if (exchangesArray != null) {
            showRefreshProgress(false);
            initAdapter();
        } else {
            exchangeDialogPresenter = new ExchangeDialogPresenter(this, new InternetUtils(getContext()));
            exchangeDialogPresenter.onCreate();
            exchangeDialogPresenter.onExchangeListRequested(coinTicker);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter the list view currently holds, so after a search the position
        // refers to the filtered list, while the host still gets the full one.
        CryptoComparePairs pair = (CryptoComparePairs)parent.getItemAtPosition(position);
        onItemClicked.itemSelected(pair, exchangesArray);
        dismiss();
    }

    /**
     * INVISIBLE rather than GONE keeps both views' layout space, and the two are always opposite:
     * true shows only the progress bar, false only the list.
     */
    public void showRefreshProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        lv.setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
    }

    private void setListener() {
        lv.setOnItemClickListener(this);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until a list arrives, so closing during a fetch or after a failure reports
                // nothing.
                if (exchangesArray != null)
                    onItemClicked.onArrayReceived(exchangesArray);
                dismiss();
            }
        });
    }

    private void setSearchListener() {
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // No adapter means no list has arrived yet, so exchangesArray may still be null
                // and the query is ignored.
                if (adapter == null)
                    return false;

                // Matching is a case-insensitive substring test on exchange ids, the Average entry
                // included: typing ave keeps Average, and an empty query keeps every row.
                String exchangeName = newText.toLowerCase();
                ArrayList<CryptoComparePairs> filteredList = new ArrayList<>();
                for (CryptoComparePairs pair : exchangesArray) {
                    if (pair.getExchangeId().toLowerCase().contains(exchangeName)) {
                        filteredList.add(pair);
                    }
                }

                // A fresh adapter is set each time, leaving the adapter field and exchangesArray
                // on the full list.
                lv.setAdapter(new ExchangesAdapter(getContext(), R.layout.simple_list, filteredList));

                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only if this fragment made a presenter; when the list was handed in, none
        // exists.
        if (exchangeDialogPresenter != null) {
            exchangeDialogPresenter.onDestroy();
        }
    }

    private void initViews(View v) {
        lv = (ListView) v.findViewById(R.id.listView1);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        sv = (SearchView) v.findViewById(R.id.searchView1);
        tvClose = (TextView) v.findViewById(R.id.tvClose);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }
}
