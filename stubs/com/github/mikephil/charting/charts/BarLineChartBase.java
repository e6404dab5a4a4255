// Stand-in for MPAndroidChart (not served by any registry here): only the members MoneyStatistics
// calls. Charts keep what they are given and draw it plainly; no renderer is rebuilt.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private float visibleXRange = Float.MAX_VALUE;
    private float lowestVisibleX = 0;
    protected float offsetLeft, offsetTop, offsetRight, offsetBottom;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Empty here: MPAndroidChart turns pinch zooming on or off, but this stub ignores the flag.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void moveViewToX(float x) {
        lowestVisibleX = x;
        invalidate();
    }

    public float getLowestVisibleX() {
        return lowestVisibleX;
    }

    protected float maxY() {
        float max = 1;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                max = Math.max(max, entry.getY());
            }
        }
        return max;
    }

    /**
     * Unlike MPAndroidChart, which fits the whole x range when it is smaller than the maximum, the
     * width here always spans min(maximum, 12) units, so three entries fill only a quarter of it.
     */
    protected float xToPixel(float x) {
        float range = Math.min(visibleXRange, 12);
        return offsetLeft + (x - lowestVisibleX) * (getWidth() - offsetLeft - offsetRight) / range;
    }

    protected float yToPixel(float y) {
        return getHeight() - offsetBottom - y * (getHeight() - offsetTop - offsetBottom) / maxY();
    }

    /** Draws the x labels under whole positions and the largest amount on the y axis. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        int buckets = 0;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            buckets = Math.max(buckets, set.getEntries().size());
        }
        for (int i = 0; i < buckets; i++) {
            canvas.drawText(xAxis.getFormattedLabel(i), xToPixel(i + 0.5f), getHeight() - offsetBottom + 30, textPaint);
        }
        canvas.drawText(axisLeft.getFormattedLabel(maxY()), 0, offsetTop + 30, textPaint);
    }
}
