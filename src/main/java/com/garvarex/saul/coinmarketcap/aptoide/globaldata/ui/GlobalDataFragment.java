/*
 * Builds a two-page tab screen, with a details page and a chart page inside a custom view pager
 * that is linked to a tab strip. onCreateView first looks up both views and then builds the pager
 * adapter, because the adapter setup uses both fields. The chart fragment gets this fragment as
 * its pager listener. Through setViewPagerPagingEnabled it can then switch the pager's swiping on
 * or off.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.myviewpager.MyViewPager;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.tabsadapter.TabsAdapter;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.ui.GlobalDataChartFragment;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment.ui.GlobalDataDetailsFragment;

public class GlobalDataFragment extends Fragment implements MyViewPager.OnViewClicked{
    private TabLayout tabs;
    private MyViewPager viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_global_data,container,false);
        initViewsTab(view);
        setUpTabsAdapter();
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The title array is matched to the fragment array by position, so index 0 is details and
     * index 1 is chart. The adapter is set before setupWithViewPager so that the tabs can take
     * their titles from it.
     */
    private void setUpTabsAdapter () {
        //Add each fragment and a title to the adapter
        Fragment[] fragmentArray=new Fragment[]{new GlobalDataDetailsFragment(),createChartFragment()};
        String[] titleArray=new String[]{getString(R.string.details),getString(R.string.chart)};
        //Add the adapter to the viewPager
        TabsAdapter coinTabsAdapter =new TabsAdapter(getChildFragmentManager(),titleArray,fragmentArray);
        viewPager.setAdapter(coinTabsAdapter);
        //Add the viewPager to the tabs
        tabs.setupWithViewPager(viewPager);
        // The screen always opens on the details page, index 0.
        viewPager.setCurrentItem(0,true);
    }

    private GlobalDataChartFragment createChartFragment(){
        GlobalDataChartFragment globalDataChartFragment =new GlobalDataChartFragment();
        globalDataChartFragment.setPagerListener(this);
        return globalDataChartFragment;
    }

    private void initViewsTab(View view) {
        tabs=view.findViewById(R.id.tabs);
        viewPager=view.findViewById(R.id.viewPager);
    }

    @Override
    public void setViewPagerPagingEnabled(boolean enable) {
        // viewPager stays null until initViewsTab has run in onCreateView, so a call that arrives
        // before that is ignored.
        if(viewPager!=null) {
            viewPager.setPagingEnabled(enable);
        }
    }
}
