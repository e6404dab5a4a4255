// Stand-in for MPAndroidChart (not served by any registry here): only the members MoneyStatistics
// calls. Charts keep what they are given and draw it plainly; no renderer is rebuilt.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Shows a value as a percentage with one decimal. */
public class PercentFormatter {
    public String getFormattedValue(float value) {
        return String.format(Locale.ENGLISH, "%.1f %%", value);
    }
}
