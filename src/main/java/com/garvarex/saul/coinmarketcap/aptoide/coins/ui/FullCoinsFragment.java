/*
 * Shows the coin list in a RecyclerView and lets the user change currency, change period, sort
 * order, row layout, a name search and a set of range filters. The fragment is the view for three
 * presenters: FullCoinsPresenter drives the coin list, sort, filters and saved preferences;
 * GlobalDataPresenter fills the total market cap header; MaintenancePresenter runs a check whose
 * success paths reload the coins. All three are created in initViews, so that must run before
 * anything that touches them. Presenters push results back through the interface methods
 * overridden below. The coinsArray list is shared: the adapter is built over it, iniciarRecycler
 * refills it in place, and search reads it. Three first-time flags change how the first spinner
 * and onResume callbacks are handled.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coins.FullCoinsPrensenterI;
import com.garvarex.saul.coinmarketcap.aptoide.coins.FullCoinsPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.coins.adapters.RecyclerViewCoins;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.FilterCoinsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FilterSettingsDB;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment.GlobalDataPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment.GlobalDataPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment.ui.GlobalDataView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.recyclerbottom.OnBottomReachedListener;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.MaintenancePresenter;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.MaintenancePresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.MaintenanceView;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.service.MaintenanceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Also the single listener for both spinners, all seven filter checkboxes, the sort label and the
 * filter button; each handler tells its sources apart by view id.
 */
public class FullCoinsFragment extends Fragment implements FullCoinsViewI, AdapterView.OnItemSelectedListener, View.OnClickListener, SearchView.OnQueryTextListener, MaintenanceView, GlobalDataView, CompoundButton.OnCheckedChangeListener {

    /**
     * Shows the label of the current sort and opens the sort dialog when clicked.
     */
    private TextView tvSortCoin;
    private SwipeRefreshLayout refreshIndicatorCoins;
    private RecyclerView rvCoinsFull;
    private LinearLayoutManager llm;
    private RecyclerViewCoins coinsAdapter;
    /**
     * Unfiltered list of coins from the last response; the same instance is handed to the adapter,
     * so it must be changed in place, never reassigned.
     */
    private ArrayList<CoinPaEntity> coinsArray;
    /**
     * Index into R.array.array_sort; it is preselected in the sort dialog and kept in step by
     * setCoinSort.
     */
    private int idSortCoin;
    private Spinner spinnerCurrencies;
    private Spinner spinnerChange;
    private FullCoinsPrensenterI fullCoinsPrensenter;
    private MaintenancePresenterI presenter;
    private GlobalDataPresenterI globalDataPresenter;
    private CardView cvProgress;
    /**
     * Row layout 0 to 3 chosen from the options menu; value 2 keeps the change spinner disabled,
     * and the value decides which layout item onPrepareOptionsMenu hides.
     */
    private int layoutType;
    /**
     * isFirstTime is passed to the presenter on the first currency selection and then cleared;
     * isFirstTimeChange keeps the first change-spinner callback from being saved;
     * isFirstTimeToResume skips the adapter refresh on the first onResume.
     */
    private boolean isFirstTime = true, isFirstTimeChange = true, isFirstTimeToResume = true;
    /**
     * Currency text last reported by the currency spinner; null until its first onItemSelected,
     * and reused for pull-to-refresh, maintenance reloads and header formatting.
     */
    private String currencyCountry;
    /**
     * Banner WebView, hidden for pro users in checkForProVersion.
     */
    private WebView ad;

    private TextView tvMarketCap;

    private CheckBox cbPrice, cbMarketCap, cbVolume, cbSupply, cb1H, cb24H, cb7D;
    /**
     * Each field is a from/to bound; setUpListeners reports them to the presenter by index 0 to
     * 13, even for "from" and odd for "to".
     */
    private EditText etPriceFrom, etPriceTo, etMarketCapFrom, etMarketCapTo, etVolumeFrom, etVolumeTo, etSupplyFrom, etSupplyTo, et1HFrom, et1HTo, et24HFrom, et24HTo, et7DFrom, et7DTo;
    private Button btnFilter;

    /**
     * Returns the live list rather than a copy, so callers see the contents that iniciarRecycler
     * replaces.
     */
    public ArrayList<CoinPaEntity> getCoinsArray() {
        return coinsArray;
    }

    public RecyclerViewCoins getCoinsAdapter() {
        return coinsAdapter;
    }

