/*
 * Shows the user's favourite coins, driven by a FavouriteCoinsPresenter that reports back through
 * the FavouriteCoinsView callbacks and by a MaintenancePresenter that reports through
 * MaintenanceView. onCreateView finds the views, creates both presenters and asks for the first
 * load. Currency, change and sort choices made in the spinners and the sort dialog are handed to
 * the presenter to save and apply, and the presenter pushes stored choices back into the widgets.
 * Coins are kept in coinsArray, which the search box filters into a separate list for the adapter.
 * layoutType, the chosen row layout from 0 to 3, gates the change spinner and decides which menu
 * item is hidden.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coins.adapters.RecyclerViewCoins;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.FavouriteCoinsPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.FavouriteCoinsPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.MaintenancePresenter;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.MaintenancePresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.MaintenanceView;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.service.MaintenanceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FavouriteCoinsFragment extends Fragment implements AdapterView.OnItemSelectedListener, FavouriteCoinsView, View.OnClickListener, SearchView.OnQueryTextListener, MaintenanceView {

    /**
     * Created in initPresenter. Spinner, dialog, refresh and maintenance paths all call it, so it
     * must exist before setListeners attaches any listener.
     */
    private FavouriteCoinsPresenterI favCoinsPresenter;
    /**
     * Assigned only in startMaintenance, which is why onDestroy checks it for null.
     */
    private MaintenancePresenterI presenter;
    private RecyclerView rvCoinsFav;
    private RecyclerViewCoins coinsAdapter;
    private Spinner spinnerCurrencies;
    private Spinner spinnerChange;
    private TextView tvSortCoin;
    /**
     * Master list of favourites. iniciarRecycler refills this same object in place, and
     * onQueryTextChange always filters from it.
     */
    private ArrayList<CoinPaEntity> coinsArray;
    private LinearLayoutManager llm;
    /**
     * Both first-time flags mark the first onItemSelected of each spinner, which reflects the
     * spinner's initial selection rather than a choice made by the user.
     */
    private boolean isFirstTimeChange=true;
    private boolean isFirstTime=true;
    /**
     * Skips the first onResume, which comes right after onCreateView has built the adapter.
     */
    private boolean isFirstTimeToResume=true;
    /**
     * Index into R.array.array_sort. The sort dialog preselects it and compares against it to skip
     * re-sorting when the same entry is chosen.
     */
    private int idSortCoin;
    /**
     * Row layout code, set through changeShowMarketCaps: 0 simple, 1 market caps, 2 detailed, 3
     * two prices, matching the menu items in onOptionsItemSelected.
     */
    private int layoutType;
    private TextView tvFavNoCoins;
    private SwipeRefreshLayout refreshIndicatorFavCoins;
    private AdView ad;
    private CardView cvProgress;

    /**
     * The order of steps matters. Views are found first because every later step uses them. The
     * presenter is created before its onCreate and before listeners that call it. The adapter
     * exists before startRequestFavCoins, so that results delivered through addFavCoins have
     * somewhere to go.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite_coins, container, false);

        initViews(view);
        initPresenter();
        registerEventBust();
        setHasOptionsMenu(true);
        setUpSpinner();
        setUpRecycler();
        setListeners();
        setUpRefreshListener();
        startRequestFavCoins();
        checkForProVersion();
        startMaintenance();

        return view;
    }

    private void startMaintenance() {
        // The fragment itself is the MaintenanceView; its onStarted, onFinished, onSuccess and
        // onFailure implementations are at the end of this class.
        presenter=new MaintenancePresenter(this,new InternetUtils(getContext()),new PreferenceUtils(getContext()));
        presenter.onCreate();
        // The retry buttons in onInternetNeeded and onFailure restart maintenance with the same
        // kind of call, using a fresh WeakReference.
        presenter.onStart(new WeakReference<Context>(getContext()));
    }

    private void setUpRefreshListener() {
        refreshIndicatorFavCoins.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner stops when adapterDataChange or noInternetConection calls
                // showRefreshIndicator(false), or when the presenter calls
                // showRefreshProgress(false).
                favCoinsPresenter.requestFavCoinsRefresh();
            }
        });
    }

    private void checkForProVersion() {
        // Pro users never load an ad; the ad view is only hidden.
        if(BillingUtils.isProUser(getContext())){
            ad.setVisibility(View.GONE);
        }else{
            initAd();
        }
    }

    private void initAd() {
        ad.loadAd(AdsUtils.initAd());
    }

    private void initPresenter() {
        ConnectivityManager connectivityManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The private "Preferences" file is handed to the presenter, together with the
        // connectivity service and the favourites database.
        SharedPreferences prefs=getContext().getSharedPreferences("Preferences",Context.MODE_PRIVATE);
        FavCoinsDB db=new FavCoinsDB(getContext());

        favCoinsPresenter=new FavouriteCoinsPresenter(this,connectivityManager,prefs,db);
    }
    private void registerEventBust() {
        favCoinsPresenter.onCreate();
    }


    private void initViews(View rootView) {
        tvSortCoin=(TextView)rootView.findViewById(R.id.tvSortCoin);
        llm=new LinearLayoutManager(getContext());
        rvCoinsFav=(RecyclerView)rootView.findViewById(R.id.rvCoinsFav);
        spinnerCurrencies=(Spinner)rootView.findViewById(R.id.spinnerCurrencies);
        spinnerChange=(Spinner)rootView.findViewById(R.id.spinnerChange);
        ad=(AdView)rootView.findViewById(R.id.adViewFavCoins);
        cvProgress=(CardView)rootView.findViewById(R.id.cvProgress);
        tvFavNoCoins=(TextView)rootView.findViewById(R.id.tvFavNoCoins);
        refreshIndicatorFavCoins=(SwipeRefreshLayout)rootView.findViewById(R.id.refreshIndicatorFavCoins);
        refreshIndicatorFavCoins.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    /**
     * Both spinners are filled from string-array resources. The change spinner reports only its
     * position to the presenter, while the currency spinner reports its selected text as well as
     * its position.
     */
    private void setUpSpinner() {
        //Spinner currencies
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.all_currencies_array, R.layout.simple_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrencies.setAdapter(adapter);

        //Spinner change
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(getContext(),
                R.array.array_change, R.layout.simple_spinner);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChange.setAdapter(adapter1);
    }

    private void setUpRecycler() {
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        rvCoinsFav.setHasFixedSize(true);
        rvCoinsFav.setLayoutManager(llm);
        coinsArray=new ArrayList<>();
        // Starts with "$" and "USD" until the presenter delivers a currency through addFavCoins or
        // showNewCurrency.
        coinsAdapter=new RecyclerViewCoins(coinsArray,getContext(),"$","USD");
        coinsAdapter.setFavSection(true);
        rvCoinsFav.setAdapter(coinsAdapter);
    }

    private void setListeners() {
        tvSortCoin.setOnClickListener(this);
        spinnerCurrencies.setOnItemSelectedListener(this);
        spinnerChange.setOnItemSelectedListener(this);
    }

    @Override
    public void setCoinSort(int cualSort){
        // cualSort indexes R.array.array_sort, so a value outside that array throws. It is also
        // stored so the sort dialog can preselect it.
        tvSortCoin.setText(getResources().getStringArray(R.array.array_sort)[cualSort]);
        idSortCoin=cualSort;
    }

    @Override
    public void setChangeSpinner(int posChange) {
        // A selection change made here reaches onItemSelected like a user's choice.
        spinnerChange.setSelection(posChange);
    }

    @Override
    public void setShowMarketCaps(int marketCapValue) {
        changeShowMarketCaps(marketCapValue);
        setHasOptionsMenu(true);
    }

    @Override
    public void onExtraDecimalsChanged(int extraDecimals) {
        coinsAdapter.setExtraDecimals(extraDecimals);
    }

    @Override
    public void onRequestStarted() {
        // A running request locks the currency spinner, the change spinner and the sort label;
        // onRequestFinished unlocks them.
        enableRefresh(false);
    }

    @Override
    public void onRequestFinished() {
        enableRefresh(true);
    }

    //Habilitar y deshabilitar refresh
    private void enableRefresh(boolean enable){
        // Even when enabling, the change spinner stays disabled in layout 2, the detailed view.
        spinnerChange.setEnabled(enable && layoutType != 2);
        spinnerCurrencies.setEnabled(enable);
        tvSortCoin.setEnabled(enable);
    }
    /**
     * The layout is stored both in the adapter and in layoutType, which enableRefresh,
     * enableWidgets and onPrepareOptionsMenu read later.
     */
    private void changeShowMarketCaps(int marketCapValue) {
        coinsAdapter.setLayoutType(marketCapValue);
        layoutType=marketCapValue;

        if(marketCapValue==2){ //detailed view
            spinnerChange.setEnabled(false);
        }else{
            spinnerChange.setEnabled(true);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
        if(parent.getId()==R.id.spinnerCurrencies){
            // Every selection, including the first one, is forwarded with isFirstTime, and its
            // position is saved each time.
            favCoinsPresenter.changeCurrency(parent.getSelectedItem().toString(),isFirstTime);
            favCoinsPresenter.saveCurrencyPos(pos);
            isFirstTime = false;
        }else if(parent.getId()==R.id.spinnerChange){
            // The adapter always switches its percentage column. Saving and notifying the
            // presenter are skipped for the first callback, which only reflects the initial
            // selection.
            changePercentage(pos);
            if(!isFirstTimeChange) {
                favCoinsPresenter.saveChangePos(pos);
                favCoinsPresenter.changeChangePos(pos);
            }
            isFirstTimeChange = false;
        }
    }

    private void changePercentage(int pos) {
        coinsAdapter.setChangePos(pos);
        coinsAdapter.notifyDataSetChanged();
    }

    public void iniciarRecycler(ArrayList<CoinPaEntity> listaCompleta,String currencyCountrySymbol,String currency) {
        // Clears and refills the list rather than assigning a new one, so coinsArray stays the
        // same object that was handed to the adapter in setUpRecycler.
        coinsArray.clear();
        coinsArray.addAll(listaCompleta);

        adapterDataChange(currencyCountrySymbol,currency);
    }

    private void adapterDataChange(String currencyCountrySymbol,String currency) {
        coinsAdapter.setCurrency(currency);
        coinsAdapter.setCurrencyCountry(currencyCountrySymbol);
        // Points the adapter back at the list, which a search replaced with its own copy.
        coinsAdapter.setCoinsDetailModelo(coinsArray);
        coinsAdapter.notifyDataSetChanged();
        // Every data update also stops the pull-to-refresh spinner.
        showRefreshIndicator(false);
    }

    private void startRequestFavCoins(){
        favCoinsPresenter.requestFavCoins();
    }


    private void showRefreshIndicator(boolean show) {
        if(refreshIndicatorFavCoins !=null) {
            refreshIndicatorFavCoins.setRefreshing(show);
        }
    }
    @Override
    public void addFavCoins(ArrayList<CoinPaEntity> arrayCoins, String moneda, String currencyCountrySymbol) {
        iniciarRecycler(arrayCoins,moneda,currencyCountrySymbol);
    }

    @Override
    public void showNewCurrency(String moneda,String currencyCountrySymbol) {
        adapterDataChange(moneda,currencyCountrySymbol);
    }

    @Override
    public void startingRequest(int msg) {
        showToast(msg,Toast.LENGTH_SHORT);
    }

    @Override
    public void noInternetConection(int msg) {
        showToast(msg,Toast.LENGTH_SHORT);
        // Besides showing the toast, this stops a refresh spinner left running by a
        // pull-to-refresh.
        showRefreshIndicator(false);
    }

    @Override
    public void errorInRequest(int msg) {
        showToast(msg,Toast.LENGTH_SHORT);
    }

    @Override
    public void setCurrencySpinner(String cualMoneda) {
        // CurrencyUtils turns the currency name into a spinner position. The resulting selection
        // is then handled by onItemSelected, which forwards and saves it.
        int pos= CurrencyUtils.findCurrencyPosition(cualMoneda, getContext());
        spinnerCurrencies.setSelection(pos);
    }

    @Override
    public void showRefreshProgress(boolean show) {
        showRefreshIndicator(show);
    }

    @Override
    public void showTextViewNoFavCoins(boolean enable) {
        // With no favourites, the message replaces both the list and its refresh layout, so
        // pull-to-refresh is unavailable until the presenter hides the message again.
        tvFavNoCoins.setVisibility(enable ? View.VISIBLE:View.GONE);
        rvCoinsFav.setVisibility(enable ? View.GONE:View.VISIBLE);
        refreshIndicatorFavCoins.setVisibility(enable ? View.GONE:View.VISIBLE);
    }

    //METODOS EXTRA

    //Permite mostrar un Toast. El msg es el mensaje a mostrar, y el duration puede ser Toast.LENGTH_SHORT o Toast.LENGHT_LONG
    private void showToast(int msg, int duration) {
        // Presenter callbacks can arrive after the fragment lost its context. The resulting
        // NullPointerException or IllegalStateException is only logged and the toast is dropped.
        try {
            Toast.makeText(getContext(), getString(msg), duration).show();
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }catch (IllegalStateException ise){
            ise.printStackTrace();
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }




    @Override
    public void onDestroy() {
        // The ad view is destroyed in every case, including for pro users whose ad was only
        // hidden.
        ad.destroy();
        favCoinsPresenter.onDestroy();
        if(presenter!=null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicking the sort label opens a single-choice dialog with the current idSortCoin
        // checked. Picking a different entry saves it, re-sorts through the presenter and updates
        // the label; picking the current entry only dismisses the dialog.
        AlertDialog.Builder myAlertDialog=new AlertDialog.Builder(getContext());
        myAlertDialog.setTitle(getString(R.string.sort_by));
        myAlertDialog.setSingleChoiceItems(R.array.array_sort, idSortCoin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if(idSortCoin !=i){
                    favCoinsPresenter.saveCoinSortId(i);
                    favCoinsPresenter.changeCoinSort(i);
                    setCoinSort(i);
                }

                dialog.dismiss();
            }
        });
        AlertDialog dialog=myAlertDialog.create();
        dialog.show();
    }



    //MENU SHOW MARKET CAPS
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_help, menu);

        // Each keystroke in the search box reaches onQueryTextChange; onQueryTextSubmit returns
        // false and does nothing else.
        final SearchView searchView=(SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_coin));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the menu item for the layout already shown: 0 hides simple, 1 hides market caps, 3
        // hides two prices, and any other value, 2 included, hides detailed. changeMarketCaps
        // invalidates the menu, so this runs again after each switch.
        if(layoutType==0){
            menu.removeItem(R.id.action_show_simple_data);
        }else if(layoutType==1){
            menu.removeItem(R.id.action_show_market_caps);
        }else if(layoutType==3){
            menu.removeItem(R.id.action_show_two_prices);
        }else{
            menu.removeItem(R.id.action_show_detailed_Data);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( item.getItemId() == R.id.action_help) {
            showAlertDialog(R.string.no_fav_coins_showned_title,R.string.no_fav_coins_showned);
        }else if(item.getItemId() == R.id.action_show_simple_data){
            changeMarketCaps(0);
        }
        else if(item.getItemId() == R.id.action_show_market_caps){
            changeMarketCaps(1);
        }
        else if(item.getItemId() == R.id.action_show_detailed_Data){
            changeMarketCaps(2);
        }
        else if(item.getItemId() == R.id.action_show_two_prices){
            changeMarketCaps(3);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The match is a case-insensitive substring test on name or symbol; for example, "bt"
        // matches the symbol "BTC". An empty query matches every coin, so clearing the search
        // brings back the full list.
        newText=newText.toLowerCase();
        ArrayList<CoinPaEntity> listaFiltrada=new ArrayList<>();

        for(CoinPaEntity coinPaEntity:coinsArray){
            String name=coinPaEntity.getName();
            name=name.toLowerCase();
            String symbol=coinPaEntity.getSymbol();
            name=name.toLowerCase();
            symbol=symbol.toLowerCase();

            if (name.contains(newText)||symbol.contains(newText)){
                listaFiltrada.add(coinPaEntity);
            }
        }

        // Only the adapter receives the filtered list. coinsArray never shrinks, so each new query
        // filters the full list again.
        coinsAdapter.setFilter(listaFiltrada);

        return true;
    }

    /**
     * The adapter is switched and redrawn, the value is saved through the presenter, and
     * invalidateOptionsMenu makes onPrepareOptionsMenu hide the new layout's item.
     */
    private void changeMarketCaps(int value) {
        changeShowMarketCaps(value);
        coinsAdapter.notifyDataSetChanged();
        favCoinsPresenter.saveShowMarketCapsValue(value);
        getActivity().invalidateOptionsMenu();
    }

    private void showAlertDialog(int titleResourceId,int contentResourceId){
        String title=getString(titleResourceId);
        String message=getString(contentResourceId);
        AlertDialog.Builder myAlertDialog=new AlertDialog.Builder(getContext());
        myAlertDialog.setMessage(message);
        myAlertDialog.setTitle(title);
        myAlertDialog.setPositiveButton("OK",null);
        myAlertDialog.setCancelable(true);
        myAlertDialog.create().show();

    }

    @Override
    public void onResume() {
        // Later resumes refresh the adapter's alert icons and redraw the rows.
        if(!isFirstTimeToResume){
            coinsAdapter.updateAlertIcons();
            coinsAdapter.notifyDataSetChanged();
        }

        isFirstTimeToResume=false;
        super.onResume();
    }

    /**
     * Unlike enableRefresh, this also toggles pull-to-refresh and leaves the sort label alone.
     * Only the maintenance callbacks call it.
     */
    private void enableWidgets(boolean enable) {
        refreshIndicatorFavCoins.setEnabled(enable);
        spinnerChange.setEnabled(enable && layoutType != 2);
        spinnerCurrencies.setEnabled(enable);
    }

    /**
     * All three success callbacks share this step: reload the favourites and re-enable the
     * widgets. Pro users also get an extra dialog, so after onSuccess they see two dialogs.
     */
    private void successfulMaintenance(){
        //Refresh Fav Coins
        favCoinsPresenter.requestFavCoinsRefresh();

        enableWidgets(true);

        if(BillingUtils.isProUser(getContext())){ //If it is a Pro User
            MaintenanceHelper.showDialogMaintenance(getContext(),R.string.maintenance_success_update_recovery_title,R.string.maintenance_success_update_recovery_msg, R.string.ok,null);
        }
    }

    //----------------------MANTENIMIENTO----------------------------
    @Override
    public void onInternetNeeded() {
        // The retry button restarts maintenance with a fresh WeakReference to the current context.
        MaintenanceHelper.showDialogMaintenance(getContext(),R.string.maintenance_error_title,R.string.maintenance_error_msg,R.string.try_again,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onStart(new WeakReference<Context>(getContext()));
            }
        });
    }

    @Override
    public void onStarted() {
        // The widgets stay disabled until a success callback calls enableWidgets(true). onFinished
        // only hides the progress card, and onFailure does not re-enable the widgets.
        enableWidgets(false);
        cvProgress.setVisibility(View.VISIBLE);
    }



    @Override
    public void onAlreadyChanged() {

    }

    @Override
    public void onFinished() {
        cvProgress.setVisibility(View.GONE);
    }

    @Override
    public void onFailure() {
        MaintenanceHelper.showDialogMaintenance(getContext(),R.string.maintenance_error_title,R.string.maintenance_error_msg,R.string.try_again,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onStart(new WeakReference<Context>(getContext()));
            }
        });
    }

    @Override
    public void onSuccess() {
        successfulMaintenance();

        MaintenanceHelper.showDialogMaintenance(getContext(),R.string.maintenance_success_title,R.string.maintenance_success_msg, R.string.ok,null);
    }

    @Override
    public void onSuccesAndMissingOneCoin(String missingCoin) {
        successfulMaintenance();
        MaintenanceHelper.createMissingCoinDialog(getContext(),getActivity(),R.string.maintenance_mising_msg,missingCoin);
    }

    @Override
    public void onSuccesAndMissingCoins(String missingCoins) {
        successfulMaintenance();
        MaintenanceHelper.createMissingCoinDialog(getContext(),getActivity(),R.string.maintenance_mising_coins_msg,missingCoins);
    }


}
