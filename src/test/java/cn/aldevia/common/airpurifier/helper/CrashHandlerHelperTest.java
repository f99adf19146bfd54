/*
 * Checks that the application installs CrashHandlerHelper as the process-wide default
 * uncaught-exception handler, and that handing it an exception writes the exception's class and
 * message to a crash file on external storage.
 */
package cn.aldevia.common.airpurifier.helper;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerHelperTest {

    /**
     * The application installs the handler; an uncaught exception is written to
     * WanmeiYiyue/crash.txt on the device storage.
     */
    @Test
    public void uncaughtExceptionWritesCrashLog() throws Exception {
        // The Robolectric test application has already been created, so whatever it installed at
        // startup is the current default here.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandlerHelper);

        // The handler is called directly instead of throwing, so control comes back to the test
        // afterwards and the file can be read.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom at start"));

        File log = new File(Environment.getExternalStorageDirectory(), "WanmeiYiyue/crash.txt");
        // The file is decoded with the platform charset; the assertion message is the whole file,
        // so a failure shows what was actually written.
        String text = new String(Files.readAllBytes(log.toPath()), Charset.defaultCharset());
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom at start"));
    }
}
