/*
 * Opens DeviceShareAddActivity for ann's device and drives it two ways: by typing an id and
 * pressing confirm, or through DeviceShareScanIdActivity. The scan screen is opened with
 * openScanner, and its result is handed back by returnScan. confirm() clears earlier prompts
 * first, so each returned prompt belongs to that attempt. The refusal tests check the prompt text
 * and that the cloud's share list did not grow.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.model.ShareInfo;
import cn.aldevia.common.airpurifier.utils.CommonUtil;

import com.google.gson.Gson;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a device to a typed or scanned user id, and the ids and codes it refuses. */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareAddActivityTest {
    /**
     * Kept so tests can add users after setUp.
     */
    private CloudServer cloud;
    private int ann;
    private int deviceId;
    private DeviceShareAddActivity activity;
    /**
     * Set by openScanner and read by returnScan, so returnScan only works after openScanner.
     */
    private ShadowActivity.IntentForResult scanRequest;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        ann = CloudTestSupport.signIn("13800000001", "secret1");
        // ann owns the device; shares are created in ann's name.
        deviceId = cloud.addDevice(ann, "pid", "ACCF23000001", 1234, true);
        activity = Robolectric.buildActivity(DeviceShareAddActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_ID", deviceId)).setup().get();
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
    }

    @Test
    public void sharesToTheTypedUserId() throws Exception {
        int bob = cloud.addUser("13800000002", "secret2");
        Button confirm = (Button) activity.findViewById(R.id.share_add_confirm);
        // Confirm is disabled while the id field is empty.
        assertFalse(confirm.isEnabled());
        assertEquals(activity.getString(R.string.share_device_send_content), confirm(String.valueOf(bob)));
        // The button is enabled again once the request completes.
        assertTrue(confirm.isEnabled());
        assertEquals(bob, ShareTestSupport.shares().get(0).user_id);
        // A new share starts out pending until the other user accepts it.
        assertEquals("pending", ShareTestSupport.shares().get(0).state);
        CloudTestSupport.pressPrompt(R.id.dialog_confirm);
        // Confirming the success prompt finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesIdsThatAreNotANumberMineOrTooLarge() throws Exception {
        // Text that isn't a number and a ten-digit id both get the not-exists error; ann's own id
        // gets its own self-share error.
        assertEquals(activity.getString(R.string.share_device_failure_not_exists), confirm("12a"));
        assertEquals(activity.getString(R.string.share_device_failure_self), confirm(String.valueOf(ann)));
        assertEquals(activity.getString(R.string.share_device_failure_not_exists), confirm("2100000001"));
        // None of the three refusals may reach the cloud.
        assertTrue(ShareTestSupport.shares().isEmpty());
    }

    @Test
    public void refusesUsersAlreadySubscribedOrUnknownToTheCloud() throws Exception {
        int bob = cloud.addUser("13800000002", "secret2");
        // bob is already subscribed through an accepted share before the screen tries again.
        ShareTestSupport.accept(ShareTestSupport.share(deviceId, bob), CloudTestSupport.authorize("13800000002", "secret2").access_token);

        assertEquals(activity.getString(R.string.share_device_already_content), confirm(String.valueOf(bob)));
        assertEquals(activity.getString(R.string.share_device_failure_not_exists), confirm("99999"));
        // Only the earlier share remains, so neither refusal created a new one.
        assertEquals(1, ShareTestSupport.shares().size());
    }

    @Test
    public void scanningAShareIdQrCodeFillsInTheUserId() throws Exception {
        DeviceShareScanIdActivity scanner = openScanner();
        // Builds the code by encoding ShareInfo(10002) as JSON and then passing it to
        // base64Encrypt.
        String code = CommonUtil.base64Encrypt(new Gson().toJson(new ShareInfo(10002)));
        assertTrue(((ScannerView) scanner.findViewById(R.id.scanner_view)).deliver(code));
        assertEquals("10002", returnScan(scanner));
        // A good code leaves no prompt behind.
        assertNull(CloudTestSupport.prompt());
    }

    @Test
    public void refusesScannedCodesThatAreNotShareIds() throws Exception {
        for (String text : new String[]{"hello", ""}) {
            // Cleared at the start of each pass, so prompt() reads only this pass's message.
            CloudTestSupport.dismissPrompts();
            DeviceShareScanIdActivity scanner = openScanner();
            ((ScannerView) scanner.findViewById(R.id.scanner_view)).deliver(text);
            // A refused code leaves the id field empty, whether the text is arbitrary or empty.
            assertEquals("", returnScan(scanner));
            assertEquals(activity.getString(R.string.my_capture_error_qcode), CloudTestSupport.prompt());
        }
    }

    /** Presses scan (camera allowed) and opens the scanner screen it asks for. */
    private DeviceShareScanIdActivity openScanner() {
        // Granting the camera first lets the scan button start the scanner activity.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CloudTestSupport.click(activity, R.id.share_add_scan);
        // Saved for returnScan, which replies to this same request.
        scanRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceShareScanIdActivity.class.getName(), scanRequest.intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceShareScanIdActivity.class, scanRequest.intent).setup().get();
    }

    /** Hands the scanner's result back to the share screen; returns the user id field. */
    private String returnScan(DeviceShareScanIdActivity scanner) {
        // The scanner must already have finished, having set its result.
        assertTrue(scanner.isFinishing());
        // Passes the scanner's result code and intent to the share screen as the reply to the
        // saved request.
        shadowOf(activity).receiveResult(scanRequest.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        return CloudTestSupport.text(activity, R.id.share_add_id);
    }

    /** Types the id, presses confirm and returns the prompt that follows. */
    private String confirm(String id) throws Exception {
        // Clears any earlier prompt so awaitPrompt returns the one this attempt raises.
        CloudTestSupport.dismissPrompts();
        // Fills the id field, then presses confirm, so confirm acts on the typed id.
        CloudTestSupport.type(activity, R.id.share_add_id, id);
        CloudTestSupport.click(activity, R.id.share_add_confirm);
        return CloudTestSupport.awaitPrompt();
    }
}
