// Stand-in for Google Mobile Ads' banner AdView. No ad server is reachable here, so no banner ever
// loads: each loadAd reports ERROR_CODE_NO_FILL to the listener on the main thread and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.reportNoFill(() -> adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
