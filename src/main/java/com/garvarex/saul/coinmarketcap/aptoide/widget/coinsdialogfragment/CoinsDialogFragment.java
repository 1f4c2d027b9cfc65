/*
 * Shows a searchable coin picker in a dialog. When its view is created it builds a
 * FullCoinsPresenter with the connectivity service and asks it for coins in USD, and addFullCoins
 * fills the list and swaps the progress bar for it. Typing in the search box rebuilds the list
 * from the loaded coins by matching the text against each coin's name or symbol, ignoring case.
 * Tapping a row reports the coin's id, display name and symbol to the listener given to
 * setInterface, then closes the dialog. Request errors and lost connectivity show a toast and
 * close the dialog; most other FullCoinsViewI callbacks have empty bodies.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.coinsdialogfragment;

import android.content.Context;
import android.net.ConnectivityManager;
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
import com.garvarex.saul.coinmarketcap.aptoide.coins.FullCoinsPrensenterI;
import com.garvarex.saul.coinmarketcap.aptoide.coins.FullCoinsPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.FilterCoinsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.ui.FullCoinsViewI;

import io.fabric.sdk.android.services.common.SafeToast;

import java.util.ArrayList;

public class CoinsDialogFragment extends DialogFragment implements
FullCoinsViewI, AdapterView.OnItemClickListener{

    private FullCoinsPrensenterI fullCoinsPrensenter;
    private ListView lv;
    private SearchView sv;
    private CoinsAdapter adapter;
    /**
     * Must be set through setInterface before the user taps a row, since onItemClick calls it
     * directly.
     */
    private OnItemClicked onItemClicked;
    private TextView tvClose;
    private ProgressBar progressBar;
    /**
     * The full list from the last addFullCoins; each search filters this list, never the subset
     * currently shown.
     */
    private ArrayList<CoinPaEntity> coinsArray;

    /**
     * Empty public constructor, which the framework needs to recreate fragments; the listener is
     * supplied separately through setInterface.
     */
    public CoinsDialogFragment(){}

    public void setInterface(OnItemClicked onItemClicked){
        this.onItemClicked = onItemClicked;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coins_dialog, container, false);

        // Views must exist before listeners are attached and before the request, whose callbacks
        // touch lv and progressBar.
        initViews(view);
        initPresenter();
        setSearchListener();
        setListener();
        requestCoins();

        return view;
    }

    private void requestCoins(){
        // Results arrive through addFullCoins, or through errorInRequest or noInternetConection on
        // failure.
        fullCoinsPrensenter.requestAllCoinsForSearch("USD", 0);
    }

    private void initPresenter(){
        ConnectivityManager connectivityManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        fullCoinsPrensenter = new FullCoinsPresenter(this, connectivityManager);
        // This presenter onCreate is paired with the onDestroy call in onDestroyView.
        fullCoinsPrensenter.onCreate();
    }

    private void initViews(View view){
        lv = (ListView)view.findViewById(R.id.listView1);
        sv = (SearchView)view.findViewById(R.id.searchView1);
        tvClose = (TextView)view.findViewById(R.id.tvClose);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
    }

    private void setListener(){
        lv.setOnItemClickListener(this);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setSearchListener(){
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false on submit leaves the submit to the SearchView's default
                // handling; filtering happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // adapter is null until addFullCoins runs, so before coins load there is nothing
                // to filter and the change is reported as unhandled.
                if(adapter == null) return false;

                // Query, name and symbol are all lower-cased, so "BIT" matches the name "Bitcoin"
                // and "eth" matches the symbol "ETH". An empty query matches every coin and
                // restores the full list.
                String text = newText.toLowerCase();
                ArrayList<CoinPaEntity> filtered = new ArrayList<CoinPaEntity>();
                String name, symbol;
                for(CoinPaEntity coin : coinsArray){
                    name = coin.getName().toLowerCase();
                    symbol = coin.getSymbol().toLowerCase();
                    if(name.contains(text) || symbol.contains(text))
                        filtered.add(coin);
                }
                // A fresh adapter is set on each change; the adapter field still holds the full
                // list and is not replaced.
                lv.setAdapter(new CoinsAdapter(getContext(), R.layout.simple_list, filtered));
                return true;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read from the adapter view, so the position refers to the filtered list on
        // screen, not to coinsArray.
        CoinPaEntity coin = (CoinPaEntity)adapterView.getItemAtPosition(i);
        // The display name is the name followed by the symbol in parentheses, e.g. Bitcoin (BTC).
        onItemClicked.itemSelected(coin.getId(), coin.getName() + " (" + coin.getSymbol() + ")", coin.getSymbol());
        dismiss();
    }

    @Override
    public void addFullCoins(ArrayList<CoinPaEntity> coins, String currency, String currencySymbol) {
        // The presenter's list is kept by reference as the source for every later search.
        coinsArray = coins;
        adapter = new CoinsAdapter(getContext(), R.layout.simple_list, coinsArray);
        lv.setAdapter(adapter);
        showRefreshProgress(false);
    }

    @Override
    public void showRefreshProgress(boolean show) {
        // The bar and the list always have opposite visibility; INVISIBLE keeps both in the
        // layout.
        progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        lv.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void errorInRequest(int message, int duration) {
        showToast(message, duration);
        // getView() is null once the view is gone, so dismiss runs only while the dialog's view
        // still exists.
        if(getView() != null)
           dismiss();
    }

    private void showToast(int message, int duration){
        try {
            // The catch covers a NullPointerException, such as one from a null context after the
            // fragment detaches; the toast is then skipped.
            SafeToast.makeText(getContext(), message, duration).show();
        }catch (NullPointerException e){ e.printStackTrace(); }
    }

    @Override
    public void noInternetConection(int message, int duration) {
        showToast(message, duration);
        if(getView() != null)
            dismiss();
    }

    @Override
    public void onDestroyView() {
        // The presenter is torn down together with the view, before the superclass call.
        fullCoinsPrensenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onExtraDecimalsChanged(int decimals) {

    }

    @Override
    public void onFilterChanged(ArrayList<CoinPaEntity> coinsPaEntities) {

    }

    @Override
    public void onFilterReceived(FilterCoinsEntity filterCoinsEntity) {

    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    public void onRequestStarted() {

    }

    @Override
    public void setChangeSpinner(int is) {

    }

    @Override
    public void setCoinSort(int sort) {

    }

    @Override
    public void setCurrencySpinner(String currency) {

    }

    @Override
    public void setShowMarketCaps(int is) {

    }

    @Override
    public void setShowTuto(boolean neverShow) {

    }

    @Override
    public void showNewCurrency(String currency, String extraCurrency) {

    }

    @Override
    public void startingRequest(int coinSort, int filter) {

    }

    public interface OnItemClicked{
        void itemSelected(String id, String name, String symbol);
    }

}
