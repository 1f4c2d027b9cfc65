/*
 * Lets a host switch swiping between pages on and off. While paging is disabled, the pager neither
 * handles nor intercepts touches, so they stay with its child views. CoinsDetailsActivity sets the
 * flag through OnViewClicked.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.myviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    public interface OnViewClicked{
        void setViewPagerPagingEnabled(boolean enabled);
    }

    private boolean enabled;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        enabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the base class is printed and treated as not
        // intercepting, so touch dispatch goes on.
        try {
            return this.enabled && super.onInterceptTouchEvent(ev);
        }catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
