/*
 * Drives AddDeviceActivity through its pager of guide, Wi-Fi password, search, found-device list
 * and result. Rx computation time runs on a TestScheduler and IO work runs immediately.
 * Main-looper idling and clock.advanceTimeBy are separate clocks, so each step advances the one
 * its work is timed on. Each path ends in AddDeviceResultActivity with an int result code: 0
 * without Wi-Fi, 1 on search time-out, 2 when naming fails, and 4 after success with the camera
 * denied. PurifierNetwork is reset before and after each test, so no purifier carries over.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.module.main.MainActivity;

import io.xlink.wifi.sdk.PurifierNetwork;
import io.xlink.wifi.sdk.XlinkAgent;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import standin.cloud.CloudServer;

import static cn.aldevia.common.CloudTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a purifier by smart-link, from the main screen's add item: smart-link, scan and cloud run
 * on the stand-ins; the 90 s countdown, the time-out and the 3 s scans on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {
    /**
     * The purifier's mac, registered by signInWithPurifierWaitingForWifi and used to look up its
     * access key.
     */
    private static final String MAC = "ACCF23A1B2C3";
    /**
     * Countdown, time-out and scan intervals only move when the test advances this scheduler.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // The hooks are global, which is why tearDown resets them, so later tests get real
        // schedulers back.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        // immediate runs IO work on the calling thread, keeping network results in step with the
        // looper.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        PurifierNetwork.reset();
        // Granted before any activity is built, so the flow never stops on a request for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        PurifierNetwork.reset();
    }

    @Test
    public void addedPurifierIsListedWithItsName() throws Exception {
        CloudServer cloud = CloudTestSupport.start();
        try {
            signInWithPurifierWaitingForWifi(cloud);
            // MainActivity is built first, so its device list can later show the new purifier.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The empty layout shown means MainActivity's first device load has finished with no
            // devices.
            CloudTestSupport.idleUntil(() -> main.findViewById(R.id.device_empty_layout).isShown());
            shadowOf(main).clickMenuItem(R.id.item_add);
            // The intent that MainActivity started for the add item is used to build the add
            // screen.
            AddDeviceActivity activity = searchWith(shadowOf(main).getNextStartedActivity(), "pass1234");

            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // smart-link
            clock.advanceTimeBy(3, TimeUnit.SECONDS); // first scan
            shadowOf(Looper.getMainLooper()).idle();
            // The smart-link period (95 s) may pass while the user chooses.
            shadowOf(Looper.getMainLooper()).idleFor(95, TimeUnit.SECONDS);
            // Page 3 is the found-device list, and 95 s of looper time must not move the pager off
            // it.
            assertEquals(3, activity.addDeviceViewPager.getCurrentItem());
            chooseFoundPurifier(activity);
            click(activity, R.id.select_next);

            // The check is on MainActivity's list, so the new device must reach the main screen
            // while the add screen is open.
            RecyclerView list = (RecyclerView) main.findViewById(R.id.device_recycler_view);
            CloudTestSupport.idleUntil(() -> list.getChildCount() == 1);
            TextView name = (TextView) list.getChildAt(0).findViewById(R.id.item_tab_device_name);
            assertEquals("Air Purifier", name.getText().toString());
            // The access key of the purifier as the network holds it; every captured log line is
            // checked for it.
            String accessKey = String.valueOf(PurifierNetwork.get(MAC).xDevice().getAccessKey());
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                assertFalse(item.msg, item.msg.contains(accessKey)); // the access key stays out of the log
            }
            // Recording the sale needs the camera; without it the result screen shows success.
            activity.onRequestPermissionsResult(333, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_DENIED});
            assertResult(activity, 4);
        } finally {
            CloudTestSupport.stop();
        }
    }

    @Test
    public void namingWithoutNetworkEndsWithTheFailureResult() throws Exception {
        CloudServer cloud = CloudTestSupport.start();
        try {
            signInWithPurifierWaitingForWifi(cloud);
            // A null intent builds the add screen directly instead of from MainActivity.
            AddDeviceActivity activity = searchWith(null, "pass1234");
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // smart-link
            clock.advanceTimeBy(3, TimeUnit.SECONDS); // first scan
            shadowOf(Looper.getMainLooper()).idle();
            chooseFoundPurifier(activity);

            // The cloud is out of reach once the purifier is subscribed, so naming it fails each try.
            cloud.stop();
            click(activity, R.id.select_next);
            // Each poll advances the test clock by one second so the next retry timer fires, and
            // polling stops once the result activity has been started.
            CloudTestSupport.idleUntil(() -> {
                clock.advanceTimeBy(1, TimeUnit.SECONDS); // the next try
                return shadowOf(activity).peekNextStartedActivity() != null;
            });

            assertResult(activity, 2);
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
            // A failed naming leaves no device saved.
            assertTrue(DeviceManager.getDevices().isEmpty());
        } finally {
            CloudTestSupport.stop();
        }
    }

    @Test
    public void noWifiShowsTheNoWifiResult() {
        // No connectWifi here, so the activity finds no Wi-Fi and reports result 0 during setup.
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();

        Intent result = assertResult(activity, 0);
        // Building the result screen from that intent checks that code 0 shows the "No Wi-Fi"
        // title.
        AddDeviceResultActivity screen = Robolectric.buildActivity(AddDeviceResultActivity.class, result).setup().get();
        assertEquals("No Wi-Fi", ((TextView) screen.findViewById(R.id.result_title)).getText().toString());
    }

    @Test
    public void nothingFoundIn90sShowsTheScanErrorResult() throws Exception {
        connectWifi("Home");
        AddDeviceActivity activity = searchWith(null, "pass1234");
        TextView countDown = (TextView) activity.findViewById(R.id.search_count_down);
        assertEquals("90 s", countDown.getText().toString());

        // Exactly 90 s runs the countdown to 0 and fires the time-out; idle then drains the
        // main-thread work that the timer posted.
        clock.advanceTimeBy(90, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0 s", countDown.getText().toString());
        assertResult(activity, 1);
    }

    /** Signs in to the cloud and the SDK; the purifier waits for smart-link, with Wi-Fi "Home" on. */
    private static void signInWithPurifierWaitingForWifi(CloudServer cloud) throws Exception {
        int uid = CloudTestSupport.signIn("13800000001", "secret12");
        XlinkAgent.getInstance().start();
        XlinkAgent.getInstance().login(uid, UserManager.getInstance().getAuth());
        // The purifier is registered in the cloud and queued to join when smart-link runs.
        PurifierNetwork.addWaitingForWifi(MAC, cloud.addDevice(0, PurifierNetwork.PRODUCT_ID, MAC, -1, false));
        connectWifi("Home");
    }

    private static void chooseFoundPurifier(AddDeviceActivity activity) {
        RecyclerView found = (RecyclerView) activity.findViewById(R.id.select_device_list);
        // Measured and laid out at 480x800 by hand, so the first view holder exists; otherwise
        // findViewHolderForAdapterPosition would return null.
        found.measure(0, 0);
        found.layout(0, 0, 480, 800);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private AddDeviceActivity searchWith(Intent intent, String password) {
        // The intent may be null, in which case Robolectric supplies a default one.
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        click(activity, R.id.guide_next);
        CloudTestSupport.type(activity, R.id.wifi_password, password);
        click(activity, R.id.wifi_next);
        // Page 2 is the search page, where the countdown and smart-link start.
        assertEquals(2, activity.addDeviceViewPager.getCurrentItem());
        return activity;
    }

    private static void connectWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // WifiManager.getConnectionInfo now returns this info with the given SSID.
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Each call consumes the next started activity. It checks the component, the result extra (-1
     * when missing) and that the add screen is finishing, then returns the intent for further
     * checks.
     */
    private static Intent assertResult(AddDeviceActivity activity, int result) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddDeviceResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(result, next.getIntExtra("BUNDLE_ADD_DEVICE_RESULT", -1));
        assertTrue(activity.isFinishing());
        return next;
    }
}
