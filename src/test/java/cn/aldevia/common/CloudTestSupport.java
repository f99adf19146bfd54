package cn.aldevia.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.utils.PrefUtil;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.BaseUrl;
import cn.aldevia.common.http.api.XLinkAuthService;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

import standin.cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of many areas share. The cloud stand-in: start() runs it on a free port and points
 * the app's services at it, signIn() gives the app a signed-in user, stop() ends it; use start() in
 * @Before and stop() in @After, both clear what a test leaves behind (see reset()). The main
 * looper: idle(), and idleUntil() to wait for a reply. The screens: typing, tapping through
 * ButterKnife's debounce, part links, texts, the app's prompt dialogs and QR codes shown.
 */
public final class CloudTestSupport {
    private static CloudServer cloud;

    private CloudTestSupport() {
    }

    public static CloudServer start() throws IOException {
        reset();
        cloud = CloudServer.start(0);
        System.setProperty(BaseUrl.PROPERTY, cloud.url());
        // The Application built the services before this test's @Before, so build them again.
        XLinkApiManager.getInstance().init(UserManager.getInstance());
        return cloud;
    }

    /**
     * Clears what outlives a Robolectric test in this JVM: the local store, whose database stays
     * open (DbManager keeps one LiteOrm), and ButterKnife's static click flag, which a click
     * re-opens with a post to the main looper that an earlier test may have ended before running.
     */
    public static void reset() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DeviceManager.deleteAll();
        SaleRecordManager.deleteAll();
        SalemanManager.deleteAll();
    }

    public static void stop() {
        cloud.stop();
        System.clearProperty(BaseUrl.PROPERTY);
        reset();
    }

    /**
     * Adds the user to the stand-in, signs in through the app's XLinkAuthService and keeps the
     * session in UserManager as a sign-in does (account, password, uid, authorize code, tokens).
     * Returns the user id.
     */
    public static int signIn(String account, String password) throws IOException {
        cloud.addUser(account, password);
        XLinkAuthService.AuthorizeUserResponse auth = authorize(account, password);
        UserManager user = UserManager.getInstance();
        user.setAccount(account);
        PrefUtil.setStringValue(user.getContext(), "PREF_KEY_PASSWORD", password);
        user.setUid(auth.user_id);
        user.setAuth(auth.authorize);
        user.setAccessToken(auth.access_token);
        user.setRefreshToken(auth.refresh_token);
        user.setTokenExpiredTime(auth.expire_in);
        return auth.user_id;
    }

    /** Signs a user the cloud knows in through the app's XLinkAuthService, leaving UserManager as it is. */
    public static XLinkAuthService.AuthorizeUserResponse authorize(String account, String password) throws IOException {
        XLinkAuthService.AuthorizeUserRequest request = new XLinkAuthService.AuthorizeUserRequest();
        if (account.contains("@")) {
            request.email = account;
        } else {
            request.phone = account;
        }
        request.password = password;
        request.corp_id = UserManager.getInstance().getCorpId();
        Response<XLinkAuthService.AuthorizeUserResponse> response =
                XLinkApiManager.getInstance().getAuthService().requestAuthorizeUser(request).execute();
        if (!response.isSuccessful()) {
            throw new AssertionError(response.errorBody().string());
        }
        return response.body();
    }

    /** Runs what is posted to the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is posted to the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            idle();
            Thread.sleep(5);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view and runs the main looper, which lets ButterKnife take the next tap. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the first link in a text. */
    public static void clickLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The newest prompt dialog (AppDialog's title, text and buttons) still showing, or null. */
    public static Dialog promptDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.dialog_content) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The text of the newest prompt dialog still showing, or null. */
    public static String prompt() {
        Dialog dialog = promptDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    /** Waits for a prompt and returns its text. */
    public static String awaitPrompt() throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return promptDialog() != null;
            }
        });
        return prompt();
    }

    /** Presses a button (e.g. R.id.dialog_confirm) of the newest prompt. */
    public static void pressPrompt(int buttonId) {
        promptDialog().findViewById(buttonId).performClick();
    }

    public static void dismissPrompts() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** The text of the QR code an image view shows. */
    public static String qrCode(ImageView view) throws Exception {
        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }
}
