/*
 * Binds a list of coin entities to RecyclerView rows, filling each card with rank, name, price,
 * change, market cap, favourite heart and alert icon taken from the quote for the selected
 * currency code. One adapter-wide layoutType decides both the view type and which fields are
 * bound, so all rows share a single card layout at a time. Favourite ids and alerts are read from
 * their databases into cached lists at construction, and binding consults only those caches until
 * getAllFavCoins or updateAlertIcons reloads them. Taps are handled in the view holder: the heart
 * toggles the favourite in the database and the cache together, while the alert icon and the row
 * body open the details screen on different pager pages. The plain setters only store values and
 * do not notify the adapter; setFilter and deleteCoinAdapter notify it themselves.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaTickerQuoteEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.recyclerbottom.OnBottomReachedListener;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.StringsUtils;

import io.fabric.sdk.android.services.common.SafeToast;

import java.util.ArrayList;

@Keep
public class RecyclerViewCoins extends RecyclerView.Adapter<RecyclerViewCoins.CoinsViewHolder>{

    /**
     * Rows index directly into this list in both binding and click handling; setCoinsDetailModelo
     * stores the caller's list as given, while setFilter swaps in a fresh copy.
     */
    private ArrayList<CoinPaEntity> coinsDetailModelo;
    private FavCoinsDB favCoinsDB;
    private Context context;
    /**
     * currency is the symbol text prefixed to prices, and currencyCountry is the code used to
     * choose the quote, format the price and fill the details intent.
     */
    private String currency, currencyCountry;
    private boolean isFavSection;
    /**
     * Cache of favourite coin ids; heart taps update it alongside the database so rebinds show the
     * new state without reloading.
     */
    private ArrayList<String> favCoinsArray;
    /**
     * Called from onBindViewHolder for the tutorial row, not from scrolling code in this class.
     */
    private OnBottomReachedListener onBottomReachedListener;
    private boolean showTuto;
    /**
     * Cache of saved alerts read by setImageAlert on each bind; it is refreshed only by
     * updateAlertIcons.
     */
    private ArrayList<AlertsEntity> alertsArray;
    /**
     * These values double as RecyclerView view types, so onCreateViewHolder and getItemViewType
     * both switch on them.
     */
    public static final int LAYOUT_SIMPLE_DATA=0, LAYOUT_MARKET_CAPS=1
            ,LAYOUT_DETAILED_DATA=2, LAYOUT_TWO_PRICES=3;
    /**
     * changePos is passed to the quote's getChange to pick which change value the non-detailed
     * layouts show; the detailed layout shows its three periods regardless.
     */
    private int layoutType,changePos;
    /**
     * Pushed into each quote just before its price is formatted.
     */
    private int extraDecimals = 0;

    /**
     * Both caches are filled here, before the first bind, because setImageAlert and getIdHeart
     * iterate them unconditionally; the context is kept for database access, strings, toasts and
     * starting activities.
     */
    public RecyclerViewCoins(ArrayList<CoinPaEntity> coinsDetailModelo, Context context, String currency, String currencyCountry){
        this.coinsDetailModelo = coinsDetailModelo;
        this.context = context;
        this.currency = currency;
        this.currencyCountry = currencyCountry;
        favCoinsDB = new FavCoinsDB(context);
        getAllFavCoins();
        updateAlertIcons();
    }

    /**
     * Opens a new AlertsDB and replaces the whole cache; icons change on screen only after rows
     * are rebound.
     */
    public void updateAlertIcons(){
        AlertsDB alertsDB = new AlertsDB(context);
        alertsArray = alertsDB.getAllAlerts();
    }
    /**
     * Replaces the favourites cache from the database, discarding any in-memory edits not yet
     * saved there.
     */
    public void getAllFavCoins(){
        favCoinsArray = favCoinsDB.getAllFavCoins();
    }
    public void setCurrency(String currency) {this.currency = currency;}
    public void setCurrencyCountry(String currencyCountry) {this.currencyCountry = currencyCountry;}
    public void setFavSection(boolean favSection) {isFavSection = favSection;}
    public void setChangePos(int changePos) {this.changePos = changePos;}
    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }
    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the adapter.
     */
    public void setCoinsDetailModelo(ArrayList<CoinPaEntity> coinsDetailModelo) {this.coinsDetailModelo = coinsDetailModelo;}
    public void setLayoutType(int layoutType) {this.layoutType = layoutType;}
    public void setShowTuto(boolean showTuto) {this.showTuto = showTuto;}
    public void setExtraDecimals(int extraDecimals) {this.extraDecimals = extraDecimals;}

    /**
     * TWO_PRICES and MARKET_CAPS share the two-prices card because both fill tvCoinPrice2; any
     * other view type gets the basic card.
     */
    @NonNull
    @Override
    public CoinsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutCoin;

        if(viewType==LAYOUT_DETAILED_DATA)
            layoutCoin = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_coins_all_details, parent, false);
        else if(viewType==LAYOUT_TWO_PRICES||viewType==LAYOUT_MARKET_CAPS)
            layoutCoin = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_coins_two_prices,parent,false);
        else
            layoutCoin = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_coins,parent,false);

        return new CoinsViewHolder(layoutCoin);
    }

    @Override
    public void onBindViewHolder(@NonNull CoinsViewHolder holder, int position) {
        CoinPaEntity coinsObject = coinsDetailModelo.get(position);
        // Looks up the quote for currencyCountry; a coin without that quote has no fields set in
        // this bind.
        CoinPaTickerQuoteEntity currencyData = coinsObject.getQuotes().getQuoteByCurrency(currencyCountry);

        if(currencyData==null){return;}
        // Must precede formatPrice so the extra decimals show in the price string.
        currencyData.setExtraDecimals(extraDecimals);
        String price = currencyData.getPrice().formatPrice(currencyCountry);
        String symbol = coinsObject.getSymbol();
        // chooseIcon returns -1 for symbols with no bundled drawable; the icon is then loaded with
        // Glide from a URL built from the coin id.
        int idDrawable = chooseIcon(symbol);

        if(idDrawable==-1){
            String imageURL = ImageUtils.createCoinImageUrl(coinsObject.getId());
            ImageUtils.useGlide(holder.ivCoinIcon,imageURL);
        }
        else
            ImageUtils.useGlide(holder.ivCoinIcon,idDrawable);

        holder.tvCoinRank.setText(String.valueOf(coinsObject.getRank()));
        holder.tvCoinName.setText(coinsObject.getName());
        holder.tvCoinSymbol.setText(context.getString(R.string.symbol_coin,symbol));
        // The heart comes from the cached favourites, not a database query, so it stays cheap per
        // bind.
        holder.ivCoinFav.setImageResource(getIdHeart(coinsObject.getId()));

        setImageAlert(holder,coinsObject.getId());

        // The detailed card shows 1h, 24h and 7d changes at once, each coloured from its own
        // value, instead of the one value chosen by changePos.
        if(layoutType ==LAYOUT_DETAILED_DATA) {
            holder.tvCoinPrice.setText(currency+price);
            // Market cap and volume are converted to doubles and passed with the currency symbol
            // to ConversionCientifica for display.
            holder.tvCoinMarketCapValue.setText(ConversionCientifica.converNumber(currencyData.getMarketCap().toDouble(),"",currency));
            holder.tvCoinVolumeValue.setText(ConversionCientifica.converNumber(currencyData.getVolume24h().toDouble(),"",currency));

            holder.tvCoinChange1HValue.setTextColor(Color.parseColor(ConversionCientifica.converColorString(currencyData.getChange1H())));
            holder.tvCoinChange24HValue.setTextColor(Color.parseColor(ConversionCientifica.converColorString(currencyData.getChange24H())));
            holder.tvCoinChange7DValue.setTextColor(Color.parseColor(ConversionCientifica.converColorString(currencyData.getChange7d())));

            holder.tvCoinChange1HValue.setText(StringsUtils.checkForNullString(currencyData.getChange1H(), "N/A", "%"));
            holder.tvCoinChange24HValue.setText(StringsUtils.checkForNullString(currencyData.getChange24H(), "N/A", "%"));
            holder.tvCoinChange7DValue.setText(StringsUtils.checkForNullString(currencyData.getChange7d(), "N/A", "%"));
        } else if(layoutType == LAYOUT_TWO_PRICES){
            // The second price is in BTC unless the main currency is BTC, then in USD; for example
            // currencyCountry "EUR" gives a BTC second price and "BTC" gives a USD one.
            String currencyTowPrices ;
            if(currencyCountry.equals("BTC"))
                currencyTowPrices = "USD";
            else
                currencyTowPrices = "BTC";

            // The prefix for the second price comes from CurrencyUtils, since the currency field
            // only fits the main currency.
            String currencySymbol = CurrencyUtils.getCurrencySymbol(currencyTowPrices);
            holder.tvCoinPrice.setText(currency+price);
            holder.tvCoinChange.setTextColor(Color.parseColor(ConversionCientifica.converColorString(currencyData.getChange(changePos))));
            holder.tvCoinChange.setText(StringsUtils.checkForNullString(currencyData.getChange(changePos), "N/A", "%"));
            CoinPaTickerQuoteEntity quote2 = coinsObject.getQuotes().getQuoteByCurrency(currencyTowPrices);
            // A coin may lack a quote in the second currency; price2 stays null and the row shows
            // "N/A" instead of a symbol.
            String price2 = quote2 == null ? null : quote2.getPrice().formatPrice(currencyTowPrices);
            holder.tvCoinPrice2.setText(price2 == null ? "N/A" : currencySymbol+price2);
        }
        else if(layoutType == LAYOUT_MARKET_CAPS){
            holder.tvCoinPrice.setText(currency+price);
            holder.tvCoinChange.setTextColor(Color.parseColor(ConversionCientifica.converColorString(currencyData.getChange(changePos))));
            holder.tvCoinChange.setText(StringsUtils.checkForNullString(currencyData.getChange(changePos), "N/A", "%"));
            // In this layout the second field holds the market cap, shortened by
            // ConversionCientifica from its string form with the currency symbol.
            holder.tvCoinPrice2.setText(ConversionCientifica.shortNumbersString(currencyData.getMarketCap().toMyString(), currency));
        }
        else{
            holder.tvCoinPrice.setText(currency+price);
            holder.tvCoinChange.setTextColor(Color.parseColor(ConversionCientifica.converColorString(currencyData.getChange(changePos))));
            holder.tvCoinChange.setText(StringsUtils.checkForNullString(currencyData.getChange(changePos), "N/A", "%"));
        }

        // This check runs on every bind of row index 2 while showTuto is true, so the listener can
        // fire again on rebinds until setShowTuto(false) is called.
        if(position==2&&!isFavSection&&showTuto) {//to show Change % tutorial
            onBottomReachedListener.onBottomReached(position);
        }
    }

    /**
     * The first alert whose coin id matches decides the icon, active or cancelled, and later
     * alerts for the same coin are ignored; with no match the no-alert icon is set.
     */
    private void setImageAlert(CoinsViewHolder holder,String coinId){

        for (int x=0;x<alertsArray.size();x++){
            if(alertsArray.get(x).getCoinId().equals(coinId)){
                if(alertsArray.get(x).isActive())
                    holder.ivAlertIcon.setImageResource(R.drawable.ic_alert);
                else holder.ivAlertIcon.setImageResource(R.drawable.ic_canceled_alert);
                return;
            }
        }
        holder.ivAlertIcon.setImageResource(R.drawable.ic_no_alert);
    }

    /**
     * Uses the cached favourite list, so it reflects heart taps made through this adapter
     * immediately.
     */
    private int getIdHeart(String coinID) {
        if(favCoinsArray.contains(coinID))
            return R.drawable.ic_heart;
        else
            return R.drawable.ic_heart_border;
    }

    /**
     * findViewById returns null for ids a given card layout lacks, and onBindViewHolder only
     * touches the views belonging to the layout chosen by layoutType.
     */
    public class CoinsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvCoinRank,tvCoinName,tvCoinSymbol,tvCoinPrice,tvCoinChange,tvCoinMarketCapValue,
                tvCoinVolumeValue,tvCoinChange1HValue,tvCoinChange24HValue,tvCoinChange7DValue,tvCoinPrice2;
        private ImageView ivCoinIcon,ivAlertIcon;
        public ImageView ivCoinFav;

        public CoinsViewHolder(View itemView){
            super(itemView);
            tvCoinRank = itemView.findViewById(R.id.tvCoinRank);
            tvCoinName = itemView.findViewById(R.id.tvCoinName);
            tvCoinSymbol = itemView.findViewById(R.id.tvCoinSymbol);
            tvCoinPrice = itemView.findViewById(R.id.tvCoinPrice);
            tvCoinChange = itemView.findViewById(R.id.tvCoinChange);
            ivCoinIcon = itemView.findViewById(R.id.ivCoinIcon);
            ivCoinFav = itemView.findViewById(R.id.ivCoinFav);
            ivAlertIcon = itemView.findViewById(R.id.ivAlertIcon);

            tvCoinMarketCapValue = itemView.findViewById(R.id.tvCoinMarketCapValue);
            tvCoinVolumeValue = itemView.findViewById(R.id.tvCoinVolumeValue);
            tvCoinChange1HValue = itemView.findViewById(R.id.tvCoinChange1HValue);
            tvCoinChange24HValue = itemView.findViewById(R.id.tvCoinChange24HValue);
            tvCoinChange7DValue = itemView.findViewById(R.id.tvCoinChange7DValue);

            tvCoinPrice2 = itemView.findViewById(R.id.tvCoinPrice2);

            // Row body, heart and alert icon share the onClick below, which tells them apart by
            // view id.
            itemView.setOnClickListener(this);
            ivCoinFav.setOnClickListener(this);
            ivAlertIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Records adapter state as Crashlytics keys at each click, so a later crash report
            // carries the section and list size.
            Crashlytics.setBool("isFavSection",isFavSection);
            // The list size is logged under its own key so the flag value above is kept.
            Crashlytics.setInt("coinsListSize",coinsDetailModelo.size());

            // getAdapterPosition returns -1 when the holder has no current adapter position, such
            // as during a data change; a toast then replaces the action.
            int positionListener = getAdapterPosition();
            if(positionListener==-1){
                showToast();
                return;
            }
            CoinPaEntity coinObject = coinsDetailModelo.get(positionListener);
            if(view.getId()==ivCoinFav.getId()){
                // The toggle decision reads the database, and the icon, database row and cache are
                // all changed in the same branch so later binds agree with storage.
                if(favCoinsDB.isFavoriteCoin(coinObject.getId())){
                    ivCoinFav.setImageResource(R.drawable.ic_heart_border);
                    favCoinsDB.deleteCoin(coinObject.getId());
                    favCoinsArray.remove(coinObject.getId());
                    // In the favourites section an unfavourited coin also drops out of the list.
                    if(isFavSection) {
                        deleteCoinAdapter(coinObject.getId());
                    }
                } else {
                    ivCoinFav.setImageResource(R.drawable.ic_heart);
                    favCoinsDB.saveNewCoin(coinObject.getId());
                    favCoinsArray.add(coinObject.getId());
                }
            }
            else if(view.getId() ==ivAlertIcon.getId()){
                // The alert icon opens the details screen on pager page 3, the row body on page 0.
                startActivity(coinObject,3);
            } else
                startActivity(coinObject,0);
        }
    }

    /**
     * Copies newList into a new ArrayList, so later adds or removes on newList do not change the
     * rows, then refreshes the whole list.
     */
    public void setFilter(ArrayList<CoinPaEntity> newList){
        coinsDetailModelo = new ArrayList<>();
        coinsDetailModelo.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Maps a fixed set of symbols to bundled drawables and returns -1 for any other symbol, which
     * the caller treats as load from URL.
     */
    private int chooseIcon(String symbol) {

        int id;
        switch (symbol) {
            case "BTC"://bitcoin
                id = R.drawable.bitcoin_icon;
                break;
            case "ETH"://ethereum
                id = R.drawable.eth_icon;
                break;
            case "BCH"://bitcoin cash
                id = R.drawable.bitcoincash_icon;
                break;
            case "EOS"://eos
                id = R.drawable.eos_icon;
                break;
            case "XMR"://monero
                id = R.drawable.monero_icon;
                break;
            case "NEO"://neo
                id = R.drawable.neo_icon;
                break;
            case "XEM"://NEM
                id = R.drawable.nem_icon;
                break;
            case "ETC"://ETHEREUM CLASSIC
                id = R.drawable.etc_icon;
                break;
            case "MIOTA"://IOTA
                id = R.drawable.iota_icon;
                break;
            case "DOGE"://dogecoin
                id = R.drawable.dogecoin_icon;
                break;
            case "USDT"://Tether
                id = R.drawable.tether_icon;
                break;
            default:
                id = -1;
                break;
        }
        return id;
    }

    /**
     * Always reflects the current backing list, which setFilter and deleteCoinAdapter may replace
     * or shrink.
     */
    @Override
    public int getItemCount() {
        return coinsDetailModelo.size();
    }

    /**
     * Every position gets the same type from layoutType; any value other than the three listed
     * maps to the simple layout.
     */
    @Override
    public int getItemViewType(int position) {
        if(layoutType==LAYOUT_DETAILED_DATA) return LAYOUT_DETAILED_DATA;
        else if(layoutType==LAYOUT_TWO_PRICES) return LAYOUT_TWO_PRICES;
        else if(layoutType==LAYOUT_MARKET_CAPS) return LAYOUT_MARKET_CAPS;
        return LAYOUT_SIMPLE_DATA;
    }

    /**
     * A NullPointerException from SafeToast is caught and its stack trace printed, so a failed
     * toast does not end the click handler with an exception.
     */
    private void showToast(){
        try {
            SafeToast.makeText(context, R.string.try_again, Toast.LENGTH_SHORT).show();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Passes the coin entity, currency code, currency symbol and the pager page to open as intent
     * extras for CoinsDetailsActivity.
     */
    private void startActivity(CoinPaEntity coinsObject,int pagerPage){
        Intent intent = new Intent(context, CoinsDetailsActivity.class);
        intent.putExtra("coinsObject",coinsObject);
        intent.putExtra("currencyCountry",currencyCountry);
        intent.putExtra("currencySymbol",currency);
        intent.putExtra("pagerPage",pagerPage);
        context.startActivity(intent);
    }

    /**
     * Removes entries matching coinId from the backing list, then refreshes all rows rather than a
     * single position.
     */
    private void deleteCoinAdapter(String coinId){
        for(int x=0;x<coinsDetailModelo.size();x++){
            if(coinsDetailModelo.get(x).getId().equals(coinId))
                coinsDetailModelo.remove(x);
        }
        notifyDataSetChanged();
    }
}
