/*
 * Holds a native ad row. The constructor registers each child view (headline, body, call to
 * action, icon, price, stars, advertiser) with the ad view, so the ads SDK knows which view shows
 * which ad asset.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.garvarex.saul.coinmarketcap.aptoide.R;

public class UnifiedAdViewHolder extends RecyclerView.ViewHolder {
    public UnifiedAdViewHolder(View view) {
        super(view);
        // The row view passed in must itself be a UnifiedNativeAdView, or this cast throws
        // ClassCastException.
        UnifiedNativeAdView adView=(UnifiedNativeAdView)view;
        adView.setHeadlineView( adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }
}
