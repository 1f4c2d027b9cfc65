/*
 * One point of price history: a primitive float price and a boxed Double timestamp that stays null
 * until setTimestamp is called.
 */
package com.garvarex.saul.coinmarketcap.aptoide.restapi.historico;

public class HistoricoModelo {

    private float precio;
    private Double timestamp;


    public float getPrecio() {
        return precio;
    }

    public void setPrecio(float precio) {
        this.precio = precio;
    }

    public Double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Double timestamp) {
        this.timestamp = timestamp;
    }

}
