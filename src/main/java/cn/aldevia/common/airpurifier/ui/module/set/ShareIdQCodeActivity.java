/*
 * Shows a QR code that identifies the signed-in user for sharing. onCreate sets up the dark
 * toolbar and title, then turns a ShareInfo holding the user's uid into JSON with Gson. It passes
 * the JSON through CommonUtil.base64Encrypt and draws the result into the bound image view with
 * QREncode.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.ShareInfo;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.utils.CommonUtil;

import com.google.gson.Gson;
import com.mylhyl.zxing.scanner.encode.QREncode;

import java.io.UnsupportedEncodingException;

public class ShareIdQCodeActivity extends BaseShowActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_id_qcode;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.share_id_q_code)
    AppCompatImageView shareIdQCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.share_id_qcode);
        // Only the uid goes into the payload, and it is read from UserManager once, when the
        // screen opens.
        String contents = new Gson().toJson(new ShareInfo(UserManager.getInstance().getUid()));
        try {
            contents = CommonUtil.base64Encrypt(contents);
            Bitmap bitmap = QREncode.encodeQR(new QREncode
                    .Builder(this)
                    .setContents(contents)
                    .build());
            shareIdQCode.setImageBitmap(bitmap);
        } catch (UnsupportedEncodingException e) {
            // If encoding throws UnsupportedEncodingException, the screen closes rather than
            // showing an empty image.
            supportFinishAfterTransition();
        }
    }
}
