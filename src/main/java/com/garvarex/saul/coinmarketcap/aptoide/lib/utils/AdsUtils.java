package com.garvarex.saul.coinmarketcap.aptoide.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.garvarex.saul.coinmarketcap.aptoide.lib.AdsConsentDialogFragment;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Ad requests, interstitials and the ads consent for users who are not pro.
 */
public class AdsUtils {

    private static final String PUBLISHER_ID = "pub-YOUR_ADMOB_PUBLISHER_ID";

    /** The user's consent answer: set at start from the stored "type_ads" and by the consent dialog. */
    public static boolean showPersonalizedAds = true;

    /** A request for non-personalised ads ("npa") unless the user accepted personalised ones. */
    public static AdRequest initAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!showPersonalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public static InterstitialAd createInterstitialAd(Context context, int adUnitId) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(adUnitId));
        return interstitialAd;
    }

    public static ConsentInformation createConsent(Context context) {
        return ConsentInformation.getInstance(context);
    }

    /**
     * Updates the consent status. A user in the EEA (or of unknown location) who has not answered
     * yet is asked with the consent dialog; a known answer is applied to showPersonalizedAds.
     */
    public static void retrieveAdConsent(final AppCompatActivity activity, final FragmentManager fragmentManager) {
        final ConsentInformation consentInformation = createConsent(activity);
        consentInformation.requestConsentInfoUpdate(new String[]{PUBLISHER_ID}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (consentStatus == ConsentStatus.UNKNOWN && consentInformation.isRequestLocationInEeaOrUnknown()) {
                    if (activity.isFinishing()) return;
                    AdsConsentDialogFragment dialog = new AdsConsentDialogFragment();
                    dialog.setAdsArray(consentInformation.getAdProviders());
                    dialog.show(fragmentManager, "ads_consent");
                } else {
                    showPersonalizedAds = consentStatus != ConsentStatus.NON_PERSONALIZED;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                android.util.Log.w("AdsUtils", "consent not updated: " + reason);
            }
        });
    }
}
