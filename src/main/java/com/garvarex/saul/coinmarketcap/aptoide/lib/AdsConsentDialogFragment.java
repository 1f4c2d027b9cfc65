/*
 * Shows the ad-consent dialog and turns the user's choice into stored settings. Yes and No each
 * log an Answers event, save an ads type to preferences and to a static flag, set the consent
 * status, notify the optional listener and dismiss. The body text toggles an inline list of ad
 * providers, and tapping an entry opens that provider's privacy page. Supply the provider list
 * with setAdsArray, and any listener, before the dialog is shown, since click handlers read both
 * later.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentStatus;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.myscrollview.MyScrollView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import java.util.List;

@SuppressWarnings("unchecked, rawTypes")
public class AdsConsentDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    /**
     * Raw list handed to the providers adapter; onItemClick casts its entries to AdProvider, so it
     * has to hold AdProvider objects.
     */
    private List adsArray;

    /**
     * Optional; updateConsent skips it when null.
     */
    private OnConsentSelected consentListener;

    private TextView tvBody3;
    private TextView tvPrivacyPolicy;
    private ListView listView;
    private Button btnYes;
    private Button btnNo;
    private MyScrollView scrollView;

    private AdsConsentAdapter adapter;


    public AdsConsentDialogFragment() {
        // Required empty public constructor
    }


    public void setAdsArray(@NonNull List adsArray) {
        this.adsArray = adsArray;
    }

    public void setConsentListener(OnConsentSelected listener) {
        this.consentListener = listener;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_ads_consent_dialog, container, false);

        // Views are found before listeners are set, because setListeners dereferences every view
        // field.
        initViews(v);

        setListeners();

        return v;
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnNo:
                tellFabric("no");
                // A denial stores ads type 2 and turns personalized ads off; acceptance below
                // stores 1 and turns them on.
                saveConsent(2,false);
                updateConsent(ConsentStatus.NON_PERSONALIZED,R.string.ads_consent_denied);
                break;
            case R.id.btnYes:
                tellFabric("yes");
                saveConsent(1,true);
                updateConsent(ConsentStatus.PERSONALIZED,R.string.ads_consent_approved);
                break;
            case R.id.tvBody3:
                showProviders();
                break;
            case R.id.tvPrivacyPolicy:
                openLink("http://privacy-policy.example/p/blog-page.html");
                break;
            default:
                break;
        }
    }

    private void tellFabric(String answer){
        Answers.getInstance().logCustom(new CustomEvent("ads_consent")
                .putCustomAttribute("answer",answer));
    }

    private void saveConsent(int adsType, boolean showPersonalizedAds){
        // The choice is written both to preferences under type_ads and to the static
        // AdsUtils.showPersonalizedAds flag.
        new PreferenceUtils(getContext()).setInt("type_ads",adsType);
        AdsUtils.showPersonalizedAds = showPersonalizedAds;
    }


    private void updateConsent(ConsentStatus personalized,int stringId){
        AdsUtils.createConsent(getContext()).setConsentStatus(personalized);

        // The listener receives the resource id passed in, ads_consent_approved or
        // ads_consent_denied; dismiss runs in both cases, even with no listener.
        if (consentListener!=null){
            consentListener.setConsent(stringId);
        }
        dismiss();
    }


    private void openLink(String url){
        new MyWebBrowser().startBrowser(getContext(),url);
    }


    private void showProviders(){
        // Each call toggles the provider list: if it is visible, it is hidden and the body text
        // restored; if hidden, it is shown and the text switches to its hide variant.
        boolean visible = listView.getVisibility()==View.VISIBLE;

        if (visible){
            listView.setVisibility(View.GONE);
            tvBody3.setText(R.string.ads_consent_body_3);
        }else{
            // The adapter is built once, on the first show, from the adsArray held at that moment;
            // later setAdsArray calls don't rebuild it.
            if (adapter==null){
                adapter = new AdsConsentAdapter(getContext(),R.layout.simple_list,adsArray);
            }
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            tvBody3.setText(R.string.ads_consent_body_3_hide);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdProvider adProvider = (AdProvider) parent.getItemAtPosition(position);
        openLink(adProvider.getPrivacyPolicyUrlString());
    }


    /**
     * Scrolling of the outer view is turned off while a finger is down on the list so the list can
     * scroll itself, and back on at lift or cancel. Returning false leaves the event to the list, so item
     * clicks still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Before onCreateView has run, or if the layout has no view with that id, the event is
        // simply passed through.
        if (scrollView==null)
            return false;

        // Only down, up and cancel change the scroll state; moves leave it as it is.
        int action = event.getAction();
        if (action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL){
            scrollView.setScrollingEnabled(true);
        }else if(action==MotionEvent.ACTION_DOWN){
            scrollView.setScrollingEnabled(false);
        }
        v.performClick();
        return false;
    }

    private void setListeners() {
        tvBody3.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
    }

    private void initViews(View v) {
        tvBody3 = v.findViewById(R.id.tvBody3);
        tvPrivacyPolicy = v.findViewById(R.id.tvPrivacyPolicy);
        listView = v.findViewById(R.id.listView);
        scrollView = v.findViewById(R.id.scrollView);
        btnYes = v.findViewById(R.id.btnYes);
        btnNo = v.findViewById(R.id.btnNo);
    }

    public interface OnConsentSelected {
        void setConsent(int messageId);
    }

}