    /**
     * Order matters: initViews binds the widgets and creates the presenters that every later step
     * uses. setUpRecycler runs before the defaults are requested, so coinsAdapter exists if
     * replies come back before this method returns. Listeners are attached only after the spinner
     * adapters are set.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_coins, container, false);
        initViews(view);
        setUpSpinner();
        setUpRecycler();
        inicarConsultaCoins();
        checkForProVersion();
        setUpListeners();
        setListeners();
        // Pull-to-refresh asks for coins in the currency the spinner last reported; before any
        // selection that value is still null.
        refreshIndicatorCoins.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                inicarConsultaCoins(currencyCountry);
            }
        });

        // Started last, once every widget it enables or disables through onStarted and
        // enableWidgets is bound.
        startMaintenance();
        return view;
    }

    /**
     * The presenter reports back through onStarted, onFinished, onSuccess, onFailure,
     * onInternetNeeded and the missing-coin callbacks. onCreate must come before onStart. The
     * context is passed in a WeakReference so the presenter's hold on it does not keep the context
     * from being collected.
     */
    private void startMaintenance() {
        presenter = new MaintenancePresenter(this, new InternetUtils(getContext()),
                new PreferenceUtils(getContext()));
        presenter.onCreate();
        presenter.onStart(new WeakReference<Context>(getContext()));
    }

    /**
     * Only hides the banner; for other users the WebView keeps the visibility set by the layout.
     */
    private void checkForProVersion() {
        if (BillingUtils.isProUser(getContext()))
            ad.setVisibility(View.GONE);
    }

