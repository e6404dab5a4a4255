// Stand-in for MPAndroidChart (not served by any registry here): only the members MoneyStatistics
// calls. Charts keep what they are given and draw it plainly; no renderer is rebuilt.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {0xFFD9508A, 0xFFFE9507, 0xFFFEF7A1, 0xFF6A9673, 0xFF35C2D1};
    public static final int[] COLORFUL_COLORS = {0xFFC12E33, 0xFFFFF701, 0xFFFB8C00, 0xFF6A9C33, 0xFF3566CC};
    public static final int[] PASTEL_COLORS = {0xFF40497A, 0xFF9C9E5C, 0xFFA85C5C, 0xFF3E7B8C, 0xFF6E9068};
    public static final int[] LIBERTY_COLORS = {0xFFCFF8F6, 0xFF94D4D4, 0xFF88B4BB, 0xFF76AEAF, 0xFF2A6D82};
    public static final int[] VORDIPLOM_COLORS = {0xFFC0FF8C, 0xFFFFF78C, 0xFFFFD08C, 0xFF8CEAFF, 0xFFFF8C9D};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
