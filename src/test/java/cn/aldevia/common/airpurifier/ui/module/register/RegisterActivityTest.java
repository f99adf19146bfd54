/*
 * Robolectric tests that drive the registration screen as it is reached from the login screen's
 * register button, against a CloudServer started fresh for each test. setUp opens the login
 * screen, clicks register and builds RegisterActivity from what the login screen started. tearDown
 * destroys the register screen (unless a test already did), then the login screen, then stops the
 * cloud. The tests cover phone sign-up with its send-code countdown, a code refused for a phone
 * already in use, the countdown ending with its screen, and email sign-up through the success
 * screen back into the login fields.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.module.login.LoginActivity;
import cn.aldevia.common.airpurifier.ui.module.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaPlugins;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import standin.cloud.CloudServer;

import static cn.aldevia.common.CloudTestSupport.*;
import static cn.aldevia.common.airpurifier.ui.module.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Kept so tests can add users and read the verification code the server issued for a phone.
     */
    private CloudServer cloud;
    private ActivityController<LoginActivity> login;
    /**
     * Set to null by a test that destroys it early, which tells tearDown to skip it.
     */
    private ActivityController<RegisterActivity> register;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        login = openLogin(true);
        click(login.get(), R.id.login_register);
        // Built from what started returns for the login screen, so the register screen gets the
        // intent the register click produced.
        register = open(RegisterActivity.class, started(login.get()));
    }

    @After
    public void tearDown() {
        // The null check is needed because countdownStopsWithItsScreen has already destroyed and
        // cleared this controller.
        if (register != null) {
            register.pause().stop().destroy();
        }
        login.pause().stop().destroy();
        // The cloud is stopped only after both screens are gone, so no screen is left running
        // against it.
        CloudTestSupport.stop();
    }

    @Test
    public void phoneRegistrationCountsDownThenSignsIn() throws Exception {
        final RegisterActivity screen = register.get();
        final String phone = "13800000002";
        type(screen, R.id.phone_number, phone);
        click(screen, R.id.phone_send_verify);
        // The label formatted with 59 only appears once the countdown has begun, so waiting for it
        // proves the code request went through.
        final String countdown = screen.getString(R.string.send_verify_code_countdown, 59);
        idleUntil(() -> countdown.equals(text(screen, R.id.phone_send_verify)));
        assertFalse(screen.findViewById(R.id.phone_send_verify).isEnabled());

        // The code can be read from the cloud only because the send click above asked it to issue
        // one.
        type(screen, R.id.phone_verify_code, cloud.verifyCode(phone));
        type(screen, R.id.phone_password, "secret1");
        click(screen, R.id.phone_create);
        // The login screen, not the register screen, is checked for having started MainActivity.
        idleUntil(() -> startedScreen(login.get(), MainActivity.class));
        assertTrue(screen.isFinishing());
        assertTrue(UserManager.getInstance().hasBeenLogin());
    }

    @Test
    public void refusedCodeIsShownAndCanBeAskedForAgain() throws Exception {
        RegisterActivity screen = register.get();
        String phone = "13800000002";
        // Adding this phone first makes the cloud refuse to send a code for it.
        cloud.addUser(phone, "secret1");
        type(screen, R.id.phone_number, phone);
        click(screen, R.id.phone_send_verify);

        assertEquals(screen.getString(R.string.error_phone_exist, phone), awaitPrompt());
        // After a refusal the button is enabled again and shows its idle label, so the user can
        // ask once more.
        assertTrue(screen.findViewById(R.id.phone_send_verify).isEnabled());
        assertEquals(screen.getString(R.string.send_verify_code), text(screen, R.id.phone_send_verify));
    }

    @Test
    public void countdownStopsWithItsScreen() throws Exception {
        final List<Throwable> errors = new ArrayList<>();
        // The countdown runs on the computation scheduler; replacing it with a TestScheduler means
        // ticks happen only when the test advances the clock.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        // The IO scheduler runs work at once, so the code request finishes inside the click.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // RxJava 1 refuses a second error handler, so the plugins are reset before this one is
        // registered.
        RxJavaPlugins.getInstance().reset();
        // Collects every error RxJava reports, so a tick that failed after the screen was gone
        // would show up here.
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                errors.add(e);
            }
        });
        try {
            type(register.get(), R.id.phone_number, "13800000002");
            click(register.get(), R.id.phone_send_verify);
            String sent = register.get().getString(R.string.send_verify_code_done);
            // Waiting for the sent toast makes sure the countdown has started before the screen is
            // destroyed.
            idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
            register.pause().stop().destroy();
            // Cleared so tearDown does not destroy this screen a second time.
            register = null;
            // The main looper is drained first, so only tasks posted after the clock moves could
            // leave it busy.
            idle();
            // Sixty seconds is enough to run every tick of a countdown that starts at 59.
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            // A tick still running would post its delivery to the main looper.
            assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // Both resets run even when an assertion fails, so the replaced schedulers and handler
            // never reach other tests.
            RxJavaPlugins.getInstance().reset();
            RxJavaHooks.reset();
        }
    }

    @Test
    public void emailRegistrationOffersAResendAndFillsTheLogin() throws Exception {
        RegisterActivity screen = register.get();
        final String email = "new@example.com";
        ((TabLayout) screen.findViewById(R.id.register_tab)).getTabAt(1).select();
        type(screen, R.id.email_address, email);
        type(screen, R.id.email_password, "secret1");
        click(screen, R.id.email_create);
        idleUntil(() -> startedScreen(screen, RegisterSuccessActivity.class));

        // The success screen is built from the intent the register screen started, so it carries
        // the email just used.
        RegisterSuccessActivity success = open(RegisterSuccessActivity.class, started(screen)).get();
        assertEquals(success.getString(R.string.register_success_content, email), text(success, R.id.reg_success_content));
        clickLink((TextView) success.findViewById(R.id.reg_success_retry));
        // The resend link is expected to produce a prompt naming the same email.
        idleUntil(() -> success.getString(R.string.send_email_again, email).equals(prompt()));

        // The success screen's email button copies the address and password into the login form,
        // but nobody is signed in.
        click(success, R.id.register_success_email_btn);
        assertEquals(email, text(login.get(), R.id.login_username));
        assertEquals("secret1", text(login.get(), R.id.login_password));
        assertFalse(startedScreen(login.get(), MainActivity.class));
    }
}
