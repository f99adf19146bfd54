/*
 * Exercises AppDialog.showPrivacyPolicyDialog on a plain activity. Agreeing dismisses the dialog
 * and sets the consent preference, after which showing it again creates no dialog. Refusing
 * dismisses it, leaves the preference false, and a later call shows it again.
 */
package cn.aldevia.common.airpurifier.ui.custom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Privacy consent (LoginActivity shows the dialog at each start): only Agree stores the consent
 * that sign-in checks. LoginActivityTest follows the dialog's policy link.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDialogPrivacyPolicyTest {
    /**
     * The preference key is read directly, so the test checks the stored consent itself.
     */
    private static final String KEY = "PREF_KEY_PolicyDialog_HadShow";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog show() {
        // Without this reset, getLatestDialog would still return the previous dialog, and the null
        // check after Agree could never pass.
        ShadowDialog.reset();
        AppDialog.showPrivacyPolicyDialog(activity);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeStoresConsentAndTheDialogStaysAway() {
        Dialog dialog = show();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_privacy_agree).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(PrefUtil.getBooleanValue(activity, KEY, false));
        assertNull(show());
    }

    @Test
    public void refuseLeavesConsentUnsetAndTheDialogComesBack() {
        Dialog dialog = show();
        // Not cancelable, so Back or a touch outside cannot dismiss the dialog without a choice.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.dialog_privacy_refuse).performClick();

        assertFalse(dialog.isShowing());
        // False with a false default means the key is either absent or stored as false.
        assertFalse(PrefUtil.getBooleanValue(activity, KEY, false));
        assertNotNull(show());
    }
}
