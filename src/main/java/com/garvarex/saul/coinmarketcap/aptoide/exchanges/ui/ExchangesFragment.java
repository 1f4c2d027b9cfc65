/*
 * Lists exchanges in a swipe-to-refresh list with a currency spinner, a tappable volume header
 * that opens sorting, a search box and a banner ad. onCreateView inflates the layout, finds the
 * views and builds the presenter, then wires the adapter, spinner and listeners, because those
 * steps read the view fields. User input flows to the presenter: refresh gestures, currency picks,
 * header taps, search text and the chosen sort option. The presenter answers through the
 * ExchangesView callbacks, which toggle the refresh indicator, fill the adapter, show toasts, open
 * the sort dialog and relabel the header. The ad loads only for users who are not pro.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.ExchangesPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.ExchangesPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.adapter.RecyclerViewExchanges;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import java.util.ArrayList;

public class ExchangesFragment extends Fragment implements ExchangesView, AdapterView.OnItemSelectedListener,
        SearchView.OnQueryTextListener, View.OnClickListener {

    private SwipeRefreshLayout srExchanges;
    private RecyclerView rvExchanges;
    private RecyclerViewExchanges exchangesAdapter;
    private AppCompatSpinner spinnerCurrency;
    private ExchangesPresenterI exchangesPresenter;
    private TextView tvVolume;
    /**
     * Banner view; hidden for pro users and destroyed together with the fragment's view.
     */
    private AdView ad;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exchanges, container, false);
        initViews(v);
        initPresenter();
        setUpRecycler();
        setUpSpinner();
        setUpListeners();
        // Without this the fragment's onCreateOptionsMenu is never called, so the search box would
        // not be wired.
        setHasOptionsMenu(true);
        checkForProVersion();
        return v;
    }

    private void setUpListeners() {
        // The spinner and the volume header both use this fragment as their listener; a header tap
        // reaches the presenter through onClick.
        spinnerCurrency.setOnItemSelectedListener(this);
        tvVolume.setOnClickListener(this);
        srExchanges.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initRequest();
            }
        });
    }

    private void initRequest(){
        exchangesPresenter.onExchangesRequested();
    }

    private void initPresenter() {
        // The presenter gets this fragment as its view and an InternetUtils built on the
        // fragment's context.
        exchangesPresenter = new ExchangesPresenter(this, new InternetUtils(getContext()));
        exchangesPresenter.onCreate();
    }

    private void setUpRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvExchanges.setHasFixedSize(true);
        rvExchanges.setLayoutManager(manager);
        // The adapter starts with no rows; onExchangesReceived fills it and onItemSelected sets
        // its currency.
        exchangesAdapter = new RecyclerViewExchanges(getContext(), new ArrayList<CoingeckoExchangeSimpleEntity>());
        rvExchanges.setAdapter(exchangesAdapter);
    }

    private void setUpSpinner() {
        // Spinner items come from all_currencies_array; onItemSelected reads them back as strings.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.all_currencies_array, R.layout.simple_spinner);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerCurrency.setAdapter(adapter);
    }

    private void initViews(View v) {
        srExchanges = (SwipeRefreshLayout) v.findViewById(R.id.srExchanges);
        rvExchanges = (RecyclerView) v.findViewById(R.id.rvExchanges);
        spinnerCurrency = (AppCompatSpinner) v.findViewById(R.id.spinnerCurrency);
        tvVolume = (TextView) v.findViewById(R.id.tvVolume);
        ad = (AdView) v.findViewById(R.id.adViewExchanges);

        srExchanges.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed before the base class tears down the view, and then the presenter is
        // released. ad is non-null here because initViews ran in onCreateView, even for pro users
        // whose ad was never loaded.
        ad.destroy();
        super.onDestroyView();
        exchangesPresenter.onDestroy();
    }

    @Override
    public void onExchangesReceived(ArrayList<CoingeckoExchangeSimpleEntity> exchangesList) {
        exchangesAdapter.setFilter(exchangesList);
    }

    @Override
    public void onRequestStarted() {
        srExchanges.setRefreshing(true);
    }

    @Override
    public void onRequestFinished() {
        srExchanges.setRefreshing(false);
    }

    @Override
    public void onErrorOcurred(int messageId) {
        GeneralUtils.showToast(getContext(), messageId);
    }

    @Override
    public void onSorterSelected(int selectedItem) {
        showDialog(selectedItem);
    }

    @Override
    public void onSorterOptionChanged(int selected) {
        String[] sortOptions = getResources().getStringArray(R.array.array_sort_exchanges);
        // A single header with no arrow: the option text replaces the label directly, and selected
        // must be a valid index into array_sort_exchanges.
        String titleOption = sortOptions[selected];
        tvVolume.setText(titleOption);
    }

    private void showDialog(int checkedItem){
        MyAlertDialog dialog = new MyAlertDialog(getContext(), getString(R.string.sort_by));
        // The dialog and the header label both read array_sort_exchanges, so one index names the
        // same option in each.
        dialog.setSingleChoiceItems(R.array.array_sort_exchanges, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exchangesPresenter.onSortOptionChanged(which);
                // Dismissed right after forwarding, so one tap picks the option and closes the
                // dialog.
                dialog.dismiss();
            }
        });
        dialog.showAlertDialog();
    }

    private void checkForProVersion() {
        // Pro users get the ad view removed from the layout, and no ad request is made.
        if (BillingUtils.isProUser(getContext())) {
            ad.setVisibility(View.GONE);
        } else {
            initAd();
        }
    }

    private void initAd() {
        AdRequest adRequest = AdsUtils.initAd();
        ad.loadAd(adRequest);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The chosen item's display string becomes the currency. The adapter gets it first, then
        // the presenter. Android usually reports an initial selection once the spinner is laid
        // out, so this can run before the user touches it.
        String currency = parent.getItemAtPosition(position).toString();
        exchangesAdapter.setCurrency(currency);
        exchangesPresenter.onCurrencyChanged(currency);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.navigation, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The action view is cast to the support SearchView, so the navigation menu must declare
        // that class for the search item.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_exchange));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default, since filtering already runs
        // on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        exchangesPresenter.onQueryTextChanged(newText);
        // Returning true marks each keystroke as handled after passing the text to the presenter.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only tvVolume registers this listener here, so the id passed is the volume header's; the
        // presenter decides what the click does.
        exchangesPresenter.onViewClicked(v.getId());
    }
}
