// Stand-in for the AppCoins billing SDK's SKU: a product the app sells.
package com.asf.appcoins.sdk.iab.entity;

import java.math.BigDecimal;

public class SKU {

    public SKU(String name, String id, BigDecimal value) {
    }
}
