/*
 * Drives the password reset from the login screen. Each test types an account, taps the forgot
 * link, opens the ForgotPasswordActivity that login started and taps retrieve, then follows the
 * email or SMS screen that retrieve starts. Each later screen is built from the Intent peeked off
 * the screen that started it, so it gets exactly the extras the app sent. The LoginActivity
 * controller stays alive through each test because the reset screens write back into it, and
 * tearDown destroys it before the cloud stops.
 */
package cn.aldevia.common.airpurifier.ui.module.forgot;

import android.widget.TextView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.module.login.LoginActivity;
import cn.aldevia.common.airpurifier.ui.module.main.MainActivity;
import cn.aldevia.common.airpurifier.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudServer;

import static cn.aldevia.common.CloudTestSupport.*;
import static cn.aldevia.common.airpurifier.ui.module.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    private CloudServer cloud;
    private ActivityController<LoginActivity> login;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        // The policy is marked accepted so the privacy dialog does not block the login screen.
        login = openLogin(true);
    }

    @After
    public void tearDown() {
        // The login screen is torn down while the cloud is still running.
        login.pause().stop().destroy();
        CloudTestSupport.stop();
    }

    /** The forgot screen as the login's link opens it for the typed account, after a tap on retrieve. */
    private ForgotPasswordActivity retrieve(String account) {
        type(login.get(), R.id.login_username, account);
        click(login.get(), R.id.login_forgot);
        // Opening the screen from login's own Intent carries the typed account across, as the next
        // assertion checks.
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, started(login.get())).get();
        assertEquals(account, text(forgot, R.id.forgot_password_account));
        click(forgot, R.id.forgot_password_retrieve);
        return forgot;
    }

    @Test
    public void emailResetOffersAResendAndBackFillsTheLogin() throws Exception {
        final String email = "old@example.com";
        cloud.addUser(email, "secret1");
        ForgotPasswordActivity forgot = retrieve(email);
        // An email account leads retrieve to the email screen.
        idleUntil(() -> startedScreen(forgot, RetrieveEmailActivity.class));

        RetrieveEmailActivity sent = open(RetrieveEmailActivity.class, started(forgot)).get();
        assertEquals(sent.getString(R.string.retrieve_email_content, email), text(sent, R.id.retrieve_email_content));
        // Retry is a link inside the text, so it is clicked as a link rather than as a view.
        clickLink((TextView) sent.findViewById(R.id.retrieve_email_retry));
        // A resend shows a prompt naming the same address.
        idleUntil(() -> sent.getString(R.string.send_email_again, email).equals(prompt()));

        // A password is typed first so the test can see that going back clears it.
        type(login.get(), R.id.login_password, "secret1");
        click(sent, R.id.retrieve_email_back);
        assertEquals(email, text(login.get(), R.id.login_username));
        // Going back puts the email into login's username field and empties the password field.
        assertEquals("", text(login.get(), R.id.login_password));
    }

    @Test
    public void smsResetSetsTheNewPasswordAndSignsIn() throws Exception {
        final String phone = "13800000003";
        cloud.addUser(phone, "secret1");
        ForgotPasswordActivity forgot = retrieve(phone);
        // A phone account leads retrieve to the SMS screen instead.
        idleUntil(() -> startedScreen(forgot, RetrievePhoneActivity.class));

        ActivityController<RetrievePhoneActivity> reset = open(RetrievePhoneActivity.class, started(forgot));
        // The code is read from the cloud, which issued it for this phone number.
        type(reset.get(), R.id.retrieve_phone_verify_code, cloud.verifyCode(phone));
        type(reset.get(), R.id.retrieve_phone_password, "secret2");
        click(reset.get(), R.id.retrieve_phone_confirm);
        // After the reset, it is the still-open login screen, not the reset screen, that starts
        // MainActivity.
        idleUntil(() -> startedScreen(login.get(), MainActivity.class));
        // The new password replaces the stored one under PREF_KEY_PASSWORD.
        assertEquals("secret2", PrefUtil.getStringValue(login.get(), "PREF_KEY_PASSWORD", ""));
        // tearDown only handles the login controller, so this extra screen is destroyed here.
        reset.pause().stop().destroy();
    }
}
