/*
 * Sizes the pager's height to the page currently shown. Each page selection, and each call to
 * updateLayout, requests a new layout pass. onMeasure then gets the current page's view from the
 * adapter, measures it with no height limit and fixes the pager's height to that result.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.myviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.tabsadapter.TabsCircleAdapter;

public class MyCustomViewPager extends ViewPager {

    public interface ViewPagerCallback{
        void updateLayout();
    }

    public MyCustomViewPager(Context context) {
        super(context);
        initPageChangeListener();
    }

    public MyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageChangeListener();
    }

    private void initPageChangeListener() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without this request, the height taken from the previous page would stay in
                // place after a swipe.
                requestLayout();
            }
        });
    }

    public void updateLayout(){
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        View child;

        // The cast throws ClassCastException if any adapter other than TabsCircleAdapter is set.
        // With no adapter, or no view for the page, the pager gets zero height.
        TabsCircleAdapter tabAdapter = (TabsCircleAdapter) getAdapter();

        if(tabAdapter != null)
            child = tabAdapter.getCurrentItem(getCurrentItem());
        else
            child = null;

        if (child != null) {
            // The width is kept as given, but the height is left unbounded so the page reports its
            // full natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            int h = child.getMeasuredHeight();

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

            if (widthMeasureSpec > 0 && heightMeasureSpec > 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }else{
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }
    }
}
