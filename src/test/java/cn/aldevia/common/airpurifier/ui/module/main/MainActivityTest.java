/*
 * Exercises MainActivity with the CloudServer from CloudTestSupport and purifiers simulated
 * through PurifierNetwork: the device list and outdoor PM2.5, the sale prompt, the three tabs,
 * share notices, avatar uploads, being signed out elsewhere, and logout. Each test signs a user in
 * before building the activity, so the screen starts with a stored session; tearDown stops the
 * cloud and clears the simulated purifiers. Asynchronous results are awaited with idleUntil on
 * something visible. The one exception is the two-second link delay, which is advanced on the main
 * looper. The helpers at the end open the Me tab's avatar sheet, write a test JPEG, find the
 * list's single row and check which fragment is visible.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.module.ctrl.ShareTestSupport;
import cn.aldevia.common.airpurifier.ui.module.login.LoginActivity;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.api.XLinkBusinessService;

import com.flyco.tablayout.CommonTabLayout;

import io.xlink.wifi.sdk.PurifierNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;

import static cn.aldevia.common.CloudTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen on the cloud stand-in and the simulated purifiers: the device list, the three
 * tabs, share invitations and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One purifier MAC, reused by every test that adds a device.
     */
    private static final String MAC = "ACCF23000101";
    /**
     * ACCOUNT is the user the screen runs as; OWNER is a second account that owns and shares a
     * purifier.
     */
    private static final String ACCOUNT = "13800000101";
    private static final String OWNER = "13800000102";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
        PurifierNetwork.reset();
    }

    @Test
    public void deviceListShowsReadingsAndOutdoorPm25() throws Exception {
        int uid = CloudTestSupport.signIn(ACCOUNT, "secret");
        // The device is registered to the signed-in user, so it appears in the list.
        int deviceId = cloud.addDevice(uid, PurifierNetwork.PRODUCT_ID, MAC, 12345678, true);
        // Data point 4 set to 88 becomes the PM value asserted below.
        PurifierNetwork.add(MAC, deviceId).set(4, 88);
        // The device's coordinates match the place added next, so its location resolves to that
        // city and district joined by a space.
        cloud.setDeviceLocation(deviceId, 22.54, 113.93);
        cloud.addPlace(22.54, 113.93, "深圳市", "南山区");
        // The air service may name the city without its last character: the app asks for both.
        cloud.setAirQuality("深圳", 42);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list loads from the cloud first; only then does a Device record exist.
        CloudTestSupport.idleUntil(() -> DeviceManager.getDevice(MAC) != null);
        // ConnectManager links every device 2 s after the start; the outdoor reading follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The outdoor reading arrives after the link, so the test waits for 42 to land on the
        // record.
        CloudTestSupport.idleUntil(() -> DeviceManager.getDevice(MAC).getNetPmValue() == 42);

        Device device = DeviceManager.getDevice(MAC);
        assertTrue(device.isOnline());
        assertEquals(88, device.getPmValue());
        assertEquals("深圳市 南山区", device.getNetCoordinate());
        // firstRow waits until the list holds exactly one row.
        View row = firstRow(activity);
        assertEquals("88", text(row, R.id.item_tab_device_pm_value));
        // Only a non-empty status is checked, not its wording.
        assertFalse(text(row, R.id.item_tab_device_pm_status).isEmpty());

        // A tap on the row opens the purifier's control screen.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MAC, next.getStringExtra("BUNDLE_DEVICE_MAC"));
    }

    /**
     * The sale prompt follows the sale records the cloud keeps for the user's own devices: it
     * shows while one has none, and goes once its record is in.
     */
    @Test
    public void salePromptFollowsSaleRecords() throws Exception {
        int uid = CloudTestSupport.signIn(ACCOUNT, "secret");
        // The device is the user's own, so it counts toward the sale prompt.
        int deviceId = cloud.addDevice(uid, PurifierNetwork.PRODUCT_ID, MAC, 1, true);
        // The saleman exists in the cloud before any record points to him.
        cloud.addSaleman("10086", "Li", "13900000000");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View prompt = activity.findViewById(R.id.tab_sale_prompt_layout);
        // With no sale record for the device, the prompt shows.
        CloudTestSupport.idleUntil(prompt::isShown);

        XLinkBusinessService.SaveSaleRecordRequest record = new XLinkBusinessService.SaveSaleRecordRequest();
        record.salesman_id = "10086";
        record.mac = MAC;
        record.sn = "SN0101";
        record.device_id = deviceId;
        record.product_id = PurifierNetwork.PRODUCT_ID;
        // The record is saved straight through the business service, as the app's own call would
        // save it.
        assertTrue(XLinkApiManager.getInstance().getBusinessService().saveSaleRecord("YOUR_APP_ID", record)
                .execute().isSuccessful());
        // Posting SubDeviceEvent makes the screen fetch the sale records again; without it the
        // prompt would not change.
        EventBus.getDefault().post(new SubDeviceEvent());
        // SalemanManager holds the saleman only once the new record has been fetched.
        CloudTestSupport.idleUntil(() -> SalemanManager.getSaleman("10086") != null);
        // Once the record is in, the prompt hides.
        CloudTestSupport.idleUntil(() -> !prompt.isShown());
    }

    @Test
    public void eachTabShowsItsOwnPage() throws Exception {
        // A fresh account has no devices, so the device tab shows its empty layout.
        CloudTestSupport.signIn(ACCOUNT, "secret");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = (CommonTabLayout) activity.findViewById(R.id.main_tab_layout);
        TextView title = (TextView) activity.findViewById(R.id.top_title);
        CloudTestSupport.idleUntil(() -> activity.findViewById(R.id.device_empty_layout).isShown());
        assertShown(activity, TabDeviceFragment.class);
        assertEquals(activity.getString(R.string.top_device), title.getText().toString());

        // Child 1 of the tab layout is the shop tab.
        tabs.getChildAt(1).performClick();
        CloudTestSupport.idle();
        assertShown(activity, TabShopFragment.class);
        assertEquals(activity.getString(R.string.top_shop), title.getText().toString());
        assertEquals("https://shop.example/#/shop/home",
                shadowOf((WebView) activity.findViewById(R.id.shop_web_view)).getLastLoadedUrl());

        // Child 2 is the Me tab, which shows the signed-in account.
        tabs.getChildAt(2).performClick();
        CloudTestSupport.idle();
        assertShown(activity, TabMeFragment.class);
        assertEquals(activity.getString(R.string.top_me), title.getText().toString());
        assertEquals(ACCOUNT, text(activity, R.id.tab_me_account));

        // The control screen's no-filter dialog sends the user to the shop.
        EventBus.getDefault().post(new NoFilterShopEvent());
        // The event switches the tab layout to index 1 and shows the shop fragment.
        CloudTestSupport.idleUntil(() -> tabs.getCurrentTab() == 1);
        assertShown(activity, TabShopFragment.class);
    }

    @Test
    public void acceptedInvitationAddsTheDevice() throws Exception {
        // shareFromOwner leaves ACCOUNT signed in and stores the invite code in inviteCode.
        int deviceId = shareFromOwner(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // An event carrying this device id, the invite code and type 0 is shown as an invitation
        // naming OWNER.
        PurifierNetwork.notifyEvent(3, "{\"device_id\":" + deviceId + ",\"invite_code\":\"" + inviteCode + "\",\"type\":0}");
        assertEquals(activity.getString(R.string.custom_share_invite, OWNER), CloudTestSupport.awaitPrompt());
        // Confirming accepts the share, after which the device is stored as shared and listed.
        CloudTestSupport.pressPrompt(R.id.dialog_confirm);

        CloudTestSupport.idleUntil(() -> DeviceManager.getDevice(MAC) != null && DeviceManager.getDevice(MAC).isShare());
        assertNotNull(firstRow(activity));
    }

    /**
     * A share the owner takes back is announced like the other share notices.
     */
    @Test
    public void cancelledShareIsAnnounced() throws Exception {
        // Here the share is made and then cancelled before the screen opens.
        int deviceId = shareFromOwner(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The same event with type 3 gives the cancellation notice.
        PurifierNetwork.notifyEvent(3, "{\"device_id\":" + deviceId + ",\"invite_code\":\"" + inviteCode + "\",\"type\":3}");
        assertEquals(activity.getString(R.string.share_device_cancel), CloudTestSupport.awaitPrompt());
    }

    /**
     * Written by shareFromOwner and read by the two tests that post share events.
     */
    private String inviteCode;

    /**
     * Another user owns a purifier and shares it with this user (and takes it back when cancel);
     * then this user is signed in. Returns the device id.
     */
    private int shareFromOwner(boolean cancel) throws Exception {
        // ACCOUNT signs in first so the user exists and its uid is known; OWNER's later sign-in
        // makes OWNER the current user for sharing.
        int uid = CloudTestSupport.signIn(ACCOUNT, "secret");
        int ownerId = CloudTestSupport.signIn(OWNER, "owner");
        // The purifier belongs to OWNER, not to ACCOUNT.
        int deviceId = cloud.addDevice(ownerId, PurifierNetwork.PRODUCT_ID, MAC, 1, true);
        PurifierNetwork.add(MAC, deviceId);
        // The share and the cancel below both run while OWNER is signed in.
        inviteCode = ShareTestSupport.share(deviceId, uid);
        if (cancel) {
            assertTrue(XLinkApiManager.getInstance().getApiService()
                    .requestCancelShareDevice(new XLinkApiService.DeviceShareId(inviteCode)).execute().isSuccessful());
        }
        // Signing in again finds the user added first.
        CloudTestSupport.signIn(ACCOUNT, "secret");
        // By now ACCOUNT is signed in again, ready for the screen.
        return deviceId;
    }

    @Test
    public void avatarFromGalleryIsUploaded() throws Exception {
        // Item 0 of the sheet starts the gallery picker.
        MainActivity activity = chooseAvatarFrom(0);
        // The picker's Intent is kept so the result can be routed back to it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        // A real JPEG is written into the cache so the app can decode the Uri it receives.
        writePhoto(activity, new FileOutputStream(photo));
        // The picker replies with the file's Uri as its data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertAvatarUploaded(activity);
    }

    /**
     * The camera writes its photo through the picker's file provider, once the camera is allowed;
     * an interrupted permission request (empty arrays) before that picks nothing.
     */
    @Test
    public void avatarFromCameraIsUploaded() throws Exception {
        MainActivity activity = chooseAvatarFrom(1);
        // Request code 1234 with empty arrays raises no prompt and starts no camera.
        activity.onRequestPermissionsResult(1234, new String[0], new int[0]);
        assertNull(CloudTestSupport.prompt());
        // Granting CAMERA makes the screen start the capture Intent.
        activity.onRequestPermissionsResult(1234, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The capture Intent names the output Uri; the photo is written through the content
        // resolver to that Uri, not to a plain file.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(activity, activity.getContentResolver().openOutputStream(output));
        // The result carries an empty Intent, because the photo is already at the output Uri.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());

        assertAvatarUploaded(activity);
    }

    /** Opens the Me tab's avatar sheet and picks its item (0 gallery, 1 camera). */
    private static MainActivity chooseAvatarFrom(int item) throws Exception {
        // The session must exist before the activity is built.
        CloudTestSupport.signIn(ACCOUNT, "secret");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) activity.findViewById(R.id.main_tab_layout)).getChildAt(2).performClick();
        // Idling lets the Me fragment attach before its avatar view is tapped.
        CloudTestSupport.idle();
        activity.findViewById(R.id.tab_me_avatar).performClick();
        // The avatar tap opens the sheet as the latest dialog, with its choices in dialog_list.
        ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        shadowOf(sheet).performItemClick(item);
        return activity;
    }

    private static void writePhoto(Activity activity, OutputStream out) throws Exception {
        // The app's me_ic image is compressed as a JPEG at quality 90.
        BitmapFactory.decodeResource(activity.getResources(), R.mipmap.me_ic).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed so the file is complete before the result is delivered.
        out.close();
    }

    private void assertAvatarUploaded(MainActivity activity) throws Exception {
        // The upload is asynchronous; the avatar URL stays empty until the cloud answers.
        CloudTestSupport.idleUntil(() -> !TextUtils.isEmpty(UserManager.getInstance().getAvatarUrl()));
        // The URL lies under this cloud's files/ path, so the picture was uploaded to it.
        assertTrue(UserManager.getInstance().getAvatarUrl().startsWith(cloud.url() + "files/"));
        // The Me tab fetches the new picture.
        ImageView avatar = (ImageView) activity.findViewById(R.id.tab_me_avatar);
        // The Me tab then downloads the picture into its avatar view.
        CloudTestSupport.idleUntil(() -> avatar.getDrawable() != null);
    }

    /**
     * The cloud ends the session when the account signs in on another phone; the screen, rebuilt
     * once (e.g. turned), answers it once.
     */
    @Test
    public void signInElsewhereReturnsToSignIn() throws Exception {
        CloudTestSupport.signIn(ACCOUNT, "secret");
        // recreate() rebuilds the screen once, so a duplicated listener would show a second
        // dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();

        // The simulated network ends the session with code 3.
        PurifierNetwork.endSession(3);
        assertEquals(activity.getString(R.string.custom_user_extrusion_content), CloudTestSupport.awaitPrompt());
        // Counts the shown dialogs whose base context is the current activity; exactly one means
        // the rebuilt screen answered once.
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += ((ContextWrapper) dialog.getContext()).getBaseContext() == activity ? 1 : 0;
        }
        assertEquals(1, shown);
        // Confirming clears the session and returns the user to sign-in.
        CloudTestSupport.pressPrompt(R.id.dialog_confirm);
        CloudTestSupport.idle();

        assertFalse(UserManager.getInstance().hasBeenLogin());
        // The login Intent is read from the application's shadow, where the next start is
        // recorded.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        CloudTestSupport.signIn(ACCOUNT, "secret");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) activity.findViewById(R.id.main_tab_layout)).getChildAt(2).performClick();
        CloudTestSupport.idle();

        // Logout asks for confirmation; the session ends only after dialog_confirm is pressed.
        activity.findViewById(R.id.tab_me_logout).performClick();
        CloudTestSupport.pressPrompt(R.id.dialog_confirm);
        CloudTestSupport.idle();

        assertFalse(UserManager.getInstance().hasBeenLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void assertShown(MainActivity activity, Class<? extends Fragment> shown) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Every attached fragment must be visible exactly when its class is the expected one;
            // the class name is the failure message.
            assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == shown, fragment.isVisible());
        }
    }

    private static View firstRow(MainActivity activity) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.device_recycler_view);
        // Waits for exactly one child, since each of these tests lists a single device.
        CloudTestSupport.idleUntil(() -> list.getChildCount() == 1);
        assertNotNull(list.getChildAt(0));
        return list.getChildAt(0);
    }
}
