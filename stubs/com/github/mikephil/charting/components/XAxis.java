// Stand-in for MPAndroidChart's XAxis (v2 API): keeps what the chart draws the labels with (text
// colour, label formatter, whether labels are drawn); the other setters only keep the look of the
// real calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

public class XAxis {
    public enum XAxisPosition {BOTTOM}

    private boolean drawLabels = true;
    private int textColor = Color.BLACK;
    private XAxisValueFormatter valueFormatter;

    public void setPosition(XAxisPosition position) {
    }

    public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setAxisLineWidth(float axisLineWidth) {
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setLabelsToSkip(int labelsToSkip) {
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setAxisLineColor(int axisLineColor) {
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public void setValueFormatter(XAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public XAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}
