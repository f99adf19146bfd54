package cn.aldevia.common.airpurifier.manager;

import android.os.Looper;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.pipe.impls.XlinkNetEmpty;

import io.xlink.wifi.sdk.XlinkAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {

    /**
     * MainActivity starts the manager in every onCreate. Started twice, it still runs one loop: an
     * offline device is retried (agent started and logged in again) once per 15 s, not twice.
     */
    @Test
    public void startingTwiceRunsOneLoop() throws Exception {
        DeviceManager.saveDevice(Device.newInstance(XlinkAgent.JsonToDevice(new JSONObject(
                "{\"device\":{\"macAddress\":\"ACCF23000099\",\"deviceID\":99,\"productID\":\"pid\"}}")), "Gone"));
        final int[] logins = {0};
        XlinkAgent.getInstance().addXlinkListener(new XlinkNetEmpty() {
            @Override
            public void onLogin(int code) {
                logins[0]++;
            }
        });

        ConnectManager.getInstance().startConnectManager();
        ConnectManager.getInstance().startConnectManager();
        // The full pass at 2 s, the first retry at 17 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));

        assertEquals(1, logins[0]);
    }

    @After
    public void tearDown() {
        CloudTestSupport.reset();
    }
}
