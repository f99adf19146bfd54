// Stand-in for MPAndroidChart's YAxis (v2 API): keeps its range and limit lines, which the chart
// draws by; the other setters only keep the look of the real calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis {
    public enum YAxisLabelPosition {INSIDE_CHART}

    private final List<LimitLine> limitLines = new ArrayList<>();
    /**
     * Unset bounds stay NaN in this stub, where the library works them out from the data;
     * LineChart then draws against a range from 0 to min + 1.
     */
    private float axisMaxValue = Float.NaN;
    private float axisMinValue = Float.NaN;

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setDrawLimitLinesBehindData(boolean drawLimitLinesBehindData) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setAxisMaxValue(float axisMaxValue) {
        this.axisMaxValue = axisMaxValue;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMinValue(float axisMinValue) {
        this.axisMinValue = axisMinValue;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setYOffset(float yOffset) {
    }

    public void setDrawTopYLabelEntry(boolean drawTopYLabelEntry) {
    }

    public void setShowOnlyMinMax(boolean showOnlyMinMax) {
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setDrawLabels(boolean drawLabels) {
    }

    public void setTextColor(int textColor) {
    }

    public void setValueFormatter(YAxisValueFormatter valueFormatter) {
    }

    public void setEnabled(boolean enabled) {
    }
}
