/*
 * Shows one venue's details in a dialog without a title. The caller passes the venue through
 * setVenue before the dialog is shown. onCreateView then inflates the layout, binds the views in
 * initViews and fills them in setData, in that order, because setData writes into the fields
 * initViews assigns. Name and category are always written when a venue is set. Every other row is
 * made visible only when its value is present, so absent fields keep the visibility the layout
 * gives them.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.dialogfragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinMapEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinVenueEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.view.BitcoinMapFragment;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;

public class VenueDataDialogFragment extends DialogFragment {

    private BitcoinMapEntity venue;
    private TextView tvName, tvCategory, tvAddress, tvPhone, tvEmail, tvSince, tvWebsite, tvFacebook, tvTwitter, tvDescription;
    private ImageView ivCategoryIcon, ivAddressIcon, ivPhoneIcon, ivEmailIcon, ivSinceIcon, ivWebsiteIcon, ivFacebookIcon, ivTwitterIcon, ivDescriptionIcon;


    /**
     * Must be called before the view is created; with no venue set, setData returns early and the
     * dialog keeps its layout defaults.
     */
    public void setVenue(BitcoinMapEntity venue) {
        this.venue = venue;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_venue_data , container, false);
        initViews(root);
        setData();
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, which is why it happens
        // here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void setData() {
        if(venue == null) return;
        // The detail fields below are read from this object, so the venue is expected to carry
        // details fetched earlier.
        BitcoinVenueEntity venueData = venue.getData();
        tvName.setText(venue.getName());
        tvCategory.setText(venue.getCategory());
        // The icon resource is looked up from the category text by BitcoinMapFragment.getIconId.
        ivCategoryIcon.setImageResource(BitcoinMapFragment.getIconId(venue.getCategory()));
        //Street
        if(venueData.getStreet() != null){
            // checkForNull turns missing parts into empty strings. For example, street "Main St"
            // with no house number, post code "1000" and city "Town" gives "Main St , 1000 Town".
            String street = venueData.getStreet()+" "+checkForNull(venueData.getHouseNumber())+", "+checkForNull(venueData.getPostCode())+" "+checkForNull(venueData.getCity());
            tvAddress.setText(street);
            tvAddress.setVisibility(View.VISIBLE);
            ivAddressIcon.setVisibility(View.VISIBLE);
        }
        //Phone
        if(venueData.getPhone() != null){
            tvPhone.setText(venueData.getPhone());
            tvPhone.setVisibility(View.VISIBLE);
            ivPhoneIcon.setVisibility(View.VISIBLE);
        }
        //Email
        if(venueData.getEmail() != null){
            tvEmail.setText(venueData.getEmail());
            tvEmail.setVisibility(View.VISIBLE);
            ivEmailIcon.setVisibility(View.VISIBLE);
        }
        //Website
        if(venueData.getWebsite() != null){
            tvWebsite.setText(venueData.getWebsite());
            tvWebsite.setVisibility(View.VISIBLE);
            ivWebsiteIcon.setVisibility(View.VISIBLE);
        }
        //Facebook
        if(venueData.getFacebook() != null){
            tvFacebook.setText(venueData.getFacebook());
            tvFacebook.setVisibility(View.VISIBLE);
            ivFacebookIcon.setVisibility(View.VISIBLE);
        }
        //Twitter
        if(venueData.getTwitter() != null){
            tvTwitter.setText(venueData.getTwitter());
            tvTwitter.setVisibility(View.VISIBLE);
            ivTwitterIcon.setVisibility(View.VISIBLE);
        }
        //Date
        if(venueData.getCreatedOn() > 0L){
            tvSince.setText(getString(R.string.venue_date, GeneralUtils.timeStampCustomFormat(venueData.getCreatedOn() * 1000L, "dd/MMM/yyyy")));
            tvSince.setVisibility(View.VISIBLE);
            ivSinceIcon.setVisibility(View.VISIBLE);
        }
        //Description
        if(venueData.getDescription() != null){
            tvDescription.setText(venueData.getDescription());
            tvDescription.setVisibility(View.VISIBLE);
            ivDescriptionIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up each widget by id in the inflated root; it must run before setData, which uses all
     * of these fields.
     */
    private void initViews(View root) {
        tvName = root.findViewById(R.id.tvName);
        tvCategory = root.findViewById(R.id.tvCategory);
        ivCategoryIcon = root.findViewById(R.id.ivCategoryIcon);
        tvAddress = root.findViewById(R.id.tvAddress);
        ivAddressIcon = root.findViewById(R.id.ivAddressIcon);
        ivPhoneIcon = root.findViewById(R.id.ivPhoneIcon);
        tvPhone = root.findViewById(R.id.tvPhone);
        ivEmailIcon = root.findViewById(R.id.ivEmailIcon);
        tvEmail = root.findViewById(R.id.tvEmail);
        ivWebsiteIcon = root.findViewById(R.id.ivWebsiteIcon);
        tvWebsite = root.findViewById(R.id.tvWebsite);
        ivFacebookIcon = root.findViewById(R.id.ivFacebookIcon);
        tvFacebook = root.findViewById(R.id.tvFacebook);
        ivTwitterIcon = root.findViewById(R.id.ivTwitterIcon);
        tvTwitter = root.findViewById(R.id.tvTwitter);
        ivSinceIcon = root.findViewById(R.id.ivSinceIcon);
        tvSince = root.findViewById(R.id.tvSince);
        ivDescriptionIcon = root.findViewById(R.id.ivDescriptionIcon);
        tvDescription = root.findViewById(R.id.tvDescription);
    }

    /**
     * Maps null to an empty string so that string concatenation in the address never inserts the
     * text "null".
     */
    private String checkForNull(String s){
        if(s == null){
            return "";
        }else {
            return s;
        }
    }
}
