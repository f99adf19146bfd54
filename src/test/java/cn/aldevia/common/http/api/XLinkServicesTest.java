/*
 * Robolectric tests that call the app's Retrofit services against a CloudServer started per test,
 * with UserManager holding the tokens. The tests cover a stale user token being replaced by a new
 * sign-in and a retry, plugin services obtaining their own tokens when theirs are empty, server
 * times read as UTC while the device is in another zone, a device with no active date, and 403
 * replies with no usable error passed back as HttpException. For replies the cloud never gives,
 * respond() starts a local HttpServer, points BaseUrl.PROPERTY at it and re-inits the services, so
 * later calls in the test go there.
 */
package cn.aldevia.common.http.api;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.http.XLinkApiManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.adapter.rxjava.HttpException;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's Retrofit services against the cloud stand-in: tokens and the interceptors' second try,
 * and the server's UTC times. Replies the stand-in never gives come from a one-reply responder.
 * Snapshots are read by HistoryChartActivityTest; the queries' JSON is matched by the stand-in here.
 */
@RunWith(RobolectricTestRunner.class)
public class XLinkServicesTest {
    private CloudServer cloud;
    /**
     * The same UserManager singleton the services read their tokens from, so setting a token here
     * changes what the next call sends.
     */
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
        // signIn returns the new user's id, which the device and the calls are keyed by.
        int uid = CloudTestSupport.signIn("ann@example.com", "secret1");
        int deviceId = cloud.addDevice(uid, "pid", "ACCF23000001", 1234, true);
        String token = user.getAccessToken();
        XLinkApiService api = XLinkApiManager.getInstance().getApiService();

        assertEquals(deviceId, api.requestSubscribeDeviceListObservable(uid, 2).toBlocking().single().get(0).id);
        // A successful call with a valid token leaves the stored token as it was.
        assertEquals(token, user.getAccessToken());