    /**
     * Every keystroke in a bound field is sent straight to the presenter with a fixed index. Pairs
     * are 0-1 price, 2-3 market cap, 4-5 volume, 6-7 supply, 8-9 1h, 10-11 24h and 12-13 7d. Text
     * set in code, as in onFilterReceived, fires these watchers too, so restored values are echoed
     * back to the presenter.
     */
    private void setUpListeners() {
        etPriceFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(0, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etPriceTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(1, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etMarketCapFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(2, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etMarketCapTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(3, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etVolumeFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(4, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etVolumeTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(5, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSupplyFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(6, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSupplyTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(7, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et1HFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(8, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et1HTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(9, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et24HFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(10, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et24HTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(11, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et7DFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(12, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et7DTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullCoinsPrensenter.onFilterValueChange(13, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The sort choice is saved, applied by the presenter and written to the label. setCoinSort
     * also updates idSortCoin, so the next dialog opens on the new choice. The filter button hides
     * the card before the presenter applies the filter; the card reappears only through
     * onFilterReceived.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSortCoin) {
            MyAlertDialog alertDialog = new MyAlertDialog(getContext(), R.string.sort_by);
            alertDialog.setSingleChoiceItems(R.array.array_sort, idSortCoin, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    fullCoinsPrensenter.saveCoinSortId(item);
                    fullCoinsPrensenter.changeCoinSort(item);
                    setCoinSort(item);
                    dialog.dismiss();
                }
            });
            alertDialog.showAlertDialog();
        } else if (v.getId() == R.id.btnFilter) {
            // getView() is non-null here because the click comes from a view inside this
            // fragment's layout.
            getView().findViewById(R.id.cvFilter).setVisibility(View.GONE);
            fullCoinsPrensenter.onFilterBtnPressed();
        }
    }

    /**
     * Asks the presenter for the stored defaults; the String overload below asks for coins
     * instead.
     */
    private void inicarConsultaCoins() {
        fullCoinsPrensenter.onDefaultsRequested();
    }

    /**
     * These listeners are attached after the views are bound, and after the spinner adapters are
     * set in onCreateView.
     */
    private void setListeners() {
        tvSortCoin.setOnClickListener(this);
        spinnerCurrencies.setOnItemSelectedListener(this);
        spinnerChange.setOnItemSelectedListener(this);

        cbPrice.setOnCheckedChangeListener(this);
        cbMarketCap.setOnCheckedChangeListener(this);
        cbVolume.setOnCheckedChangeListener(this);
        cbSupply.setOnCheckedChangeListener(this);
        cb1H.setOnCheckedChangeListener(this);
        cb24H.setOnCheckedChangeListener(this);
        cb7D.setOnCheckedChangeListener(this);
        btnFilter.setOnClickListener(this);
    }

    /**
     * The currency spinner's positions follow R.array.all_currencies_array, which
     * setCurrencySpinner relies on through CurrencyUtils. The change spinner's positions are
     * passed unchanged to the adapter's setChangePos.
     */
    private void setUpSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.all_currencies_array, R.layout.simple_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrencies.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getContext(), R.array.array_change, R.layout.simple_spinner);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChange.setAdapter(adapter2);
    }

    /**
     * Shows the WebView with a transparent background and no scrollbars, and enables JavaScript.
     * It builds an HTML string of one inline configuration script plus one external script tag.
     * loadDataWithBaseURL gives that HTML a base URL instead of the default blank origin.
     */
    private void initAdCustom() {
        ad.setVisibility(View.VISIBLE);
        ad.setBackgroundColor(Color.TRANSPARENT);
        ad.setVerticalScrollBarEnabled(false);
        ad.setHorizontalScrollBarEnabled(false);
        ad.getSettings().setJavaScriptEnabled(true);
        ad.setWebChromeClient(new WebChromeClient());
        // The string is concatenated line by line; the JavaScript variables it declares are read
        // by the external script loaded after them.
        String pub = "<script type=\"text/javascript\">\n";
        pub += "var adx_adsvr_adspace_vAppRoot=\"https://ads.coinsandtokens.io/adx-dir-ms/\";\n";
        pub += "var adx_adsvr_adspace_id=\"ADSPACE_ID_PLACEHOLDER\";\n";
        pub += "var adx_size=\"320x50\";\n";
        pub += "var adx_custom=\"&app=Crypto Market&bundle=com.garvarex.saul.coinmarketcap.aptoide&ver=1.3.0&app_url=https://cryptoapp.example&hl=en&deviceId=&connectiontype=2&adv_adid=abcd-efgh-1234-xyzw\";\n";
        pub += "var adx_nid=\"3\";\n";
        pub += "</script>\n";
        pub += "<script type=\"text/javascript\" src=\"https://j.coinsandtokens.io/adxads.js\"></script>";
        ad.loadDataWithBaseURL("http://localhost", pub, "text/html", "utf-8", null);
    }

    /**
     * Delegates to initAdCustom.
     */
    private void initAd() {
        initAdCustom();
    }

    private void registerEventBust() {
        fullCoinsPrensenter.onCreate();
    }

    /**
     * Binds every widget and creates the two list presenters. Both share one ConnectivityManager
     * and one PreferenceUtils. getActivity() is used, so the fragment must already be attached.
     */
    private void initViews(View view) {
        tvSortCoin = (TextView) view.findViewById(R.id.tvSortCoin);
        llm = new LinearLayoutManager(getContext());
        rvCoinsFull = (RecyclerView) view.findViewById(R.id.rvCoinsFull);
        spinnerCurrencies = (Spinner) view.findViewById(R.id.spinnerCurrencies);
        spinnerChange = (Spinner) view.findViewById(R.id.spinnerChange);
        ad = (WebView) view.findViewById(R.id.ad);
        cvProgress = (CardView) view.findViewById(R.id.cvProgress);
        tvMarketCap = (TextView) view.findViewById(R.id.tvMarketCap);

        cbPrice = (CheckBox) view.findViewById(R.id.cbPrice);
        etPriceFrom = (EditText) view.findViewById(R.id.etPriceFrom);
        etPriceTo = (EditText) view.findViewById(R.id.etPriceTo);
        cbMarketCap = (CheckBox) view.findViewById(R.id.cbMarketCap);
        etMarketCapFrom = (EditText) view.findViewById(R.id.etMarketCapFrom);
        etMarketCapTo = (EditText) view.findViewById(R.id.etMarketCapTo);
        cbVolume = (CheckBox) view.findViewById(R.id.cbVolume);
        etVolumeFrom = (EditText) view.findViewById(R.id.etVolumeFrom);
        etVolumeTo = (EditText) view.findViewById(R.id.etVolumeTo);
        cbSupply = (CheckBox) view.findViewById(R.id.cbSupply);
        etSupplyFrom = (EditText) view.findViewById(R.id.etSupplyFrom);
        etSupplyTo = (EditText) view.findViewById(R.id.etSupplyTo);
        cb1H = (CheckBox) view.findViewById(R.id.cb1H);
        et1HFrom = (EditText) view.findViewById(R.id.et1HFrom);
        et1HTo = (EditText) view.findViewById(R.id.et1HTo);
        cb24H = (CheckBox) view.findViewById(R.id.cb24H);
        et24HFrom = (EditText) view.findViewById(R.id.et24HFrom);
        et24HTo = (EditText) view.findViewById(R.id.et24HTo);
        cb7D = (CheckBox) view.findViewById(R.id.cb7D);
        et7DFrom = (EditText) view.findViewById(R.id.et7DFrom);
        et7DTo = (EditText) view.findViewById(R.id.et7DTo);
        btnFilter = (Button) view.findViewById(R.id.btnFilter);

        //SwipeRefreshLayout
        refreshIndicatorCoins = (SwipeRefreshLayout) view.findViewById(R.id.refreshIndicatorCoins);
        // Four colors that the spinner cycles through while refreshing.
        refreshIndicatorCoins.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        PreferenceUtils preferenceUtils = new PreferenceUtils(getContext());

        // Shows the header with an empty value until setGlobalData supplies one.
        tvMarketCap.setText(getString(R.string.total_market_cap_val, ""));

        // Instanciar el PRESENTER
        fullCoinsPrensenter = new FullCoinsPresenter(this, cm, preferenceUtils, new FilterSettingsDB(getContext()));
        // Must follow construction and precede every other presenter call in onCreateView.
        fullCoinsPrensenter.onCreate();

        globalDataPresenter = new GlobalDataPresenter(this, cm, preferenceUtils);
        globalDataPresenter.onCreate();
    }

    private void inicarConsultaCoins(String currency) {
        fullCoinsPrensenter.requestFullCoins(currency);
    }

    /**
     * Releases all three presenters and detaches the adapter from the RecyclerView. The
     * maintenance presenter is null-checked because it is only created at the end of onCreateView.
     */
    @Override
    public void onDestroy() {
        fullCoinsPrensenter.onDestroy();
        globalDataPresenter.onDestroy();
        rvCoinsFull.setAdapter(null);
        if (presenter != null)
            presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * The adapter starts with "$" and "USD" until adapterDataChange sets the real currency.
     * Reaching the bottom of the list is the trigger for the tutorial tour.
     */
    private void setUpRecycler() {
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of itself.
        rvCoinsFull.setHasFixedSize(true);
        rvCoinsFull.setLayoutManager(llm);

        coinsArray = new ArrayList<>();
        coinsAdapter = new RecyclerViewCoins(coinsArray, getContext(), "$", "USD");
        coinsAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                startTour();
            }
        });
        rvCoinsFull.setAdapter(coinsAdapter);
    }

    /**
     * Replaces the list contents in place so the adapter, which holds the same list, and
     * onQueryTextChange both see the new coins.
     */
    public void iniciarRecycler(ArrayList<CoinPaEntity> coinsDataResponse, String simbolo, final String pais) {
        Log.i("FULLCOINSFRAGMENT", "vamos a recycler");
        coinsArray.clear();
        coinsArray.addAll(coinsDataResponse);
        adapterDataChange(simbolo, pais);
    }

    /**
     * The first argument goes to setCurrencyCountry and the second to setCurrency. getAllFavCoins
     * runs first so favourites are current when the rows redraw. The refresh spinner is always
     * stopped afterwards.
     */
    private void adapterDataChange(String simbolo, final String pais) {
        coinsAdapter.getAllFavCoins();
        coinsAdapter.setCurrency(pais);
        coinsAdapter.setCurrencyCountry(simbolo);
        coinsAdapter.setCoinsDetailModelo(coinsArray);
        coinsAdapter.notifyDataSetChanged();
        showRefreshIndicator(false);
    }

    private void showRefreshIndicator(boolean show) {
        // The null check guards calls that arrive before initViews has bound the view, or after it
        // is gone.
        if (refreshIndicatorCoins != null)
            refreshIndicatorCoins.setRefreshing(show);
    }

    /**
     * Maps the currency text to its position in the spinner's array. Changing the selection lets
     * the spinner report it through onItemSelected, which is where coins and global data are
     * requested.
     */
    @Override
    public void setCurrencySpinner(String currency) {
        int pos = CurrencyUtils.findCurrencyPosition(currency, getContext());
        spinnerCurrencies.setSelection(pos);
    }

    @Override
    public void addFullCoins(ArrayList<CoinPaEntity> coinsDataResponse, String simbol, String pais) {
        iniciarRecycler(coinsDataResponse, simbol, pais);
    }

    /**
     * Runs only when row 1 is laid out, that is, when at least two rows are on screen. Otherwise
     * it returns silently, so the tour waits for the next bottom-reached event. The tour
     * highlights the sort label, the currency spinner and the change spinner, in that order.
     */
    private void startTour() {
        if(llm.findViewByPosition(1) == null)
            return;

        new TapTargetSequence(getActivity())
                .targets(
                        createTapTarget(R.id.tvSortCoin, R.string.tuto_title_sort, R.string.tuto_description_sort),
                        createTapTarget(R.id.spinnerCurrencies, R.string.tuto_title_spinner_currency, R.string.tuto_description_spinner_currency),
                        createTapTarget(R.id.spinnerChange, R.string.tuto_title_spinner_change, R.string.tuto_description_spinner_change)
                )
                .listener(setListener())
                .start();

    }

    /**
     * Finishing or cancelling the tour both hide the tutorial in the adapter and save that choice.
     * Each then shows a snackbar whose action turns the tutorial back on and restarts it. llSnack
     * is looked up once, when the listener is built.
     */
    private TapTargetSequence.Listener setListener() {
        final LinearLayout llSnack = (LinearLayout) getActivity().findViewById(R.id.llSnack);

        return new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
                setShowTutoAdapter(false);
                fullCoinsPrensenter.saveShowTuto(false);
                showSnackBar(llSnack, R.string.snack_tuto_finished, R.string.snack_tuto_finished_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setShowTutoAdapter(true);
                        startTour();
                    }
                });
            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {
                setShowTutoAdapter(false);
                fullCoinsPrensenter.saveShowTuto(false);
                showSnackBar(llSnack, R.string.snack_tuto_canceled, R.string.snack_tuto_canceled_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setShowTutoAdapter(true);
                        startTour();
                    }
                });
            }
        };
    }

    /**
     * Any exception from building or showing the snackbar is printed and dropped, so a missing
     * anchor view does not break the tour callbacks.
     */
    private void showSnackBar(View view, int stringID, int stringIdAction, View.OnClickListener listener) {
        try {
            Snackbar.make(view, stringID, Snackbar.LENGTH_LONG)
                    .setAction(stringIdAction, listener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the view up in the activity, not in this fragment's view.
     */
    private TapTarget createTapTarget(int idView, int stringIdViewTitle, int stringIdViewDescription) {
        return createTapTargetFinal(getActivity().findViewById(idView), getString(stringIdViewTitle), getString(stringIdViewDescription));
    }

    private TapTarget createTapTarget(View view, int stringIdViewTitle, int stringIdViewDescription) {
        return createTapTargetFinal(view, getString(stringIdViewTitle), getString(stringIdViewDescription));
    }

    /**
     * Colors are passed as resource ids, and sizes come from integer resources. The circle colors
     * depend on the current theme position through getColor.
     */
    private TapTarget createTapTargetFinal(View v, String stringIdViewTitle, String stringIdViewDescription) {
        return TapTarget.forView(v, stringIdViewTitle, stringIdViewDescription)
                .outerCircleColor(getColor(true))
                .targetCircleColor(getColor(false))
                .titleTextSize(getResources().getInteger(R.integer.text_size_big))
                .titleTextColor(R.color.white)
                .descriptionTextSize(getResources().getInteger(R.integer.text_size_normal))
                .descriptionTextColor(R.color.white)
                .textTypeface(Typeface.SANS_SERIF)
                .dimColor(R.color.black)
                .drawShadow(true)
                .targetRadius(getResources().getInteger(R.integer.radius_size));
    }

    /**
     * Returns a color resource id, not a color value. For example, with currentPosition 0,
     * getColor(true) gives R.color.colorBluePrimary and getColor(false) gives R.color.white; any
     * other position gives the dark primary or gray.
     */
    private int getColor(boolean isGetOuterColor) {
        if (BaseApplication.currentPosition == 0) {
            return isGetOuterColor ? R.color.colorBluePrimary : R.color.white;
        } else {
            return isGetOuterColor ? R.color.darkColorPrimary : R.color.gray;
        }
    }

    /**
     * The first argument goes to adapterDataChange's simbolo parameter and the second to pais.
     */
    @Override
    public void showNewCurrency(String currencySpinnerValue, String simbolo) {
        adapterDataChange(currencySpinnerValue, simbolo);
    }

    /**
     * Shows the message and stops the refresh spinner; errorInRequest does the same in the reverse
     * order.
     */
    @Override
    public void noInternetConection(int resString, int resTitleString) {
        showToast(resString, resTitleString);
        showRefreshIndicator(false);
    }

    @Override
    public void errorInRequest(int resString, int resTitleString) {
        showRefreshIndicator(false);
        showToast(resString, resTitleString);
    }

    /**
     * Only shows a message; the refresh spinner is driven separately by showRefreshProgress.
     */
    @Override
    public void startingRequest(int resString, int resTitleString) {
        showToast(resString, resTitleString);
    }

    @Override
    public void showRefreshProgress(boolean show) {
        showRefreshIndicator(show);
    }

    /**
     * idSort must be a valid index into R.array.array_sort, or the array lookup throws.
     */
    @Override
    public void setCoinSort(int idSort) {
        tvSortCoin.setText(getResources().getStringArray(R.array.array_sort)[idSort]);
        idSortCoin = idSort;
    }

    @Override
    public void setChangeSpinner(int positionSpinner) {
        spinnerChange.setSelection(positionSpinner);
    }

    /**
     * Enabling the options menu here means the menu, including search, appears only after the
     * presenter has delivered a layout type.
     */
    @Override
    public void setShowMarketCaps(int type) {
        changeShowMarketCaps(type);
        setHasOptionsMenu(true);
    }

    @Override
    public void setShowTuto(boolean show) {
        setShowTutoAdapter(show);
    }

    /**
     * Extra decimal places are applied by the adapter to the rows it draws.
     */
    @Override
    public void onExtraDecimalsChanged(int newDecimals) {
        coinsAdapter.setExtraDecimals(newDecimals);
    }

    /**
     * Hands the presenter's filtered list to the adapter; coinsArray itself is left unchanged.
     */
    @Override
    public void onFilterChanged(ArrayList<CoinPaEntity> coins) {
        coinsAdapter.setFilter(coins);
    }

    /**
     * Always shows the card. A dbId of -1 means no filter is stored, so the fields keep their
     * current contents. Price, market cap, volume and supply "from" values are always written.
     * Their "to" values are written only when above 0, so with toPrice 0, etPriceTo is left
     * untouched. The change-percent bounds are written only when not NaN. Each setText fires the
     * matching TextWatcher, and setChecked may fire onCheckedChanged, so restored values reach the
     * presenter again.
     */
    @Override
    public void onFilterReceived(FilterCoinsEntity filter) {
        getView().findViewById(R.id.cvFilter).setVisibility(View.VISIBLE);

        if (filter.getDbId() == -1) // not stored
            return;

        cbPrice.setChecked(filter.isEnablePrice());
        cbMarketCap.setChecked(filter.isEnableMarketCap());
        cbVolume.setChecked(filter.isEnableVolume());
        cbSupply.setChecked(filter.isEnableSupply());
        cb1H.setChecked(filter.isEnable1hChange());
        cb24H.setChecked(filter.isEnable24hChange());
        cb7D.setChecked(filter.isEnable7dChange());

        etPriceFrom.setText(ConversionCientifica.transformToStringNoFormat(filter.getFromPrice()));
        etMarketCapFrom.setText(ConversionCientifica.transformToStringNoFormat(filter.getFromMarketCap()));
        etVolumeFrom.setText(ConversionCientifica.transformToStringNoFormat(filter.getFromVolume()));
        etSupplyFrom.setText(ConversionCientifica.transformToStringNoFormat(filter.getFromSupply()));
        if (!Float.isNaN(filter.getFrom1hChange()))
            et1HFrom.setText(ConversionCientifica.transformToStringNoFormat(filter.getFrom1hChange()));
        if (!Float.isNaN(filter.getFrom24hChange()))
            et24HFrom.setText(ConversionCientifica.transformToStringNoFormat(filter.getFrom24hChange()));
        if (!Float.isNaN(filter.getFrom7dChange()))
            et7DFrom.setText(ConversionCientifica.transformToStringNoFormat(filter.getFrom7dChange()));


        if (filter.getToPrice() > 0)
            etPriceTo.setText(ConversionCientifica.transformToStringNoFormat(filter.getToPrice()));
        if (filter.getToMarketCap() > 0)
            etMarketCapTo.setText(ConversionCientifica.transformToStringNoFormat(filter.getToMarketCap()));
        if (filter.getToVolume() > 0)
            etVolumeTo.setText(ConversionCientifica.transformToStringNoFormat(filter.getToVolume()));
        if (filter.getToSupply() > 0)
            etSupplyTo.setText(ConversionCientifica.transformToStringNoFormat(filter.getToSupply()));

        if (!Float.isNaN(filter.getTo1hChange()))
            et1HTo.setText(ConversionCientifica.transformToStringNoFormat(filter.getTo1hChange()));
        if (!Float.isNaN(filter.getTo24hChange()))
            et24HTo.setText(ConversionCientifica.transformToStringNoFormat(filter.getTo24hChange()));
        if (!Float.isNaN(filter.getTo7dChange()))
            et7DTo.setText(ConversionCientifica.transformToStringNoFormat(filter.getTo7dChange()));
    }

    /**
     * Spinners are locked while a request runs and unlocked in onRequestFinished.
     */
    @Override
    public void onRequestStarted() {
        enableRefresh(false);
    }

    @Override
    public void onRequestFinished() {
        enableRefresh(true);
    }

    /**
     * The change spinner stays disabled in layout 2 even when enabling: with layoutType 2 and
     * enable true, spinnerChange is set to false.
     */
    private void enableRefresh(boolean enable) {
        spinnerChange.setEnabled(enable && layoutType != 2);
        spinnerCurrencies.setEnabled(enable);
    }

    /**
     * The checkbox's view id tells the presenter which range the change belongs to.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        fullCoinsPrensenter.onCBFilterChange(compoundButton.getId(), isChecked);
    }

    private void setShowTutoAdapter(boolean show) {
        coinsAdapter.setShowTuto(show);
    }

    /**
     * Stores the layout both in the adapter and in layoutType, which enableRefresh, enableWidgets
     * and onPrepareOptionsMenu read later.
     */
    private void changeShowMarketCaps(int type) {
        coinsAdapter.setLayoutType(type);
        layoutType = type;
        if (type == 2) { // disable change spinner
            spinnerChange.setEnabled(false);
        } else {
            spinnerChange.setEnabled(true);
        }
    }

    private void showToast(int resString, int resTitleString) {
        GeneralUtils.showToast(getContext(), resString, resTitleString);
    }

    /**
     * For the currency spinner, it stores the text and passes it to the presenter together with
     * the first-time flag. It then saves the text as the favourite and requests global data in the
     * same currency. For the change spinner, the position is always applied to the adapter. It is
     * saved and sent to the presenter only after the first callback, so the spinner's initial
     * selection is not stored as a user choice.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinnerCurrencies) {
            currencyCountry = parent.getSelectedItem().toString();
            fullCoinsPrensenter.changeCurrency(currencyCountry, isFirstTime);
            fullCoinsPrensenter.saveFavCurrency(currencyCountry);
            globalDataPresenter.requestGlobalData(currencyCountry);
            isFirstTime = false;
        } else if (parent.getId() == R.id.spinnerChange) {
            changePercentage(position);
            if (!isFirstTimeChange) {
                fullCoinsPrensenter.saveChangePos(position);
                fullCoinsPrensenter.changeChangePos(position);
            }
            isFirstTimeChange = false;
        }
    }

    @Override
    public void onAlreadyChanged() {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The search box filters rows through onQueryTextChange below.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_market_caps, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_coin));
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Hides the menu item for the layout already shown: 0 hides simple data, 1 hides market caps,
     * 3 hides two prices. Layout 2, or any other value, hides detailed data.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (layoutType == 0) {
            menu.removeItem(R.id.action_show_simple_data);
        } else if (layoutType == 1) {
            menu.removeItem(R.id.action_show_market_caps);
        } else if (layoutType == 3) {
            menu.removeItem(R.id.action_show_two_prices);
        } else {
            menu.removeItem(R.id.action_show_detailed_Data);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Layout items map to values 0 to 3. The filter item asks the presenter for the stored filter
     * only while the card is hidden, so a visible card is not refilled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_show_simple_data) {
            changeMarketCaps(0);
        } else if (item.getItemId() == R.id.action_show_market_caps) {
            changeMarketCaps(1);
        } else if (item.getItemId() == R.id.action_show_detailed_Data) {
            changeMarketCaps(2);
        } else if (item.getItemId() == R.id.action_show_two_prices) {
            changeMarketCaps(3);
        } else if (item.getItemId() == R.id.action_filter) {
            if(getView().findViewById(R.id.cvFilter).getVisibility() == View.GONE)
                fullCoinsPrensenter.onFilterSelected();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Case-insensitive substring match on name or symbol over the full coinsArray, not over any
     * range-filtered result. Empty text matches every coin because contains("") is true.
     * Lowercasing uses the default locale.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        newText = newText.toLowerCase();
        ArrayList<CoinPaEntity> newList = new ArrayList<CoinPaEntity>();
        for (CoinPaEntity entity : coinsArray) {
            String name = entity.getName().toLowerCase();
            String symbol = entity.getSymbol().toLowerCase();
            if ((name.contains(newText) || symbol.contains(newText))) {
                newList.add(entity);
            }
        }
        coinsAdapter.setFilter(newList);

        return true;
    }

    /**
     * Applies and redraws the new layout, saves it, and invalidates the menu so
     * onPrepareOptionsMenu hides the item for the layout now shown.
     */
    private void changeMarketCaps(int type) {
        changeShowMarketCaps(type);
        coinsAdapter.notifyDataSetChanged();
        fullCoinsPrensenter.saveShowMarketCapsValue(type);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Redraws all rows with the chosen change period.
     */
    private void changePercentage(int valor) {
        coinsAdapter.setChangePos(valor);
        coinsAdapter.notifyDataSetChanged();
    }

    /**
     * The first resume is skipped because the list was just built; later resumes refresh the alert
     * icons and redraw the rows.
     */
    @Override
    public void onResume() {
        if(!isFirstTimeToResume){
            coinsAdapter.updateAlertIcons();
            coinsAdapter.notifyDataSetChanged();
        }isFirstTimeToResume = false;


        super.onResume();
    }

    /**
     * Same rules as enableRefresh, but it also toggles pull-to-refresh; onStarted disables it and
     * successfulMaintenance re-enables it.
     */
    private void enableWidgets(boolean enable) {
        refreshIndicatorCoins.setEnabled(enable);
        spinnerChange.setEnabled(enable && layoutType != 2);
        spinnerCurrencies.setEnabled(enable);
    }

    /**
     * Reloads coins with the currency last picked in the spinner; before its first pick, that
     * pick loads them.
     */
    private void successfulMaintenance() {
        if (currencyCountry != null)
            inicarConsultaCoins(currencyCountry);
        // Undoes the disabling done in onStarted.
        enableWidgets(true);
    }

    @Override
    public void setSpinnerCurrency(String currency) {
    }

    @Override
    public void showProgress(boolean show) {
    }

    @Override
    public void showErrorMsg(int stringId) {
    }

    /**
     * The retry button restarts the maintenance check with a fresh WeakReference to the current
     * context.
     */
    @Override
    public void onInternetNeeded() {
        MaintenanceHelper.showDialogMaintenance(getContext(),
                R.string.maintenance_error_title,
                R.string.maintenance_error_msg,
                R.string.try_again,
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onStart(new WeakReference<Context>(getContext()));
                    }
                });
    }

    /**
     * Locks the inputs and shows the progress card while maintenance runs.
     */
    @Override
    public void onStarted() {
        enableWidgets(false);
        cvProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinished() {
        // Only hides the card; the inputs are re-enabled on the success paths through
        // successfulMaintenance.
        cvProgress.setVisibility(View.GONE);
    }

    /**
     * Same retry dialog as onInternetNeeded; the inputs stay disabled until a later run succeeds.
     */
    @Override
    public void onFailure() {
        MaintenanceHelper.showDialogMaintenance(getContext(),
                R.string.maintenance_error_title,
                R.string.maintenance_error_msg,
                R.string.try_again,
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onStart(new WeakReference<Context>(getContext()));
                    }
                });
    }

    @Override
    public void onSuccess() {
        successfulMaintenance();
    }

    /**
     * Reloads first, then shows a dialog naming the coin that is missing.
     */
    @Override
    public void onSuccesAndMissingOneCoin(String coin) {
        successfulMaintenance();
        MaintenanceHelper.createMissingCoinDialog(getContext(), getActivity(), R.string.maintenance_mising_msg, coin);
    }

    /**
     * Like the single-coin case, but the dialog uses the plural message with the coins string.
     */
    @Override
    public void onSuccesAndMissingCoins(String coins) {
        successfulMaintenance();
        MaintenanceHelper.createMissingCoinDialog(getContext(), getActivity(), R.string.maintenance_mising_coins_msg, coins);
    }

    /**
     * Formats the total using the currencyCountry field; the pais parameter is not read.
     */
    @Override
    public void setGlobalData(GlobalDataEntity entity, String pais) {
        tvMarketCap.setText(getString(R.string.total_market_cap_val, entity.getMarketWithFormat(currencyCountry)));
    }

}
