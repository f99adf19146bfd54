/*
 * Follows an app update from the About screen to installation. The cloud publishes a release with
 * notes and file bytes, and clicking the update item shows a prompt with those notes. Confirming
 * starts AppUpdateService with the download URL. The service, run by hand, then saves the file and
 * starts an install activity. The cloud is started in setUp and stopped in tearDown.
 */
package cn.aldevia.common.airpurifier.service;

import android.content.Intent;
import android.os.Environment;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.module.set.AboutUsActivity;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A newer release found from the About page is downloaded from the cloud and handed to the
 * package installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateServiceTest {
    /**
     * Kept so that the test can publish a release on the running server.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
    }

    @Test
    public void updateFoundIsDownloadedAndInstalled() throws Exception {
        CloudTestSupport.signIn("13800000201", "secret");
        byte[] apk = "new release".getBytes(Charset.forName("UTF-8"));
        // publishApp returns the download URL, which is compared below with the extra the service
        // receives.
        String url = cloud.publishApp(20400, "Faster start", apk);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        about.findViewById(R.id.about_us_update).performClick();
        // After the loading dialog: the release notes, with their update button.
        assertEquals("Faster start", CloudTestSupport.awaitPrompt());
        CloudTestSupport.pressPrompt(R.id.dialog_confirm);
        // Robolectric records startService calls instead of running the service, which is why the
        // service is built and run by hand below.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(url, start.getStringExtra("BUNDLE_APK_DOWNLOAD_PATH"));
        assertEquals(about.getString(R.string.app_version_update), ShadowToast.getTextOfLatestToast());

        // Only create() runs; onHandleIntent is called directly on the test thread, and idle then
        // drains the work it posted.
        AppUpdateService service = Robolectric.buildIntentService(AppUpdateService.class, start).create().get();
        service.onHandleIntent(start);
        CloudTestSupport.idle();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content scheme means the APK is handed to the installer through a content provider
        // rather than a file path.
        assertEquals("content", install.getData().getScheme());
        // Comparing the bytes with what was published proves that the whole body was written to
        // update.apk.
        File file = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
