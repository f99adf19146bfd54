// Stand-in for MPAndroidChart's LineChart (v2 API), a renderer no registry serves: a plain view that
// keeps the data, axes and limit lines it is given, draws them as plain lines, highlights the entry
// nearest to a tap and hands each newly highlighted entry to the marker's refreshContent. Settings
// it does not draw by (grid, description, drag, scale) are taken and dropped.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] offsets = new float[4];
    private LineData data;
    private MarkerView markerView;
    private Highlight highlight;
    private boolean touchEnabled = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
    }

    /**
     * This setter and the other empty ones (description, no-data text, drag, both scale switches)
     * keep nothing in this stub, while the library stores and applies them.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setNoDataTextDescription(String text) {
    }

    public void setDescription(String text) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * No animation runs here: the library animates the Y values in over durationMillis, but this
     * stub just redraws at once.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Highlights the entry at xIndex of the given data set (none when there is no such entry). */
    public void highlightValue(int xIndex, int dataSetIndex) {
        Entry entry = entryFor(xIndex, dataSetIndex);
        highlight = entry == null ? null : new Highlight(xIndex, dataSetIndex);
        if (entry != null && markerView != null)
            markerView.refreshContent(entry, highlight);
        invalidate();
    }

    private Entry entryFor(int xIndex, int dataSetIndex) {
        if (data == null || xIndex < 0)
            return null;
        ILineDataSet set = data.getDataSetByIndex(dataSetIndex);
        return set == null ? null : set.getEntryForXIndex(xIndex);
    }

    private int xCount() {
        return data == null ? 0 : data.getXVals().size();
    }

    private float xPos(int xIndex) {
        float width = getWidth() - offsets[0] - offsets[2];
        return offsets[0] + (xCount() > 1 ? width * xIndex / (xCount() - 1) : width / 2);
    }

    private float yPos(float value) {
        float min = Float.isNaN(axisLeft.getAxisMinValue()) ? 0f : axisLeft.getAxisMinValue();
        float max = Float.isNaN(axisLeft.getAxisMaxValue()) ? min + 1f : axisLeft.getAxisMaxValue();
        float height = getHeight() - offsets[1] - offsets[3];
        return offsets[1] + height * (1f - (value - min) / (max - min));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || xCount() == 0)
            return false;
        // Any ACTION_UP highlights the nearest x-index in data set 0, even after a drag. The
        // library picks the highlight from tap gestures across all data sets and clears it when
        // the same entry is tapped again.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float step = xCount() > 1 ? (getWidth() - offsets[0] - offsets[2]) / (xCount() - 1) : 1f;
            int index = Math.round((event.getX() - offsets[0]) / step);
            highlightValue(Math.max(0, Math.min(xCount() - 1, index)), 0);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null)
            return;
        paint.setStrokeWidth(1f);
        for (LimitLine line : axisLeft.getLimitLines()) {
            paint.setColor(line.getLineColor());
            canvas.drawLine(offsets[0], yPos(line.getLimit()), getWidth() - offsets[2], yPos(line.getLimit()), paint);
        }
        List<String> xVals = data.getXVals();
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(24f);
        for (int i = 0; xAxis.isDrawLabelsEnabled() && i < xVals.size(); i++) {
            String label = xAxis.getValueFormatter() == null ? xVals.get(i)
                    : xAxis.getValueFormatter().getXValue(xVals.get(i), i, viewPortHandler);
            canvas.drawText(label, xPos(i), getHeight() - offsets[3] / 4, paint);
        }
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(3f);
            List<Entry> entries = set.getYVals();
            for (int i = 1; i < entries.size(); i++) {
                Entry a = entries.get(i - 1), b = entries.get(i);
                canvas.drawLine(xPos(a.getXIndex()), yPos(a.getVal()), xPos(b.getXIndex()), yPos(b.getVal()), paint);
            }
        }
        Entry entry = highlight == null ? null : entryFor(highlight.getXIndex(), highlight.getDataSetIndex());
        // refreshContent ran when the entry was highlighted (here it would set text while drawing).
        if (entry != null && markerView != null)
            markerView.draw(canvas, xPos(entry.getXIndex()), yPos(entry.getVal()));
    }
}
