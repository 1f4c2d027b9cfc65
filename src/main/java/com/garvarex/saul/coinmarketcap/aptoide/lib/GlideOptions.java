/*
 * Options type of the app's Glide API; apply is overridden only to narrow its return type so
 * chains keep GlideOptions.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The generated RequestOptions type of this app's Glide API (see GlideRequests.setRequestOptions).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Casts the merged options back to GlideOptions.
        return (GlideOptions) super.apply(options);
    }
}
