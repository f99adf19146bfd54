/*
 * Opens DeviceRenameActivity for one device stored both locally and in the cloud, then drives its
 * text field and button. A successful rename must finish the screen and change the name in both
 * places. A refused one must show a prompt, keep the screen open and leave the local name as it
 * was. The length test checks the button's enabled state at the empty, 32-character and
 * 33-character boundaries.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;

import io.xlink.wifi.sdk.PurifierNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Renaming a purifier in the cloud and in the list, and the name check on the button. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameActivityTest {
    /**
     * The device renamed in every test; setUp stores it locally as "Purifier".
     */
    private static final String MAC = "ACCF23000011";
    /**
     * The signed-in account, reused to read back or remove its subscription.
     */
    private int uid;
    private DeviceRenameActivity activity;
    private EditText edit;
    private Button button;

    @Before
    public void setUp() throws Exception {
        CloudServer cloud = CloudTestSupport.start();
        uid = CloudTestSupport.signIn("13800000001", "secret1");
        int deviceId = cloud.addDevice(uid, PurifierNetwork.PRODUCT_ID, MAC, 1234, true);
        DeviceManager.saveXDevice(PurifierNetwork.add(MAC, deviceId).xDevice(), "Purifier");
        // The screen finds the device by MAC, so it must be saved locally before the activity is
        // built.
        activity = Robolectric.buildActivity(DeviceRenameActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_MAC", MAC)).setup().get();
        edit = (EditText) activity.findViewById(R.id.device_rename_edit);
        button = (Button) activity.findViewById(R.id.device_rename_button);
    }

    @After
    public void tearDown() throws Exception {
        CloudTestSupport.stop();
        PurifierNetwork.reset();
    }

    @Test
    public void renamesInTheCloudAndTheList() throws Exception {
        // The field starts with the current local name.
        assertEquals("Purifier", edit.getText().toString());
        edit.setText("Bedroom");
        button.performClick();
        // Waits for the activity to finish, which follows the cloud's answer.
        CloudTestSupport.idleUntil(activity::isFinishing);
        assertEquals("Bedroom", DeviceManager.getDevice(MAC).getDeviceName());
        // Checks the name through the same account's subscription list, so the rename must have
        // reached the cloud and not only local storage.
        assertEquals("Bedroom", XLinkApiManager.getInstance().getApiService()
                .requestSubscribeDeviceList(uid, 2).execute().body().get(0).name);
    }

    @Test
    public void buttonTakesOneTo32Characters() {
        edit.setText("");
        assertFalse(button.isEnabled());
        // Exactly 32 characters is accepted; 33 disables the button again.
        edit.setText("12345678901234567890123456789012");
        assertTrue(button.isEnabled());
        edit.setText("123456789012345678901234567890123");
        assertFalse(button.isEnabled());
    }

    @Test
    public void aRefusedRenameShowsTheFailure() throws Exception {
        XLinkApiService.UnSubscribeDevice body = new XLinkApiService.UnSubscribeDevice();
        body.device_id = DeviceManager.getDevice(MAC).getXDevice().getDeviceId();
        // The account unsubscribes through the API first, so the cloud refuses the rename that
        // follows.
        XLinkApiManager.getInstance().getApiService().requestRemoveSubscribeDevice(uid, body).execute(); // from another phone
        edit.setText("Bedroom");
        button.performClick();
        assertEquals(activity.getString(R.string.device_rename_failure_content), CloudTestSupport.awaitPrompt());
        // On failure the screen stays open and the local name is unchanged.
        assertFalse(activity.isFinishing());
        assertEquals("Purifier", DeviceManager.getDevice(MAC).getDeviceName());
    }
}
