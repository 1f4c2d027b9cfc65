/*
 * Holds the parsed price history as two lists of HistoricoModelo. HistoricoDeserializador replaces
 * only historicoResponseArray. historicoResponseArrayBtc keeps whatever Gson's field-name binding
 * gave it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.restapi.historico;

import java.util.ArrayList;

public class HisoricoResponse {

    private ArrayList<HistoricoModelo> historicoResponseArray;
    private ArrayList<HistoricoModelo> historicoResponseArrayBtc;


    public ArrayList<HistoricoModelo> getHistoricoResponseArray() {
        return historicoResponseArray;
    }

    public void setHistoricoResponseArray(ArrayList<HistoricoModelo> historicoResponseArray) {
        this.historicoResponseArray = historicoResponseArray;
    }

    public ArrayList<HistoricoModelo> getHistoricoResponseArrayBtc() {
        return historicoResponseArrayBtc;
    }

    public void setHistoricoResponseArrayBtc(ArrayList<HistoricoModelo> historicoResponseArrayBtc) {
        this.historicoResponseArrayBtc = historicoResponseArrayBtc;
    }

}
