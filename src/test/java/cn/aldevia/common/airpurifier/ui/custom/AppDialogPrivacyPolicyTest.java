package cn.aldevia.common.airpurifier.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.webkit.WebView;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.module.set.PrivacyPolicyActivity;
import cn.aldevia.common.airpurifier.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Privacy consent (LoginActivity shows the dialog at each start): only Agree stores the consent
 * that sign-in checks, and the links open the policy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDialogPrivacyPolicyTest {
    private static final String KEY = "PREF_KEY_PolicyDialog_HadShow";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog show() {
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
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.dialog_privacy_refuse).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(PrefUtil.getBooleanValue(activity, KEY, false));
        assertNotNull(show());
    }

    @Test
    public void linkOpensItsPageInPrivacyPolicyActivity() {
        TextView link = (TextView) show().findViewById(R.id.dialog_privacy_policy);
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        spans[0].onClick(link);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("policyUrl");
        assertTrue(url.startsWith("http"));

        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.privacy_policy_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
