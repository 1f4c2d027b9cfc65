package com.garvarex.saul.coinmarketcap.aptoide.lib;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The annotation makes Glide generate its API from this module. The empty body keeps the default
 * configuration.
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    // leave this empty, this is a must
}
