// Stand-in for MPAndroidChart (not served by any registry here): only the members MoneyStatistics
// calls. Charts keep what they are given and draw it plainly; no renderer is rebuilt.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private boolean usePercentValues;
    private int holeColor;
    private float holeRadiusPercent = 50f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * Ignored: MPAndroidChart draws the hole only when it is enabled, but onDraw here always
     * paints it at holeRadiusPercent.
     */
    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    /**
     * Ignored: the centre text is always drawn, with its line breaks turned into spaces.
     */
    public void setDrawCenterText(boolean enabled) {
    }

    /**
     * Ignored: onDraw always starts the first slice at 0 degrees, the three o'clock position,
     * whereas MPAndroidChart starts at the angle set here.
     */
    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** The text shown on a slice: its share of the total in percent, or its value. */
    public String getSliceText(int index) {
        float value = data.getDataSets().get(0).getEntries().get(index).getValue();
        if (usePercentValues && data.getValueFormatter() != null) {
            return data.getValueFormatter().getFormattedValue(value * 100f / total());
        }
        return String.valueOf(value);
    }

    private float total() {
        float total = 0;
        for (PieEntry entry : data.getDataSets().get(0).getEntries()) {
            total += entry.getValue();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSets().get(0);
        float total = total();
        float size = Math.min(getWidth(), getHeight()) * 0.8f;
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float angle = 0;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = set.getEntries().get(i).getValue() * 360f / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            canvas.drawText(set.getEntries().get(i).getLabel() + " " + getSliceText(i),
                    oval.centerX() + (float) Math.cos(middle) * size * 0.35f,
                    oval.centerY() + (float) Math.sin(middle) * size * 0.35f, textPaint);
            angle += sweep;
        }
        paint.setColor(holeColor);
        canvas.drawCircle(oval.centerX(), oval.centerY(), size / 2 * holeRadiusPercent / 100f, paint);
        canvas.drawText(centerText.toString().replace('\n', ' '), oval.centerX() - size / 6, oval.centerY(), textPaint);
    }
}
