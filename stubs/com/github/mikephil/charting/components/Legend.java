// Stand-in for MPAndroidChart's Legend (v2 API): the chart draws no legend, so setEnabled does nothing.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