        // 403 4031003: XLinkApiInterceptor signs in with the stored email and password, then retries.
        user.setAccessToken("stale");
        List<XLinkApiService.SubscribeDevice> devices = api.requestSubscribeDeviceListObservable(uid, 2).toBlocking().single();
        assertEquals("ACCF23000001", devices.get(0).mac);
        // The retry goes unseen by the caller, and it leaves a fresh token in place of the stale
        // one.
        assertNotEquals("stale", user.getAccessToken());
    }

    @Test
    public void pluginCallsApplyForTheirTokenAndRetry() throws Exception {
        CloudTestSupport.signIn("13800000001", "secret1");
        cloud.addSaleman("10086", "Bo", "13900000002");
        cloud.addSaleman("10087", "Cy", "13900000003");
        cloud.setAirQuality("深圳", 42);
        // Empty plugin tokens make each service ask for a token before its first call.
        user.setBusinessToken("");
        user.setEnvironmentalToken("");

        XLinkBusinessService.XLinkQueryRequest query = new XLinkBusinessService.XLinkQueryRequest();
        query.limit = 10;
        // Only the salesman 10087 matches, so a count of 1 shows the filter was applied on the
        // server.
        query.query = Collections.singletonMap("vid", new XLinkQuery.Equal<>("10087"));
        XLinkBusinessService.SalemanListResponse salesmen = XLinkApiManager.getInstance().getBusinessService()
                .getSalemanListObservable("YOUR_APP_ID", query).toBlocking().single();
        assertEquals("Cy", salesmen.list.get(0).name);
        assertEquals(1, salesmen.count);
        assertFalse(user.getBusinessToken().isEmpty());

        XLinkEnvironmentalService.AirNowRequest air = new XLinkEnvironmentalService.AirNowRequest();
        air.limit = 1;
        // Both spellings of the city are accepted, and the air-quality data was stored under the
        // shorter one.
        air.query = Collections.singletonMap("location.name", new XLinkQuery.In<>("深圳市", "深圳"));
        assertEquals("42", XLinkApiManager.getInstance().getEnvironmentalService()
                .airNowObservable("YOUR_ENVIRONMENTAL_SERVICE_ID", air).toBlocking().single().list.get(0).pm25);
        assertFalse(user.getEnvironmentalToken().isEmpty());
    }

    @Test
    public void serverTimesAreReadAsUtcOnADeviceInAnotherZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Shanghai has a nonzero UTC offset, so a UTC time read as local would be hours out and
        // fall outside the range checked below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // The services are rebuilt after the zone change, so they are set up while it is in
            // force.
            XLinkApiManager.getInstance().init(user);
            int uid = CloudTestSupport.signIn("ann@example.com", "secret1");
            // before and after bracket the moment the device and salesman are created, so correct
            // times must fall between them.
            long before = System.currentTimeMillis();
            cloud.addDevice(uid, "pid", "ACCF23000001", 1234, true);
            cloud.addSaleman("10086", "Bo", "13900000002");
            long after = System.currentTimeMillis();

            long activeDate = XLinkApiManager.getInstance().getApiService()
                    .requestSubscribeDeviceList(uid, 2).execute().body().get(0).getActiveDate();
            assertTrue(activeDate + " not in [" + before + ", " + after + "]", activeDate >= before && activeDate <= after);
            long created = XLinkApiManager.getInstance().getBusinessService()
                    .getSalemanListObservable("YOUR_APP_ID", new XLinkBusinessService.XLinkQueryRequest())
                    .toBlocking().single().list.get(0).create_time.getTime();
            assertTrue(created + " not in [" + before + ", " + after + "]", created >= before && created <= after);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDeviceNeverActivatedHasNoActiveDate() throws Exception {
        // The reply marks the device inactive and gives no active date at all.
        HttpServer responder = respond(200, "[{\"id\":1,\"mac\":\"ACCF23000001\",\"is_active\":false}]");
        try {
            List<XLinkApiService.SubscribeDevice> devices = XLinkApiManager.getInstance().getApiService()
                    .requestSubscribeDeviceList(1, 2).execute().body();
            // With no date in the reply, getActiveDate gives 0.
            assertEquals(0, devices.get(0).getActiveDate());
        } finally {
            responder.stop(0);
        }
    }

    @Test
    public void aForbiddenReplyWithoutAnErrorIsHandedBackAsItIs() throws Exception {
        // None of these bodies holds a usable error: one is empty, one is an empty object and one
        // is HTML.
        for (String body : new String[]{"", "{}", "<html>Forbidden</html>"}) {
            HttpServer responder = respond(403, body);
            try {
                XLinkApiManager services = XLinkApiManager.getInstance();
                services.getApiService().requestSubscribeDeviceListObservable(1, 2)
                        .test().awaitTerminalEvent().assertError(HttpException.class);
                services.getBusinessService().getSalemanListObservable("YOUR_APP_ID", new XLinkBusinessService.XLinkQueryRequest())
                        .test().awaitTerminalEvent().assertError(HttpException.class);
                services.getEnvironmentalService().airNowObservable("YOUR_ENVIRONMENTAL_SERVICE_ID", new XLinkEnvironmentalService.AirNowRequest())
                        .test().awaitTerminalEvent().assertError(HttpException.class);
            } finally {
                // stop(0) closes the responder at once, so the next loop pass can bind a new one.
                responder.stop(0);
            }
        }
    }

    /** Points the app's services at a responder on 127.0.0.1 that answers every call with this reply. */
    private HttpServer respond(final int status, String body) throws IOException {
        // Encoded once, so every exchange sends the same bytes and the length matches them.
        final byte[] bytes = body.getBytes("UTF-8");
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer responder = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        responder.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // For sendResponseHeaders, -1 means no body and 0 would mean chunked, so an empty
                // reply is sent as -1.
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        responder.start();
        // The property must be set before init, which rebuilds the services against this
        // responder's address.
        System.setProperty(BaseUrl.PROPERTY, "http://127.0.0.1:" + responder.getAddress().getPort() + "/");
        XLinkApiManager.getInstance().init(user);
        return responder;
    }
}
