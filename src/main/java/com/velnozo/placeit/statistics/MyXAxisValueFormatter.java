package com.velnozo.placeit.statistics;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Labels the buckets of the x axis; positions outside the buckets get no label. */
public class MyXAxisValueFormatter implements IAxisValueFormatter {
    private final String[] labels;

    public MyXAxisValueFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        return index >= 0 && index < labels.length ? labels[index] : "";
    }
}
