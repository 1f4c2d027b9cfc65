package com.garvarex.saul.coinmarketcap.aptoide.coindetails.tabsadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

/**
 * Pager adapter for untitled pages shown with dot tabs. MyCustomViewPager measures the view of the
 * current page to size itself.
 */
public class TabsCircleAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;

    public TabsCircleAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * The view of the page at this position, or null while that page has no view yet.
     */
    public View getCurrentItem(int position) {
        if (position < 0 || position >= fragments.length) {
            return null;
        }
        return fragments[position].getView();
    }
}
