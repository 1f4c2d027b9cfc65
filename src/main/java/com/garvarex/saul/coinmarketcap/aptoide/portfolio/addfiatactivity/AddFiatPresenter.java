/*
 * Turns input from the add/edit fiat screen into PortfolioEntity objects and sends them to the
 * model. It saves when no entry was loaded and updates when one was. currency is set by whichever
 * entry method runs first and then by the spinner. savedId and isFiatSaved are set only by
 * onSavedFiatReceived. One of the three entry methods must run before onButtonPressed, or currency
 * is still null. The trade date is read from static fields of DatePickerFragment, and this class
 * also acts as its listener, pushing date changes to the view.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity;

import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.DatePickerFragment;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity.ui.AddFiatView;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

public class AddFiatPresenter implements
         AddFiatPresenterI, DatePickerFragment.DateChangeListener {

    private AddFiatView addFiatView;
    private AddFiatModelI addFiatModel;
    /**
     * Holds the currency code that is copied into the pair, coin, currency and coinId fields of
     * each entity built here.
     */
    private String currency;
    /**
     * Only meaningful while isFiatSaved is true. Otherwise it keeps the int default of 0.
     */
    private int savedId;
    private boolean isFiatSaved=false;


    public AddFiatPresenter(AddFiatView addFiatActivityI, PortfolioDB portfolioDB) {
        this.addFiatView= addFiatActivityI;
        addFiatModel= new AddFiatModel(portfolioDB);
    }

    @Override
    public void onFiatReceived(String currency) {
        this.currency= currency;
        calculateCurrentDate();
    }

    @Override
    public void onSpinnerChange(String currency) {
        this.currency= currency;
        // The leading space separates the symbol from the quantity, so "EUR" is shown as " EUR".
        // onSavedFiatReceived sets the symbol without this space.
        addFiatView.setTvQuantitySymbol(" "+currency);

    }

    @Override
    public void onButtonPressed(String exchange, boolean isBuy,
                                String quantity, String notes) {

        // checkBlanckFields returns true when a field is blank and has already shown its error. In
        // that case nothing is saved and the screen stays open.
        if (!checkBlanckFields(exchange, quantity)){
            if (!isFiatSaved){
                PortfolioEntity portfolioEntity= createFiatObject(exchange, isBuy, quantity, notes);
                addFiatModel.saveNewFiat(portfolioEntity);

            }else{
                PortfolioEntity portfolioEntity= createFiatObject(exchange, isBuy, quantity, notes);
                // Reusing the loaded id makes the model overwrite that row instead of adding a new
                // one.
                portfolioEntity.setId(savedId);
                addFiatModel.updateFiatTransaction(portfolioEntity);
            }
            // The view is told to close after either a save or an update.
            addFiatView.onFiatSaved();
        }

    }


    private PortfolioEntity createFiatObject(String exchange, boolean isBuy,
                                             String quantity, String notes){

        // The fiat amount is treated as a coin priced at 1 in itself. For example, quantity "250"
        // becomes holdingsUsd, totalCoinReceived and totalCost of "250", with price "1" and fees
        // off. The day, month and year come from DatePickerFragment's static fields, so whatever
        // date was last computed or picked there is stored.
        PortfolioEntity portfolioEntity= new PortfolioEntity();
        portfolioEntity.setPair(currency);
        portfolioEntity.setCoin(currency);
        portfolioEntity.setCurrency(currency);
        portfolioEntity.setCoinId(currency);
        portfolioEntity.setExchange(fixNotes(exchange));
        portfolioEntity.setBuy(isBuy);
        portfolioEntity.setDeducted(false);
        portfolioEntity.setBuyDeducted(false);
        portfolioEntity.setFiat(true);
        portfolioEntity.setQuantity(quantity);
        portfolioEntity.setHoldingsUsd(quantity);
        portfolioEntity.setNotes(fixNotes(notes));
        portfolioEntity.setTradeDay(DatePickerFragment.day);
        portfolioEntity.setTradeMonth(DatePickerFragment.month);
        portfolioEntity.setTradeYear(DatePickerFragment.year);
        portfolioEntity.setFee(false);
        portfolioEntity.setFeePercen("0.0");
        portfolioEntity.setFeeValue("0.0");
        portfolioEntity.setTotalCoinReceived(quantity);
        portfolioEntity.setPriceCurrent("1");
        portfolioEntity.setTotalCost(quantity);
        portfolioEntity.setPrice("1");
        portfolioEntity.setPriceBtc("1.0");

        return portfolioEntity;
    }

    private String fixNotes(String notes) {
        // Swaps single quotes for double quotes: it's becomes it"s. This is applied to the
        // exchange and the notes but not to the quantity.
        return notes.replace("'", "\"");
    }

    private boolean checkBlanckFields(String exchange, String quantity) {

        // The exchange is checked first, so when both fields are blank only the exchange error is
        // shown.
        if (checkForBlankSpaces(exchange)){
            addFiatView.showETExchangeError();
            return  true;
        }

        if (checkForBlankSpaces(quantity)){
            addFiatView.showETQuantityError();
            return true;
        }

        return false;
    }

    /**
     * True for empty or whitespace-only input or a lone "." or locale decimal separator; " . "
     * counts as blank, ".5" does not.
     */
    private boolean checkForBlankSpaces(String fieldToCheck){
        String value= fieldToCheck.trim();
        return value.isEmpty() || value.equals(".") || value.equals(ConversionCientifica.getDecimalSeparator());
    }


    @Override
    public void onSavedFiatReceived(PortfolioEntity portfolioEntity) {
        // Loading a saved entry switches the presenter into update mode. Later saves and deletes
        // then target savedId.
        currency= portfolioEntity.getCurrency();
        isFiatSaved=true;
        savedId= portfolioEntity.getId();
        addFiatView.setSpinnerPos(portfolioEntity.getCoin());
        addFiatView.setETExchange(portfolioEntity.getExchange());
        addFiatView.setRBDepositWithdrawn(portfolioEntity.isBuy());
        addFiatView.setETQuantity(portfolioEntity.getQuantity());
        addFiatView.setTvQuantitySymbol(portfolioEntity.getCurrency());
        addFiatView.setNotes(portfolioEntity.getNotes());
        // The stored date is handed to the date helper along with this presenter as the
        // DateChangeListener, so the saved date is used instead of today's date.
        DatePickerFragment. calculateDate(this, portfolioEntity.getTradeYear(),
                portfolioEntity.getTradeMonth(), portfolioEntity.getTradeDay());
    }

    @Override
    public void onDeletePressed() {
        // Deletes whatever savedId holds. The activity shows the delete option only for a loaded
        // entry.
        addFiatModel.deleteFiatTransaction(savedId);
    }

    @Override
    public void onPriceCoinReceived(String currency) {
        // Works like onFiatReceived, but setSpinnerPos also disables the spinner in the activity,
        // fixing the preselected currency.
        this.currency= currency;
        calculateCurrentDate();
        addFiatView.setSpinnerPos(currency);

    }

    @Override
    public DatePickerFragment.DateChangeListener getDateChangeListener() {
        // The date picker reports its result to this presenter rather than to the activity.
        return this;
    }

    @Override
    public void onTradeDateChange(int year, int month, int day) {
        // convertDateToString turns the month into an int that the view passes to getString as a
        // string resource id.
        setFecha(year, DatePickerFragment.convertDateToString(month), day);
    }

    private void calculateCurrentDate() {
         DatePickerFragment.calculateCurrentDate(this);
    }

    private void setFecha(int year, int month, int day) {
        addFiatView.setTradeDate(year, month, day);
    }
}
