/*
 * Drives a two-panel converter screen: keypad and label taps go to a ConverterPresenter, which
 * calls back through ConverterView to fill the input, result, symbol and price labels. The two
 * panels can be dragged past each other or swapped with an animation. Their vertical order sets
 * useCoinFrom, which decides whether typed input shows in tvValue or tvResult, and each change is
 * passed to the presenter. Picking a coin or currency opens a ListingFragment in a child container
 * and hides the main layout until that fragment reports it is gone. Non-pro users get an
 * interstitial ad shown on load and again, if loaded, when the view is destroyed.
 */
package com.garvarex.saul.coinmarketcap.aptoide.converter.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.converter.ConverterPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.converter.ConverterPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.converter.listingfragment.ListingFragment;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;

import java.util.ArrayList;
import java.util.Collections;

public class ConverterFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, ConverterView, ListingFragment.ListingListener {

    /**
     * Offset between the dragged panel's top and the finger's raw y, captured on ACTION_DOWN so
     * the panel keeps its grip point instead of jumping to the finger.
     */
    private float dY = 0;
    private LinearLayout llDad;
    private LinearLayout llFrom;
    private LinearLayout llTo;
    private ImageView ivSwap;
    private TextView tvCoinFrom;
    private TextView tvCoinTo;
    private TextView tvValue;
    private TextView tvResult;
    private TextView tvCoinValue;

    //Flag for deciding which edittext should use the user`s input
    private boolean useCoinFrom = true;

    private ConverterPresenterI converterPresenter;

    private CardView progress;
    private InterstitialAd ad;

