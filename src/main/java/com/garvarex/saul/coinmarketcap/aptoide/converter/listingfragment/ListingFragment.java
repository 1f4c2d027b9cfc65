package com.garvarex.saul.coinmarketcap.aptoide.converter.listingfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.converter.listingfragment.adapter.RecyclerViewListing;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;

import java.util.ArrayList;

/**
 * This Class manages the process of creating and maintaining a ListingFragment. It uses a
 * RecyclerView and an Adapter to create and maintain a list of coins or currencies that
 * the user might need.
 *
 * These are shown to the user so he or she can choose to change either the coin or the currency
 * to be used on the requests made to the API.
 */
public class ListingFragment extends Fragment implements RecyclerViewListing.ItemListener,
        SearchView.OnQueryTextListener {
    //Variables
    private ListingListener listener;

    private RecyclerView rvListing;
    private RecyclerViewListing adapter;

    /**
     * Holds either coin entities or currency strings split on "-" into symbol and name. Each
     * string needs at least one "-".
     */
    private ArrayList<Object> coinsList;

    //Sets the revelant data and information to the fragment's variables
    public void setCoinsList(ArrayList<Object> coinsList) { this.coinsList = coinsList; }
    /**
     * Both setters must run before the fragment is shown. setUpRecycler hands coinsList to the
     * adapter, and onResume and onItemClicked call the listener.
     */
    public void setListener(ListingListener listener) { this.listener = listener; }

    //Inflates the layout and sets all the required logic and variables for the Fragment to work as
    //normal.
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listing, container, false);
        initViews(view);

        setUpRecycler();

        // Without this call, onCreateOptionsMenu is never called and the search view is not set
        // up.
        setHasOptionsMenu(true);

        return view;
    }

    //Handles what the user does after clicking on a coin or currency displayed on the fragment.
    @Override
    public void onItemClicked(Object object) {
        if (object instanceof CoinpaprikaSimpleEntity) {
            CoinpaprikaSimpleEntity coin = (CoinpaprikaSimpleEntity) object;
            listener.onCoinSelected(coin.getId(), coin.getSymbol());
        } else if (object instanceof String) {
            String currency = (String) object;
            // Keeps the text before the first "-", for example "USD-US Dollar" becomes "USD".
            currency = currency.substring(0, currency.indexOf("-"));

            listener.onCurrencySelected(currency);
        }

        // Sent after every click, even one on an item of another type, so the listener can close
        // the list.
        listener.onFragmentDestroyed();
    }

    //Notifies the listener that the Fragment is already attached
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first time the fragment is shown.
        listener.onFragmentCreated();
    }

    //Creates the menu options manually
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.navigation, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(
                R.id.action_search));
        searchView.setOnQueryTextListener(this);

        searchView.setQueryHint(getString(R.string.search_coin));

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returning false leaves submit to the SearchView's default handling. Filtering happens as the
     * text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) { return false; }

    //Handles the behaviour of the app after the user makes a query in the activity's search view
    @Override
    public boolean onQueryTextChange(String newText) {
        // The query and the fields are lowercased for a case-insensitive substring match. An empty
        // query matches every item, so clearing the search restores the full list.
        newText = newText.toLowerCase();
        ArrayList<Object> filterResults = new ArrayList<>();

        for (int i = 0; i < coinsList.size(); i++) {
            if (coinsList.get(i) instanceof CoinpaprikaSimpleEntity) {
                CoinpaprikaSimpleEntity coin = (CoinpaprikaSimpleEntity) coinsList.get(i);

                String name = coin.getName().toLowerCase();
                String symbol = coin.getSymbol().toLowerCase();

                if (name.contains(newText) || symbol.contains(newText)) {
                    filterResults.add(coin);
                }
            } else if (coinsList.get(i) instanceof String) {
                String currency = (String) coinsList.get(i);
                // split[1] must exist, so a currency string without "-" throws here.
                String[] currencySplit = currency.split("-");
                String currencySymbol = currencySplit[0].toLowerCase();
                String currencyName = currencySplit[1].toLowerCase();

                if (currencyName.contains(newText) || currencySymbol.contains(newText)) {
                    filterResults.add(currency);
                }
            }
        }
        //After searching for the coins or currency that matches what the user searched, they are
        //added to the recycler view and shown on screen. The searched list is shown to the user.
        adapter.setFilter(filterResults);
        return true;
    }

    //Sets up the recycler view and its components
    private void setUpRecycler() {
        // Item changes don't change the RecyclerView's own size, so it can skip relayout.
        rvListing.setHasFixedSize(true);
        rvListing.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new RecyclerViewListing(coinsList, getContext(), this);
        rvListing.setAdapter(adapter);
    }

    //Initializes the views for the Fragment's usage
    private void initViews(View view) {
        rvListing = (RecyclerView) view.findViewById(R.id.rvListing);
    }

    //Interface for the implements needed to handle the events occured on this Fragment.
    public interface ListingListener {
        void onFragmentCreated();

        void onFragmentDestroyed();

        void onCoinSelected(String coinSlug, String coinSymbol);

        void onCurrencySelected(String currencySlug);
    }
}
