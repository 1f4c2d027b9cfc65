/*
 * Resolves colour and drawable resources that depend on the global BaseApplication.currentPosition
 * token, where 1 picks the dark variants, and offers a fixed colour palette looked up by position.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;

public class ColorUtils {

    /**
     * Resolves a colour resource ID to an ARGB int using the context's theme.
     */
    public static int transforToColor(Context context, int colorID) {
        return ContextCompat.getColor(context, colorID);
    }

    public static int getColorChartText(Context context) {
        int token = BaseApplication.currentPosition;
        // White text when the token is 1, black for any other value.
        return token ==1  ? transforToColor(context,R.color.white) : transforToColor(context,R.color.black);
    }

    /**
     * clicked picks the darker background shade, and the token picks the dark or light pair.
     */
    public static int getColorButton(Context context, boolean clicked) {
        int token = BaseApplication.currentPosition;
        if (clicked) {
            return token==1  ? transforToColor(context,R.color.darkBackgroungChartBlack) : transforToColor(context, R.color.darkBackgroungChart);
        } else {
            return token==1  ? transforToColor(context,R.color.backgroungChartBlack) : transforToColor(context,R.color.backgroungChart);
        }
    }

    /**
     * Option 0 is the accent used for highlight lines, 1 is the market-cap colour, and any other
     * option gives the fixed bitcoin colour, which ignores the token.
     */
    public static int getColorChart(Context context, int colorOption) {
        if (colorOption == 0){
            int token = BaseApplication.currentPosition;
            return token==1  ? transforToColor(context, R.color.darkColorAccent) : transforToColor(context, R.color.colorAccentBlue);

        } else if (colorOption == 1){//market cap
            int token = BaseApplication.currentPosition;
            return token==1  ? transforToColor(context,R.color.darkColorAccentDark) : transforToColor(context, R.color.colorBluePrimaryDark);

        }else {
            return transforToColor(context,R.color.bitcoin_color);
        }
    }
    /**
     * Returns a drawable resource ID, not a colour; here token 0 picks blue and every other value
     * picks green, unlike the ==1 checks above.
     */
    public static int getBorderColorBackground() {
        int token = BaseApplication.currentPosition;
        return token == 0  ? R.drawable.ic_border_accent_blue : R.drawable.ic_border_accent_green;
    }

    // Maps a color position to its ARGB value, blue when unknown
    public static int chooseColorFromMyLibrary(int position) {

        switch (position){
            case 1:
                return Color.BLUE;
            case 2:
                return Color.CYAN;
            case 3:
                return Color.GREEN;
            case 4:
                return 0xFFFFA500;
            case 5:
                return 0xFFFF1493;
            case 6:
                return Color.RED;
            case 7:
                return 0xFFC71585;
            case 8:
                return Color.WHITE;
            case 9:
                return Color.YELLOW;
            default:
                return Color.BLUE;
        }
    }
}
