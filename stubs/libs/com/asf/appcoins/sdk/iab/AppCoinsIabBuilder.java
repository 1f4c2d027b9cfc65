// Stand-in for the AppCoins billing SDK's AppCoinsIabBuilder.
package com.asf.appcoins.sdk.iab;

import com.asf.appcoins.sdk.iab.entity.SKU;

import java.util.List;

public final class AppCoinsIabBuilder {

    public AppCoinsIabBuilder(String developerAddress) {
    }

    /**
     * The SKU list is ignored here, while the SDK's builder keeps it.
     */
    public AppCoinsIabBuilder withSkus(List<SKU> skus) {
        return this;
    }

    public AppCoinsIab createAppCoinsIab() {
        return new AppCoinsIab();
    }
}
