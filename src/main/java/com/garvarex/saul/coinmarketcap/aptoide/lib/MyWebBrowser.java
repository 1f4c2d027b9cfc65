/*
 * Opens a URL in a Custom Tab whose toolbar colour depends on BaseApplication.currentPosition when
 * the object is constructed. The tab intent is built once per instance, so a later change to
 * currentPosition needs a new instance.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;

public class MyWebBrowser {

    private CustomTabsIntent customTabsIntent;

    public MyWebBrowser(){
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getColor());

        buildBrowser(builder);
    }

    private int getColor(){

        if(BaseApplication.currentPosition == 0) {
            return -16615491;
        } else {
            return -14606047;
        }

    }

    private void buildBrowser(CustomTabsIntent.Builder builder){
        customTabsIntent = builder.build();
    }

    public void startBrowser (Context context, String url){

        try{
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }

    }

}
