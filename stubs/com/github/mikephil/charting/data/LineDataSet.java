// Stand-in for MPAndroidChart's LineDataSet (v2 API): keeps its entries and the line colour the chart
// draws them in; the other style setters only keep the look of the real calls.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode {HORIZONTAL_BEZIER}

    private final List<Entry> yVals;
    private int color;

    /**
     * The label is dropped in this stub, while MPAndroidChart's data set keeps it as the set's
     * label.
     */
    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    @Override
    public List<Entry> getYVals() {
        return yVals;
    }

    @Override
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : yVals)
            if (e.getXIndex() == xIndex)
                return e;
        return null;
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * This and the other style setters store nothing here, whereas the library's setters keep
     * their values for drawing.
     */
    public void setLineWidth(float lineWidth) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int circleColor) {
    }

    public void setCircleRadius(float circleRadius) {
    }

    public void setMode(Mode mode) {
    }

    public void setDrawCircles(boolean drawCircles) {
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
    }

    public void setDrawValues(boolean drawValues) {
    }

    public void setDrawFilled(boolean drawFilled) {
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
    }

    public void setHighLightColor(int highLightColor) {
    }

    public void setFillDrawable(Drawable fillDrawable) {
    }

    public void setFillColor(int fillColor) {
    }
}
