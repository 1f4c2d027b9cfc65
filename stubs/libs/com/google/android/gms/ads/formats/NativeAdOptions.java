// Stand-in for Google Mobile Ads' NativeAdOptions: where the AdChoices icon goes on a native ad. No native ad
// loads here, so the choice is taken and not used.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    public static final int ADCHOICES_TOP_RIGHT = 1;

    public static final class Builder {

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
