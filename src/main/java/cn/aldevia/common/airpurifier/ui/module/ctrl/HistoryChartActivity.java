/*
 * Shows a device's history as a line chart, one week of daily averages at a time, with arrows to
 * step between weeks. onCreate reads the device by MAC, shows a placeholder date range, then asks
 * HistoryChartPresenter for data. The presenter later calls setChartData with a list of weeks,
 * oldest first. index and max track which week is on screen. Every week change rebuilds the line
 * data, rewrites the date label and highlights the last day, so the PM readout above the chart
 * follows it. The marker callback is the only code that writes the PM value and label views.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.view.CircleView;
import cn.aldevia.common.airpurifier.utils.SensorResUtil;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

/**
 * <p>
 * 7天图表
 */
public class HistoryChartActivity extends BaseShowActivity {

    /**
     * Looked up by MAC in initData and passed to the presenter to fetch snapshots.
     */
    private Device mDevice;
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.chart_arrow_left)
    AppCompatImageView chartArrowLeft;
    @BindView(R.id.chart_date)
    TextView chartDate;
    @BindView(R.id.chart_arrow_right)
    AppCompatImageView chartArrowRight;
    @BindView(R.id.chart_pm_value)
    TextView chartPmValue;
    @BindView(R.id.chart_pm_label)
    TextView chartPmLabel;
    @BindView(R.id.chart_line)
    LineChart chartLine;

    /**
     * Weeks from the presenter, oldest first; null until setChartData runs.
     */
    private ArrayList<HistoryChartPresenter.WeekData> weekDatas;
    /**
     * Position in weekDatas of the week on screen, from 0 to max - 1; it starts at the newest
     * week.
     */
    private int index;
    /**
     * Number of weeks; visibleArrow treats max - 1 as the last valid index.
     */
    private int max;

    /**
     * Moves one week back or forward; visibleArrow disables the arrow at either end, which keeps
     * index inside the list. The order matters: getChartData reads the new index and rewrites the
     * date label, history then replaces the chart data, invalidate redraws it, and
     * highlightValue(6, 0) selects the seventh entry of the only data set, the last day of that
     * week.
     */
    @OnClick({R.id.chart_arrow_left, R.id.chart_arrow_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chart_arrow_left:
                index--;
                break;
            case R.id.chart_arrow_right:
                index++;
                break;
        }
        visibleArrow();
        history(getChartData().weekList);
        chartLine.invalidate();
        chartLine.highlightValue(6, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_chart;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first so that mDevice is set before the presenter request below.
        initData();
        initView();
        // The presenter answers asynchronously through setChartData; until then the chart has no
        // data.
        HistoryChartPresenter presenter = new HistoryChartPresenter(this);
        presenter.getHistory(mDevice);
    }

    private void initData() {
        // The MAC is the only extra read; an empty value closes the screen instead of loading a
        // device.
        String mac = getIntent().getExtras().getString("BUNDLE_DEVICE_MAC");
        if (TextUtils.isEmpty(mac)) {
            supportFinishAfterTransition();
        } else {
            mDevice = DeviceManager.getDevice(mac);
        }
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.history_line_chart);
        // Placeholder range shown before data arrives, which getChartData later overwrites. Both
        // ends step back from now: with today on the 10th, the end is the 9th and the start the
        // 2nd, formatted as month.day.
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.getDefault());
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(cal.getTimeInMillis() - 24 * 60 * 60 * 1000);
        String now = format.format(cal.getTime());
        cal.setTimeInMillis(cal.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000);
        String old = format.format(cal.getTime());
        chartDate.setText(old + " — " + now);
    }

    /**
     * Dims and disables an arrow at an end of the list. For max = 3, index 0 disables left, index
     * 2 disables right and index 1 enables both; with a single week both are off.
     */
    private void visibleArrow() {
        chartArrowLeft.setEnabled(index != 0);
        chartArrowLeft.setAlpha(index == 0 ? 0.3f : 1f);
        chartArrowRight.setEnabled(index != max - 1);
        chartArrowRight.setAlpha(index != max - 1 ? 1f : 0.3f);
    }

    /**
     * Called by the presenter on success. It starts on the last, most recent week and builds the
     * chart fully once; later week changes only swap the data through history. An empty list (a
     * device activated today has no whole day yet) leaves the chart empty and the arrows off.
     */
    void setChartData(ArrayList<HistoryChartPresenter.WeekData> weekDatas) {
        if (weekDatas.isEmpty()) {
            chartArrowLeft.setEnabled(false);
            chartArrowRight.setEnabled(false);
            return;
        }
        this.weekDatas = weekDatas;
        max = weekDatas.size();
        index = weekDatas.size() - 1;
        initChart(getChartData().weekList);
        visibleArrow();
    }

    /**
     * Besides returning the current week, this rewrites the date label from the week's first and
     * last day, so every caller also refreshes that text.
     */
    private HistoryChartPresenter.WeekData getChartData() {
        HistoryChartPresenter.WeekData weekData = weekDatas.get(index);
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.getDefault());
        chartDate.setText(format.format(weekData.leftDate) + " — " + format.format(weekData.rightDate));
        return weekData;
    }

    /**
     * Sets up the chart once: a fixed Y range of 0 to 280 with hidden labels, three dashed
     * reference lines, and a bottom X axis that shows days of the month. Scaling, the legend and
     * the right axis are off. It then loads the data and animates the Y values in over 2000 ms.
     */
    private void initChart(ArrayList<HistoryChartPresenter.DayData> dayDatas) {
        chartLine.setViewPortOffsets(30f, 30f, 30f, 40f);
        chartLine.setDrawGridBackground(false);
        chartLine.setNoDataTextDescription(getString(R.string.history_empty));
        chartLine.setDescription("");
        chartLine.setTouchEnabled(true);
        chartLine.setDragEnabled(true);
        chartLine.setScaleXEnabled(false);
        chartLine.setScaleYEnabled(false);
        // Whenever the marker shows an entry, the PM number, its text label and their color go
        // into the views above the chart. The marker's two circles take the same color, the outer
        // ring at alpha 77 of 255.
        chartLine.setMarkerView(new CircleHoleMarkerView(getContext()) {
            @Override
            public void onContentRefresh(Context context, Entry e, Highlight highlight, CircleView markerStroke, CircleView markerCircle) {
                int pmValue = (int) e.getVal();
                chartPmValue.setText(String.valueOf(pmValue));
                chartPmValue.setTextColor(SensorResUtil.getPmValueColor(getContext(), pmValue));
                chartPmLabel.setText(SensorResUtil.getPmText(getContext(), pmValue));
                chartPmLabel.setTextColor(SensorResUtil.getPmValueColor(getContext(), pmValue));
                int color = SensorResUtil.getPmValueColor(getContext(), pmValue);
                markerStroke.setFillColor(Color.argb(77, Color.red(color), Color.green(color), Color.blue(color)));
                markerCircle.setFillColor(color);
            }
        });
        final XAxis xAxis = chartLine.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineWidth(1f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelsToSkip(0);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
        xAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.colorHint));
        // X values are millisecond timestamps stored as strings (see history and random). They are
        // parsed back and shown as the day of the month, so a day starting on the 14th prints 14.
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTimeInMillis(Long.parseLong(original));
                return String.format(Locale.getDefault(), "%d", gc.get(Calendar.DAY_OF_MONTH));
            }
        });
        // The three limit lines differ only in height (210, 140 and 70), evenly spaced inside the
        // fixed 0–280 axis range; their labels are empty.
        LimitLine ll1 = new LimitLine(210f, "");
        ll1.setLineWidth(0.5f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setTextSize(10f);
        ll1.setTypeface(xAxis.getTypeface());
        ll1.setTextColor(xAxis.getTextColor());
        ll1.setLineColor(Color.parseColor("#D6D6D6"));
        LimitLine ll2 = new LimitLine(140f, "");
        ll2.setLineWidth(0.5f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setTextSize(10f);
        ll2.setTypeface(xAxis.getTypeface());
        ll2.setTextColor(xAxis.getTextColor());
        ll2.setLineColor(Color.parseColor("#D6D6D6"));
        LimitLine ll3 = new LimitLine(70f, "");
        ll3.setLineWidth(0.5f);
        ll3.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll3.enableDashedLine(10f, 10f, 0f);
        ll3.setTextSize(10f);
        ll3.setTypeface(xAxis.getTypeface());
        ll3.setTextColor(xAxis.getTextColor());
        ll3.setLineColor(Color.parseColor("#D6D6D6"));
        YAxis yAxis = chartLine.getAxisLeft();
        // Clears earlier limit lines so that calling initChart again does not stack duplicates.
        yAxis.removeAllLimitLines();
        yAxis.addLimitLine(ll1);
        yAxis.addLimitLine(ll2);
        yAxis.addLimitLine(ll3);
        yAxis.setDrawLimitLinesBehindData(false);
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxis.setAxisMaxValue(280f);
        yAxis.setAxisMinValue(0f);
        yAxis.setYOffset(-5f);
        yAxis.setDrawTopYLabelEntry(false);
        yAxis.setShowOnlyMinMax(false);
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(false);
        yAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
        yAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return String.format(Locale.getDefault(), "%d", (int) value);
            }
        });

        YAxis rightAxis = chartLine.getAxisRight();
        rightAxis.setEnabled(false);
        // A null list gets seven random points instead of history.
        if (dayDatas == null) random();
        else history(dayDatas);
        // Selects the last of the seven entries, the newest day, so the PM readout shows it at
        // once.
        chartLine.highlightValue(6, 0);
        chartLine.animateY(2000);
        Legend l = chartLine.getLegend();
        l.setEnabled(false);
    }

    /**
     * Builds seven points, one per day ending now. The x values step back a day each, so i = 0 is
     * six days ago. The y values are random integers from 10 to 259.
     */
    private void random() {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0, j = 7; i < j; i++) {
            xVals.add(String.valueOf(System.currentTimeMillis() - (j - i - 1) * 24 * 60 * 60 * 1000));
            float val = new Random().nextInt(250) + 10;
            yVals.add(new Entry(val, i));
        }

        setData(xVals, yVals);
    }

    /**
     * Turns each day into one point: the x value is the day's start time in milliseconds as text,
     * y is its average, and the entry index is its position, so the two lists stay aligned.
     */
    private void history(ArrayList<HistoryChartPresenter.DayData> dayDatas) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0, j = dayDatas.size(); i < j; i++) {
            HistoryChartPresenter.DayData dayData = dayDatas.get(i);
            xVals.add(String.valueOf(dayData.date.getTime()));
            yVals.add(new Entry(dayData.average, i));
        }
        setData(xVals, yVals);
    }

    /**
     * Replaces the chart's data with one styled line: a horizontal bezier curve, circles without
     * holes, no value text and a filled area below. Highlighting is enabled but drawn transparent,
     * so a selected point shows only through the marker.
     */
    private void setData(ArrayList<String> xVals, ArrayList<Entry> yVals) {
        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setLineWidth(1f);
        set1.setColor(ContextCompat.getColor(getContext(), R.color.colorHint));
        set1.setCircleColor(ContextCompat.getColor(getContext(), R.color.colorControlHighlight));
        set1.setCircleRadius(4f);
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawCircles(true);
        set1.setDrawCircleHole(false);
        set1.setDrawValues(false);
        set1.setDrawFilled(true);
        set1.setHighlightEnabled(true);
        set1.setHighLightColor(Color.TRANSPARENT);
        // Drawable fills are used only on API 18 and above; older devices get a flat color.
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.chart_shape);
            set1.setFillDrawable(drawable);
        } else {
            set1.setFillColor(ContextCompat.getColor(getContext(), R.color.colorHint));
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        LineData data = new LineData(xVals, dataSets);
        chartLine.setData(data);
    }
}
