// Stand-in for MPAndroidChart (not served by any registry here): only the members MoneyStatistics
// calls. Charts keep what they are given and draw it plainly; no renderer is rebuilt.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            paint.setColor(set.getColor(0));
            for (int i = 1; i < entries.size(); i++) {
                Entry from = entries.get(i - 1), to = entries.get(i);
                canvas.drawLine(xToPixel(from.getX() + 0.5f), yToPixel(from.getY()),
                        xToPixel(to.getX() + 0.5f), yToPixel(to.getY()), paint);
            }
        }
    }
}
