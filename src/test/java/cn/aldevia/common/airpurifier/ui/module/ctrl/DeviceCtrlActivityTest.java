/*
 * Opens MainActivity against a CloudServer with one simulated purifier and waits until the app has
 * connected to it and read its state. Only then is DeviceCtrlActivity built for that MAC. Each
 * test clicks a control and asserts both the byte the purifier received at a given index and the
 * icon or text the screen shows. Two tests change the purifier's online state to check that
 * commands stop and resume. The more-menu tests check the screens each sheet position starts and
 * that delete removes the device locally and in the cloud.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.module.business.ScanDeviceCodeActivity;
import cn.aldevia.common.airpurifier.ui.module.main.MainActivity;
import cn.aldevia.common.http.XLinkApiManager;

import io.xlink.wifi.sdk.PurifierNetwork;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;

import static cn.aldevia.common.CloudTestSupport.click;
import static cn.aldevia.common.CloudTestSupport.idle;
import static cn.aldevia.common.CloudTestSupport.pressPrompt;
import static cn.aldevia.common.CloudTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control screen of a simulated purifier, opened as the app does once MainActivity has the
 * purifier connected: each control goes through the pipe to the purifier, and the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCtrlActivityTest {
    /**
     * The single purifier, registered in the cloud and in PurifierNetwork under this MAC.
     */
    private static final String MAC = "ACCF23000031";
    /**
     * Kept so the delete test can query the same account's subscriptions.
     */
    private int uid;
    /**
     * The simulated purifier; get(i) reads the byte at index i that the tests assert after each
     * command.
     */
    private PurifierNetwork.Purifier purifier;
    private DeviceCtrlActivity ctrl;

    @Before
    public void setUp() throws Exception {
        CloudServer cloud = CloudTestSupport.start();
        uid = CloudTestSupport.signIn("13800000001", "secret1");
        // The cloud's device id is passed to PurifierNetwork.add, so the app's cloud list and the
        // simulated purifier agree.
        purifier = PurifierNetwork.add(MAC, cloud.addDevice(uid, PurifierNetwork.PRODUCT_ID, MAC, 1234, true));
        Robolectric.buildActivity(MainActivity.class).setup();
        // the device list from the cloud, the connect pass 2 s later, then the purifier's readings
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check advances the main looper by 500 ms, so the delayed connect pass runs
                // after about four checks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Device device = DeviceManager.getDevice(MAC);
                // All four must hold, including a filter reading above zero, so the screen opens
                // with live data rather than defaults.
                return device != null && device.isOnline() && purifier.isLinked() && device.getFilterMediaLifetime() > 0;
            }
        });
        ctrl = Robolectric.buildActivity(DeviceCtrlActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_MAC", MAC)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        CloudTestSupport.stop();
        PurifierNetwork.reset();
    }

    private int icon(int id) {
        // Index 1 of getCompoundDrawables is the top drawable; its source resource id identifies
        // which icon the control shows.
        return shadowOf(((TextView) ctrl.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private ListView sheet() {
        // Control sheets open as dialogs, so the newest dialog holds the list the test clicks.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
    }

    @Test
    public void eachControlChangesThePurifierAndTheScreen() {
        assertEquals(ctrl.getString(R.string.device_online), text(ctrl, R.id.top_subhead));
        // The readings come from the simulated purifier, which shows that setUp waited long
        // enough.
        assertEquals("35", text(ctrl, R.id.ctrl_pm25_value));
        assertEquals(R.mipmap.power_select_g_btn, icon(R.id.ctrl_power));

        // Power toggles byte 0 from 1 to 0, and while it is off the auto control shows its
        // disabled icon.
        click(ctrl, R.id.ctrl_power);
        assertEquals((byte) 0, purifier.get(0));
        assertEquals(R.mipmap.power_btn, icon(R.id.ctrl_power));
        assertEquals(R.mipmap.auto_no_btn, icon(R.id.ctrl_auto));
        click(ctrl, R.id.ctrl_power);
        assertEquals((byte) 1, purifier.get(0));

        click(ctrl, R.id.ctrl_auto);
        // Auto writes 0x10 at index 10, where speed otherwise sits, and the speed control shows as
        // not selected.
        assertEquals((byte) 0x10, purifier.get(10));
        assertEquals(R.mipmap.auto_select_g_btn, icon(R.id.ctrl_auto));
        assertEquals(R.mipmap.speed_btn, icon(R.id.ctrl_speed));
        click(ctrl, R.id.ctrl_auto); // back to the speed it had (1)
        assertEquals((byte) 1, purifier.get(10));

        click(ctrl, R.id.ctrl_speed);
        // One press moves speed from 1 to 2, which the screen shows with the speed3 icon.
        assertEquals((byte) 2, purifier.get(10));
        assertEquals(R.mipmap.speed3_select_g_btn, icon(R.id.ctrl_speed));

        click(ctrl, R.id.ctrl_sleep);
        // Sleep sets byte 16 and also darkens the whole layout's background colour.
        assertEquals((byte) 1, purifier.get(16));
        assertEquals(R.mipmap.sleep_select_g_btn, icon(R.id.ctrl_sleep));
        assertEquals(ctrl.getResources().getColor(R.color.backgroundColor_dark),
                ((ColorDrawable) ctrl.findViewById(R.id.ctrl_layout).getBackground()).getColor());

        click(ctrl, R.id.ctrl_locker);
        // Locking sets byte 17 and greys out power, which the next click checks.
        assertEquals((byte) 1, purifier.get(17));
        assertEquals(R.mipmap.lock_select_g_btn, icon(R.id.ctrl_locker));
        assertEquals(R.mipmap.power_no_btn, icon(R.id.ctrl_power));
        click(ctrl, R.id.ctrl_power); // locked: nothing is sent
        assertEquals((byte) 1, purifier.get(0));
        click(ctrl, R.id.ctrl_locker);
        // Unlocking clears byte 17 again, so the timer step below is not blocked.
        assertEquals((byte) 0, purifier.get(17));

        click(ctrl, R.id.ctrl_timer);
        // Sheet position 3 picks 4, as byte 2 then shows.
        sheet().performItemClick(null, 3, 3); // 4 h
        // Lets the write and the screen update run before the asserts read them.
        idle();
        assertEquals((byte) 4, purifier.get(2));
        assertEquals(ctrl.getString(R.string.ctrl_time_remaining, 4), text(ctrl, R.id.ctrl_time_remaining));
        assertEquals(R.mipmap.timer_select_good_btn,
                shadowOf(((ImageView) ctrl.findViewById(R.id.ctrl_timer)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPurifierGoneOfflineTakesNoCommand() {
        // The purifier drops out without the app being told, so the next click is still attempted.
        purifier.setOnline(false);
        click(ctrl, R.id.ctrl_power); // sent before the app knows: the send fails
        // The failed send is what makes the screen show offline.
        assertEquals(ctrl.getString(R.string.device_offline), text(ctrl, R.id.top_subhead));
        // Byte 0 keeps its value because nothing reached the purifier.
        assertEquals((byte) 1, purifier.get(0));
        int shown = icon(R.id.ctrl_power);
        click(ctrl, R.id.ctrl_power); // offline: nothing is sent
        // Once offline is known, a click changes neither the icon nor the purifier.
        assertEquals(shown, icon(R.id.ctrl_power));
        assertEquals((byte) 1, purifier.get(0));
    }

    @Test
    public void aPurifierBackOnlineTakesCommandsAgain() {
        purifier.setOnline(false);
        // Sixteen seconds of looper time run a connect pass while the purifier is unreachable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // a connect pass while offline
        purifier.setOnline(true);
        // Idling after coming back online lets the app notice the purifier again.
        idle();
        assertEquals(ctrl.getString(R.string.device_online), text(ctrl, R.id.top_subhead));
        click(ctrl, R.id.ctrl_power); // over the link the app made before
        assertEquals((byte) 0, purifier.get(0));
    }

    @Test
    public void moreMenuOpensTheDeviceScreens() {
        // The order matches sheet positions 0 to 3.
        Class<?>[] screens = {HistoryChartActivity.class, ScanDeviceCodeActivity.class,
                DeviceShareActivity.class, DeviceRenameActivity.class};
        for (int item = 0; item < screens.length; item++) {
            click(ctrl, R.id.top_more);
            sheet().performItemClick(null, item, item);
            Intent started = shadowOf(ctrl).getNextStartedActivity();
            assertEquals(screens[item].getName(), started.getComponent().getClassName());
            // Position 2 takes the purifier's device id as an int extra; the other screens take
            // the MAC.
            if (item == 2) {
                assertEquals(purifier.getDeviceId(), started.getIntExtra("BUNDLE_DEVICE_ID", 0));
            } else {
                assertEquals(MAC, started.getStringExtra("BUNDLE_DEVICE_MAC"));
            }
        }
        // Share is a separate top-bar button, not a sheet item.
        click(ctrl, R.id.top_share);
        assertEquals(ShareUmengActivity.class.getName(), shadowOf(ctrl).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteUnsubscribesInTheCloudAndLeavesTheList() throws Exception {
        click(ctrl, R.id.top_more);
        // Position 4 is delete, which asks for confirmation before doing anything.
        sheet().performItemClick(null, 4, 4);
        pressPrompt(R.id.dialog_confirm);
        CloudTestSupport.idleUntil(ctrl::isFinishing);
        // After the screen finishes, the device must be gone from the local list and from the
        // account's cloud subscriptions.
        assertNull(DeviceManager.getDevice(MAC));
        assertTrue(XLinkApiManager.getInstance().getApiService()
                .requestSubscribeDeviceList(uid, 2).execute().body().isEmpty());
    }
}
