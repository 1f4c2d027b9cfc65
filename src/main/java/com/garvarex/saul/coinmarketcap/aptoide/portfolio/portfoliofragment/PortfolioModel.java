/*
 * Loads the saved portfolio rows from PortfolioDB and refreshes them by firing two independent
 * requests through CoinPaRequester, one for coin prices and one for currency rates. Each callback
 * stores its result and sets a flag. When both flags are set, convertHoldingsToUSD recomputes
 * per-row and total holdings, writes them back, reloads the rows and posts a success event. A null
 * result from either request posts a failure event instead. Every outcome reaches the presenter as
 * a PortfolioEvent on the GreenRobotEventBus singleton, and requestSavedPortfolio must run before
 * requestNewPrices because it loads portaArray and sets the base currency.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.CoinPaRequester;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.events.PortfolioEvent;

import java.util.ArrayList;

public class PortfolioModel implements PortfolioModelI, CoinPaRequester.Callback {
    private PortfolioDB portfolioDB;
    /**
     * Rows last read from the database; replaced on every load and again after each refresh.
     */
    private ArrayList<PortfolioEntity> portaArray;
    /**
     * Set by the two request callbacks and cleared together once both have arrived, so each
     * refresh waits for a fresh pair of results.
     */
    private boolean newRatesReceived = false, newPricesReceived = false;
    private ArrayList<CoinPaEntity> coinPrices;
    /**
     * Null until the first successful rates callback; getRateFiat reads it.
     */
    private Rates lastestRates;
    private CoinPaRequester requester;
    /**
     * Currency code used for coin quotes, for the zero global row and for the rates request;
     * overwritten by requestSavedPortfolio.
     */
    private String baseConverter = "USD";

    PortfolioModel(PortfolioDB portfolioDB) {
        this.portfolioDB = portfolioDB;
        // The requester reports back into this instance through the Callback methods at the end of
        // the class.
        this.requester = new CoinPaRequester(this);
    }

    @Override
    public void requestSavedPortfolio(String baseCurrencyConverter) {
        this.baseConverter = baseCurrencyConverter;
        portaArray = portfolioDB.getAllResumens();
        // An empty table yields a zero global row instead of the stored one, and the presenter
        // starts no price refresh for that event.
        if (portaArray.size() > 0) {
            calculateNewHoldingsBasedOnRate();
            createEvent(PortfolioEvent.THERE_IS_A_SAVED_PORTFOLIO, portaArray, getGlobalPorta());
        } else {
            createEvent(PortfolioEvent.THERE_IS_NOT_A_SAVED_PORTFOLIO, null, createZeroPortfolioGlobal());
        }
    }

    /**
     * Reads the stored aggregate row whose pair is "global"; falls back to an all-zero row when
     * none has been written yet.
     */
    private PortfolioEntity getGlobalPorta() {
        PortfolioEntity porta = portfolioDB.getGlobalPorta("global");
        if (porta == null) {
            porta = createZeroPortfolioGlobal();
        }
        return porta;
    }

    private PortfolioEntity createZeroPortfolioGlobal() {
        PortfolioEntity porta = new PortfolioEntity();
        porta.setHoldingsUsd("0");
        porta.setHoldingsBtc("0");
        porta.setCurrency(baseConverter);
        porta.setProfits("0");
        porta.setProfitsBtc("0");
        porta.setProfitsChange("0");
        return porta;
    }

    /**
     * Rescales non-fiat rows in memory only, using each row's stored currency rate: holdingsUsd
     * 200 with rate 2 becomes 100, then holdingsBtc 0.5 becomes 0.5 * 100 = 50. Nothing is written
     * back, so each reload starts again from stored values, and a non-numeric string makes
     * Double.parseDouble throw NumberFormatException.
     */
    private void calculateNewHoldingsBasedOnRate() {
        //porta not changed, just based on rate;
        for (int i = 0; i < portaArray.size(); i++) {
            PortfolioEntity porta = portaArray.get(i);
            if (!porta.isFiat()) {
                double newHoldUsd = Double.parseDouble(porta.getHoldingsUsd()) / Double.parseDouble(porta.getCurrencyRate());
                double newHoldBtc = Double.parseDouble(porta.getHoldingsBtc()) * newHoldUsd;
                porta.setHoldingsUsd(String.valueOf(newHoldUsd));
                porta.setHoldingsBtc(String.valueOf(newHoldBtc));
            }
        }
    }

    @Override
    public void requestNewPrices() {
        requestNewPricesForCoins();
        requestNewCurrencyRates();
    }

    @Override
    public void updateRowPos(ArrayList<PortfolioEntity> array) {
        portfolioDB.updatePosRowResumen(array);
    }

    @Override
    public void deleteResumen(PortfolioEntity porta) {
        portfolioDB.deleteResumenAndTransactions(porta);
    }

    /**
     * Builds the comma-separated list for the rates request from every row's currency plus BTC:
     * rows in EUR and USD give "EUR,USD,BTC", duplicates are kept, and with no rows the base
     * currency is used, e.g. "USD,BTC".
     */
    private String getAllNationalCurrencies() {
        String res = "";
        for (PortfolioEntity p : portaArray) {
            res = res + p.getCurrency() + ",";
        }
        if (res.isEmpty()) res = baseConverter + ",";
        res = res + "BTC";
        return res;
    }

    private void areBothRequestsFinished() {
        // Both flags are reset before converting so that a later refresh needs two new callbacks.
        if (newRatesReceived && newPricesReceived) {
            newRatesReceived = false;
            newPricesReceived = false;
            convertHoldingsToUSD();
        }
    }

    /**
     * Walks every row except the global one, summing current value into holdingsUsd_TMP and cost
     * into holdingsNTRe_TMP, both in the terms of getRateFiat. Fiat rows divide quantity and total
     * cost by their currency's rate and are saved through updateResumenFiat. Crypto rows add
     * quantity times the coin price and push price and rates into the pair's transactions through
     * calculateNewHoldings. Then the global row is written, rows are reloaded and rescaled, and a
     * success event carries them out.
     */
    private void convertHoldingsToUSD() {
        //convert holdings to usd(dollar) and update resumen entity
        //show current holdings in base currency
        double holdingsUsd_TMP = 0;
        double holdingsNTRe_TMP = 0;
        double rate;
        double priceCurrent;
        double holdingsUsd;
        double holdingsNTRe;

        for (int i = 0; i < portaArray.size(); i++) {
            PortfolioEntity porta = portaArray.get(i);
            if (porta.getPair().equals("global")) continue;
            if (porta.isFiat()) {
                rate = getRateFiat(porta.getCurrency());
                double rateBTC = getRateFiat("BTC");
                // For example, a quantity of 90 at rate 0.9 gives 100.
                holdingsUsd = Double.parseDouble(porta.getQuantity()) / rate;
                holdingsNTRe = Double.parseDouble(porta.getTotalCost()) / rate;
                holdingsUsd_TMP = holdingsUsd_TMP + holdingsUsd;
                holdingsNTRe_TMP = holdingsNTRe_TMP + holdingsNTRe;
                double holdBtc = rateBTC * holdingsUsd;
                updateResumenFiat(porta.getPair(), String.valueOf(holdingsUsd), String.valueOf(holdBtc));
            } else {
                //dealing with cryptos
                priceCurrent = getPriceForAGivenCurrency(porta.getCoinId());
                double quantity = Double.parseDouble(porta.getQuantity());
                holdingsNTRe = Double.parseDouble(porta.getTotalCost()) / getRateFiat(porta.getCurrency());
                holdingsUsd_TMP = holdingsUsd_TMP + (quantity * priceCurrent);
                holdingsNTRe_TMP = holdingsNTRe_TMP + holdingsNTRe;
                // Price times the row currency's rate is what gets stored as price_current in the
                // pair's transactions.
                String priceCurrentString = String.valueOf(priceCurrent * getRateFiat(porta.getCurrency()));
                calculateNewHoldings(priceCurrentString, porta, String.valueOf(getRateFiat(porta.getCurrency())), String.valueOf(getRateFiat("BTC")));
            }
        }
        // Total in BTC is the summed value times the BTC rate.
        double holdingsBTC_TMP = holdingsUsd_TMP * getRateFiat("BTC");
        String percen[] = calculateGlobalProfits(holdingsUsd_TMP, holdingsNTRe_TMP, getRateFiat("BTC"));
        createPortaGlobal(String.valueOf(holdingsUsd_TMP), percen, String.valueOf(holdingsBTC_TMP));
        // The list is emptied and replaced by a fresh database read so that the event carries the
        // rows just written.
        portaArray.clear();
        portaArray = portfolioDB.getAllResumens();
        calculateNewHoldingsBasedOnRate();
        createEvent(PortfolioEvent.ON_SUCCESS_TO_UPDATE_PORTFOLIO, portaArray, getGlobalPorta());
    }

    /**
     * Profit is value plus the cost sum, and the percentage divides it by the absolute cost: 150
     * and -100 give profit 50, 50 percent and 50 times the BTC rate. A zero cost sum yields
     * Infinity or NaN in double arithmetic rather than an exception.
     */
    private String[] calculateGlobalProfits(double holdingsUsd_TMP, double holdingsNTRe_TMP, double rateBTC) {
        double profits = holdingsUsd_TMP + holdingsNTRe_TMP;
        double profitsPercen = (profits / Math.abs(holdingsNTRe_TMP)) * 100;
        double profitsBTC = profits * rateBTC;
        return new String[]{String.valueOf(profits), String.valueOf(profitsPercen), String.valueOf(profitsBTC)};
    }

    /**
     * Packs the recomputed fiat holdings and the row's pair into a new entity for
     * PortfolioDB.updateResumenFiat; no other fields are set.
     */
    private void updateResumenFiat(String pair, String holdingsUsd, String holdingsBTC) {
        PortfolioEntity resumen = new PortfolioEntity();
        resumen.setHoldingsUsd(holdingsUsd);
        resumen.setHoldingsBtc(holdingsBTC);
        resumen.setPair(pair);
        portfolioDB.updateResumenFiat(resumen);
    }

    /**
     * Builds the aggregate row with pair, coin, coinId and exchange all "global" and position and
     * child id -1. Quantity and total received both hold the summed value, and the three profit
     * fields are taken from calculateGlobalProfits in the order profit, percent, BTC.
     */
    private void createPortaGlobal(String holdingdsUsdTotale, String[] percen, String holdingsBTC_TMP) {
        PortfolioEntity resumen = new PortfolioEntity();
        resumen.setPair("global");
        resumen.setHoldingsUsd(holdingdsUsdTotale); //toUsd
        resumen.setHoldingsBtc(holdingsBTC_TMP);
        resumen.setResumen(false);
        resumen.setPosRow(-1);
        resumen.setCoinId("global");
        resumen.setCoin("global");
        resumen.setCurrency(baseConverter);
        resumen.setExchange("global");
        resumen.setBuy(true);
        resumen.setDeducted(false);
        resumen.setBuyDeducted(true);
        resumen.setTradeYear(0);
        resumen.setTradeMonth(0);
        resumen.setTradeDay(0);
        resumen.setFiat(false);
        resumen.setChildId(-1);
        resumen.setQuantity(holdingdsUsdTotale);
        resumen.setNotes("");
        resumen.setFee(false);
        resumen.setFeePercen("0");
        resumen.setFeeValue("0");
        resumen.setTotalCoinReceived(holdingdsUsdTotale);
        resumen.setPriceCurrent("0");
        resumen.setProfits(percen[0]);
        resumen.setProfitsChange(percen[1]);
        resumen.setProfitsBtc(percen[2]);
        portfolioDB.updateGlobalResumen(resumen);
    }

    /**
     * Loads every transaction of the row's pair and coin and stamps each one with the converted
     * price, the currency rate and, in its holdingsBtc field, the BTC rate. It saves each
     * transaction, then asks PortfolioDB to update the pair's summary row.
     */
    private void calculateNewHoldings(String priceCurrent, PortfolioEntity porta, String rate, String rateBTC) {
        //set, in transactions of the pair, price_current, currency rate and BTC rate
        ArrayList<PortfolioEntity> transactions = portfolioDB.getTransactionsByPair(porta.getPair(), porta.getCoinId());
        for (int i = 0; i < transactions.size(); i++) {
            PortfolioEntity transaction = transactions.get(i);
            transaction.setPriceCurrent(priceCurrent);
            transaction.setCurrencyRate(rate);
            transaction.setHoldingsBtc(rateBTC);
            portfolioDB.updateTransactionById(transaction);
        }
        portfolioDB.updateResumenPair(porta);
    }

    /**
     * Linear scan of the last coin list for the id, returning that coin's quote in baseConverter;
     * returns 0 when the id is absent.
     */
    private double getPriceForAGivenCurrency(String coinId) {
        //priceCurrent usd changes according to the currency
        for (CoinPaEntity coin : coinPrices) {
            if (coin.getId().equals(coinId)) {
                return coin.getQuotes().getQuoteByCurrency(baseConverter).getPrice().toDouble();
            }
        }
        return 0;
    }

    /**
     * Looks up the currency code in the most recent Rates received.
     */
    private double getRateFiat(String currency) {
        return lastestRates.getPriceUsd(currency);
    }

    private void requestNewPricesForCoins() {
        requester.requetAllCoins(baseConverter);
    }

    private void requestNewCurrencyRates() {
        requester.requestNewCurrencyRates(baseConverter, getAllNationalCurrencies(), true);
    }

    /**
     * Failure events carry a null list and a null global row.
     */
    private void createEvent(int eventType, ArrayList<PortfolioEntity> portaArray, PortfolioEntity resumenGlobal) {
        PortfolioEvent event = new PortfolioEvent();
        event.setEventType(eventType);
        event.setPortaArray(portaArray);
        event.setResumenGlobal(resumenGlobal);
        portEvent(event);
    }

    private void portEvent(PortfolioEvent event) {
        GreenRobotEventBus.getInstance().post(event);
    }

    @Override
    public void onNewCurrencyRatesListener(Rates rates, boolean background) {
        // A failed rates request clears only its own flag and reports failure.
        if (rates == null) {
            newRatesReceived = false;
            createEvent(PortfolioEvent.ON_FAILED_TO_UPDATE_PORTFOLIO, null, null);
        } else {
            this.lastestRates = rates;
            newRatesReceived = true;
            areBothRequestsFinished();
        }
    }

    @Override
    public void onConvertedPricesListener() {

    }

    @Override
    public void onAllCoinsListener(ArrayList<CoinPaEntity> coins) {
        if (coins == null) {
            newPricesReceived = false;
            createEvent(PortfolioEvent.ON_FAILED_TO_UPDATE_PORTFOLIO, null, null);
        } else {
            newPricesReceived = true;
            this.coinPrices = coins;
            areBothRequestsFinished();
        }
    }

    @Override
    public void onSpecificCoinListener(CoinPaEntity coinPa) {

    }

    @Override
    public void onGlobalDataListener(GlobalDataEntity globalData) {

    }

    @Override
    public void onTickerListListener(ArrayList<CoinpaprikaSimpleEntity> coinList) {

    }
}
