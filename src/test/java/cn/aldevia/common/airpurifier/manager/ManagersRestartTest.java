/*
 * Saves two devices, renames one, deletes the other, and saves a salesman and two versions of one
 * sale record. It then re-runs each manager's init on the same database and reads the rows back.
 * The checks show that saving a known XDevice under a new name updates that row, that the deleted
 * device does not return, and that a second record with the same id replaces the first, creation
 * date included.
 */
package cn.aldevia.common.airpurifier.manager;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.model.SaleRecord;
import cn.aldevia.common.airpurifier.model.Saleman;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Devices, salesmen and sale records survive a restart: managers initialised again on the same
 * database see what was saved before.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagersRestartTest {

    @Test
    public void savedRowsComeBackAfterRestart() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // JsonToDevice builds an XDevice from the nested "device" object; its mac and device id
        // are read back after the restart.
        XDevice xDevice = XlinkAgent.JsonToDevice(new JSONObject(
                "{\"device\":{\"macAddress\":\"ACCF23000001\",\"deviceID\":7,\"productID\":\"pid\"}}"));
        DeviceManager.saveXDevice(xDevice, "Bedroom");
        Device gone = DeviceManager.saveXDevice(XlinkAgent.JsonToDevice(new JSONObject(
                "{\"device\":{\"macAddress\":\"ACCF23000002\",\"deviceID\":8,\"productID\":\"pid\"}}")), "Hall");
        // Renaming saves the same device again.
        DeviceManager.saveXDevice(xDevice, "Kitchen");
        // The expected 1 is the single "Hall" row; getDevice after init confirms it stays gone.
        assertEquals(1, DeviceManager.deleteDevice(gone));

        Saleman saleman = new Saleman();
        saleman.set_id("s1");
        saleman.setSalemanVipNum("10086");
        saleman.setStatus(Saleman.STATUS_ENABLE);
        SalemanManager.saveSaleman(saleman);

        // A fixed millisecond value, so the equality check after reload also shows that
        // milliseconds survive storage.
        Date date = new Date(1500000000123L);
        SaleRecord record = new SaleRecord();
        record.setRecordId("r1");
        record.setDevMac("ACCF23000001");
        // The first save has status disabled and no create date; the second has enabled and the
        // date, so reading the date back proves the second row won.
        record.setStatus(SaleRecord.STATUS_DISABLE);
        SaleRecordManager.saveSaleRecord(record);
        // The record list saves fresh objects: the same record id replaces the row.
        SaleRecord again = new SaleRecord();
        again.setRecordId("r1");
        again.setDevMac("ACCF23000001");
        again.setStatus(SaleRecord.STATUS_ENABLE);
        again.setCreateDate(date);
        SaleRecordManager.saveSaleRecord(again);

        // init re-reads each manager's data from the database, so the lookups below see only what
        // was stored, not objects still held in memory.
        DeviceManager.init(ctx);
        SalemanManager.init(ctx);
        SaleRecordManager.init(ctx);

        Device device = DeviceManager.getDevice("ACCF23000001");
        assertEquals("Kitchen", device.getDeviceName());
        // 7 is the deviceID from the first JSON, which checks that the XDevice itself was stored
        // and not just the name.
        assertEquals(7, device.getXDevice().getDeviceId());
        assertNull(DeviceManager.getDevice("ACCF23000002"));
        // The salesman is looked up by VIP number, and the stored id must come back with it.
        assertEquals("s1", SalemanManager.getSaleman("10086").get_id());
        // The record is looked up by device mac, the value both saves shared.
        assertEquals(date, SaleRecordManager.getSaleRecord("ACCF23000001").getCreateDate());
    }

    /**
     * The database outlives a test (DbManager keeps it for the process), so the rows go again.
     */
    @After
    public void tearDown() {
        CloudTestSupport.reset();
    }
}