    public static final int REQUEST_CODE = 5;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_converter, container, false);

        // Views must be looked up before the presenter starts and before listeners are set,
        // because both use these fields.
        initViews(view);
        initPresenter();
        setListeners(view);

        checkForProVersion();

        setHasOptionsMenu(true);

        return view;
    }

    //Only create an Ad if it is a free user
    private void checkForProVersion() {
        if (!BillingUtils.isProUser(getContext())) {
            initAd();
        }
    }

    private void initAd() {
        ad = AdsUtils.createInterstitialAd(getContext(), R.string.interstitial_ad_unit_id_converter);
        ad.loadAd(AdsUtils.initAd());
        // The ad is shown as soon as it finishes loading, without waiting for any user action.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }
        });
    }

    /**
     * On click events (numbers and others)
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // All clicks, from keypad digits, point, delete, swap icon and both coin labels, go here;
        // the presenter decides what each id means.
        converterPresenter.onViewPressed(view.getId());
    }

    @Override
    public void onSwapSelected() {
        swapCoins();
    }

    @Override
    public void onValueEnteredChanged(String value) {
        // With useCoinFrom true, input shows in tvValue and the result in tvResult;
        // onResultChanged uses the reverse mapping so the two never overwrite each other.
        if (useCoinFrom) {
            tvValue.setText(value);
        } else {
            tvResult.setText(value);
        }
    }

    @Override
    public void onResultChanged(String result) {
        if (useCoinFrom) {
            tvResult.setText(result);
        } else {
            tvValue.setText(result);
        }
    }

    /**
     * The listener and list are set before the transaction so the fragment has both when it is
     * created.
     */
    private void createFragment(ArrayList<Object> coinsList) {
        ListingFragment listingFragment = new ListingFragment();
        listingFragment.setListener(this);
        listingFragment.setCoinsList(coinsList);

        initFragment(listingFragment);
    }

    /**
     * Opens the fragment for searching
     *
     * @param listingFragment
     */
    private void initFragment(ListingFragment listingFragment) {
        FragmentManager fManager = getChildFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // replace keeps at most one listing fragment in the container, found later by id when it
        // is removed.
        fTransaction.replace(R.id.content_frame_converter_search, listingFragment,
                "converter_search");
        fTransaction.commit();
    }

    @Override
    public void onCoinListSelected(ArrayList<CoinpaprikaSimpleEntity> coinsList) {
        // A null list opens nothing.
        if (coinsList != null) {
            // Copied into an Object list because the listing adapter takes ArrayList<Object>.
            ArrayList<Object> objectList = new ArrayList<>();
            objectList.addAll(coinsList);

            createFragment(objectList);
        }
    }

    @Override
    public void onCurrencyListSelected() {
        // Each resource entry is a "SYMBOL-name" string that the listing adapter splits on the
        // dash.
        String[] currertArray = getResources().getStringArray(R.array.all_currencies_converter_array);
        ArrayList<Object> currencyList = new ArrayList<>();
        Collections.addAll(currencyList, currertArray);

        createFragment(currencyList);
    }

    /**
     * Starts when an item is selected
     */
    @Override
    public void onCoinSelected(String id, String symbol) {
        converterPresenter.onCoinChanged(id, symbol);
    }

    @Override
    public void onCurrencySelected(String currency) {
        converterPresenter.onCurrencyChanged(currency);
    }

    /**
     * Fragment destroyed, show main layout
     */
    @Override
    public void onFragmentDestroyed() {
        // Shows the converter again and removes the listing fragment from its container.
        getView().findViewById(R.id.clMain).setVisibility(View.VISIBLE);

        getChildFragmentManager().beginTransaction()
                .remove(getChildFragmentManager().findFragmentById(R.id.content_frame_converter_search)).commit();
    }

    @Override
    public void onFragmentCreated() {
        // Hides the converter while the listing fragment covers the screen.
        getView().findViewById(R.id.clMain).setVisibility(View.GONE);
    }

    @Override
    public void onCoinSymbolChanged(String coinSymbol) {
        tvCoinFrom.setText(coinSymbol);
    }

    @Override
    public void onCurrencySymbolChanged(String currencySymbol) {
        tvCoinTo.setText(currencySymbol);
    }

    @Override
    public void onRequestStarted() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestFinished() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onErrorOcurred(int stringId) {
        GeneralUtils.showToast(getContext(), stringId);
    }

    @Override
    public void onPriceChanged(String price, String coinSymbol, String currencySymbol) {
        // The number of decimals for the price comes from the currency symbol.
        tvCoinValue.setText(getString(R.string.converter_price, coinSymbol, ConversionCientifica.setFormat(price, ConversionCientifica.calculateDecimals(getContext(), currencySymbol)), currencySymbol));
    }

    /**
     * Swaps both layouts with an animation
     */
    private void swapCoins() {
        // Travel range for a panel's y: for example, a container 800 high and a panel 300 high
        // give 500, so y runs from 0 to 500; llFrom's height serves for both panels.
        float heightFrame = llDad.getHeight() - llFrom.getHeight();

        // Each panel moves to the other's slot over 250 ms; llFrom ending at the top means input
        // goes to tvValue.
        if (llFrom.getY() > llTo.getY()) {
            useCoinFrom = true;
            moveView(llFrom, 0, 250);
            moveView(llTo, heightFrame, 250);
        } else {
            useCoinFrom = false;
            moveView(llFrom, heightFrame, 250);
            moveView(llTo, 0, 250);
        }

        // Keeps the presenter in step with which panel now takes input.
        converterPresenter.onLayoutChanged(useCoinFrom);
    }

    private void setListeners(View view) {
        //Listeners
        llFrom.setOnTouchListener(this);
        llTo.setOnTouchListener(this);
        // The swap icon click reaches the presenter through onClick, which then calls back
        // onSwapSelected.
        ivSwap.setOnClickListener(this);

        //Clicks
        view.findViewById(R.id.tvOne).setOnClickListener(this);
        view.findViewById(R.id.tvTwo).setOnClickListener(this);
        view.findViewById(R.id.tvThree).setOnClickListener(this);
        view.findViewById(R.id.tvFour).setOnClickListener(this);
        view.findViewById(R.id.tvFive).setOnClickListener(this);
        view.findViewById(R.id.tvSix).setOnClickListener(this);
        view.findViewById(R.id.tvSeven).setOnClickListener(this);
        view.findViewById(R.id.tvEight).setOnClickListener(this);
        view.findViewById(R.id.tvNine).setOnClickListener(this);
        view.findViewById(R.id.tvZero).setOnClickListener(this);
        view.findViewById(R.id.tvPoint).setOnClickListener(this);
        view.findViewById(R.id.ivDelete).setOnClickListener(this);
        tvCoinFrom.setOnClickListener(this);
        tvCoinTo.setOnClickListener(this);
    }

    private void initViews(View view) {
        tvCoinFrom = view.findViewById(R.id.tvCoinFrom);
        tvCoinTo = view.findViewById(R.id.tvCoinTo);
        llFrom = view.findViewById(R.id.llFrom);
        llDad = view.findViewById(R.id.llDad);
        llTo = view.findViewById(R.id.llTo);
        ivSwap = view.findViewById(R.id.ivSwap);
        tvValue = view.findViewById(R.id.tvValue);
        tvResult = view.findViewById(R.id.tvResult);
        progress = view.findViewById(R.id.progress);
        tvCoinValue = view.findViewById(R.id.tvCoinValue);
    }

    private void initPresenter() {
        converterPresenter = new ConverterPresenter(this, new InternetUtils(getContext()));
        converterPresenter.onCreate();
    }

    /**
     * Listener for touching
     * Holds the coin icon on the side on which the user holds the layout
     *
     * @param view
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float heightFrame;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //User starts touching the screen
                //dy hold the y value from your finger individual to the view
                dY = view.getY() - event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                //User slides his finger

                heightFrame = llDad.getHeight() - llFrom.getHeight();
                LinearLayout auxView;

                // The other panel always moves in the opposite direction so the two mirror each
                // other.
                if (view.getId() == R.id.llFrom) {
                    auxView = llTo;
                } else {
                    auxView = llFrom;
                }

                //Calculates the relative distance from the y 0 of the screen + the dY
                float newY = event.getRawY() + dY;
                float auxY;

                //If he slides off-screen (the llDad rootview defines the usable view (not the screen level)
                if (newY < 0) {
                    newY = 0;
                    auxY = heightFrame;
                } else if (newY > heightFrame) {
                    newY = heightFrame;
                    auxY = 0;
                } else {
                    auxY = heightFrame - newY;
                }

                // Duration 0 makes the panels follow the finger with no lag.
                moveView(view, newY);
                moveView(auxView, auxY);

                break;
            case MotionEvent.ACTION_UP:
                //User lifts finger from screen

                //People mostly leave the upper layout at the top and move the under layout up
                //OR leave the lower layout where it is and only swap by moving the top layout down
                heightFrame = llDad.getHeight() - llFrom.getHeight();

                // On release, both snap to the nearest end by their order: if llFrom is lower, it
                // takes the bottom and input moves to tvResult.
                if (llFrom.getY() > llTo.getY()) {
                    useCoinFrom = false;

                    //Repositions the views
                    moveView(llFrom, heightFrame);
                    moveView(llTo, 0);

                } else {
                    useCoinFrom = true;

                    //Repositions the views
                    moveView(llFrom, 0);
                    moveView(llTo, heightFrame);
                }

                converterPresenter.onLayoutChanged(useCoinFrom);

                break;
            default:
                // Other actions are not consumed and do not snap the panels.
                return false;
        }

        return true;
    }

    private void moveView(View view, float auxY) {
        // Zero duration makes the move immediate.
        moveView(view, auxY, 0);
    }

    /**
     * Moves a certain view from one side to another
     * Can set a duration for slow movement
     *
     * @param view
     * @param newY
     */
    private void moveView(View view, float newY, int duration) {
        // y is absolute inside the parent, not relative to the view's current position.
        view.animate().y(newY).setDuration(duration).start();
    }

    @Override
    public void onDestroyView() {
        // ad is null for pro users; a loaded ad is shown once more before leaving.
        if (ad != null) {
            if (ad.isLoaded()) {
                ad.show();
            }
        }

        // The presenter is told before the fragment's own teardown runs.
        converterPresenter.onDestroy();

        super.onDestroyView();
    }
}
