/*
 * Shows live ICOs in a pull-to-refresh list and, for users who are not pro, mixes native ads into
 * it. The presenter is asked for data on creation and on every swipe, and reports back through the
 * IcosView callbacks. onIcosReceived replaces the list contents in place and calls loadIcos. On
 * the ad path, null placeholders are inserted every seven positions and one ad request is started
 * per placeholder. Each ad that loads takes the first remaining null. The refresh spinner is
 * stopped once every ad request has either loaded or failed.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.icoslivefragment;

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

public class LiveIcosFragment extends Fragment implements IcosView{
    private SwipeRefreshLayout srLiveIcos;
    private RecyclerView rvLiveIcos;
    /**
     * Holds IcoEntity items plus ad slots, which are either null placeholders or loaded
     * UnifiedNativeAd objects. The adapter holds this same instance.
     */
    private ArrayList<Object> icosArray;
    private RecyclerViewIcos icosAdapter;
    private IcosPresenterI icosPresenter;

    /**
     * Upper limit of ad slots. insertNullAds lowers it to the number of placeholders actually
     * placed, so it matches the number of ad requests.
     */
    private int NUMBER_OF_ADS=5;
    /**
     * Counts finished ad requests, whether they loaded or failed.
     */
    private int adLoadCount=0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_icos_live,container,false);
        // initRequest comes last because the presenter callbacks use the swipe layout and the
        // adapter set up before it.
        initViews(view);
        initPresenter();
        setUpRecycler();
        setUpRefresher();
        initRequest();
        return view;
    }

    private void insertNullAds(){
        // Nothing to place ads between
        if(icosArray.isEmpty()){
            loadMenu();
            showRefreshing(false);
            return;
        }
        // Both counters are reset on each new list, because a refresh reuses this fragment.
        NUMBER_OF_ADS=5;
        adLoadCount=0;
        // For example, with 10 ICOs a null goes in at index 1 (size 11), then at index 8 (size
        // 12). The next slot would be 15, which is at or past 12, so there are 2 ads, each with
        // six items before the next.
        int indexC=1;
        for(int index=0;index<NUMBER_OF_ADS;index++){
            icosArray.add(indexC,null);
            indexC+=3+3+1;
            loadNativeAd();
            // An ad request has already been started for the placeholder just added. Recording
            // index+1 makes the adLoadCount check stop the spinner after the last of them.
            if(indexC>=icosArray.size()){
                NUMBER_OF_ADS=index+1;
                break;
            }
        }
        loadMenu();
    }

    private void insertAd(UnifiedNativeAd unifiedNativeAd) {
        // Ads fill slots in the order they arrive, not in the order they were requested. If no
        // null remains, the ad is not placed, but the adapter is still notified.
        for(int index=0;index<icosArray.size();index++){
            if(icosArray.get(index)==null){
                icosArray.set(index,unifiedNativeAd);
                break;
            }
        }
        icosAdapter.notifyDataSetChanged();
    }

    private void loadMenu(){
        icosAdapter.notifyDataSetChanged();
    }
    private void loadIcos(){
        // Pro users get the plain list, and the spinner stops at once.
        if(!BillingUtils.isProUser(getContext())) {
            insertNullAds();
        }
        else{
            loadMenu();
            showRefreshing(false);
        }
    }

    private void loadNativeAd(){
        // Without a context no request is made, and that placeholder stays null.
        if(getContext()==null)return;
        AdLoader adLoader=new AdLoader.Builder(getContext(),getString(R.string.nativo_ad_unit_id_live_icos)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                insertAd(unifiedNativeAd);
                adLoadCount++;
                if(adLoadCount>=NUMBER_OF_ADS){
                    showRefreshing(false);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");
                // Failures are counted too, so one failed ad does not keep the spinner running.
                // Its placeholder stays null in the list.
                adLoadCount++;
                if(adLoadCount>=NUMBER_OF_ADS){
                    showRefreshing(false);
                }
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build()).build();
        adLoader.loadAd(AdsUtils.initAd());
    }

    private void setUpRefresher() {
        srLiveIcos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initRequest();
            }
        });
    }

    private void initRequest() {
        icosPresenter.onIcosRequested(IcosModel.TYPE_ICO_LIVE);
    }
    private void initPresenter(){
        icosPresenter=new IcosPresenter(this,new InternetUtils(getContext()));
        icosPresenter.onCreate();
    }

    private void setUpRecycler(){
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLiveIcos.setHasFixedSize(true);
        rvLiveIcos.setLayoutManager(layoutManager);
        icosArray=new ArrayList<>();
        icosAdapter=new RecyclerViewIcos(icosArray,getContext());
        rvLiveIcos.setAdapter(icosAdapter);
    }

    private void initViews(View view){
        srLiveIcos=view.findViewById(R.id.srLiveIcos);
        rvLiveIcos=view.findViewById(R.id.rvLiveIcos);
        srLiveIcos.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onIcosReceived(ArrayList<IcoEntity> icosArray) {
        // clear and addAll are used instead of reassigning, because the adapter holds this same
        // list object.
        this.icosArray.clear();
        this.icosArray.addAll(icosArray);
        loadIcos();
    }

    @Override
    public void onRequestStarted() {
        showRefreshing(true);
    }

    @Override
    public void onRequestFinished() {
        showRefreshing(false);
    }

    private void showRefreshing(boolean refreshing){
        srLiveIcos.setRefreshing(refreshing);
    }

    @Override
    public void onMessageReceived(int messageId) {
        GeneralUtils.showToast(getContext(),messageId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released together with the view, pairing the onCreate call made in
        // initPresenter.
        icosPresenter.onDestroy();
    }
}
