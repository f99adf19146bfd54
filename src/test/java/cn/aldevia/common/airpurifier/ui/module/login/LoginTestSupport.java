package cn.aldevia.common.airpurifier.ui.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldevia.common.airpurifier.utils.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the sign-in, register and reset tests share: opening the login screen, typing, tapping
 * through ButterKnife's debounce, part links and dialog texts.
 */
public final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /** LoginActivity as the launcher starts it, with the privacy policy accepted or not. */
    public static ActivityController<LoginActivity> openLogin(boolean policyAccepted) {
        PrefUtil.setBooleanValue(RuntimeEnvironment.getApplication(), "PREF_KEY_PolicyDialog_HadShow", policyAccepted);
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a view and runs the main looper, which lets ButterKnife take the next tap. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void clickLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        idle();
    }

    public static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    public static boolean startedScreen(Activity activity, Class<?> screen) {
        Intent intent = started(activity);
        return intent != null && screen.getName().equals(intent.getComponent().getClassName());
    }

    /** Whether the latest dialog is showing a text view with exactly this text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
