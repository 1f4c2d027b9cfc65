// Stand-in for the AdMob mediation adapter class: only its class object is used, as the key of an
// AdRequest's network extras (e.g. "npa" = "1" for non-personalised ads).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
