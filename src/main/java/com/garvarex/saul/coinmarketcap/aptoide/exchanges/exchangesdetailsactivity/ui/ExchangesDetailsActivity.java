/*
 * Shows the trading pairs of one exchange in a swipe-to-refresh list. The exchange is picked by
 * intent extras for its id, name and website. onCreate finds the views, builds the presenter with
 * the id, and wires the toolbar, list and refresh gesture before the first request, because those
 * steps read the view fields. The presenter drives the screen through the view callbacks: it
 * toggles the refresh indicator, pushes pair lists into the adapter, reports errors as toasts and
 * answers sort requests. Toolbar actions, sort dialog picks and search text go back to the
 * presenter, and each sort change moves an arrow between the column headers.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.ExchangesDetailsPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.ExchangesDetailsPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.adapter.RecyclerViewExchangesDetails;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyWebBrowser;
import com.garvarex.saul.coinmarketcap.aptoide.lib.Utils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import java.util.ArrayList;

public class ExchangesDetailsActivity extends AppCompatActivity implements ExchangesDetailsView,
        SearchView.OnQueryTextListener {

    private SwipeRefreshLayout srPairs;
    private RecyclerView rvPairs;
    /**
     * Created in initPresenter before any listener is set, because every user action and the
     * destroy callback go through it.
     */
    private ExchangesDetailsPresenterI exchangesDetailsPresenter;
    private RecyclerViewExchangesDetails pairsAdapter;
    private Toolbar toolbar;
    private TextView tvVolume, marketsPrice, marketsExchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, false);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_exchanges_details);
        // Views are looked up first since every later setup step and requestMetadata use the
        // fields; requestMetadata runs last so the headers and listeners are in place before data
        // can arrive.
        initViews();
        initPresenter();
        setUpToolBar();
        setUpRecycler();
        setUpListeners();
        requestMetadata();
    }

    /**
     * Labels the volume header with option 3 before the first load; getArrow(3) gives the up arrow
     * since 3 is not above 3, so the header reads option 3's text plus " ⬆".
     */
    private void requestMetadata(){
        String[] sortOptions = getResources().getStringArray(R.array.array_sort_exchanges_pairs_no_format);
        setTvMaretsSortText(3, sortOptions[3] + getArrow(3));
        // Starts the initial load; later refreshes from the swipe gesture go through
        // onPairsRequested instead.
        exchangesDetailsPresenter.onRequest();
    }

    private void setUpListeners() {
        srPairs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRequest();
            }
        });
    }

    private void initPresenter() {
        // getStringExtra yields null when the caller put no exchange_id, and that value is passed
        // to the presenter as it is.
        exchangesDetailsPresenter = new ExchangesDetailsPresenter(this, new InternetUtils(this),
                getIntent().getStringExtra("exchange_id"));
        exchangesDetailsPresenter.onCreate();
    }

    private void startRequest() {
        exchangesDetailsPresenter.onPairsRequested();
    }

    private void setUpToolBar() {
        // Skipped when the layout has no toolbar; inside, getSupportActionBar is non-null because
        // setSupportActionBar has just installed one.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Utils.setThemeToolbar(toolbar, BaseApplication.currentPosition);
            setTitle(getIntent().getStringExtra("exchange_name"));
        }
    }

    private void setUpRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPairs.setHasFixedSize(true);
        rvPairs.setLayoutManager(manager);
        // The adapter starts with no rows; they appear only once onPairsReceived hands it a list.
        pairsAdapter = new RecyclerViewExchangesDetails(this, new ArrayList<CoingeckoExchangeEntity>());
        rvPairs.setAdapter(pairsAdapter);
    }

    private void initViews() {
        srPairs = (SwipeRefreshLayout) findViewById(R.id.srPairs);
        rvPairs = (RecyclerView) findViewById(R.id.rvPairs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvVolume = (TextView) findViewById(R.id.marketsVolume);
        marketsPrice = (TextView) findViewById(R.id.marketsPrice);
        marketsExchange = (TextView) findViewById(R.id.marketsExchange);

        srPairs.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exchangesDetailsPresenter.onDestroy();
    }

    @Override
    public void onPairsReceived(ArrayList<CoingeckoExchangeEntity> pairsList) {
        pairsAdapter.setFilter(pairsList);
    }

    @Override
    public void onRequestStarted() {
        srPairs.setRefreshing(true);
    }

    @Override
    public void onRequestFinished() {
        srPairs.setRefreshing(false);
    }

    @Override
    public void onErrorOcurred(int errorType) {
        GeneralUtils.showToast(this, errorType);
    }

    @Override
    public void onSorterSelected(int selectedItem) {
        // The presenter supplies the current index so the dialog opens with that option already
        // checked.
        showDiallog(selectedItem);
    }

    @Override
    public void onSorterOptionChanged(int selected, int previousSelected) {
        String[] sortOptions = getResources().getStringArray(R.array.array_sort_exchanges_pairs_no_format);
        String previousOption = sortOptions[previousSelected];
        String titleOption = sortOptions[selected];
        // Writes the old header's plain text first to drop its arrow, then writes the new option
        // with its arrow. The order matters when both indices share a header: going from 3 to 7
        // first writes plain option 3 text to the volume header, then overwrites it with option 7
        // plus " ⬇", so the arrow survives.
        setTvMaretsSortText(previousSelected, previousOption);
        setTvMaretsSortText(selected, titleOption + getArrow(selected));
    }

    // Options 0-3 are ascending, 4-7 the same columns descending
    private void setTvMaretsSortText(int selected, String text) {
        // Maps a sort index to its column header. Indices 2 and 6 go to the price header, 3 and 7
        // to the volume header, and 0 and 4 to the exchange header. Any index outside 0 to 7
        // changes nothing.
        switch (selected) {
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
                tvVolume.setText(text);
                break;
            default:
                break;
        }
    }

    private void showDiallog(int checkedItem) {
        MyAlertDialog dialog = new MyAlertDialog(this, getString(R.string.sort_by));
        // The dialog lists the formatted array while header text is read by index from the
        // no_format array, so the two arrays need their options in the same order.
        dialog.setSingleChoiceItems(R.array.array_sort_exchanges_pairs, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exchangesDetailsPresenter.onSortOptionChanged(which);
                // Dismissed right after forwarding, so one tap both picks the option and closes
                // the dialog.
                dialog.dismiss();
            }
        });
        dialog.showAlertDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exchanges_details, menu);
        String website = getIntent().getStringExtra("exchange_website");
        // Removes the website item when the extra is missing or empty, so the website branch of
        // onOptionsItemSelected only runs with a non-empty address.
        if (website == null || website.isEmpty()) {
            menu.removeItem(R.id.action_web_site);
        }
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // The search item's action view is cast to the support SearchView, so the menu resource
        // must declare that class for this item.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.action_search));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_web_site) {
            goToLink(getIntent().getStringExtra("exchange_website"));
        } else if (item.getItemId() == R.id.action_sort) {
            exchangesDetailsPresenter.onSortOptionClicked();
        }
        // Every item, handled here or not, is still passed to the default implementation.
        return super.onOptionsItemSelected(item);
    }

    private void goToLink(String website) {
        MyWebBrowser webBrowser = new MyWebBrowser();
        webBrowser.startBrowser(this, website);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        exchangesDetailsPresenter.onQueryTextChanged(newText);
        // Returning true marks each keystroke as handled; the presenter filters on every change.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default behavior, since filtering
        // already happens as the text changes.
        return false;
    }

    private String getArrow(int selected){
        // Indices above 3 are the descending options, so 5 gives " ⬇" and 2 gives " ⬆".
        return (selected > 3) ? " ⬇" : " ⬆";
    }
}
