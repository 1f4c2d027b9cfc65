/*
 * Shows a coin's details screen as two tabs, an overview page and a mining page, in a ViewPager
 * with a TabLayout. onCreateView binds the views, builds the presenter, attaches the tab adapter
 * and then asks the presenter for data using the coin symbol and id from the fragment arguments.
 * The presenter answers through the DetailsView methods, and each snapshot is pushed into both
 * pages. The presenter is released in onDestroyView.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.DetailsPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.DetailsPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareSnapshotEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.viewpagers.MiningFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.viewpagers.OverviewFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.tabsadapter.TabsAdapter;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

public class DetailsFragment extends Fragment implements DetailsView {

    private ViewPager viewPager;
    private TabLayout tabs;
    private ProgressBar progressBar;
    private OverviewFragment overviewFragment;
    private MiningFragment miningFragment;
    private DetailsPresenterI detailsPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_details, container, false);
        // Views are bound first because setUpTabsAdapter and the request state callback use
        // viewPager, tabs and progressBar.
        initViews(rootView);
        // The presenter must exist before startRequest, which calls it.
        initPresenter();

        setUpTabsAdapter();

        startRequest();

        return rootView;
    }

    private void startRequest() {
        String coinSymbol, idCoin;
        // Arguments must be set; missing keys fall back to BTC and btc-bitcoin, so a bundle
        // without these keys still loads one coin.
        coinSymbol = getArguments().getString("coinSymbol", "BTC");
        idCoin = getArguments().getString("idCoin", "btc-bitcoin");
        detailsPresenter.onCryptoCompareIdRequested(coinSymbol, idCoin);
    }

    @Override
    public void onSnapshotReceived(CryptocompareSnapshotEntity snapshotEntity) {

        // Both pages' setViews write straight to their TextViews, so the page views must already
        // be created when a snapshot arrives.
        overviewFragment.setViews(snapshotEntity);
        miningFragment.setViews(snapshotEntity);
    }

    @Override
    public void onErrorOcurred(int typeOfError) {
        GeneralUtils.showToast(getContext(), typeOfError);
    }

    @Override
    public void onRequestStateChanged(boolean requesting) {
        progressBar.setVisibility(requesting ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(requesting ? View.VISIBLE : View.INVISIBLE);

    }

    private void setUpTabsAdapter() {

        String[] tabsTitles;
        Fragment[] fragmentList;
        TabsAdapter tabsAdapter;

        // The page fragments are reused if this fragment's view is rebuilt, so the snapshot
        // targets and the adapter pages stay the same instances.
        if (overviewFragment == null) {
            overviewFragment = new OverviewFragment();
        }
        if (miningFragment == null) {
            miningFragment = new MiningFragment();
        }

        fragmentList = new Fragment[]{overviewFragment, miningFragment};
        tabsTitles = new String[]{getString(R.string.snapshot_overview), getString(R.string.snapshot_mining)};
        // Titles and fragments are matched by index: title 0 labels the overview page and title 1
        // the mining page.
        tabsAdapter = new TabsAdapter(getChildFragmentManager(), tabsTitles, fragmentList);
        viewPager.setAdapter(tabsAdapter);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabs.setupWithViewPager(viewPager);
    }

    private void initPresenter() {

        detailsPresenter = new DetailsPresenter(this, new InternetUtils(getContext()));
        detailsPresenter.onCreate();
    }

    private void initViews(View rootView) {

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabs = (TabLayout) rootView.findViewById(R.id.tabs);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    }

    @Override
    public void onDestroyView() {
        // The presenter is notified before the views it reports to are torn down.
        detailsPresenter.onDestroy();
        super.onDestroyView();
    }
}
