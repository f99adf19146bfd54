/*
 * Robolectric tests for two settings pages, run signed in against a cloud started for each test.
 * The About test checks the shown version, then publishes a release in the cloud and expects the
 * update check to say there is nothing newer. The FAQ test checks which URL the help page's
 * WebView loaded.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;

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
    /**
     * Kept so a test can publish an app release for the update check to find.
     */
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

    /** A newer release is downloaded: AppUpdateServiceTest. */
    @Test
    public void showsTheVersionAndFindsNoNewerRelease() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_version, "2.03.11"),
                CloudTestSupport.text(about, R.id.about_us_version));

        // Published just before the click, this release is one the check must not treat as newer,
        // so the expected toast is the not-updated one.
        cloud.publishApp(20311, "This version", new byte[]{1});
        about.findViewById(R.id.about_us_update).performClick();
        awaitToast(about.getString(R.string.app_version_not_update, "2.03.11"));
    }

    @Test
    public void loadsTheFaqPage() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        // Robolectric records the WebView's last loaded URL, so no page actually has to be
        // fetched.
        assertEquals("http://docs.example/appdoc/FAQ.aspx",
                shadowOf((android.webkit.WebView) faq.findViewById(R.id.set_faq_web)).getLastLoadedUrl());
    }

    /**
     * Polls until the latest toast shows exactly this text, because the update check answers
     * asynchronously.
     */
    private static void awaitToast(final String text) throws Exception {
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
