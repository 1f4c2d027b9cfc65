/*
 * Wraps one AlertDialog.Builder so callers can set a title, an optional message, up to three
 * buttons and a single- or multi-choice list, then call showAlertDialog to build and display the
 * dialog. Every constructor makes the dialog cancelable, and the int overloads take string
 * resource ids instead of text. Each setter overwrites what the builder held before, so the last
 * call for a given button or list wins. A dialog that has a message shows the message instead of a
 * list, so lists belong with the title-only constructors.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class MyAlertDialog {

    /**
     * All setters write to this one builder, and nothing appears until showAlertDialog runs, so
     * every setter must be called before it.
     */
    private AlertDialog.Builder dlgAlert;

    //Sirve para setear mensajes y titulo
    public MyAlertDialog(Context context, String title, String message){

        dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setMessage(message);
        dlgAlert.setTitle(title);
        dlgAlert.setCancelable(true);

    }

    //Sirve para setear mensajes y titulo
    public MyAlertDialog(Context context, int title, int message){

        dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setMessage(message);
        dlgAlert.setTitle(title);
        dlgAlert.setCancelable(true);

    }
    //Sirve para setear mensajes y titulo
    public MyAlertDialog(Context context, int title, String message){

        dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setMessage(message);
        dlgAlert.setTitle(title);
        dlgAlert.setCancelable(true);

    }

    //Sirve para setear solo el titulo
    public MyAlertDialog(Context context, String title) {

        dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setTitle(title);
        dlgAlert.setCancelable(true);

    }

    //Sirve para setear solo el titulo
    public MyAlertDialog(Context context, int title) {

        dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setTitle(title);
        dlgAlert.setCancelable(true);

    }

    /**
     * The label is a string resource id; a tap with a null listener still closes the dialog.
     */
    public void setPossiteButton(int text, DialogInterface.OnClickListener onClickListener){

        dlgAlert.setPositiveButton(text, onClickListener);

    }

    public void setNegativeButton(int text, DialogInterface.OnClickListener onClickListener){

        dlgAlert.setNegativeButton(text, onClickListener);

    }

    public void setNeutralButton(int text, DialogInterface.OnClickListener onClickListener){

        dlgAlert.setNeutralButton(text, onClickListener);

    }

    /**
     * Each call creates a fresh dialog from the builder's current state, so calling it twice shows
     * two dialogs.
     */
    public void showAlertDialog(){

        dlgAlert.create().show();

    }

    /**
     * checkedItem is the index preselected in items; -1 leaves no item checked.
     */
    public void setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                     final DialogInterface.OnClickListener onClickListener){

        dlgAlert.setSingleChoiceItems(items, checkedItem, onClickListener);

    }

    /**
     * Here items is an array resource id, not the entries themselves.
     */
    public void setSingleChoiceItems(int items, int checkedItem,
                                     final DialogInterface.OnClickListener onClickListener){

        dlgAlert.setSingleChoiceItems(items, checkedItem, onClickListener);

    }

    /**
     * checkedItems gives the starting checked state of each entry, index for index with items.
     */
    public void setMultiChoiceItems(CharSequence[] items,
                                          boolean[] checkedItems,
                                          final DialogInterface.OnMultiChoiceClickListener listener){

        dlgAlert.setMultiChoiceItems(items, checkedItems, listener);

    }

}
