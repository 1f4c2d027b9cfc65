/*
 * Drives the add/edit transaction screen. View callbacks update shared state (coin, currency,
 * current price, buy/sell and fee flags) and feed aConditionChanged, which recomputes total, fee
 * and amount received with BigDecimal and sets the buy or sell labels. Saving builds a
 * PortfolioEntity for the trade. When the deduct/add switch is on, it also builds a linked record
 * whose id is stored as the trade's child id, then inserts or updates both through the model.
 * Price requests and pair lookups come back as AddTransactionEvent, so onCreate must register with
 * the event bus before they are made, and onDestroy unregisters.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.DatePickerFragment;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.entities.AddDeductPropertiesEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.events.AddTransactionEvent;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.ui.AddTransactionView;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Also serves as the date picker's listener, so dates chosen there reach onTradeDateChange.
 */
public class AddTransactionPresenter implements AddTransactionPresenterI, DatePickerFragment.DateChangeListener {

    private AddTransactionModelI addTransactionModel;
    private AddTransactionView addTransactionView;

    /**
     * isFirstTime lets the first onSpinnerChange call pass without a price request.
     * isFirstTimeSavedCoin is true only while onSavedCoinRecieved fills the view. isSavedCoin
     * makes onButtonPressed update instead of insert.
     */
    private boolean isFirstTime = true, isBuySelected = true, isFeeApply = false, isFirstTimeSavedCoin = false,
            isSavedCoin = false;

    /**
     * currencyRate and holdingsBtc are only set from a saved transaction and are copied back
     * unchanged on update. pairDeductAdd is the pair given to the linked deduct/add record.
     */
    private String currency, coin, priceCurrent, coinId, currencyRate, holdingsBtc, pairDeductAdd;

    /**
     * savedChildId -1 means there is no linked deduct/add record. savedParentId is the id of the
     * transaction being edited and stays 0 for a new one.
     */
    private int savedChildId = -1, savedParentId = 0;
    private ConnectivityManager connectivityManager;
    private EventBus eventBus;

    public AddTransactionPresenter(AddTransactionView addTransactionView,  ConnectivityManager connectivityManager,
                                   PortfolioDB portfolioDB) {
        this.addTransactionView = addTransactionView;
        this.connectivityManager = connectivityManager;
        addTransactionModel = new AddTransactionModel(portfolioDB);
        // Only the bus instance is fetched here; registration waits for onCreate.
        eventBus = GreenRobotEventBus.getInstance();
    }

    /**
     * Este metodo se llama cuando se recibe el coin,por lo tanto se habilitan los views para añadir
     * una nueva transaccion
     */
    @Override
    public void onCoinReceived(CoinPaEntity coinPaEntity) {
        coin = coinPaEntity.getSymbol();
        currency = coinPaEntity.getCurrency();
        // The current price is the quote in the coin's own currency, kept as a string for the view
        // and for the saved record.
        priceCurrent = coinPaEntity.getQuotes().getQuoteByCurrency(currency).getPrice().toMyString();
        coinId = coinPaEntity.getId();

        // Shows the price and coin labels and today's date, then runs a first calculation with
        // zero quantity and fee, so totals show zero and labels match the current buy/sell mode.
        setInitialValues();
        aConditionChanged(isBuySelected, "0", priceCurrent, "0");
    }

    @Override
    public void onPriceCoinReceived(PortfolioEntity portfolioEntity) {
        coin = portfolioEntity.getCoin();
        currency = portfolioEntity.getCurrency();
        // toPlainString keeps very large or tiny prices out of exponent notation.
        priceCurrent = new BigDecimal(portfolioEntity.getPriceCurrent()).toPlainString();
        coinId = portfolioEntity.getCoinId();

        addTransactionView.setSpinnerCurrencyPos(currency);

        setInitialValues();
        aConditionChanged(isBuySelected, "0", priceCurrent, "0");
    }

    private void setTvCoinsAndCurrencies(){
        addTransactionView.setTvCoinsAndCurrencies(coin, currency);
    }

    /**
     * Este metodo se llama cuando se aprieten uno de los radio buttons de comprar/vender.
     */
    @Override
    public void onRadioGroupChanged(boolean buySelect, String quantityStr, String priceStr,
                                    String feeStr) {
        isBuySelected = buySelect;
        aConditionChanged(isBuySelected, quantityStr, priceStr, feeStr);
    }

