/*
 * Binds a list of NewsModel items to card views in a RecyclerView and opens a clicked item's post
 * in NewsWebBroserActivity. The adapter keeps the list reference it was given, so after that list
 * changes a notify method must be called. Each card shows title, date and source text, plus either
 * a remote image loaded through ImageUtils or a bundled news icon. The view holder registers
 * itself as the click listener and looks up its current position when clicked.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsModel;
import com.garvarex.saul.coinmarketcap.aptoide.newswebbroser.NewsWebBroserActivity;

import java.util.ArrayList;

public class RecyclerViewNews extends RecyclerView.Adapter<RecyclerViewNews.NewsViewHolder> {

    private Context context;
    private final String TAG = "RECYCLER_VIEW_NEWS";

    private ArrayList<NewsModel> newsArray;

    /**
     * The context is kept so that a card click can launch the browser activity.
     */
    public RecyclerViewNews(ArrayList<NewsModel> newsArray, Context context) {
        this.newsArray = newsArray;
        this.context = context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches the item view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_news, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        NewsModel entity = newsArray.get(position);
        holder.tvTitleNews.setText(entity.getPostTitle());
        holder.tvDateNews.setText(entity.getPostDate());
        holder.tvSource.setText(entity.getSource());


        // display the image
        String imageUrl;

        // Null, empty and the literal text "null" all become the same "null" marker, so each one
        // falls through to the placeholder icon. RssNewsFeedService stores "null" for sources
        // whose images it does not extract.
        if (entity.getImageUrl() == null || entity.getImageUrl().isEmpty()) {
            imageUrl = "null";
        } else {
            imageUrl = entity.getImageUrl();
        }

        if (imageUrl.equals("null"))
            holder.ivImageNews.setImageResource(R.drawable.ic_menu_news);
        else
            ImageUtils.useGlideCenter(holder.ivImageNews, imageUrl);


    }

    @Override
    public int getItemCount() {
        return newsArray.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivImageNews;
        private TextView tvTitleNews, tvDateNews, tvSource;


        public NewsViewHolder(View itemView) {
            super(itemView);
            ivImageNews = itemView.findViewById(R.id.ivImageNews);
            tvTitleNews = itemView.findViewById(R.id.tvTitleNews);
            tvDateNews = itemView.findViewById(R.id.tvDateNews);
            tvSource = itemView.findViewById(R.id.tvSource);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION when the item was removed or the data changed before the
            // next layout, and the click is then ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            NewsModel entity = newsArray.get(getAdapterPosition());
            Intent intent = new Intent(context, NewsWebBroserActivity.class);
            // The post URL and title are passed as the "url" and "title" extras.
            intent.putExtra("url",entity.getPostUrl());
            intent.putExtra("title",entity.getPostTitle());
            context.startActivity(intent);
        }

    }
}
