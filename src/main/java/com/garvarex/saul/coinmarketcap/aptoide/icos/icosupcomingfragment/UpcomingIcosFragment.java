/*
 * Shows upcoming ICOs in a swipe-to-refresh list and, for non-pro users, interleaves native ads.
 * onCreateView wires the views, presenter, recycler and refresh listener, then requests data. The
 * presenter calls back onIcosReceived, which refills icosArray, the list behind the adapter. For
 * non-pro users, null placeholders are inserted and one ad load is started for each. Each loaded
 * ad replaces the first remaining null, and the refresh spinner stops once adLoadCount reaches
 * NUMBER_OF_ADS. The presenter registers on the event bus at creation and unregisters in
 * onDestroyView.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.icosupcomingfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.icos.adapter.RecyclerViewIcos;
import com.garvarex.saul.coinmarketcap.aptoide.icos.entity.IcoEntity;
import com.garvarex.saul.coinmarketcap.aptoide.icos.implementation.IcosModel;
import com.garvarex.saul.coinmarketcap.aptoide.icos.implementation.IcosPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.icos.implementation.IcosPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.icos.implementation.IcosView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import java.util.ArrayList;

public class UpcomingIcosFragment extends Fragment implements IcosView
{
    private SwipeRefreshLayout srUpcomingIcos;
    private RecyclerView rvUpcomingIcos;

    private IcosPresenterI icosPresenter;

    /**
     * Typed as Object because it mixes IcoEntity items, UnifiedNativeAd items and null ad
     * placeholders. It is created once in setUpRecycler and later cleared and refilled in place,
     * never reassigned.
     */
    private ArrayList<Object> icosArray;
    private RecyclerViewIcos icosAdapter;

    private static final int MAX_NUMBER_OF_ADS = 5;
    /**
     * Reset to MAX_NUMBER_OF_ADS by each insertNullAds, then lowered to the number of placeholders
     * actually inserted. Ad callbacks compare adLoadCount, which counts both loaded and failed
     * ads, against it to decide when to hide the spinner.
     */
    private int NUMBER_OF_ADS = MAX_NUMBER_OF_ADS;
    private int adLoadCount = 0;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_icos_upcoming, container, false);

        // initViews must run before setUpRecycler and setUpRefresher, which use the views. The
        // presenter and the list must exist before initRequest, because the presenter's callbacks
        // touch both.
        initViews(view);
        initPresenter();
        setUpRecycler();
        setUpRefresher();

        initRequest();

        return view;
    }

    private void loadMenu()
    {
        icosAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts up to NUMBER_OF_ADS null elements in ICOs ArrayList to simulate ad loading
     * After, ads will be loaded in background replacing the null elements
     */
    private void insertNullAds()
    {
        // Starts a fresh count for this batch of placeholders, so callbacks from the new loads are
        // compared against the new total.
        NUMBER_OF_ADS = MAX_NUMBER_OF_ADS;
        adLoadCount = 0;

        // nothing to place ads between
        if (icosArray.isEmpty())
        {
            loadMenu();
            showRefreshing(false);
            return;
        }

        int adIndex = 1;

        // Each inserted null shifts later items down, so a step of 7 leaves six ICOs between ads.
        // Example with 10 ICOs: a null goes in at 1 (size 11, next index 8), then at 8 (size 12,
        // next index 15 >= 12). That gives NUMBER_OF_ADS = 2. With a single ICO, add(1, null)
        // appends at the end and only one ad is requested.
        for (int index = 0; index < NUMBER_OF_ADS; index++)
        {
            icosArray.add(adIndex, null);
            // load ad
            adIndex += 7;
            // The load is asynchronous, so the placeholder stays null until insertAd or the
            // failure listener runs.
            loadNativeAd();

            if (adIndex >= icosArray.size())
            {
                // reset NUMBER_OF_ADS to number of ads added
                NUMBER_OF_ADS = index + 1;
                break;
            }
        }

        loadMenu();
    }

    private void insertAd(UnifiedNativeAd unifiedNativeAd)
    {

        // Fills the first null found, so ads fill placeholders from top to bottom whichever
        // request finished first. If no null remains, the ad is not stored but the adapter is
        // still notified.
        for (int index = 0; index < icosArray.size(); index++)
        {
            if(icosArray.get(index) == null)
            {
                icosArray.set(index, unifiedNativeAd);
                break;
            }
        }

        icosAdapter.notifyDataSetChanged();
    }

    private void loadIcos()
    {
        // Pro users get no placeholders or ad loads, so the spinner is stopped here instead of by
        // the ad callbacks.
        if(! BillingUtils.isProUser(getContext()))
            insertNullAds();
        else
        {
            loadMenu();
            showRefreshing(false);
        }
    }

    private void loadNativeAd()
    {
        if(getContext() == null) // happens when fragment is destroyed and adloader is on background yet
            return;

        AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(R.string.nativo_ad_unit_id_upcoming_icos));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {
                // Show the ad.
                insertAd(unifiedNativeAd);
                adLoadCount++;

                // Once every requested ad has either loaded or failed, the spinner is hidden. For
                // example, with NUMBER_OF_ADS = 2, one success and one failure stop it.
                if(adLoadCount >= NUMBER_OF_ADS)
                    showRefreshing(false);
            }
        });

        AdLoader adLoader = builder.withAdListener(
                new AdListener()
                {
                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        // Handle the failure by logging, altering the UI, and so on.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");

                        // A failure counts the same as a success, so a failed ad cannot leave the
                        // spinner running. Its placeholder stays null in the list.
                        adLoadCount++;

                        if(adLoadCount >= NUMBER_OF_ADS)
                            showRefreshing(false);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build())
                .build();

        adLoader.loadAd(AdsUtils.initAd());
    }

    private void setUpRefresher()
    {
        // A swipe repeats the same upcoming request. The new data replaces the whole list, ads
        // included, through onIcosReceived.
        srUpcomingIcos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                initRequest();
            }
        });
    }

    private void initRequest()
    {
        icosPresenter.onIcosRequested(IcosModel.TYPE_ICO_UPCOMING);
    }

    private void initPresenter()
    {
        final InternetUtils internetUtils = new InternetUtils(getContext());
        icosPresenter = new IcosPresenter(this, internetUtils);
        icosPresenter.onCreate();
    }

    private void setUpRecycler()
    {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvUpcomingIcos.setHasFixedSize(true);
        rvUpcomingIcos.setLayoutManager(linearLayoutManager);

        icosArray = new ArrayList<>();
        // Marked as the upcoming variant through setUpcominIco before it is attached to the
        // RecyclerView.
        icosAdapter = new RecyclerViewIcos(icosArray, getContext());
        icosAdapter.setUpcominIco(true);
        rvUpcomingIcos.setAdapter(icosAdapter);
    }

    private void initViews(View view)
    {
        srUpcomingIcos = view.findViewById(R.id.srUpcomingIcos);
        rvUpcomingIcos = view.findViewById(R.id.rvUpcomingIcos);
        srUpcomingIcos.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    public void onIcosReceived(ArrayList<IcoEntity> icosArray)
    {
        // Clearing first drops the previous ICOs, ads and placeholders, so a refresh never stacks
        // old entries. insertNullAds then rebuilds the ad slots.
        this.icosArray.clear();
        this.icosArray.addAll(icosArray);
        loadIcos();
    }

    private void showRefreshing(boolean refresh)
    {
        srUpcomingIcos.setRefreshing(refresh);
    }

    @Override
    public void onRequestStarted()
    {
        showRefreshing(true);
    }

    @Override
    public void onRequestFinished()
    {
        showRefreshing(false);
    }

    @Override
    public void onMessageReceived(int resId)
    {
        GeneralUtils.showToast(getContext(), resId);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Matches the register call made in initPresenter's onCreate, so events posted after the
        // view is gone are not delivered to this presenter.
        icosPresenter.onDestroy();
    }
}
