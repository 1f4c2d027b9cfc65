/*
 * Connects the crypto calendar view to CryptoCalendarModel: each user action checks the network,
 * then either starts a model request and shows progress or reports no internet to the view.
 * Results come back as CryptoCalendarEvent objects on the event bus and are handled in
 * onEventMainThread, so onCreate must register before any request is made, and onDestroy
 * unregisters. Category and coin lists are cached in cryptoEvents after their first load and shown
 * again without a new request. A period is picked in two steps through DatePickerFragment, with
 * this class as its date listener, and the pair goes to the model once the second date arrives.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.event.CryptoCalendarEvent;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.ui.CryptoCalendarView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.DatePickerFragment;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class CryptoCalendarPresenter implements CryptoCalendarPresenterI, DatePickerFragment.DateChangeListener {

    private CryptoCalendarView cryptoCalendarView;
    private InternetUtils internetUtils;
    private CryptoCalendarModelI cryptoCalendarModel;
    private EventBus eventBus;
    /**
     * Cache of the latest lists received; a non-null category or coin list here means the list is
     * shown from memory.
     */
    private CryptoCalendarEvent cryptoEvents;
    /**
     * True when the next picked date is the first of a pair; onTradeDateChange flips it on every
     * call.
     */
    private boolean displaySecondCalendar = true;
    /**
     * A day1 of 0 means no first date has been chosen yet. Months are stored 1-based, unlike the
     * picker's 0-based month.
     */
    private int day1=0;
    private int month1=1;
    private int year1=2018;
    /**
     * A day2 of 0 means no second date has been chosen yet.
     */
    private int day2=0;
    private int month2=1;
    private int year2=2018;

    public CryptoCalendarPresenter(CryptoCalendarView cryptoCalendarView, InternetUtils internetUtils) {
        this.cryptoCalendarView = cryptoCalendarView;
        this.internetUtils = internetUtils;
        this.cryptoCalendarModel = new CryptoCalendarModel();
        eventBus = GreenRobotEventBus.getInstance();
        cryptoEvents = new CryptoCalendarEvent();

    }

    @Override
    public void onCryptoCalendarSelected() {
        if (internetUtils.isNetworkAvailable()) {
            cryptoCalendarModel.requestCryptoCalendar();
            showProgress(true);
        } else {
            cryptoCalendarView.onRequestFailed(R.string.no_internet);
        }
    }

    private void showProgress(boolean progress) {
        if (progress){
            cryptoCalendarView.onRequestStarted();
        }else {
            cryptoCalendarView.onRequestFinished();
        }
    }

    @Override
    public void onCategorySelected() {
        // Categories are fetched only while the cache is empty; once a type 3 event fills it,
        // reopening the dialog uses the stored list.
        if(cryptoEvents.getCategoryArray() == null){
            if (internetUtils.isNetworkAvailable()) {
                requestCategories();
                showProgress(true);
            } else {
                cryptoCalendarView.onRequestFailed(R.string.no_internet);
            }
        }else {
            showCategories();
        }
    }

    @Override
    public void onCoinsSelected() {
        // Coins are fetched only while the cache is empty; once a type 5 event fills it, the
        // stored list is reused.
        if(cryptoEvents.getCoinsArray() == null){
            if (internetUtils.isNetworkAvailable()) {
                requestCoins();
                showProgress(true);
            } else {
                cryptoCalendarView.onRequestFailed(R.string.no_internet);
            }
        }else {
            showCoins();
        }
    }

    private void requestCoins() {
        cryptoCalendarModel.requestCoins();
    }

    @Override
    public void onCategoriesChosen(ArrayList<Integer> categories) {
        if (internetUtils.isNetworkAvailable()) {
            cryptoCalendarModel.requestPerCategories(categories);
            showProgress(true);
        } else {
            cryptoCalendarView.onRequestFailed(R.string.no_internet);
        }
    }

    @Override
    public void onCoinsChoseen(String coin) {
        if (internetUtils.isNetworkAvailable()) {
            // A null coin also starts an unfiltered request before the per-coin one; both results
            // arrive as type 1 events.
            if(coin == null){
                cryptoCalendarModel.requestCryptoCalendar();
            }
            cryptoCalendarModel.requestPerCoin(coin);
            showProgress(true);
        } else {
            cryptoCalendarView.onRequestFailed(R.string.no_internet);
        }
    }

    private void onPeriodChosen(String date1, String date2){
        if (internetUtils.isNetworkAvailable()) {
            cryptoCalendarModel.requestPerPeriod(date1, date2);
            showProgress(true);
        } else {
            cryptoCalendarView.onRequestFailed(R.string.no_internet);
        }
    }

    @Override
    public void onFirstCalendarDateRequested() {
        // Without a stored first date the picker starts at today; otherwise it reopens at the
        // previous first date, with the 1-based month converted back to the picker's 0-based one.
        if(day1==0){
            calculateCurrentDate();
        }else {
            DatePickerFragment.setCustomDate(year1, month1-1, day1);
        }
    }

    /**
     * call to the view to show the different categories in a dialog
     */
    private void showCategories() {
        cryptoCalendarView.onCategoriesSuccess(cryptoEvents.getCategoryArray());
    }

    /**
     * request all the categories to the model
     */
    private void requestCategories() {
        cryptoCalendarModel.requestCategories();
    }

    /**
     * set date of the calendar to current date
     */
    private void calculateCurrentDate() {
        DatePickerFragment.setCurrentDate();
    }

    /**
     * the presenter handles all the different events that we can receive from the model
     *
     * @param event
     */
    @Override
    @Subscribe
    public void onEventMainThread(CryptoCalendarEvent event) {
        // While the view reference is null, every event is dropped.
        if (cryptoCalendarView == null) {
            return;
        }else {
            // Types 0, 2 and 4 are failures of the calendar, category and coin requests, and 1, 3
            // and 5 their successes; only the success cases call showProgress(false).
            switch (event.getType()) {
                case 0:
                    cryptoCalendarView.onRequestFailed(R.string.try_again_later);
                    break;
                case 1:
                    cryptoEvents.setCalendarArray(event.getCalendarArray());
                    cryptoCalendarView.onCalendarReceived(event.getCalendarArray());
                    showProgress(false);
                    break;
                case 2:
                    cryptoCalendarView.onRequestFailed(R.string.try_again_later);
                    break;
                case 3:
                    // The category list is cached before it is shown, so later onCategorySelected
                    // calls skip the network.
                    cryptoEvents.setCategoryArray(event.getCategoryArray());
                    showCategories();
                    showProgress(false);
                    break;
                case 5:
                    cryptoEvents.setCoinsArray(event.getCoinsArray());
                    cryptoCalendarView.onRequestFinished();
                    showCoins();

                    showProgress(false);
                    break;
                case 4:
                    cryptoCalendarView.onRequestFailed(R.string.try_again_later);
                    break;
            }
        }
    }

    private void showCoins() {
        cryptoCalendarView.onCoinsSuccess(cryptoEvents.getCoinsArray());
    }

    /**
     * register to the event bus on create
     */
    @Override
    public void onCreate() {
        eventBus.register(this);
    }

    /**
     * unregister from the event bus on destroy
     */
    @Override
    public void onDestroy() {
        eventBus.unregister(this);
    }

    /**
     * when the first date is picked this gets triggered, and it gets called again for the second date;
     * once both dates are set the period is changed in the calendar
     * @param year
     * @param month
     * @param day
     */
    @Override
    public void onTradeDateChange(int year, int month, int day) {
        // First call of a pair: store the first date and ask the view for the second picker. For
        // example, year 2018, picker month 2 and day 5 store month1 as 3.
        if(displaySecondCalendar){
            //we set the variables and the customised date for the picker
            day1 = day;
            month1 = month+1;
            year1 = year;
            displaySecondCalendar = false;
            //we dont want to have null custom values we want a date if it exists
            if(day2!=0){
                // Preselects the previous second date in the picker, if there is one, with the
                // month converted back to 0-based.
                DatePickerFragment.setCustomDate(year2, month2-1, day2);
            }
            cryptoCalendarView.onSecondCalendarRequested();

        }else {
            day2 = day;
            month2 = month+1;
            year2 = year;
            // Resetting here makes the next pick start a new pair.
            displaySecondCalendar = true;
            // Each date is built as year, month and day joined by dashes. The view gets both
            // joined by " - ", while the model gets them separately as the period bounds.
            String savedDate = year1+"-"+ DatePickerFragment.addZero(month1)+"-"+ DatePickerFragment.addZero(day1);
            String secondDate = year2+"-"+DatePickerFragment.addZero(month2)+"-"+DatePickerFragment.addZero(day2);
            String regularDataFormat = savedDate +" - "+ secondDate;
            cryptoCalendarView.onNewPeriodCreated(regularDataFormat);
            onPeriodChosen(savedDate, secondDate);
        }
    }

    /**
     * @return the listener for the date picker fragment
     */
    @Override
    public DatePickerFragment.DateChangeListener getDateChangeListener() {
        // Picker callbacks arrive at this presenter's onTradeDateChange.
        return this;
    }

}
