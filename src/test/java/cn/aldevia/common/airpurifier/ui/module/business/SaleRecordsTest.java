/*
 * Seeds three local devices plus two salesmen, then checks the sale-record screens. SOLD and
 * UNSOLD are bound to the account in the cloud, while SHARED is flagged shared with device id 99.
 * A sale of SOLD to BOB is recorded through the API before any screen opens.
 * listsMyPurifiersAsRecordedOrNot expects exactly two rows with sold and unsold labels, and
 * expects a tap on the unsold row to start ScanDeviceCodeActivity for a result.
 * showsTheSaleAndChangesItsSalesman reads BOB's details, then goes change, skip and a scanned
 * CAROL code. It waits for the cloud to hold CAROL's record before reopening the detail screen.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.model.Device;

import com.mylhyl.zxing.scanner.ScannerView;

import io.xlink.wifi.sdk.PurifierNetwork;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.cloud.CloudServer;

import static cn.aldevia.common.CloudTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list of my purifiers with their sale state, a sale's details, and a change of salesman. */
@RunWith(RobolectricTestRunner.class)
public class SaleRecordsTest {
    /**
     * One MAC per list state: recorded, not recorded, and shared from another account.
     */
    private static final String SOLD = "ACCF23000031";
    private static final String UNSOLD = "ACCF23000032";
    private static final String SHARED = "ACCF23000033";
    private static final String BOB = "13800000002";
    private static final String CAROL = "13800000003";

    @Before
    public void setUp() throws Exception {
        CloudServer cloud = CloudTestSupport.start();
        int uid = CloudTestSupport.signIn("13800000001", "secret1");
        // Both salesmen are registered up front; the change test switches the sale from BOB to
        // CAROL.
        cloud.addSaleman(BOB, "Bob", "13900000002");
        cloud.addSaleman(CAROL, "Carol", "13900000003");
        int soldId = cloud.addDevice(uid, PurifierNetwork.PRODUCT_ID, SOLD, 1, true);
        DeviceManager.saveXDevice(PurifierNetwork.add(SOLD, soldId).xDevice(), "Living room");
        int unsoldId = cloud.addDevice(uid, PurifierNetwork.PRODUCT_ID, UNSOLD, 2, true);
        DeviceManager.saveXDevice(PurifierNetwork.add(UNSOLD, unsoldId).xDevice(), "Bedroom");
        // Id 99 is never added to the cloud, so this device exists only locally.
        Device shared = DeviceManager.saveXDevice(PurifierNetwork.add(SHARED, 99).xDevice(), "Friend's");
        // The share flag is set on the returned Device and saved a second time, so the stored copy
        // carries it.
        shared.setShare(true);
        DeviceManager.saveDevice(shared);
        // Records the sale directly through the API, so the cloud already holds it when the list
        // loads.
        SaleTestSupport.recordSale(BOB, SOLD, "SN31", soldId);
        // Camera permission is granted up front because both tests lead to scanner screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
        PurifierNetwork.reset();
    }

    @Test
    public void listsMyPurifiersAsRecordedOrNot() throws Exception {
        final SaleRecordListActivity activity = Robolectric.buildActivity(SaleRecordListActivity.class).setup().get();
        // The row is null until the RecyclerView has laid out children, and its label only turns
        // to sold once the cloud's records arrive.
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row(activity, SOLD);
                return row != null && text(row, R.id.item_sale_record_sell).equals(activity.getString(R.string.sale_record_sold));
            }
        });
        // Three devices are stored but the adapter holds two, so SHARED is expected to be absent.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.sale_record_list)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.sale_record_unsold), text(row(activity, UNSOLD), R.id.item_sale_record_sell));

        row(activity, UNSOLD).performClick();
        // The unsold row starts the scan for a result, carrying that row's MAC.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanDeviceCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(UNSOLD, scan.intent.getStringExtra("BUNDLE_DEVICE_MAC"));
    }

    @Test
    public void showsTheSaleAndChangesItsSalesman() throws Exception {
        SaleDetailInfoActivity detail = openDetail();
        awaitText(detail, R.id.sale_detail_info_name, "Bob");
        assertEquals("13900000002", text(detail, R.id.sale_detail_info_phone));
        assertEquals(BOB, text(detail, R.id.sale_detail_info_card));

        // Change finishes the detail screen and starts the scan screen with an intent built by the
        // app.
        detail.findViewById(R.id.sale_detail_info_change).performClick();
        assertTrue(detail.isFinishing());
        ScanDeviceCodeActivity scan = Robolectric.buildActivity(ScanDeviceCodeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The skip button must show on this path, and it leads straight to the add screen without
        // a device-code scan.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_device_code_skip).getVisibility());
        CloudTestSupport.click(scan, R.id.scan_device_code_skip);
        AddSaleRecordActivity add = Robolectric.buildActivity(AddSaleRecordActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        ((ScannerView) add.findViewById(R.id.scanner_view)).deliver(SaleTestSupport.salemanCode(CAROL, "Carol", "13900000003"));
        // Confirms the scanned CAROL code, which sends the change to the cloud.
        CloudTestSupport.pressPrompt(R.id.dialog_confirm);
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Waits on the cloud rather than the screen: exactly one record must now name
                // CAROL.
                return SaleTestSupport.records("salesman_id", CAROL).size() == 1;
            }
        });
        // A fresh detail screen has to load the changed salesman from the cloud.
        awaitText(openDetail(), R.id.sale_detail_info_name, "Carol");
    }

    private static SaleDetailInfoActivity openDetail() {
        return Robolectric.buildActivity(SaleDetailInfoActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_MAC", SOLD)).setup().get();
    }

    /**
     * Compares the view's text on each check, so it passes once the asynchronous load has filled
     * the view.
     */
    private static void awaitText(final Activity activity, final int id, final String text) throws Exception {
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /**
     * Searches only the attached child views by their MAC text, not adapter positions, so a row
     * not yet laid out yields null.
     */
    private static View row(Activity activity, String mac) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.sale_record_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (mac.equals(text(list.getChildAt(i), R.id.item_sale_record_mac))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
