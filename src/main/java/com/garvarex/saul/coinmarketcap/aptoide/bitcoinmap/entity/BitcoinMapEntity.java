/*
 * Holds one venue as Gson reads it from JSON, with the "lat" and "lon" keys filling the
 * coordinates. It is handed to the map clustering library as a ClusterItem whose position, title
 * and fixed snippet come from these fields. The detail record is transient, so Gson skips it; it
 * is attached afterwards through setData.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

public class BitcoinMapEntity implements ClusterItem {

    private String name;
    @SerializedName("lat")
    private double latitud;
    @SerializedName("lon")
    private double longitud;
    private int id;
    private String category;
    private transient BitcoinVenueEntity data;

    public String getName() { return name; }

    public int getId() {
        return id;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getCategory() { return category; }

    public BitcoinVenueEntity getData() {
        return data;
    }

    public void setData(BitcoinVenueEntity data) {
        this.data = data;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built from the two stored doubles on each call.
        return new LatLng(latitud, longitud);
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return "Tap for more details";
    }
}
