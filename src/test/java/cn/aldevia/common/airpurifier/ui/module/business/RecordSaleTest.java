/*
 * Drives the sale-recording flow through Robolectric activities against the CloudServer seeded in
 * setUp. scanDeviceCode delivers a serial number to ScanDeviceCodeActivity and builds
 * AddSaleRecordActivity from the intent it starts. That screen then takes a salesman either as a
 * scanned code or, through the manual menu item, as a number typed into ManualAddSalemanActivity.
 * Accepted sales are checked in both the local SaleRecordManager and the cloud's records for MAC.
 * Refusals are checked by prompt text and by the cloud holding no record for MAC. setUp and
 * tearDown start and stop the cloud and reset PurifierNetwork, so each test starts with one device
 * and one registered salesman.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.content.Intent;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.model.SaleRecord;

import com.mylhyl.zxing.scanner.ScannerView;

import io.xlink.wifi.sdk.PurifierNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording the sale of a purifier: device code, then the salesman's QR code or typed number. */
@RunWith(RobolectricTestRunner.class)
public class RecordSaleTest {
    /**
     * The device every test sells; it is also the key for the local record and the cloud query in
     * assertSaleTo.
     */
    private static final String MAC = "ACCF23000021";
    /**
     * The signed-in account, so a code or number carrying ME triggers the self-sale refusal.
     */
    private static final String ME = "13800000001";
    /**
     * The only salesman registered in setUp; other numbers, such as the one in
     * refusesUnknownSalesmenAndUnreadableCodes, are unknown to the cloud.
     */
    private static final String BOB = "13800000002";

    @Before
    public void setUp() throws Exception {
        // The cloud must run before signIn and addDevice, which talk to it.
        CloudServer cloud = CloudTestSupport.start();
        int uid = CloudTestSupport.signIn(ME, "secret1");
        // The id the cloud assigns is handed to PurifierNetwork.add, so the local device and the
        // cloud entry share one device id.
        int deviceId = cloud.addDevice(uid, PurifierNetwork.PRODUCT_ID, MAC, 1234, true);
        // Stores the device locally under the name "Purifier"; this is what the sale screens find
        // by MAC.
        DeviceManager.saveXDevice(PurifierNetwork.add(MAC, deviceId).xDevice(), "Purifier");
        cloud.addSaleman(BOB, "Bob", "13900000002");
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
        PurifierNetwork.reset();
    }

