/*
 * Shows news items in a vertical list and acts as the view side of a NewsPresenter, which it
 * builds with itself, the connectivity manager and preference access. The presenter calls back
 * through the NewsView methods to toggle the refresh spinner, deliver news, show toasts and offer
 * source choices. Swipe-to-refresh and the language and source menu dialogs send further requests
 * back to the presenter. The list on screen is one ArrayList owned here and given to the adapter
 * once, so each result replaces its contents in place. A banner ad is loaded unless BillingUtils
 * reports a pro user, in which case the banner is hidden.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.NewsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.news.NewsPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.news.adapters.RecyclerViewNews;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsModel;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements NewsView{

    private String TAG = "NEWS_FRAGMENT";
    private LinearLayoutManager llm;
    private RecyclerView rvNews;
    private RecyclerViewNews newsAdapter;
    private ArrayList<NewsModel> newsArray;
    private SwipeRefreshLayout riNews;
    /**
     * Index into news_languages_array of the language checked in the language dialog; set by
     * setLanguagePos and by picking an item in that dialog.
     */
    private int newsLanguagePos;
    private NewsPresenter newsPresenter;
    private AdView ad;

    public NewsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Must run first: it finds the views and creates the presenter that every later step uses.
        initViews(view);
        // Without this the fragment's onCreateOptionsMenu is not called, so the translate and
        // sources items never appear.
        setHasOptionsMenu(true);

        // A pull-down gesture reruns the same language check and request as the first load.
        riNews.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startNewsRequest();
            }
        });
        registerEventBus();
        initAd();
        // Creates newsArray and newsAdapter, so it has to run before any showNews callback writes
        // into them.
        setUpRecycler();
        startNewsRequest();
        checkForProVersion();
        return view;
    }

    private void checkForProVersion(){
        if (BillingUtils.isProUser(getContext())) {
            ad.setVisibility(View.GONE);

        } else {
            initAd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initAd(){
        ad.loadAd(AdsUtils.initAd());
    }



    //region CreateViews
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    //endregion


    //region Cycle events


    private void registerEventBus(){
        // Starts the presenter; it is paired with newsPresenter.onDestroy in onDestroy.
        newsPresenter.onCreate();
    }

    private void setUpRecycler(){
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip a full relayout on each update.
        rvNews.setHasFixedSize(true);
        rvNews.setLayoutManager(llm);
        newsArray = new ArrayList<>();
        // The adapter keeps this list, so later updates must change this same list rather than
        // assign a new one to the field.
        newsAdapter = new RecyclerViewNews(newsArray,getContext());
        rvNews.setAdapter(newsAdapter);
    }

    /**
     * The presenter checks the stored language first and then requests news; this pair runs at
     * startup and on each swipe refresh.
     */
    private void startNewsRequest(){
        newsPresenter.checkLanguageSettings();
        newsPresenter.checkForNewsRequest();
    }

    public void iniciarRecycler(ArrayList<NewsModel>  news){
        Log.i(TAG,"vamos a recycler");
        // Clearing and refilling the list the adapter already holds keeps the adapter in sync; an
        // empty result leaves an empty list on screen.
        newsArray.clear();
        newsArray.addAll(news);
        // Redraws every row, since the whole list may have changed.
        newsAdapter.notifyDataSetChanged();
    }
    //endregion

    //region Menu options

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_news_section, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_translate) {
            showLanguagesDialogo();
        } else if (item.getItemId() == R.id.action_sources){
            showSourcesDialog();
        }
        // Returns true for every item, including IDs that neither branch handles, so those are
        // never passed to the superclass.
        return true;
    }

    /**
     * Ask the presenter for the news sources to choose from
     */
    private void showSourcesDialog() {
        newsPresenter.onSourcesSelected();
    }

    /**
     * Select news language section
     *
     */
    private void showLanguagesDialogo(){
        // Same resource as the dialog items, so the index which picks the matching language
        // string.
        final String[] languages = getResources().getStringArray(R.array.news_languages_array);
        MyAlertDialog mad = new MyAlertDialog(getContext(),getString(R.string.choose_news_language));
        mad.setSingleChoiceItems(R.array.news_languages_array, newsLanguagePos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, choosing position 2 passes languages[2] to the presenter and stores
                // 2 here, so the dialog opens with that item checked next time.
                newsLanguagePos = which;
                // The new language is requested at once and then saved so later requests use it
                // too.
                newsPresenter.checkForNewsRequest(languages[which]);
                newsPresenter.saveLanguageSettings(languages[which]);
                dialog.dismiss();
            }
        });
        mad.showAlertDialog();
    }

    //endregion

    @Override
    public void showRefreshIndicator(boolean enabled) {
        // riNews is null until initViews runs, so a call that comes before the view exists does
        // nothing.
        if (riNews != null)
            riNews.setRefreshing(enabled);
    }

    @Override
    public void showNews(ArrayList<NewsModel> news) {
        iniciarRecycler(news);
    }

    @Override
    public void showError(int errorMsgResId) {
        showToast(errorMsgResId, Toast.LENGTH_SHORT);
    }

    @Override
    public void startingRequest(int strResId, int msgLength) {
        showToast(strResId, msgLength);
    }

    @Override
    public void setLanguagePos(String language) {
        // Turns the language string into its position in the languages list, which the language
        // dialog uses as its checked item.
        newsLanguagePos = NewsUtils.getNewsTranslationPos(getContext(),language);
    }

    @Override
    public void onNewsSourcesReceived(CharSequence[] sources, final ArrayList<Integer> selectedSources,
                                      boolean[] checkedItems) {

        // Toggles change only this copy, and it reaches the presenter only when OK is pressed, so
        // closing the dialog another way leaves selectedSources as it was.
        final ArrayList<Integer> clonedSelectedSources = new ArrayList<>(selectedSources);

        MyAlertDialog mad = new MyAlertDialog(getContext(),getString(R.string.choose_news_sources));
        mad.setMultiChoiceItems(sources, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // For example, with [0, 3] selected, checking 1 and unchecking 3 leaves [0, 1],
                // which is what OK sends.
                if (isChecked)
                    clonedSelectedSources.add(which);
                else
                    clonedSelectedSources.remove(Integer.valueOf(which));
            }
        });
        mad.setPossiteButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                newsPresenter.onSourcsChosen(clonedSelectedSources);
            }
        });
        mad.showAlertDialog();
    }

    private void showToast(int strResd, int msgLength){
        // A NullPointerException or IllegalStateException (a detached fragment) while building
        // the toast is printed and the toast is skipped.
        try {
            Toast.makeText(getContext(), getString(strResd), msgLength).show();
        } catch (NullPointerException | IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Initialize views
     *
     * @param view   Base view
     */
    private void initViews(View view) {
        rvNews = (RecyclerView) view.findViewById(R.id.rvNews);
        llm = new LinearLayoutManager(getContext());
        ad = (AdView) view.findViewById(R.id.adViewNews);

        riNews = (SwipeRefreshLayout) view.findViewById(R.id.riNews);
        riNews.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // getActivity() is non-null only while the fragment is attached, which holds during
        // onCreateView.
        ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        newsPresenter = new NewsPresenter(this, connMgr, new PreferenceUtils(getContext()));
    }

    @Override
    public void onDestroy() {
        // Releases the banner ad, then stops the presenter before the superclass finishes
        // teardown.
        ad.destroy();
        newsPresenter.onDestroy();
        super.onDestroy();
    }
}
