/*
 * Binds a mixed list of ICO cards and native-ad slots to a RecyclerView. getItemViewType sorts
 * each entry by what it holds, onCreateViewHolder inflates the matching card layout, and
 * onBindViewHolder fills ICO cards and ad cards while loading slots get no binding. The list
 * belongs to the caller and is read on every call, so the caller edits it and then notifies the
 * adapter. setUpcominIco switches every card between its start and end text.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.icos.entity.IcoEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyWebBrowser;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;

import java.util.ArrayList;

/**
 * ICO list. Entries are IcoEntity cards, null for an ad slot still loading (placeholder row) or a
 * loaded UnifiedNativeAd. Live cards show the end date, upcoming ones the start date.
 */
public class RecyclerViewIcos extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types; their values only need to differ from each other for getItemViewType and
     * onCreateViewHolder to agree.
     */
    private static final int TYPE_ICO = 0;
    private static final int TYPE_AD_LOADING = 1;
    private static final int TYPE_AD = 2;

    /**
     * Kept by reference, not copied, so the owner's edits show once it notifies the adapter.
     */
    private final ArrayList<Object> data;
    private final Context context;
    /**
     * false until setUpcominIco is called, so cards start out showing the end text.
     */
    private boolean upcomingIco;

    public RecyclerViewIcos(ArrayList<Object> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setUpcominIco(boolean upcomingIco) {
        this.upcomingIco = upcomingIco;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        // A null entry marks an ad slot whose ad has not loaded yet.
        if (item == null) {
            return TYPE_AD_LOADING;
        }
        // Anything that is neither null nor a native ad is treated as an ICO and cast to IcoEntity
        // when bound.
        return item instanceof UnifiedNativeAd ? TYPE_AD : TYPE_ICO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_AD_LOADING) {
            return new ShimmerViewHolder(inflater.inflate(R.layout.card_view_ico_loading, parent, false));
        } else if (viewType == TYPE_AD) {
            return new UnifiedAdViewHolder(inflater.inflate(R.layout.card_view_ico_ad, parent, false));
        }
        return new IcoViewHolder(inflater.inflate(R.layout.card_view_ico, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is derived again from the data so the holder cast matches the layout made for
        // it; a loading row is left as inflated.
        int type = getItemViewType(position);
        if (type == TYPE_ICO) {
            bindIco((IcoEntity) data.get(position), (IcoViewHolder) holder);
        } else if (type == TYPE_AD) {
            bindAd((UnifiedNativeAd) data.get(position), (UnifiedNativeAdView) holder.itemView);
        }
    }

    private void bindIco(IcoEntity ico, IcoViewHolder holder) {
        holder.tvTitle.setText(ico.getName());
        holder.tvDescription.setText(ico.getDescription());
        // Upcoming cards show the start text and the others the end text; with no such text the
        // date line is blanked.
        String date = upcomingIco ? ico.getStartTime() : ico.getEndTime();
        if (date == null) {
            holder.tvDate.setText("");
        } else {
            // For example the time text 12:00 with timezone UTC+0 is passed as 12:00 UTC+0 into
            // the ico_starts or ico_ends string; with no timezone the time text is used alone.
            String zone = ico.getTimezone() == null ? "" : " " + ico.getTimezone();
            holder.tvDate.setText(context.getString(upcomingIco ? R.string.ico_starts : R.string.ico_ends,
                    date + zone));
        }
        ImageUtils.useGlide(holder.ivIcon, ico.getImage());
    }

    /**
     * Fills the asset views of the ad row; an asset the ad lacks is hidden.
     */
    private void bindAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        setAdText(adView.findViewById(R.id.ad_headline), ad.getHeadline());
        setAdText(adView.findViewById(R.id.ad_body), ad.getBody());
        setAdText(adView.findViewById(R.id.ad_call_to_action), ad.getCallToAction());
        // The ad is set on its view after the asset texts are filled.
        adView.setNativeAd(ad);
    }

    private void setAdText(View view, String text) {
        // A null asset hides its view instead of leaving an empty line.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        ((TextView) view).setText(text);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class IcoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvDescription;
        private TextView tvDate;

        public IcoViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvDate = itemView.findViewById(R.id.tvDate);
            itemView.setOnClickListener(this);
        }

        /**
         * Opens the ICO's website.
         */
        @Override
        public void onClick(View v) {
            // NO_POSITION comes while the item is being removed or the list is changing, so the
            // tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            String link = ((IcoEntity) data.get(position)).getWebsiteLink();
            // A card without a website link does nothing when tapped.
            if (link != null) {
                new MyWebBrowser().startBrowser(context, link);
            }
        }
    }
}
