// Stand-in for Google Mobile Ads' AdListener: callbacks of one ad's load; every method is optional.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
