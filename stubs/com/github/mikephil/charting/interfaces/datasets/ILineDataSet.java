// Stand-in for MPAndroidChart's ILineDataSet (v2 API): what a line chart reads from one data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getYVals();

    Entry getEntryForXIndex(int xIndex);

    int getColor();
}
