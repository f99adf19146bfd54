package cn.aldevia.common.http.api;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.http.XLinkApiManager;

import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * The app's Retrofit services against the cloud stand-in: tokens, the interceptors' second try,
 * snapshots and query JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class XLinkServicesTest {
    private CloudServer cloud;
    private final UserManager user = UserManager.getInstance();

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
    }

    @Test
    public void userCallsCarryTheTokenAndSignInAgainWhenItIsInvalid() throws Exception {
        int uid = CloudTestSupport.signIn("ann@example.com", "secret1");
        int deviceId = cloud.addDevice(uid, "pid", "ACCF23000001", 1234, true);
        String token = user.getAccessToken();
        XLinkApiService api = XLinkApiManager.getInstance().getApiService();

        assertEquals(deviceId, api.requestSubscribeDeviceListObservable(uid, 2).toBlocking().single().get(0).id);
        assertEquals(token, user.getAccessToken());

        // 403 4031003: XLinkApiInterceptor signs in with the stored email and password, then retries.
        user.setAccessToken("stale");
        List<XLinkApiService.SubscribeDevice> devices = api.requestSubscribeDeviceListObservable(uid, 2).toBlocking().single();
        assertEquals("ACCF23000001", devices.get(0).mac);
        assertNotEquals("stale", user.getAccessToken());
    }

    @Test
    public void pluginCallsApplyForTheirTokenAndRetry() throws Exception {
        CloudTestSupport.signIn("13800000001", "secret1");
        cloud.addSaleman("10086", "Bo", "13900000002");
        cloud.addSaleman("10087", "Cy", "13900000003");
        cloud.setAirQuality("深圳", 42);
        user.setBusinessToken("");
        user.setEnvironmentalToken("");

        XLinkBusinessService.XLinkQueryRequest query = new XLinkBusinessService.XLinkQueryRequest();
        query.limit = 10;
        query.query = Collections.singletonMap("vid", new XLinkQuery.Equal<>("10087"));
        XLinkBusinessService.SalemanListResponse salesmen = XLinkApiManager.getInstance().getBusinessService()
                .getSalemanListObservable("YOUR_APP_ID", query).toBlocking().single();
        assertEquals("Cy", salesmen.list.get(0).name);
        assertEquals(1, salesmen.count);
        assertFalse(user.getBusinessToken().isEmpty());

        XLinkEnvironmentalService.AirNowRequest air = new XLinkEnvironmentalService.AirNowRequest();
        air.limit = 1;
        air.query = Collections.singletonMap("location.name", new XLinkQuery.In<>("深圳市", "深圳"));
        assertEquals("42", XLinkApiManager.getInstance().getEnvironmentalService()
                .airNowObservable("YOUR_ENVIRONMENTAL_SERVICE_ID", air).toBlocking().single().list.get(0).pm25);
        assertFalse(user.getEnvironmentalToken().isEmpty());
    }

    @Test
    public void snapshotsHaveEpochMillisAndDataPointsByIndex() throws Exception {
        int uid = CloudTestSupport.signIn("13800000001", "secret1");
        int deviceId = cloud.addDevice(uid, "pid", "ACCF23000001", 1234, true);
        cloud.addSnapshot(deviceId, 1500000000123L, Collections.singletonMap("4", "35"));
        cloud.addSnapshot(deviceId, 1600000000000L, Collections.singletonMap("4", "80"));

        XLinkApiService.DeviceSnapshotRequest request = new XLinkApiService.DeviceSnapshotRequest();
        request.limit = 100;
        request.setDate(1400000000000L, 1550000000000L);
        XLinkApiService.DeviceSnapshotResponse response = XLinkApiManager.getInstance().getApiService()
                .getDeviceSnapshotObservable("pid", deviceId, request).toBlocking().single();

        assertEquals(1, response.count);
        assertEquals(1500000000123L, response.list.get(0).snapshot_date);
        assertEquals("35", response.list.get(0).dataPoints.get("4"));
    }

    @Test
    public void queriesAreWrittenAsOperatorObjects() {
        XLinkApiService.DataRequest request = new XLinkApiService.DataRequest();
        request.query.put("mac", new XLinkQuery.In<>("a", "b"));
        String json = new GsonBuilder().registerTypeAdapter(XLinkQuery.class, new XLinkQueryJsonSerializer())
                .create().toJson(request.query);
        assertEquals("{\"mac\":{\"$in\":[\"a\",\"b\"]}}", json);
    }
}