    @Test
    public void recordsASaleByScanningTheSalesmanQrCode() throws Exception {
        // Each test uses its own serial number, so a record left in the cloud can't be mistaken
        // for the one under test.
        AddSaleRecordActivity add = scanDeviceCode("SN0001");
        scan(add, SaleTestSupport.salemanCode(BOB, "Bob", "13900000002"));
        // Scanning a valid code raises a confirmation prompt; the sale is only saved once it is
        // confirmed.
        CloudTestSupport.pressPrompt(R.id.dialog_confirm);
        CloudTestSupport.idleUntil(add::isFinishing);

        assertSaleTo(BOB, "SN0001");
        // The screen that follows a recorded sale must be the detail screen for the same MAC.
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SaleDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MAC, next.getStringExtra("BUNDLE_DEVICE_MAC"));
    }

    @Test
    public void recordsASaleByTypingTheSalesmanNumber() throws Exception {
        // Goes through the device-code scan first, then switches to manual entry from the add
        // screen's menu.
        ManualAddSalemanActivity manual = typeInstead(scanDeviceCode("SN0002"));
        type(manual, BOB);
        CloudTestSupport.idleUntil(manual::isFinishing);

        assertSaleTo(BOB, "SN0002");
    }

    @Test
    public void refusesASaleToMyself() throws Exception {
        AddSaleRecordActivity add = scanDeviceCode("SN0003");
        scan(add, SaleTestSupport.salemanCode(ME, "Me", ME));
        // Confirms the self-sale just as for a valid salesman; the refusal comes only after this
        // confirmation.
        CloudTestSupport.pressPrompt(R.id.dialog_confirm);
        assertEquals(add.getString(R.string.business_error_self), CloudTestSupport.awaitPrompt());
        // Dismissing the error must leave the scanner running, so the user can scan another code
        // without reopening the screen.
        CloudTestSupport.pressPrompt(R.id.dialog_confirm);
        assertTrue(scanner(add).isScanning());

        ManualAddSalemanActivity manual = typeInstead(add);
        // Typing the own number is refused the same way as scanning it.
        type(manual, ME);
        assertEquals(add.getString(R.string.business_error_self), CloudTestSupport.awaitPrompt());
        // Neither refusal may leave a record in the cloud.
        assertTrue(SaleTestSupport.records("mac", MAC).isEmpty());
    }

    @Test
    public void refusesUnknownSalesmenAndUnreadableCodes() throws Exception {
        AddSaleRecordActivity add = scanDeviceCode("SN0004");
        // Text that doesn't decode as a salesman code is refused with the QR error, before any
        // confirmation prompt.
        scan(add, "not a salesman code");
        assertEquals(add.getString(R.string.my_capture_error_qcode), CloudTestSupport.awaitPrompt());
        CloudTestSupport.pressPrompt(R.id.dialog_confirm);

        ManualAddSalemanActivity manual = typeInstead(add);
        // A well-formed number that isn't registered as a salesman gets its own error, separate
        // from the unreadable-code case.
        type(manual, "13800000099");
        assertEquals(add.getString(R.string.business_error_vip_none), CloudTestSupport.awaitPrompt());
        assertTrue(SaleTestSupport.records("mac", MAC).isEmpty());
    }

    /** Opens the device-code scanner for the purifier, scans the code, and opens the next screen. */
    private AddSaleRecordActivity scanDeviceCode(String sn) {
        // The intent carries only the MAC; the serial number comes from the scan.
        ScanDeviceCodeActivity scan = Robolectric.buildActivity(ScanDeviceCodeActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_MAC", MAC)).setup().get();
        assertTrue(scanner(scan).deliver(sn));
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(sn, next.getStringExtra("BUNDLE_DEVICE_SN"));
        // Built from the intent the scan screen started, so the add screen receives the extras the
        // app itself wrote.
        return Robolectric.buildActivity(AddSaleRecordActivity.class, next).setup().get();
    }

    private static ScannerView scanner(android.app.Activity activity) {
        return (ScannerView) activity.findViewById(R.id.scanner_view);
    }

    private static void scan(AddSaleRecordActivity add, String text) {
        assertTrue(scanner(add).deliver(text));
    }

    private static ManualAddSalemanActivity typeInstead(AddSaleRecordActivity add) {
        // clickMenuItem must report the item as handled; the activity it starts is then built with
        // that same intent.
        assertTrue(shadowOf(add).clickMenuItem(R.id.item_manual));
        return Robolectric.buildActivity(ManualAddSalemanActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
    }

    private static void type(ManualAddSalemanActivity manual, String number) {
        // Fills the number field first, because the confirm button acts on whatever text is in the
        // field.
        CloudTestSupport.type(manual, R.id.manual_add_saleman_card, number);
        CloudTestSupport.click(manual, R.id.manual_add_saleman_confirm);
    }

    private static void assertSaleTo(String vid, String sn) throws Exception {
        // Checks the local copy first, then the cloud; get(0) fails with an index error when the
        // cloud has no record for MAC.
        SaleRecord local = SaleRecordManager.getSaleRecord(MAC);
        assertEquals(vid, local.getSalemanId());
        assertEquals(sn, local.getDevSn());
        assertEquals(vid, SaleTestSupport.records("mac", MAC).get(0).salesman_id);
        assertEquals(sn, SaleTestSupport.records("mac", MAC).get(0).sn);
    }
}
