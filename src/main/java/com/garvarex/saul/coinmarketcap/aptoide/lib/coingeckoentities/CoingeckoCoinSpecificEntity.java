package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities;

import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.links.CoingeckoLinksEntity;

/**
 * A coin from CoinGecko coins/{id}: its name and its links (websites, explorers, forums, reddit).
 */
public class CoingeckoCoinSpecificEntity {

    private String name;
    private CoingeckoLinksEntity links;

    public String getName() {
        return name;
    }

    public CoingeckoLinksEntity getLinks() {
        return links;
    }
}
