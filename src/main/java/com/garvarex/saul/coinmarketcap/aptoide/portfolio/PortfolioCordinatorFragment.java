/*
 * Hosts the portfolio screen: a main PortofolioFragment in a frame, and a two-page pager with a
 * total-balance page and a pie-chart page, marked by dot tabs. It relays data between them: totals
 * and items reported by the main fragment through PortfolioListener go to the balance and chart
 * pages, and the balance page's percentage and holdings taps go back to the main fragment, which
 * it finds by its "portfolio" tag. Selecting a tab swaps each dot between the selected and default
 * icons.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.myviewpager.MyCustomViewPager;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.tabsadapter.TabsCircleAdapter;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.ui.PortofolioFragment;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.viewpager.piechartfragment.PortfolioPieChartFragment;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.viewpager.totalbalancefragment.PortfolioTotalBalanceFragment;

import java.util.ArrayList;

/**
 * Container Fragment for holding and managing Portfolio view
 *
 */

@SuppressWarnings("FieldCanBeLocal")
public class PortfolioCordinatorFragment extends Fragment implements PortofolioFragment.PortfolioListener,
        MyCustomViewPager.ViewPagerCallback,
        PortfolioTotalBalanceFragment.PortfolioTotalBalanceCallback, TabLayout.OnTabSelectedListener {

    /**
     * Kept as fields so the listener callbacks below can forward data to the pages.
     */
    private PortfolioTotalBalanceFragment totalBalanceFragment;
    private PortfolioPieChartFragment chartFragment;
    private MyCustomViewPager viewPager;
    private TabLayout tabDots;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_portfolio_cordinator, container, false);
        initViews(view);
        // Runs before initFragment so both page fragments exist before the main fragment can
        // report data to them.
        setupViewPager();
        initFragment();
        return view;
    }

    /**
     * Initialize views
     *
     * @param view      Base view
     */
    private void initViews(View view) {
        viewPager = (MyCustomViewPager) view.findViewById(R.id.viewPager);
        tabDots = (TabLayout) view.findViewById(R.id.tabDots);
    }

    /**
     * Initialize viewPager with a Fragment adapter and
     * connect it to the dots tab
     *
     */
    private void setupViewPager(){
        totalBalanceFragment = new PortfolioTotalBalanceFragment();
        totalBalanceFragment.setViewPagerCallback(this);
        // This fragment receives both the page's layout requests and its percentage and holdings
        // taps.
        totalBalanceFragment.setTotalBalanceCallback(this);
        chartFragment = new PortfolioPieChartFragment();
        // The array order fixes the page indexes: 0 is the total balance and 1 is the pie chart,
        // matching the icons set below.
        Fragment[] fragments = {totalBalanceFragment,chartFragment};
        TabsCircleAdapter tabsCircleAdapter = new TabsCircleAdapter(getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(tabsCircleAdapter);

        // Creates one tab per adapter page, so tabs 0 and 1 exist because the adapter holds two
        // fragments.
        tabDots.setupWithViewPager(viewPager);
        tabDots.getTabAt(0).setIcon(R.drawable.tab_indicator_selected);
        tabDots.getTabAt(1).setIcon(R.drawable.tab_indicator_default);
        // Added after the first icons are set, so the icons above are not changed by this
        // listener.
        tabDots.addOnTabSelectedListener(this);
        viewPager.setCurrentItem(0);
    }

    /**
     * Initialize Portfolio main fragment
     *
     */
    private void initFragment(){
        PortofolioFragment fragment = new PortofolioFragment();
        fragment.setPortfolioListener(this);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The tag "portfolio" is how onPercentageClicked and onHoldingsClicked find this fragment
        // again; replace removes whatever the frame held before.
        fragmentTransaction.replace(R.id.content_frame_portfolio, fragment, "portfolio");
        // commit only schedules the transaction, so the fragment can be found by its tag only once
        // the transaction has run.
        fragmentTransaction.commit();
    }

    @Override
    public void onTotalDataReceived(PortfolioEntity item) {
        totalBalanceFragment.totalDataChanged(item);
    }

    @Override
    public void onItemsReceived(ArrayList<PortfolioEntity> portfolioEntityArrayList) {
        chartFragment.initArray(portfolioEntityArrayList);
    }

    @Override
    public void updateLayout() {
        // Passes the balance page's request on to the pager so it can adjust its layout.
        viewPager.updateLayout();
    }

    @Override
    public void onPercentageClicked() {
        ((PortofolioFragment) getChildFragmentManager().findFragmentByTag("portfolio")).
                setShowHoldingsInPercentage();
    }

    @Override
    public void onHoldingsClicked(boolean showHoldingsInBtc) {
        ((PortofolioFragment) getChildFragmentManager().findFragmentByTag("portfolio")).
                setShowHoldingsInBtc(showHoldingsInBtc);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tab.setIcon(R.drawable.tab_indicator_selected);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setIcon(R.drawable.tab_indicator_default);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab keeps its selected icon.
        tab.setIcon(R.drawable.tab_indicator_selected);
    }

}
