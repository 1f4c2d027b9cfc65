/*
 * Shows a list of BeamEntity items as cards. setData replaces the list and refreshes the view.
 * RecyclerView then calls onCreateViewHolder to inflate a card and look up its child views in a
 * ViewHolderBeam, and onBindViewHolder to fill those views from the entity at a position.
 * getItemCount sets how many positions get bound.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.beam.entity.BeamEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;

import java.util.ArrayList;

public class RecyclerViewBeam extends RecyclerView.Adapter<RecyclerViewBeam.ViewHolderBeam> {

    /**
     * The adapter owns this list. It starts empty, so getItemCount is 0 until setData is called.
     */
    private ArrayList<BeamEntity> data = new ArrayList<>();

    public void setData(ArrayList<BeamEntity> data) {
        // Copies the caller's items instead of keeping the caller's reference, so later changes to
        // that list don't reach the adapter until setData runs again. A null argument makes addAll
        // throw a NullPointerException.
        this.data.clear();
        this.data.addAll(data);
        // Refreshes the whole list with no per-item diff, so every visible card is bound again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolderBeam onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the card itself. Passing the parent
        // still lets the layout params resolve.
        View view = inflater.inflate(R.layout.card_view_beam, parent, false);
        return new ViewHolderBeam(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderBeam holder, int position) {
        BeamEntity entity = data.get(position);

        holder.tvTitle.setText(entity.getProject().getName());
        holder.tvSubTitle.setText(entity.getUser());
        holder.tvDescription.setText(entity.getDescription());
        holder.tvDate.setText(GeneralUtils.ISODate(entity.getDate()));
        holder.tvCategory.setText(entity.getCategory());
        ImageUtils.useGlide(holder.ivIcon, entity.getProject().getImage().getImageUrl());

        // Must follow setText, because Linkify scans the text that is set at the time. It runs on
        // every bind because a recycled holder gets new text.
        Linkify.addLinks(holder.tvDescription, Linkify.WEB_URLS);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per inflated card, so later binds reuse these fields instead
     * of calling findViewById.
     */
    public class ViewHolderBeam extends RecyclerView.ViewHolder{

        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvSubTitle;
        private TextView tvDescription;
        private TextView tvDate;
        private TextView tvCategory;

        public ViewHolderBeam(@NonNull View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSubTitle = itemView.findViewById(R.id.tvSubTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvCategory = itemView.findViewById(R.id.tvCategory);
        }
    }
}
