/*
 * Shows a two-page tab screen: it inflates the layout, finds its TabLayout and ViewPager, and
 * gives the pager an adapter holding a live-list fragment and an upcoming-list fragment. It then
 * links the tabs to that pager.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.tabsadapter.TabsAdapter;
import com.garvarex.saul.coinmarketcap.aptoide.icos.icoslivefragment.LiveIcosFragment;
import com.garvarex.saul.coinmarketcap.aptoide.icos.icosupcomingfragment.UpcomingIcosFragment;

public class IcosFragment extends Fragment{


    private TabLayout tabs;
    private ViewPager viewPager;


    public IcosFragment(){

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_icos,container,false);

        // Must run before setUpTabsAdapter, which dereferences the tabs and viewPager fields that
        // this sets.
        initViewsTab(v);
        setUpTabsAdapter();

        setHasOptionsMenu(true);

        return v;
    }


    private void setUpTabsAdapter(){

        // Titles and fragments are matched by index, so the two arrays must keep the same order
        // and length.
        Fragment fragments[] = {new LiveIcosFragment(), new UpcomingIcosFragment()};
        String titles[] = {getString(R.string.live_icos), getString(R.string.upcoming_icos)};

        // The child fragment manager is used because the pages live inside this fragment rather
        // than in the activity.
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager(),titles, fragments);

        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
    }

    private void initViewsTab(View v){
        tabs = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.viewPager);
    }
}
