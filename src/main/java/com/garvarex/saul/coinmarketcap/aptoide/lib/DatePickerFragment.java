package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.widget.DatePicker;

import com.garvarex.saul.coinmarketcap.aptoide.R;

import java.util.Calendar;

/**
 * Date picker whose date lives in static fields. They are shared by every instance and read when
 * the dialog opens.
 */
public class DatePickerFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {
    private DateChangeListener dateChangeListener;
    private Context context;
    public static int day;
    public static int month;
    public static int year;

    /**
     * Use this factory: onCreateDialog needs the context set here, and onDateSet needs the
     * listener.
     */
    public static DatePickerFragment datePickerInstance(Context context,DateChangeListener dateChangeListener) {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setContext(context);
        datePicker.setDateChangeListener(dateChangeListener);
        return datePicker;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDateChangeListener(DateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Using the stored date as the default date in the picker
        return new DatePickerDialog(context, this,
                year,
                month,
                day);

    }
    /**
     * Convert number of month to String month.
     *
     * @param mes month number (0-based).
     * @return string resource id of the month name.
     */
    public static int convertDateToString(int mes) {
        // Also stores the month in the static field. Months are 0-based as in Calendar;
        // out-of-range values return the January resource.
        month = mes;
        int indexId = R.string.january;
        switch (mes){
            case 0: indexId = R.string.january; break;
            case 1: indexId = R.string.february; break;
            case 2: indexId = R.string.march; break;
            case 3: indexId = R.string.april; break;
            case 4: indexId = R.string.may; break;
            case 5: indexId = R.string.june; break;
            case 6: indexId = R.string.july; break;
            case 7: indexId = R.string.august; break;
            case 8: indexId = R.string.september; break;
            case 9: indexId = R.string.october; break;
            case 10: indexId = R.string.november; break;
            case 11: indexId = R.string.december; break;
            default:
                break;
        }

        return indexId;
    }



    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Only year and day are stored here; the picked month reaches the listener but not the
        // static field.
        this.year = year;
    	this.day = dayOfMonth;

        dateChangeListener.onTradeDateChange(year,month,dayOfMonth);
    }

    /**
     * Listener notified when the trade date changes.
     */
    public interface DateChangeListener{
        void onTradeDateChange (int year, int month, int day);
    }

    public static void calculateCurrentDate(DateChangeListener dateChangeListener) {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // A local variable, so the static month keeps its previous value.
        int month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        dateChangeListener.onTradeDateChange(year,month,day);
    }

    /**
     * Get complete date needed for consult.
     * @param year (int)
     * @param month (int)
     * @param day (int)
     */
    public static void calculateDate(DateChangeListener dateChangeListener,int year,int month,int day) {

        // Only year and day are stored; the month is passed on to the listener.
        DatePickerFragment.year = year;
        DatePickerFragment.day = day;
        dateChangeListener.onTradeDateChange(year,month,day);
    }


    /**
     * Update date with the calendar date.
     */
    public static void setCurrentDate() {
        Calendar c = Calendar.getInstance();

        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }



    /**
     * Update date with a custom date.
     */
    public static void setCustomDate(int newYear, int newMonth, int newDay) {
        year = newYear;
        month = newMonth;
        day = newDay;
    }

    /**
     * Converts int day or month to a string.
     *
     * @param mesdia Int number of month or day.
     * @return String.
     */
    public static String addZero(int mesdia) {
        String numero = "";
        // Pads to two digits: 7 gives "07", 12 gives "12".
        if (mesdia < 10) {
            numero = "0" + mesdia;
        } else {
            numero = String.valueOf(mesdia);
        }
        return numero;
    }
}
