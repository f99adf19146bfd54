/*
 * Checks CommonSubscriber when the cloud cannot be reached. A verify-code request is sent after
 * the local server has been stopped. The subscriber's loading dialog must be showing straight
 * after subscribe and dismissed once the HTTP error arrives, and then an error dialog with the
 * network title appears. onHttpError records the failure in a one-element array so that the test
 * can wait on it.
 */
package cn.aldevia.common.airpurifier.http;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.utils.RxUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonSubscriberTest {

    @Test
    public void unreachableCloudClosesTheLoadingDialogAndShowsTheNetworkError() throws Exception {
        // A plain Activity is enough to give the subscriber a context for its dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // start is still needed even though the server is stopped at once, because starting it is
        // what points the API services at a local address.
        CloudTestSupport.start();
        // The services keep the address of the stand-in, which is no longer there.
        CloudTestSupport.stop();
        // A one-element array lets the anonymous subscriber set a flag through a final local.
        final boolean[] failed = {false};
        XLinkAuthService.VerifyCodeRequest request = new XLinkAuthService.VerifyCodeRequest();
        request.phone = "13800000001";

        XLinkApiManager.getInstance().getAuthService().requestVerifyCodeObservable(request)
                .compose(RxUtils.<Void>applySchedulers())
                .subscribe(new CommonSubscriber<Void>(activity) {
                    public void onApiError(String msg, int code) {
                    }

                    public void onSuccess(Void nothing) {
                    }

                    // This only sets the flag that idleUntil polls; even with false returned, the
                    // test expects the network-error dialog checked at the end.
                    public boolean onHttpError() {
                        failed[0] = true;
                        return false;
                    }
                });
        // This is read right after subscribe, so the loading dialog must be shown synchronously
        // before any response arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // idleUntil keeps running pending work until the callable returns true, because the error
        // arrives asynchronously through the schedulers set by applySchedulers.
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return failed[0];
            }
        });

        assertFalse(loading.isShowing());
        // The latest dialog is now the error dialog, since it is created after the loading dialog.
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_network_title),
                ((TextView) error.findViewById(R.id.dialog_title)).getText().toString());
    }
}
