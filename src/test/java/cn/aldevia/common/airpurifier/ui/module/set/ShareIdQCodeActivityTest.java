/*
 * Robolectric test that sets the user id, opens the share-id screen and reads the QR code it drew
 * back into text. After Base64 decoding, that text must be JSON holding the id as a string.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.widget.ImageView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** My share-id QR code: Base64 of the JSON that carries my user id. */
@RunWith(RobolectricTestRunner.class)
public class ShareIdQCodeActivityTest {

    @Test
    public void showsMyUserIdAsQrCode() throws Exception {
        // The uid is set before the screen is built, because the code is drawn during setup.
        UserManager.getInstance().setUid(10001);
        ShareIdQCodeActivity activity = Robolectric.buildActivity(ShareIdQCodeActivity.class).setup().get();

        String text = CloudTestSupport.qrCode((ImageView) activity.findViewById(R.id.share_id_q_code));
        // The id comes back as the string "10001", not as a number.
        assertEquals("{\"uid\":\"10001\"}", CommonUtil.base64Decrypt(text));
    }
}
