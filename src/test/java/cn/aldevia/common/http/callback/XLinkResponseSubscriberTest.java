/*
 * Sends two requests that the cloud refuses, one as an Rx observable handled by an
 * XLinkResponseSubscriber and one as an enqueued call handled by an XLinkResponseCallback. Each
 * callback's onApiError writes the error it gets into its own slot of a shared array. The test
 * then idles through CloudTestSupport.idleUntil until both slots are filled and compares the two
 * codes. CloudTestSupport is started before each test and stopped after it, and a session is
 * signed in before either request goes out.
 */
package cn.aldevia.common.http.callback;

import android.os.Looper;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.XLinkErrorCode;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.utils.RxException;
import cn.aldevia.common.http.utils.RxUtils;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * A cloud error reply reaches onApiError with its code, on the main thread, through both the Rx
 * subscriber and the Call callback.
 */
@RunWith(RobolectricTestRunner.class)
public class XLinkResponseSubscriberTest {
    /**
     * Slot 0 is filled by the Rx subscriber and slot 1 by the Call callback. The idle loop below
     * waits until neither slot is null.
     */
    private final XLinkErrorCode.ErrorWrapper.Error[] errors = new XLinkErrorCode.ErrorWrapper.Error[2];

    @Before
    public void setUp() throws Exception {
        CloudTestSupport.start();
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
    }

    @Test
    public void apiErrorsReachOnApiErrorWithTheirCode() throws Exception {
        CloudTestSupport.signIn("13800000001", "secret1");
        XLinkAuthService.RegisterByPhoneRequest register = new XLinkAuthService.RegisterByPhoneRequest();
        register.phone = "13800000009";
        register.verifycode = "123456";
        register.password = "secret1";
        // The other four handlers are empty, so any outcome other than an API error never fills
        // slot 0. With applySchedulers composed in, the assertSame inside onApiError also requires
        // that callback to run on the main looper.
        XLinkApiManager.getInstance().getAuthService().requestRegisterByPhoneObservable(register)
                .compose(RxUtils.<XLinkAuthService.RegisterResponse>applySchedulers())
                .subscribe(new XLinkResponseSubscriber<XLinkAuthService.RegisterResponse>() {
                    public void onSuccess(XLinkAuthService.RegisterResponse response) {
                    }

                    public void onApiError(XLinkErrorCode.ErrorWrapper.Error error) {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        errors[0] = error;
                    }

                    public void onHttpError(IOException e) {
                    }

                    public void onRxError(RxException e) {
                    }

                    public void onBreakdownError(Throwable t) {
                    }
                });
        XLinkApiService.DeviceInfoRequest rename = new XLinkApiService.DeviceInfoRequest();
        rename.name = "Hall";
        // Device 99 under "pid" is expected not to exist. As in the Rx branch, only onApiError
        // fills a slot here.
        XLinkApiManager.getInstance().getApiService().updateDeviceInfo("pid", 99, rename)
                .enqueue(new XLinkResponseCallback<XLinkApiService.DeviceInfoResponse>() {
                    public void onSuccess(XLinkApiService.DeviceInfoResponse response) {
                    }

                    public void onHttpError(Throwable t) {
                    }

                    public void onApiError(XLinkErrorCode.ErrorWrapper.Error error) {
                        errors[1] = error;
                    }
                });

        // Both requests answer asynchronously, so nothing is asserted until both slots are set.
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return errors[0] != null && errors[1] != null;
            }
        });
        // No SMS code was asked for this phone.
        assertEquals(XLinkErrorCode.PHONE_VERIFYCODE_NOT_EXISTS, errors[0].code);
        // Each code must match exactly, so an error from the wrong cause fails here even though it
        // reached onApiError.
        assertEquals(XLinkErrorCode.DEVICE_NOT_EXISTS, errors[1].code);
    }
}
