// Stand-in for MPAndroidChart's LimitLine (v2 API): a horizontal reference line at a y-value and its
// colour; the other style setters only keep the look of the real calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public class LimitLine {
    public enum LimitLabelPosition {LEFT_TOP}

    private final float limit;
    private int lineColor = Color.RED;

    public LimitLine(float limit, String label) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineWidth(float lineWidth) {
    }

    public void setLabelPosition(LimitLabelPosition labelPosition) {
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setTextSize(float textSize) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setTextColor(int textColor) {
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }
}
