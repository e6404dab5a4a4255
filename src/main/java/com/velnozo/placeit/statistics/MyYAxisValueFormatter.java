/*
 * Formats each y-axis value as the currency string, a space, and the amount truncated toward zero.
 */
package com.velnozo.placeit.statistics;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Labels the amounts of the y axis with the currency. */
public class MyYAxisValueFormatter implements IAxisValueFormatter {
    private final String currency;

    public MyYAxisValueFormatter(String currency) {
        this.currency = currency;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast drops the fraction: 1250.75 with "INR" gives "INR 1250".
        return currency + " " + (long) value;
    }
}
