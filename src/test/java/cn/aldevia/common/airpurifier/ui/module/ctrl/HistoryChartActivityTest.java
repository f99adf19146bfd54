/*
 * Each test registers one purifier to a signed-in user on the CloudServer, stores its local Device
 * record, writes timed readings of data point 4 into the cloud, and then opens
 * HistoryChartActivity for that MAC. The device's activation date is saved before the screen is
 * built, because it bounds how many weeks the arrows can page through. Each test waits for the
 * chart to load, then reads the line's y-values, the date-range label and which arrows are
 * enabled.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Intent;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.model.Device;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import io.xlink.wifi.sdk.PurifierNetwork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

import static cn.aldevia.common.CloudTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The weekly PM2.5 chart: daily averages of the cloud's snapshots, newest week first, paged by the arrows. */
@RunWith(RobolectricTestRunner.class)
public class HistoryChartActivityTest {
    /**
     * The same MAC is used for the cloud device, the simulated purifier and the DeviceManager
     * record, so the Intent extra in open() finds the stored device.
     */
    private static final String MAC = "ACCF23000021";
    private CloudServer cloud;
    private int deviceId;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        int uid = CloudTestSupport.signIn("13800000001", "secret1");
        // The id the cloud returns is handed to PurifierNetwork.add so the simulated purifier and
        // the cloud agree, and saveXDevice lets DeviceManager.getDevice(MAC) in open() find a
        // record.
        deviceId = cloud.addDevice(uid, PurifierNetwork.PRODUCT_ID, MAC, 1234, true);
        DeviceManager.saveXDevice(PurifierNetwork.add(MAC, deviceId).xDevice(), "Purifier");
    }

    @After
    public void tearDown() throws Exception {
        CloudTestSupport.stop();
        PurifierNetwork.reset();
    }

    /** Local noon of the day `daysAgo` days before today. */
    private static Calendar noon(int daysAgo) {
        // The hour is set to 12 before stepping back, so every derived time sits mid-day, well
        // away from midnight; seconds and milliseconds keep the current clock's values. For
        // example, noon(7) is twelve o'clock seven days ago.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return day;
    }

    private void snapshot(int daysAgo, int hour, String pm25) {
        Calendar time = noon(daysAgo);
        // The hour replaces noon's 12 on the same calendar day, so snapshot(1, 9, "30") falls
        // yesterday at 09:00.
        time.set(Calendar.HOUR_OF_DAY, hour);
        // Key "4" is the data point that MainActivityTest sets to 88 and then reads back as the
        // device's PM value.
        cloud.addSnapshot(deviceId, time.getTimeInMillis(), Collections.singletonMap("4", pm25));
    }

    private HistoryChartActivity open(int activeDaysAgo) {
        Device device = DeviceManager.getDevice(MAC);
        // The activation date is saved before the activity is built, because setup reads it to
        // count the pages.
        device.setActiveDate(noon(activeDaysAgo).getTimeInMillis());
        DeviceManager.saveDevice(device);
        return Robolectric.buildActivity(HistoryChartActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_MAC", MAC)).setup().get();
    }

    private static List<Float> values(LineChart chart) {
        List<Float> values = new ArrayList<>();
        // Only the first data set is read, and its entries are taken in x order.
        for (Entry entry : chart.getData().getDataSets().get(0).getYVals()) values.add(entry.getVal());
        return values;
    }

    @Test
    public void showsDailyAveragesByWeek() throws Exception {
        snapshot(1, 9, "30");
        snapshot(1, 18, "51");   // yesterday: (30 + 51) / 2 = 40
        snapshot(2, 12, "100");
        snapshot(9, 12, "70");
        snapshot(0, 12, "500");  // today is not charted
        final HistoryChartActivity activity = open(10); // 10 days, padded to 2 weeks
        final LineChart chart = (LineChart) activity.findViewById(R.id.chart_line);
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getData() != null;
            }
        });

        // On the first page the oldest day is 7 days ago (index 0) and the newest is yesterday
        // (index 6). Index 5 is two days ago at 100, index 6 is yesterday at 40, and days 3 to 7
        // have no readings, so they stay 0.
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 100f, 40f), values(chart));
        // The value label shows the newest charted day, yesterday's 40.
        assertEquals("40", text(activity, R.id.chart_pm_value));
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.getDefault());
        assertEquals(format.format(noon(7).getTime()) + " — " + format.format(noon(1).getTime()),
                text(activity, R.id.chart_date));
        // The newest week has no later page, so the right arrow is off.
        assertFalse(activity.findViewById(R.id.chart_arrow_right).isEnabled());

        CloudTestSupport.click(activity, R.id.chart_arrow_left);
        // The older page covers 14 down to 8 days ago. Nine days ago is index 5, so the 70 lands
        // there.
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 70f, 0f), values(chart));
        assertEquals(format.format(noon(14).getTime()) + " — " + format.format(noon(8).getTime()),
                text(activity, R.id.chart_date));
        // Activation was 10 days ago, which falls inside this page, so no older week exists and
        // the left arrow is off while the right one comes back.
        assertFalse(activity.findViewById(R.id.chart_arrow_left).isEnabled());
        assertTrue(activity.findViewById(R.id.chart_arrow_right).isEnabled());
    }

    @Test
    public void aDeviceActivatedTodayHasAnEmptyChart() throws Exception {
        // A device activated today has no whole past day to chart.
        final HistoryChartActivity activity = open(0);
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chart data stays null here, so the test waits for the left arrow to turn off
                // instead.
                return !activity.findViewById(R.id.chart_arrow_left).isEnabled();
            }
        });
        assertNull(((LineChart) activity.findViewById(R.id.chart_line)).getData());
        assertFalse(activity.findViewById(R.id.chart_arrow_right).isEnabled());
    }
}
