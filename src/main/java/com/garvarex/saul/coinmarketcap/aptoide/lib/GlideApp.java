package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Entry point of the API Glide's annotation processor generates from MyAppGlideModule: the
 * request managers Glide hands out are GlideRequests (see GeneratedRequestManagerFactory).
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
