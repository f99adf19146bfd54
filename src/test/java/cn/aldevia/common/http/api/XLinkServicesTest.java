package cn.aldevia.common.http.api;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.http.XLinkApiManager;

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
 * The app's Retrofit services against the cloud stand-in: tokens and the interceptors' second try.
 * Snapshots are read by HistoryChartActivityTest; the queries' JSON is matched by the stand-in here.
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
}
