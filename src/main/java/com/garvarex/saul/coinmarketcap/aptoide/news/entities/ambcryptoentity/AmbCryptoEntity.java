/*
 * Plain holder for one post's title and URL.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news.entities.ambcryptoentity;

public class AmbCryptoEntity {

    private String postTitle;
    private String postUrl;
}
