// Stand-in for Google Mobile Ads' UnifiedNativeAdView: the layout root that registers which child
// view shows each asset of a native ad. No native ad loads here, so the assets are only registered.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class UnifiedNativeAdView extends FrameLayout {

    private final Map<String, View> assetViews = new HashMap<>();
    private UnifiedNativeAd ad;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        this.ad = ad;
    }

    public void setHeadlineView(View view) {
        assetViews.put("headline", view);
    }

    public void setBodyView(View view) {
        assetViews.put("body", view);
    }

    public void setCallToActionView(View view) {
        assetViews.put("call_to_action", view);
    }

    public void setIconView(View view) {
        assetViews.put("icon", view);
    }

    public void setPriceView(View view) {
        assetViews.put("price", view);
    }

    public void setStarRatingView(View view) {
        assetViews.put("star_rating", view);
    }

    public void setAdvertiserView(View view) {
        assetViews.put("advertiser", view);
    }
}
