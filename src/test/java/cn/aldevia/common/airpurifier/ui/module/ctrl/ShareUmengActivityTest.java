/*
 * Saves a Device for a simulated purifier with its temperature, humidity, PM value and PM status
 * set, then opens ShareUmengActivity for that MAC. The tests check the card's texts, tap share
 * buttons with and without the matching package installed, and read the prompt that
 * CloudTestSupport captures. No CloudServer is started, so the card's values come only from the
 * Device saved here.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.model.Device;

import io.xlink.wifi.sdk.PurifierNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.aldevia.common.CloudTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's air card, shared as a picture through Umeng. */
@RunWith(RobolectricTestRunner.class)
public class ShareUmengActivityTest {
    private ShareUmengActivity activity;

    @Before
    public void setUp() {
        // The MAC must match the Intent extras below; the number is only the id the simulated
        // purifier is registered under.
        Device device = Device.newInstance(PurifierNetwork.add("ACCF23000001", 10001).xDevice(), "Living room");
        device.setCurrentTemperature((byte) 24);
        device.setCurrentClimate((byte) 55);
        device.setPmValue((short) 80);
        // This status is what the card turns into the lightly-polluted PM label and the polluted
        // AQI label asserted below.
        device.setPmStatus((byte) 1);
        DeviceManager.saveDevice(device);
        activity = Robolectric.buildActivity(ShareUmengActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_MAC", "ACCF23000001")).setup().get();
    }

    @After
    public void tearDown() {
        // setUp adds a purifier on every run, so the simulated network is cleared after each test.
        PurifierNetwork.reset();
    }

    @Test
    public void showsTheCardAndSharesItsPicture() {
        assertEquals("Living room", text(activity, R.id.share_um_device_name));
        assertEquals("24", text(activity, R.id.share_um_temp));
        assertEquals("55", text(activity, R.id.share_um_humidity));
        assertEquals("80", text(activity, R.id.share_um_pm25_value));
        assertEquals(activity.getString(R.string.pm_text_lightly_polluted), text(activity, R.id.share_um_pm25_label));
        assertEquals(activity.getString(R.string.aqi_text_polluted), text(activity, R.id.share_um_aqi_label));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The package is installed into Robolectric's package manager, so the app's
        // installed-check on tapping share_um_qq passes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        CloudTestSupport.click(activity, R.id.share_um_qq);
        // A null prompt means no refusal was shown.
        assertNull(CloudTestSupport.prompt());
    }

    @Test
    public void refusesAppsNotInstalledAndUnknownDevices() {
        // No package is installed for this button, so the refusal prompt appears.
        CloudTestSupport.click(activity, R.id.share_um_wechat);
        assertEquals(activity.getString(R.string.share_uninstall_wechat), CloudTestSupport.prompt());

        // A MAC with no saved Device makes the screen finish during setup.
        assertTrue(Robolectric.buildActivity(ShareUmengActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_MAC", "ACCF23000099")).setup().get().isFinishing());
    }
}
