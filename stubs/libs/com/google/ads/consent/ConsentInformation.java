// Stand-in for the Google ads consent library's ConsentInformation. No consent server is reachable
// here: an update always fails (on the main thread), the user's location stays unknown, no ad
// provider is known, and the status stays UNKNOWN.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFailedToUpdateConsentInfo("Could not reach the consent server"));
    }

    /** True while the location is unknown, which it always is without the consent server. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public List<AdProvider> getAdProviders() {
        return new ArrayList<>();
    }

    /** Nothing keeps the status without the consent server. */
    public void setConsentStatus(ConsentStatus consentStatus) {
    }
}
