// Stand-in for MPAndroidChart 3.0.x ColorTemplate: ready-made colour palettes (own colour picks, ARGB).
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] LIBERTY_COLORS = {
            0xFFCFF8F6, 0xFF94D4D4, 0xFF88B4BB, 0xFF76AEAF, 0xFF2A6D82
    };
    public static final int[] JOYFUL_COLORS = {
            0xFFD9508A, 0xFFFE9507, 0xFFFEF778, 0xFF6AA786, 0xFF35C2D1
    };
    public static final int[] PASTEL_COLORS = {
            0xFF40598A, 0xFF955A7A, 0xFF23A8AF, 0xFF9AA25B, 0xFF8C6C50
    };
    public static final int[] VORDIPLOM_COLORS = {
            0xFFC0FF8C, 0xFFFFF78C, 0xFFFFD08C, 0xFF8CEAFF, 0xFFFF8C9D
    };

    /** Android's holo blue (#33B5E5). */
    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
