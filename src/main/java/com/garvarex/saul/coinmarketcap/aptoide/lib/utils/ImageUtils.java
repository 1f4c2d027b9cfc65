/*
 * Loads coin, news and flag images into ImageViews with Glide, and builds the URLs for coin icons
 * and currency flags. Each loader binds the request to the target view, and into() replaces any
 * earlier request on that view. A coin id passes through an external conversion and then a local
 * remap before the remotely configured base is prepended.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.utils;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ChartModel;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GlideApp;
import com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb.MyRemoteConfig;

public class ImageUtils {


    /**
     * The question-mark drawable shows while loading and stays if the load fails or the URL is
     * null.
     */
    public static void useGlide(ImageView imageView, String url) {
        GlideApp.with(imageView)
                .load(url)
                .placeholder(R.drawable.ic_menu_question)
                .error(R.drawable.ic_menu_question)
                .into(imageView);
    }

    public static void useGlide(ImageView imageView, int resource) {
        GlideApp.with(imageView)
                .load(resource)
                .placeholder(R.drawable.ic_menu_question)
                .error(R.drawable.ic_menu_question)
                .into(imageView);

    }

    /**
     * Requests the image at the view's current pixel size, then crops it to fill and rounds the
     * corners with a 30-pixel radius, in that order. The image cross-fades in over the
     * placeholder.
     */
    public static void useGlideCenter(ImageView imageView, String url) {
        GlideApp.with(imageView)
                .load(url)
                .override(imageView.getWidth(), imageView.getHeight())
                .transforms(new CenterCrop(), new RoundedCorners(30))
                .placeholder(R.drawable.ic_menu_news)
                .error(R.drawable.ic_menu_news)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Unlike useGlideCenter, the whole image is scaled to fit inside the view with no cropping or
     * rounding.
     */
    public static void useGlideCustom(ImageView imageView, String url) {
        GlideApp.with(imageView)
                .load(url)
                .optionalFitCenter()
                .placeholder(R.drawable.ic_menu_news)
                .error(R.drawable.ic_menu_news)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Each listed id is rewritten to a different image name, and any other id is returned
     * unchanged. A null id throws from the switch.
     */
    private static String getCorrectIdImage(String id) {
        switch (id) {
            case "nash-exchange":
                id = "nash";
                break;
            case "bittorrent":
                id = "bittorrent-token";
                break;
            case "crypto-com-chain":
                id = "crypto-com-chain-token";
                break;
            case "leo-token":
                id = "bitfinex-leo-token";
                break;
            case "tael":
                id = "wabi";
                break;
            case "deviantcoin":
                id = "deviant-coin";
                break;
            case "xyo":
                id = "xyo-network";
                break;
            case "crypto-com":
                id = "monaco";
                break;
            case "kucoin-shares":
                id = "kucoin";
                break;
            case "paxos-standard-token":
                id = "paxos";
                break;
            case "trueusd":
                id = "true-usd";
                break;
            case "dav-coin":
                id = "dav-network";
                break;
            case "enigma":
                id = "enigma-project";
                break;
            case "red-pulse":
                id = "red-pulse-token";
                break;
            case "oyster":
                id = "oyster-pearl";
                break;
            case "raiden-network-token":
                id = "raiden-network";
                break;
            case "nano":
                id = "raiblocks";
                break;

        }
        return id;
    }


    public static String createCoinImageUrl(String coinID) {
        // The conversion runs first, so the switch in getCorrectIdImage sees the converted id, not
        // the caller's.
        coinID = ChartModel.fromCoinPaToCoinMarket(coinID);
        return MyRemoteConfig.getIconlink() + getCorrectIdImage(coinID) + ".png";
    }

    public static String createCurrencyImageUrl(String currencySymbol) {
        // Only the first two characters of the symbol choose the flag, so "USD" gives "US". A
        // symbol shorter than two characters throws StringIndexOutOfBoundsException.
        return "https://www.countryflags.io/" + currencySymbol.substring(0, 2) + "/flat/64.png";
    }


}
