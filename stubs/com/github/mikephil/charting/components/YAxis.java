// Stand-in for MPAndroidChart's YAxis (v2 API): keeps its range, limit lines and settings.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis {
    public enum YAxisLabelPosition {OUTSIDE_CHART, INSIDE_CHART}

    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean drawLimitLinesBehindData;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float axisMaxValue = Float.NaN;
    private float axisMinValue = Float.NaN;
    private float yOffset;
    private boolean drawTopYLabelEntry = true;
    private boolean showOnlyMinMax;
    private boolean drawZeroLine;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private int textColor = Color.BLACK;
    private YAxisValueFormatter valueFormatter;
    private boolean enabled = true;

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
        this.drawLimitLinesBehindData = drawLimitLinesBehindData;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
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
        this.yOffset = yOffset;
    }

    public void setDrawTopYLabelEntry(boolean drawTopYLabelEntry) {
        this.drawTopYLabelEntry = drawTopYLabelEntry;
    }

    public void setShowOnlyMinMax(boolean showOnlyMinMax) {
        this.showOnlyMinMax = showOnlyMinMax;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setValueFormatter(YAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
