// Stand-in for Google Mobile Ads' AdLoader (native ads). No native ad ever loads: each loadAd
// reports ERROR_CODE_NO_FILL to the AdListener on the main thread; the native listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {

    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.reportNoFill(() -> adListener);
    }

    public static final class Builder {

        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        /** No native ad ever arrives, so this listener is not kept. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** Options only shape a loaded ad; none loads here. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
