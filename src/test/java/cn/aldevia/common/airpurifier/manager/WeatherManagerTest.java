package cn.aldevia.common.airpurifier.manager;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.model.Device;

import io.xlink.wifi.sdk.XlinkAgent;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;

/**
 * Outdoor PM2.5 on a device card: device location, then the city it is in, then that city's air.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
    }

    @Test
    public void outdoorPmComesFromTheDevicesCity() throws Exception {
        int uid = CloudTestSupport.signIn("13800000001", "secret1");
        int deviceId = cloud.addDevice(uid, "pid", "ACCF23000001", 1234, true);
        cloud.setDeviceLocation(deviceId, 22.54, 114.06);
        cloud.addPlace(22.54, 114.06, "深圳市", "福田区");
        cloud.setAirQuality("深圳", 42);
        Device device = DeviceManager.saveXDevice(XlinkAgent.JsonToDevice(new JSONObject("{\"device\":{\"macAddress\":"
                + "\"ACCF23000001\",\"deviceID\":" + deviceId + ",\"productID\":\"pid\"}}")), "Bedroom");
        final boolean[] done = {false};

        WeatherManager.getInstance().queryAirQualities(device, new WeatherManager.WeatherListener() {
            public void airQualities() {
                done[0] = true;
            }
        });
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });

        assertEquals(42, DeviceManager.getDevice("ACCF23000001").getNetPmValue());
        assertEquals("深圳市 福田区", device.getNetCoordinate());
    }
}
