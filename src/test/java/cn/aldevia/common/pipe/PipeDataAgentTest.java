/*
 * Runs PipeDataAgent against a purifier simulated in PurifierNetwork under one MAC, and covers
 * sending commands, connecting, and receiving reports. Before each test the network is reset with
 * one purifier, and the agent is given two listeners. resultListener logs each set result as a
 * string into results, and recvListener stores each decoded reading under a key in readings. The
 * tests drive the agent, call idle() to let queued work finish, and then check those collections
 * and the purifier's stored points. tearDown removes both listeners and resets the network; both
 * are reached through static calls, so anything left set would carry into the next test.
 */
package cn.aldevia.common.pipe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.aldevia.common.pipe.impls.ConnDeviceImpl;
import cn.aldevia.common.pipe.impls.RecvImpl;
import cn.aldevia.common.pipe.impls.XlinkNetCommon;
import cn.aldevia.common.pipe.interfaces.RecvBase;
import cn.aldevia.common.pipe.interfaces.SendBase;
import cn.aldevia.common.pipe.interfaces.SetResultListener;
import io.xlink.wifi.sdk.PurifierNetwork;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import static cn.aldevia.common.CloudTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PipeDataAgentTest {
    /**
     * The DID reported to resultListener is this same MAC, as the expected strings show.
     */
    private static final String MAC = "ACCF23A1B2C3";

    private PurifierNetwork.Purifier purifier;
    /**
     * Keeps the results in order as "online <did>", "offline <did>" or "error <did>".
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Holds the latest value per point, so a later report of a point overwrites the earlier one;
     * the third test relies on this.
     */
    private final Map<String, Object> readings = new HashMap<>();

    private final SetResultListener resultListener = new SetResultListener() {
        @Override
        public void deviceOnline(String did) {
            results.add("online " + did);
        }

        @Override
        public void deviceOffline(String did) {
            results.add("offline " + did);
        }

        @Override
        public void deviceError(String did) {
            results.add("error " + did);
        }
    };

    private final RecvBase recvListener = new RecvImpl() {
        @Override
        public void toggleStatus(XDevice xDevice, boolean status) {
            readings.put("power", status);
        }

        @Override
        public void pm25Value(XDevice xDevice, short value) {
            readings.put("pm25", value);
        }

        @Override
        public void fanSpeed(XDevice xDevice, byte speed) {
            readings.put("fan", speed);
        }

        @Override
        public void filterMediaId(XDevice xDevice, byte[] value) {
            readings.put("filterId", value);
        }

        @Override
        public void filterMediaLifetime(XDevice xDevice, short time) {
            readings.put("lifetime", time);
        }

        @Override
        public void childLockStatus(XDevice xDevice, boolean status) {
            readings.put("lock", status);
        }
    };

    @Before
    public void setUp() {
        PurifierNetwork.reset();
        purifier = PurifierNetwork.add(MAC, 1001);
        PipeDataAgent.addSetResultListener(resultListener);
        PipeDataAgent.addRecvListener(recvListener);
    }

    @After
    public void tearDown() {
        PipeDataAgent.removeSetResultListener(resultListener);
        PipeDataAgent.removeRecvListener(recvListener);
        PurifierNetwork.reset();
    }

    @Test
    public void commandReachesLinkedPurifierAndReportsSuccess() {
        XDevice xDevice = purifier.xDevice();
        // The connect links the purifier, and idle lets the link finish before the command is
        // built.
        PipeDataAgent.connectDevice(xDevice, new ConnDeviceImpl());
        idle();

        // toggleStatus and fanSpeed chain on one builder, and flushSendData sends them together.
        // It returns true even when the device turns out to be offline (see the next test), so
        // success is read from results, not from this value.
        assertTrue(PipeDataAgent.getSendMethod(xDevice).toggleStatus(false)
                .fanSpeed(PipeDataConstants.FAN_SPEED_AUTO).flushSendData());
        idle();

        assertEquals(Collections.singletonList("online " + MAC), results);
        // The purifier now holds power off (0) and auto fan speed, which shows that both commands
        // arrived.
        assertEquals((byte) 0, purifier.get(PipeDataConstants.INDEX_TOGGLE_STATUS));
        assertEquals(PipeDataConstants.FAN_SPEED_AUTO, purifier.get(PipeDataConstants.INDEX_FAN_SPEED));
    }

    @Test
    public void commandToUnknownOrUnlinkedDeviceReportsOffline() {
        XDevice xDevice = purifier.xDevice();
        // The builder is fetched before the agent knows the device, and the same builder is reused
        // for both sends.
        SendBase send = PipeDataAgent.getSendMethod(xDevice);
        // unknown to the agent: refused at once (the pipe then hands the device to the agent)
        assertTrue(send.toggleStatus(false).flushSendData());
        // This first offline is reported at once, before any idle().
        assertEquals(Collections.singletonList("offline " + MAC), results);

        // known but never connected: the same builder sends again, and the SDK answers "device offline"
        assertTrue(send.toggleStatus(false).flushSendData());
        idle();

        assertEquals(Arrays.asList("offline " + MAC, "offline " + MAC), results);
        // The power point still holds its starting 1, so neither offline send reached the
        // purifier.
        assertEquals((byte) 1, purifier.get(PipeDataConstants.INDEX_TOGGLE_STATUS));
    }

    @Test
    public void purifierReportsReachRecvListeners() {
        // Only this test registers an XlinkNetCommon with XlinkAgent before connecting.
        XlinkAgent.getInstance().addXlinkListener(new XlinkNetCommon());
        // the LAN link makes ConnDeviceImpl probe the purifier, which reports all its points
        PipeDataAgent.connectDevice(purifier.xDevice(), new ConnDeviceImpl());
        idle();

        // These are the purifier's starting values, reported once the link is made: power on,
        // PM2.5 35, fan speed 1, filter lifetime 900, an eight-byte filter id and child lock off.
        assertEquals(true, readings.get("power"));
        assertEquals((short) 35, readings.get("pm25"));
        assertEquals((byte) 1, readings.get("fan"));
        assertEquals((short) 900, readings.get("lifetime"));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, (byte[]) readings.get("filterId"));
        assertEquals(false, readings.get("lock"));

        // Changing points on the purifier side brings new reports without any request from the
        // app; only the two changed readings are checked.
        purifier.set(PipeDataConstants.INDEX_PM25_VALUE, 160);
        purifier.set(PipeDataConstants.INDEX_CHILD_LOCK_STATUS, true);
        idle();

        assertEquals((short) 160, readings.get("pm25"));
        assertEquals(true, readings.get("lock"));
    }

    @Test
    public void connectReportsLanLinkOrOfflineThroughConnDeviceBase() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Records, in order, which connect callbacks fire and the result code each one gets.
        ConnDeviceImpl listener = new ConnDeviceImpl() {
            @Override
            public void otherReturn(XDevice xDevice, int result) {
                calls.add("return " + result);
            }

            @Override
            public void deviceStateLocalLink(XDevice xDevice, int result) {
                calls.add("lan " + xDevice.getMacAddress() + " " + result);
            }

            @Override
            public void connectDeviceOffline(XDevice xDevice, int result) {
                calls.add("offline " + xDevice.getMacAddress() + " " + result);
            }
        };

        // The device is round-tripped through its JSON form to plant a recognisable access key,
        // which the log scan at the end looks for.
        JSONObject json = XlinkAgent.deviceToJson(purifier.xDevice());
        json.getJSONObject("device").put("accesskey", 86421);
        XDevice xDevice = XlinkAgent.JsonToDevice(json);
        PipeDataAgent.connectDevice(xDevice, listener);
        idle();
        assertTrue(purifier.isLinked());

        // With the purifier offline, the same connect ends in connectDeviceOffline with result
        // 110, after an otherReturn of 0.
        purifier.setOnline(false);
        PipeDataAgent.connectDevice(xDevice, listener);
        idle();

        assertTrue(purifier.isLinked()); // the link made before outlasts the time offline
        assertEquals(Arrays.asList("return 0", "lan " + MAC + " 0", "return 0", "offline " + MAC + " 110"), calls);
        // ShadowLog holds every android.util.Log message written during the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("86421")); // the access key stays out of the log
        }
    }
}