    private void setTvQantityAndPrice(int quantityStrId, int priceStrId) {
        addTransactionView.setTvQantityAndPrice(quantityStrId, priceStrId);
    }


    /**
     * Este metodo se llamado desde la mayoria de los listeners panta calcular los valores la cantidad,
     * la fee y demas.
     */
    private void aConditionChanged(boolean buySelected, String quantityStr, String priceStr, String feeStr) {
        // While a saved transaction is being loaded into the view, recalculation is skipped so the
        // stored totals shown by onSavedCoinRecieved are not overwritten.
        if (isFirstTimeSavedCoin) {
            return;
        }
        // Totals are computed first. Buy labels use the coin as the dynamic unit; sell labels use
        // the currency.
        calculateCost(buySelected, quantityStr, priceStr, feeStr);
        if (buySelected) {
            setTvDinamicCoinCurrency(" " + coin);
            setTvQantityAndPrice(R.string.quantity_bought, R.string.buy_price);
            setTvTradeDate(R.string.buy_date);
            setTvDeductAdd(currency, R.string.deduct_from_holdings);
        } else {
            setTvDinamicCoinCurrency(" " + currency);
            setTvQantityAndPrice(R.string.quantity_sold, R.string.sell_price);
            setTvTradeDate(R.string.sell_date);
            setTvDeductAdd(currency, R.string.add_to_holdings);
        }
    }


    private void setTvDeductAdd(String currency, int textResId) {
        addTransactionView.setTvDeductAdd(currency, textResId);
    }

    private void setTvTradeDate(int dateStrId) {
        addTransactionView.setTvTradeDate(dateStrId);
    }

    private void setTvDinamicCoinCurrency(String currency) {
        addTransactionView.setTvDinamicCoinCurrency(currency);
    }

    /**
     * Este metodo se llama desde aConditionChanged para recalcular el costo total
     */
    private void calculateCost(boolean buySelected, String quantityStr, String priceStr, String feeStr) {
        //el index of lo uso para no depender del STRING con la coma o el punto, sino que usar el separador decimal del telefono sea cual sea lo que sea
        int priceStrDecimalNumbers = priceStr.length() - 1 - priceStr.indexOf(ConversionCientifica.getDecimalSeparator());
        int quantityStrDecimalNumbers = quantityStr.length() - 1 - quantityStr.indexOf(ConversionCientifica.getDecimalSeparator());

        // Quantity gets at least 8 decimals: "2.5" (1 decimal) is scaled to 8, while 10 decimals
        // are kept as 10.
        if (quantityStrDecimalNumbers <= 8) {
            quantityStrDecimalNumbers = 8;
        }

        Log.i("PORTFOLIO", "decimal separator = " + ConversionCientifica.getDecimalSeparator());


        // Empty or separator-only input becomes "0", so parsing yields zero instead of falling
        // into the error path.
        priceStr = replaceBlankSpaces(priceStr);
        quantityStr = replaceBlankSpaces(quantityStr);
        feeStr = replaceBlankSpaces(feeStr);

        BigDecimal price = convertStringToBigdecimal(priceStr);
        BigDecimal quantity = convertStringToBigdecimal(quantityStr);
        BigDecimal feeValue;
        BigDecimal feePercen = convertStringToBigdecimal(feeStr);
        BigDecimal totalCoinReceived;

        // Total keeps the price's decimal count: quantity 2 at price "100.50" gives 201.00.
        BigDecimal total = quantity.multiply(price).setScale(priceStrDecimalNumbers, RoundingMode.HALF_EVEN);

        // Buying takes the fee out of the coin quantity at the quantity scale. Selling takes it
        // out of the currency total with three more decimals than the price: total 201.00 with fee
        // 0.5 gives scale 5, fee -1.00500 and, with the checkbox on, received 199.99500. The fee
        // value is shown even with the checkbox off.
        if (buySelected) {
            feeValue = calculateFee(quantity, feePercen, quantityStrDecimalNumbers);
            totalCoinReceived = calculateTotalReceived(quantity, feeValue, quantityStrDecimalNumbers);
        } else {
            priceStrDecimalNumbers = priceStrDecimalNumbers + 3;
            feeValue = calculateFee(total, feePercen, priceStrDecimalNumbers);
            totalCoinReceived = calculateTotalReceived(total, feeValue, priceStrDecimalNumbers);
        }

        setTvTotalValues(total.toPlainString(), feeValue.toPlainString(), totalCoinReceived.toPlainString());
    }

