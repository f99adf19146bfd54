package cn.aldevia.common.airpurifier.ui.module.set;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.utils.CommonUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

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
        UserManager.getInstance().setUid(10001);
        ShareIdQCodeActivity activity = Robolectric.buildActivity(ShareIdQCodeActivity.class).setup().get();

        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_id_q_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("{\"uid\":\"10001\"}", CommonUtil.base64Decrypt(text));
    }
}
