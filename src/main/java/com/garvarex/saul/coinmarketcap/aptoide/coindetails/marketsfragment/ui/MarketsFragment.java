/*
 * Shows the markets for one coin, with pull-to-refresh, a search by exchange name, a sort dialog
 * and a menu of coin links. onCreateView wires the views, builds a MarketsPresenter, then starts
 * it and sends the first request. The presenter answers through the MarketsView callbacks, which
 * refill the shared marketArray and refresh the adapter. The first load, swipe refresh and the
 * adapter's bottom-reached callback all request data with the "coin" and "currencyCountry"
 * arguments. Link menu items appear only after onLinksReceived stores urls and rebuilds the menu.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.MarketsPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.MarketsPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.adapter.RecyclerViewMarkets;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyWebBrowser;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.links.CoingeckoLinksEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.recyclerbottom.OnBottomReachedListener;

import java.util.ArrayList;

public class MarketsFragment extends Fragment implements MarketsView, SearchView.OnQueryTextListener {
    private LinearLayoutManager llm;
    private RecyclerView rvMarkets;
    private RecyclerViewMarkets marketsAdapter;
    /**
     * The adapter is built with this same list object, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<CoingeckoExchangeEntity> marketArray;
    private CoingeckoLinksEntity urls;
    private TextView tvNoMarkets, marketsExchange, marketsVolume, marketsPrice;
    private SwipeRefreshLayout refreshIndicatorMarket;
    /**
     * Index into the sort arrays, starting at 0; values 4 to 7 show a down arrow and 0 to 3 an up
     * arrow.
     */
    private int idSortMaket;
    private MarketsPresenterI marketsPresenter;
    /**
     * Stays false until onLinksReceived; while false, urls may be null and onCreateOptionsMenu
     * must not read it.
     */
    private boolean showLinksMenu = false;
    private boolean isDarkTheme = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before setUpRecycler and setUpRefreshListener, which use its views,
        // and initPresenter must run before startPresenter and startRequest.
        View view = inflater.inflate(R.layout.fragment_markets, container, false);
        initViews(view);
        initPresenter();
        setUpRecycler();
        setHasOptionsMenu(true);
        setUpRefreshListener();
        startPresenter();
        startRequest();

        return view;
    }

    private void setUpRefreshListener() {
        refreshIndicatorMarket.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRequest();
            }
        });
    }

    /**
     * Requires the fragment arguments to be set; the same arguments are resent on every refresh
     * and bottom-reached call.
     */
    private void startRequest() {
        String coin = getArguments().getString("coin");
        String currencyCountry = getArguments().getString("currencyCountry");
        marketsPresenter.requestMarkets(coin, currencyCountry);
    }

    private void startPresenter() {
        marketsPresenter.onCreate();
    }

    /**
     * Any previous presenter is destroyed before it is replaced, so two presenters never stay
     * active for one fragment.
     */
    private void initPresenter() {
        if (marketsPresenter != null) {
            marketsPresenter.onDestroy();
        }
        SharedPreferences settings = getContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        marketsPresenter = new MarketsPresenter(this, connectivityManager, settings);
    }

    private void showRefreshIndicator(boolean flag) {
        refreshIndicatorMarket.setRefreshing(flag);
    }

    private void upDateRecycler() {
        marketsAdapter.notifyDataSetChanged();
    }

    private void upDateMarketsArray(ArrayList<CoingeckoExchangeEntity> listMarkets) {
        marketArray.clear();
        marketArray.addAll(listMarkets);
    }

    /**
     * The bottom-reached callback ignores its position and sends another request, which is how the
     * list loads more rows while scrolling.
     */
    private void setUpRecycler() {
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvMarkets.setHasFixedSize(true);
        rvMarkets.setLayoutManager(llm);
        marketArray = new ArrayList<>();
        marketsAdapter = new RecyclerViewMarkets(marketArray, getContext(), new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                startRequest();
            }
        });
        rvMarkets.setAdapter(marketsAdapter);
    }

    private void initViews(View view) {
        rvMarkets = (RecyclerView) view.findViewById(R.id.rvMarkets);
        llm = new LinearLayoutManager(getContext());
        tvNoMarkets = (TextView) view.findViewById(R.id.tvNoMarkets);
        marketsExchange = (TextView) view.findViewById(R.id.marketsExchange);
        marketsVolume = (TextView) view.findViewById(R.id.marketsVolume);
        marketsPrice = (TextView) view.findViewById(R.id.marketsPrice);
        refreshIndicatorMarket = (SwipeRefreshLayout) view.findViewById(R.id.refreshIndicatorMarket);
        refreshIndicatorMarket.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh stays disabled until the presenter calls enableRefreshIndicator(true).
        enableRefresh(false);
    }

    @Override
    public void showProgress(boolean show) {
        showRefreshIndicator(show);
    }

    @Override
    public void showError(int errorResource) {
        showToast(errorResource);
    }

    @Override
    public void enableRefreshIndicator(boolean flag) {
        enableRefresh(flag);
    }

    /**
     * The two views toggle in opposite directions: true shows the no-markets text and hides the
     * refresh layout.
     */
    @Override
    public void showTextViewError(boolean showTextViewNoMarkets) {
        tvNoMarkets.setVisibility(showTextViewNoMarkets ? View.VISIBLE : View.GONE);
        refreshIndicatorMarket.setVisibility(!showTextViewNoMarkets ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the previous header to its plain label, then gives the new header its label plus an
     * arrow. For example, going from idSortMaket 2 to id 6 writes the plain label to marketsPrice,
     * then overwrites it with the new label and a down arrow. Both ids must be valid indexes into
     * the array.
     */
    @Override
    public void setTvMarketSort(int id) {
        String oldSort = getResources().getStringArray(R.array.array_sort_markets_no_format)[idSortMaket];
        String newSort = getResources().getStringArray(R.array.array_sort_markets_no_format)[id];
        setTvMaretsSortText(idSortMaket, oldSort);
        setTvMaretsSortText(id, newSort + getArrow(id));
        idSortMaket = id;
    }

    @Override
    public void onExchangesReceived(ArrayList<CoingeckoExchangeEntity> exchanges) {
        upDateMarketsArray(exchanges);
        upDateRecycler();
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again with showLinksMenu true; if the
     * fragment is detached, getActivity is null and the NullPointerException is only logged.
     */
    @Override
    public void onLinksReceived(CoingeckoLinksEntity urls) {
        this.urls = urls;
        showLinksMenu = true;
        try {
            getActivity().invalidateOptionsMenu();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids 0, 1, 4 and 5 write the exchange header, 2 and 6 the price header, and 3 and 7 the
     * volume header; any other id changes nothing.
     */
    private void setTvMaretsSortText(int id, String text) {
        switch (id) {
            case 0:
            case 4:
                marketsExchange.setText(text);
                break;
            case 1:
            case 5:
                marketsExchange.setText(text);
                break;
            case 2:
            case 6:
                marketsPrice.setText(text);
                break;
            case 3:
            case 7:
                marketsVolume.setText(text);
                break;

        }
    }

    private void enableRefresh(boolean flag) {
        refreshIndicatorMarket.setEnabled(flag);
    }

    private void showToast(int id) {
        try {
            // A null context or a detached fragment only drops the toast.
            Toast.makeText(getContext(), getString(id), Toast.LENGTH_SHORT).show();
        } catch (NullPointerException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the full menu, then removes link items. Before links arrive, all four are removed.
     * Afterwards, each item is removed when its list or string is null or its first entry is
     * empty, and the forum check also rejects a null first entry.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_markets, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        if (!showLinksMenu) {
            menu.removeItem(R.id.action_web_site);
            menu.removeItem(R.id.action_bitcointalk);
            menu.removeItem(R.id.action_reddit);
            menu.removeItem(R.id.action_explorer);
        } else {
            if (urls.getWebsites() == null || urls.getWebsites().get(0).equals("")) {
                menu.removeItem(R.id.action_web_site);
            }
            if (urls.getForums() == null || urls.getForums().get(0) == null || urls.getForums().get(0).isEmpty()) {
                menu.removeItem(R.id.action_bitcointalk);
            }
            if (urls.getReddit() == null || urls.getReddit().equals("")) {
                menu.removeItem(R.id.action_reddit);
            }
            if (urls.getExplorers() == null || urls.getExplorers().get(0).equals("")) {
                menu.removeItem(R.id.action_explorer);
            }
        }
        // The search field is the action view of the search item and filters through
        // onQueryTextChange on every keystroke.
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_exchange));

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Link items exist only after urls is set, so urls is non-null on those branches. The super
     * result is returned for every item, including handled ones.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sort) {
            startDialog();
        } else if (item.getItemId() == R.id.action_web_site) {
            goToLink(urls.getWebsites().get(0));
        } else if (item.getItemId() == R.id.action_bitcointalk) {
            goToLink(urls.getForums().get(0));
        } else if (item.getItemId() == R.id.action_reddit) {
            goToLink(urls.getReddit());
        } else if (item.getItemId() == R.id.action_explorer) {
            goToLink(urls.getExplorers().get(0));
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToLink(String link) {
        new MyWebBrowser().startBrowser(getContext(), link);
    }

    /**
     * The single-choice list opens with the current sort checked. Choosing the same entry only
     * dismisses the dialog; otherwise the id is saved, the presenter re-sorts and the header is
     * updated, in that order.
     */
    private void startDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(getString(R.string.sort_by));
        alertDialog.setSingleChoiceItems(R.array.array_sort_markets, idSortMaket, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (idSortMaket != which) {
                    marketsPresenter.saveMarketSortId(which);
                    marketsPresenter.changeMarketSort(which);
                    setTvMarketSort(which);
                }
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Filters case-insensitively by substring of the exchange name, e.g. "ab" matches "Xab". Empty
     * text matches every row because contains("") is true. marketArray itself is left intact, and
     * only the adapter receives the filtered list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        newText = newText.toLowerCase();
        ArrayList<CoingeckoExchangeEntity> listNew = new ArrayList<>();
        for (CoingeckoExchangeEntity exchangeEntity : marketArray) {
            String name = exchangeEntity.getMarket().getName().toLowerCase();
            if (name.contains(newText)) {
                listNew.add(exchangeEntity);
            }
        }
        marketsAdapter.setFilter(listNew);
        return true;
    }

    /**
     * Releases the presenter before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        marketsPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Returning false leaves submit handling to the SearchView, since filtering already happens on
     * each change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Ids above 3 get a down arrow (U+2B07) and the rest an up arrow (U+2B06).
     */
    private String getArrow(int id) {
        if (id > 3) {
            return " \u2B07";
        } else {
            return " \u2B06";
        }
    }
}
