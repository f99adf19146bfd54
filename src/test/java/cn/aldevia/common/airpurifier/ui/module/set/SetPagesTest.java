package cn.aldevia.common.airpurifier.ui.module.set;

import android.content.Intent;
import android.widget.TextView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.service.AppUpdateService;
import cn.aldevia.common.airpurifier.ui.module.business.SaleTestSupport;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** About (version and update check) and a help page. */
@RunWith(RobolectricTestRunner.class)
public class SetPagesTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.signIn("13800000001", "secret1");
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
    }

    @Test
    public void checksForAnUpdateAndDownloadsANewerOne() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_version, "2.03.11"),
                ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());

        cloud.publishApp(20311, "This version", new byte[]{1});
        about.findViewById(R.id.about_us_update).performClick();
        awaitToast(about.getString(R.string.app_version_not_update, "2.03.11"));

        String url = cloud.publishApp(20312, "Faster start", new byte[]{1, 2});
        about.findViewById(R.id.about_us_update).performClick();
        assertEquals("Faster start", SaleTestSupport.awaitPrompt());
        SaleTestSupport.pressPrompt(R.id.dialog_confirm);
        Intent download = shadowOf(about).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals(url, download.getStringExtra("BUNDLE_APK_DOWNLOAD_PATH"));
        assertEquals(about.getString(R.string.app_version_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadsTheFaqPage() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        assertEquals("http://docs.example/appdoc/FAQ.aspx",
                shadowOf((android.webkit.WebView) faq.findViewById(R.id.set_faq_web)).getLastLoadedUrl());
    }

    private static void awaitToast(final String text) throws Exception {
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