    /**
     * Este metodo se llama desde el  calculateCost para convertir los string de cantidad, preci0 y fee a numeros
     * decimales que sirvan para multiplicar/sumar
     */
    private BigDecimal convertStringToBigdecimal(String str) {

        BigDecimal bigDecimalStr;
        try {
            // Any string BigDecimal cannot parse falls back to zero, so bad input shows zero
            // totals instead of throwing.
            bigDecimalStr = new BigDecimal(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            bigDecimalStr = new BigDecimal(0);
        }
        return bigDecimalStr;
    }

    /**
     * The fee arrives negative, so adding it lowers the amount. With the checkbox off the fee is
     * ignored and the amount is only rescaled. Buy example: quantity 2 with fee 0.5% gives 2 +
     * (-0.01000000) = 1.99000000.
     */
    private BigDecimal calculateTotalReceived(BigDecimal quantity, BigDecimal feeVal, int decimals) {
        BigDecimal totalCoinRecieved;
        if (isFeeApply) {
            totalCoinRecieved = quantity.add(feeVal).setScale(decimals, RoundingMode.HALF_EVEN);
        } else {
            totalCoinRecieved = quantity.setScale(decimals, RoundingMode.HALF_EVEN);
        }
        return totalCoinRecieved;
    }

    private BigDecimal calculateFee(BigDecimal quantity, BigDecimal feePercen, int decimals) {
        // Dividing by -100 turns a percentage into a negative rate, so 0.5 becomes -0.005.
        // Division by 100 always ends in an exact decimal, so this divide without a MathContext
        // does not throw.
        BigDecimal fee = feePercen.divide(new BigDecimal(-100));
        return quantity.multiply(fee).setScale(decimals, RoundingMode.HALF_EVEN);
    }

    private void setTvTotalValues(String total, String feeStr, String totalBothStr) {
        addTransactionView.setTvTotalValues(total, feeStr, totalBothStr);
    }


    /**
     * Devuelve "0" si la string de la cantidad o precio esta vacia o es solo el separador decimal
     */
    private String replaceBlankSpaces(String str) {
        // Trimming first means a field of only spaces also counts as empty.
        str = str.trim();
        if (str.isEmpty() || str.equals(ConversionCientifica.getDecimalSeparator())) {
            str = "0";
        }
        return str;
    }


    /**
     * Este metodo se llama cada vez que se aprieta el checkBox que setea si hay feeso no
     */
    @Override
    public void onCheckBoxChanged(boolean isFeeApply, String quantityStr, String priceStr, String feeStr) {
        // Stored because calculateTotalReceived, checkBlanckFields and the saved record all read
        // it.
        this.isFeeApply = isFeeApply;
        aConditionChanged(isBuySelected, quantityStr, priceStr, feeStr);
    }


    /**
     * Este metodo se setea cada vez que se hayan modificado los edit text de cantidad o precio
     */
    @Override
    public void onPriceQuantityChange(String quantityStr, String priceStr, String feeStr) {
        aConditionChanged(isBuySelected, quantityStr, priceStr, feeStr);
    }

    /**
     * Se llama este metodo para cambiar la moneda actual por USD, BTC, EUR y demas
     */
    @Override
    public void onSpinnerChange(String currency) {
        // The currency is stored before the check, so even the skipped first call updates it.
        this.currency = currency;
        // The first call only clears the flag. Every later one asks the model for the coin's price
        // in the new currency, answered as event type 1 or 0, or shows a no-internet message when
        // offline.
        if (isFirstTime) {
            isFirstTime = false;
        } else {

            if (isNetworkAvailable()) {
                startRequest();
            } else {
                showErrorMsg(R.string.no_internet);
            }
        }
    }


    private void startRequest() {
        // Progress is hidden again when event type 0 or 1 arrives.
        showProgress(true);
        addTransactionModel.requestPriceCoin(coinId, currency);
    }

    /**
     * Este metodo se llama cuando cambia la fecha de compra/venta y la muestra en la UI
     */
    @Override
    public void onTradeDateChange(int year, int month, int day) {
        int fecha = DatePickerFragment.convertDateToString(month);
        setFecha(year, fecha, day);
    }

    /**
     * Este metodo es llamado cuando la buttonAdd fue apretado, se fija si se esta editando una
     * transaccion guardada para saber si update o insert
     */
    @Override
    public void onButtonPressed(String exchangeStr, String quantityStr, String priceStr,
                                String currency, String totalStr, String feePercenStr, String feeStr,
                                String totalReceivedStr,  boolean isDeductAdd, String note) {
        // checkBlanckFields returns true when a required field is blank, after flagging it in the
        // view, so true stops the save here.
        boolean areEditTextFilled = checkBlanckFields(exchangeStr, quantityStr, priceStr, feePercenStr);

        if (areEditTextFilled) {
            return;
        }
        // For a new transaction, the linked deduct/add record, if wanted, is saved first so its
        // returned id can be stored as the trade's child id; otherwise the child id stays -1.
        if (!isSavedCoin) {
            int idDeductAdd = -1;
            if (isDeductAdd) {
                // On a sell, the currency amount after fee is what gets added to holdings, so
                // totalStr becomes the received amount. That replaced value is also saved as the
                // trade's own total cost.
                if (!isBuySelected) {
                    totalStr = totalReceivedStr;
                }
                // The arguments go in as (quantity, ..., total) to parameters named (total, ...,
                // quantity). The linked record's quantity and total cost therefore come from the
                // caller's total, and its notes and received amount come from the caller's
                // quantity.
                PortfolioEntity portfolioDeductAdd = createDeductAddObject(exchangeStr, quantityStr, priceStr, currency, totalStr);
                idDeductAdd = addTransactionModel.saveDeductAddOperation(portfolioDeductAdd);

            }
            PortfolioEntity portfolio = creatTransactionObject(exchangeStr, quantityStr, priceStr,
                    currency, totalStr, feePercenStr, feeStr, totalReceivedStr, idDeductAdd, note, isDeductAdd);

            addTransactionModel.saveTransaction(portfolio);

        } else {
            // When editing with the switch on, the linked record is created if none exists and its
            // id kept, or else updated under the kept id. With the switch off, an existing linked
            // record is deleted and the child id reset to -1 before the trade is saved.
            if (isDeductAdd) {
                if (!isBuySelected) {
                    totalStr = totalReceivedStr;
                }
                if (savedChildId == -1) {
                    PortfolioEntity portfolioDeductAdd = createDeductAddObject(exchangeStr, quantityStr, priceStr, currency, totalStr);
                    savedChildId = addTransactionModel.saveDeductAddOperation(portfolioDeductAdd);
                } else {
                    PortfolioEntity portfolioDeductAdd = createDeductAddObject(exchangeStr, quantityStr, priceStr, currency, totalStr);
                    portfolioDeductAdd.setId(savedChildId);
                    addTransactionModel.updateDeductAddOperation(portfolioDeductAdd);
                }

            } else {
                if (savedChildId != -1) {
                    addTransactionModel.deleteDeductAddById(savedChildId);
                    savedChildId = -1;
                }
            }
            PortfolioEntity portfolio = creatTransactionObject(exchangeStr, quantityStr, priceStr,
                    currency, totalStr, feePercenStr, feeStr, totalReceivedStr, savedChildId, note, isDeductAdd);
            // The stored id makes the entity refer to the record being edited.
            portfolio.setId(savedParentId);

            //Se conservan el currencyRate y el holdingsBtc de la transaccion guardada
            portfolio.setCurrencyRate(currencyRate);
            portfolio.setHoldingsBtc(holdingsBtc);

            addTransactionModel.updateTransaction(portfolio);
        }

        // Reached after both the insert and the update path.
        addTransactionView.onTransactionSaved();

    }

    /**
     * The trade date comes from DatePickerFragment's static day, month and year, set by the picker
     * or by calculateCurrentDate. Exchange and notes pass through fixNotes, price is stored as
     * typed, and priceCurrent is the last fetched or loaded price.
     */
    private PortfolioEntity creatTransactionObject(String exchangeStr, String quantityStr,
                                                   String priceStr, String currency, String totalStr,
                                                   String feePercenStr, String feeStr, String totalReceivedStr,
                                                   int idChild,  String note, boolean isDeducAddSelected) {
        PortfolioEntity portfolio = new PortfolioEntity();
        portfolio.setCoinId(coinId);
        portfolio.setPair(coin + "/" + currency);
        portfolio.setCoin(coin);
        portfolio.setCurrency(currency);
        portfolio.setExchange(fixNotes(exchangeStr));
        portfolio.setBuy(isBuySelected);
        portfolio.setDeducted(false);
        portfolio.setBuyDeducted(isDeducAddSelected);
        portfolio.setTradeDay(DatePickerFragment.day);
        portfolio.setTradeMonth(DatePickerFragment.month);
        portfolio.setTradeYear(DatePickerFragment.year);
        portfolio.setFiat(false);
        portfolio.setQuantity(quantityStr);
        portfolio.setNotes(fixNotes(note));
        portfolio.setFee(isFeeApply);
        portfolio.setFeePercen(feePercenStr);
        portfolio.setFeeValue(feeStr);
        portfolio.setTotalCoinReceived(totalReceivedStr);
        portfolio.setPriceCurrent(priceCurrent);

        portfolio.setTotalCost(totalStr);
        portfolio.setPrice(priceStr);

        portfolio.setPriceBtc("1.0");
        portfolio.setChildId(idChild);

        return portfolio;
    }

    private String fixNotes(String note) {

        // Single quotes become double quotes, so it's is stored as it"s.
        note = note.replace("'", "\"");

        return  note;
    }


    /**
     * Builds the linked record in the deduct/add currency. It is flagged as deducted, counts as
     * fiat unless the currency is "BTC", has price 1 and no fee, and has no child of its own. Its
     * notes read as the caller's quantity plus the coin, e.g. "2 ETH". Its exchange does not pass
     * through fixNotes.
     */
    private PortfolioEntity createDeductAddObject(String exchangeStr, String totalStr,
                                                  String priceStr, String currencyStr, String quantityStr) {
        PortfolioEntity portfolio = new PortfolioEntity();
        portfolio.setCoinId(coinId);
        portfolio.setPair(pairDeductAdd);
        portfolio.setCoin(currencyStr);
        portfolio.setCurrency(currencyStr);
        portfolio.setExchange(exchangeStr);
        portfolio.setBuy(isBuySelected);
        portfolio.setDeducted(true);
        portfolio.setBuyDeducted(false);
        portfolio.setTradeDay(DatePickerFragment.day);
        portfolio.setTradeMonth(DatePickerFragment.month);
        portfolio.setTradeYear(DatePickerFragment.year);
        portfolio.setFiat(!currencyStr.equals("BTC"));
        portfolio.setQuantity(quantityStr);
        portfolio.setHoldingsUsd(quantityStr);
        portfolio.setNotes(totalStr + " " + coin);
        portfolio.setFee(false);
        portfolio.setFeePercen("0.0");
        portfolio.setFeeValue("0.0");
        portfolio.setTotalCoinReceived(totalStr);
        portfolio.setPriceCurrent("1");

        portfolio.setTotalCost(quantityStr);
        portfolio.setPrice("1");

        portfolio.setPriceBtc("1.0");
        portfolio.setChildId(-1);

        return portfolio;
    }


    @Override
    public void onDeductAddSwitchChange(boolean isChecked) {
        // Turning the switch on asks the model which pairs exist for the current currency,
        // answered as event type 2. Turning it off does nothing here.
        if (isChecked) {
            addTransactionModel.checkPairExistence(currency);
        }
    }

    @Override
    public void onPairDeductAddSelected(String pairDeductAdd) {
        // Stores the pair that createDeductAddObject writes into the linked record.
        this.pairDeductAdd = pairDeductAdd;
    }

    /**
     * Este metodo se llama cuando se recibe una transaccion guardada de la DB para editarla
     */
    @Override
    public void onSavedCoinRecieved(PortfolioEntity portfolio) {
        coin = portfolio.getCoin();
        currency = portfolio.getCurrency();
        priceCurrent = new BigDecimal(portfolio.getPriceCurrent()).toPlainString();
        coinId = portfolio.getCoinId();
        isBuySelected = portfolio.isBuy();
        // Set before any view setter below and cleared at the end, so any aConditionChanged
        // reached while the fields are filled returns early and the stored totals stay.
        isFirstTimeSavedCoin = true;
        isSavedCoin = true;
        // The record's child id (-1 when none) and its own id drive the later update, delete and
        // linked-record handling.
        savedChildId = portfolio.getChildId();
        savedParentId = portfolio.getId();
        currencyRate = portfolio.getCurrencyRate();
        holdingsBtc = portfolio.getHoldingsBtc();

        addTransactionView.setCurrentPrice(priceCurrent, currency);
        addTransactionView.setCurrentPriceEditText(priceCurrent);
        addTransactionView.setCoinToBuySell(coin + "/");

        // Totals are taken from the record rather than recalculated.
        addTransactionView.setTvTotalValues(portfolio.getTotalCost(), portfolio.getFeeValue(), portfolio.getTotalCoinReceived());
        addTransactionView.setTvCoinsAndCurrencies(coin, currency);
        // Same label choice as aConditionChanged, repeated here because that method is blocked
        // while the flag is set.
        if (isBuySelected) {
            setTvDinamicCoinCurrency(" " + coin);
            setTvQantityAndPrice(R.string.quantity_bought, R.string.buy_price);
            setTvTradeDate(R.string.buy_date);
            setTvDeductAdd(currency, R.string.deduct_from_holdings);
        } else {
            setTvDinamicCoinCurrency(" " + currency);
            setTvQantityAndPrice(R.string.quantity_sold, R.string.sell_price);
            setTvTradeDate(R.string.sell_date);
            setTvDeductAdd(currency, R.string.add_to_holdings);
        }
        // The trade date comes from the record instead of today, through DatePickerFragment with
        // this presenter as listener.
        DatePickerFragment.calculateDate(this, portfolio.getTradeYear(), portfolio.getTradeMonth(),
                portfolio.getTradeDay());

        addTransactionView.setSwitchDeductAdd(portfolio.isBuyDeducted());
        addTransactionView.setCheckBoxFee(portfolio.isFee());
        addTransactionView.setSpinnerCurrencyPos(currency);
        addTransactionView.setNotes(portfolio.getNotes());
        addTransactionView.setExchange(portfolio.getExchange());
        addTransactionView.setRBBuySell(isBuySelected);
        addTransactionView.setEtQuantity(portfolio.getQuantity());
        addTransactionView.setEtTradePrice(portfolio.getPrice());
        addTransactionView.setEtFee(portfolio.getFeePercen());
        isFirstTimeSavedCoin = false;
    }


    @Override
    public void onDeletePressed() {
        // Deletes the edited record, and its linked deduct/add record when the child id is not -1.
        addTransactionModel.deleteTransaction(savedParentId);
        if (savedChildId != -1) {
            addTransactionModel.deleteDeductAddById(savedChildId);
        }
    }

    /**
     * Fijarse si el exchange, la cantidad, el precio y la fee estań vacios o no
     */
    private boolean checkBlanckFields(String exchangeStr, String quantityStr, String priceStr, String feePercentage) {
        exchangeStr = exchangeStr.trim();
        quantityStr = quantityStr.trim();
        priceStr = priceStr.trim();
        feePercentage = feePercentage.trim();

        // Fields are checked in the order exchange, quantity, price, fee, and only the first blank
        // one is flagged. A blank fee counts only when the fee checkbox is on.
        if (checkForBlankSpaces(exchangeStr)) {
            addTransactionView.showETExchangeError();
            return true;
        }
        if (checkForBlankSpaces(quantityStr)) {
            addTransactionView.showETQuantityError();
            return true;
        }
        if (checkForBlankSpaces(priceStr)) {
            addTransactionView.showETPriceError();
            return true;
        }
        if (checkForBlankSpaces(feePercentage) && isFeeApply) {
            addTransactionView.showETFeeError();
            return true;
        }
        return false;
    }

    private boolean checkForBlankSpaces(String str) {
        // A lone "." counts as blank whatever the phone's separator is, and so does the phone's
        // own separator.
        return  str.isEmpty() || str.equals(".") || str.equals(ConversionCientifica.getDecimalSeparator());
    }

    /**
     * Aca se setea la fecha actual, de hoy
     */
    private void calculateCurrentDate() {
        // DatePickerFragment works out today's date with this presenter as listener.
        DatePickerFragment.calculateCurrentDate(this);

    }

    private void setFecha(int year, int fecha, int day) {
        addTransactionView.setTradeDate(year, fecha, day);
    }

    /**
     * Desde aca hay que unregister el presenter
     */
    @Override
    public void onDestroy() {
        // Pairs with onCreate; without it the bus keeps delivering events to this presenter after
        // the screen is gone.
        eventBus.unregister(this);
    }

    @Override
    public void onCreate() {
        eventBus.register(this);
    }

    /**
     * Este metodo es para fijarse si hay o no internet
     */
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, so null counts as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public DatePickerFragment.DateChangeListener getDateChangeListener() {
        // Returns this presenter so the view can hand it to the date picker.
        return this;
    }

    @Override
    @Subscribe
    public void onEventMainThread(AddTransactionEvent event) {
        // No event is handled without a view to update.
        if (addTransactionView == null) {
            return;
        }
        // 0: error, 1: nuevo precio del coin, 2: pares disponibles para deducir/añadir
        switch (event.getEventType()) {
            // Any event type other than 0, 1 or 2 is ignored.
            case 0:
                // Type 0: the price request failed.
                showErrorMsg(R.string.try_again_later);
                showProgress(false);
                break;
            case 1:
                // Type 1: a new price arrives and the screen values are reset.
                showNewPrice(event.getPrice());
                showProgress(false);
                break;
            case 2:
                // Type 2: the pair lookup result. No progress indicator was shown for it, so none
                // is hidden.
                checkAddDeductProperties(event.getAddDeductPropertiesArray());
                break;
        }
    }

    /**
     * Este metodo se llama cuando me contesta el AddTransactionModel sobre la existencia de
     * pares con la moneda en la base de datos
     */
    private void checkAddDeductProperties(ArrayList<AddDeductPropertiesEntity> addDeductPropertiesEntities) {

        ArrayList<CharSequence> pairs = new ArrayList<>();

        // Only entities that report an existing pair are kept.
        for (int i = 0; i < addDeductPropertiesEntities.size(); i++) {
            AddDeductPropertiesEntity entity = addDeductPropertiesEntities.get(i);
            if (entity.isTherePair()) {
                pairs.add(entity.getPair());
            }
        }
        CharSequence[] pairsArray = pairs.toArray(new CharSequence[0]);
        // With no pair, a dialog names the currency and the switch is turned off. With one pair,
        // it is chosen directly. With several, the user picks one in a chooser dialog.
        if (pairsArray.length == 0) {
            showDialog(R.string.error_no_transaction_to_deduct_add, currency);

        } else if (pairsArray.length == 1) {
            CharSequence charSequence = pairsArray[0];
            String onePair = charSequence.toString();
            setPairToDeductAdd(onePair);

        } else {
            setPairsToDeductAdd(pairsArray);

        }

    }

    private void showDialog(int message, String pair) {
        addTransactionView.showDialog(message, pair);
        // The switch is turned back off because there is nothing to deduct from or add to.
        addTransactionView.setSwitchDeductAdd(false);

    }

    /**
     * Same deduct/add label choice as aConditionChanged, but showing the chosen pair instead of
     * the currency.
     */
    private void setPairToDeductAdd(String onePair) {
        pairDeductAdd = onePair;
        if (isBuySelected) {
            setTvDeductAdd(onePair, R.string.deduct_from_holdings);
        } else {
            setTvDeductAdd(onePair, R.string.add_to_holdings);

        }

    }

    private void setPairsToDeductAdd(CharSequence[] pairsArray) {
        if (isBuySelected) {
            addTransactionView.showChooserDialog(pairsArray, R.string.deduct_from);
        } else {
            addTransactionView.showChooserDialog(pairsArray, R.string.add_to);
        }
    }


    private void showErrorMsg(int msg) {
        addTransactionView.showErrorMsg(msg);
    }

    private void showProgress(boolean visibility) {
        addTransactionView.showProgress(visibility);
    }

    private void showNewPrice(String newPriceString) {
        // Formats the fetched price with ConversionCientifica, then resets the screen values,
        // including the trade date back to today. Totals are not recalculated here.
        priceCurrent = ConversionCientifica.calculatePriceDecimals(newPriceString);
        setInitialValues();
    }
    /**
     * Shared by both first-load paths and by the price update. It shows the current price in the
     * label and the price field, sets the coin labels and sets today's date.
     */
    private void setInitialValues(){
        addTransactionView.setCurrentPrice(priceCurrent, currency);
        addTransactionView.setCurrentPriceEditText(priceCurrent);
        addTransactionView.setCoinToBuySell(coin + "/");
        setTvCoinsAndCurrencies();

        calculateCurrentDate();
    }


}
