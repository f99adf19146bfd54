package cn.aldevia.common;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.utils.PrefUtil;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.BaseUrl;
import cn.aldevia.common.http.api.XLinkAuthService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import retrofit2.Response;

import standin.cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud stand-in for tests: start() runs it on a free port and points the app's services at
 * it, signIn() gives the app a signed-in user, idleUntil() runs the main looper until a reply has
 * arrived, stop() ends it. Use start() in @Before and stop() in @After; both clear what a test
 * leaves behind (see reset()).
 */
public final class CloudTestSupport {
    private static CloudServer cloud;

    private CloudTestSupport() {
    }

    public static CloudServer start() throws IOException {
        reset();
        cloud = CloudServer.start(0);
        System.setProperty(BaseUrl.PROPERTY, cloud.url());
        // The Application built the services before this test's @Before, so build them again.
        XLinkApiManager.getInstance().init(UserManager.getInstance());
        return cloud;
    }

    /**
     * Clears what outlives a Robolectric test in this JVM: the local store, whose database stays
     * open (DbManager keeps one LiteOrm), and ButterKnife's static click flag, which a click
     * re-opens with a post to the main looper that an earlier test may have ended before running.
     */
    public static void reset() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DeviceManager.deleteAll();
        SaleRecordManager.deleteAll();
        SalemanManager.deleteAll();
    }

    public static void stop() {
        cloud.stop();
        System.clearProperty(BaseUrl.PROPERTY);
        reset();
    }

    /**
     * Adds the user to the stand-in, signs in through the app's XLinkAuthService and keeps the
     * session in UserManager as a sign-in does (account, password, uid, authorize code, tokens).
     * Returns the user id.
     */
    public static int signIn(String account, String password) throws IOException {
        cloud.addUser(account, password);
        XLinkAuthService.AuthorizeUserRequest request = new XLinkAuthService.AuthorizeUserRequest();
        if (account.contains("@")) {
            request.email = account;
        } else {
            request.phone = account;
        }
        request.password = password;
        request.corp_id = UserManager.getInstance().getCorpId();
        Response<XLinkAuthService.AuthorizeUserResponse> response =
                XLinkApiManager.getInstance().getAuthService().requestAuthorizeUser(request).execute();
        if (!response.isSuccessful()) {
            throw new AssertionError(response.errorBody().string());
        }
        XLinkAuthService.AuthorizeUserResponse auth = response.body();
        UserManager user = UserManager.getInstance();
        user.setAccount(account);
        PrefUtil.setStringValue(user.getContext(), "PREF_KEY_PASSWORD", password);
        user.setUid(auth.user_id);
        user.setAuth(auth.authorize);
        user.setAccessToken(auth.access_token);
        user.setRefreshToken(auth.refresh_token);
        user.setTokenExpiredTime(auth.expire_in);
        return auth.user_id;
    }

    /** Runs what is posted to the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
