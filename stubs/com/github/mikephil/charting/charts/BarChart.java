// Stand-in for MPAndroidChart (not served by any registry here): only the members MoneyStatistics
// calls. Charts keep what they are given and draw it plainly; no renderer is rebuilt.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the n-th bar of every set side by side in group n, one group per unit of x. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int sets = data.getDataSets().size();
        float barWidth = data.getBarWidth();
        float groupWidth = groupSpace + sets * (barWidth + barSpace);
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            for (int g = 0; g < set.getEntries().size(); g++) {
                set.getEntries().get(g).setX(fromX + g * groupWidth + groupSpace / 2 + s * (barWidth + barSpace) + barSpace / 2);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry entry = set.getEntries().get(i);
                paint.setColor(set.getColor(i));
                canvas.drawRect(xToPixel(entry.getX()), yToPixel(entry.getY()),
                        xToPixel(entry.getX() + data.getBarWidth()), yToPixel(0), paint);
            }
        }
    }
}
