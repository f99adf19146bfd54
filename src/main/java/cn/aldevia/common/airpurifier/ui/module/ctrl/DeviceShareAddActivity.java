/*
 * Lets the owner share a device with another user by typing that user's numeric id or scanning a
 * QR code that carries it. The scan path requests camera permission, opens
 * DeviceShareScanIdActivity for a result, then Base64-decodes the returned text, parses it as
 * ShareInfo JSON and puts the uid into the input field. Confirm validates the id locally, then
 * calls DeviceShareAddPresenter.shareDevice. The presenter reports back through sendShare,
 * shareAlready or shareApiError. The confirm button is enabled only while the field has text, and
 * an accepted share event dismisses the sent dialog.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.constant.Constant;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.ShareInfo;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.airpurifier.utils.UiUtil;
import cn.aldevia.common.http.XLinkErrorCode;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceShareAddActivity extends BaseShowActivity {

    /**
     * Request code for the scan screen; onActivityResult handles only this code.
     */
    private static final int REQUEST_CODE_CAPTURE = 654;

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.share_add_id)
    AppCompatEditText shareAddId;
    @BindView(R.id.share_add_confirm)
    AppCompatButton shareAddConfirm;

    /**
     * Runs the subscriber check and the share request, and calls back into the package-private
     * methods below.
     */
    private DeviceShareAddPresenter presenter;
    /**
     * Read from the BUNDLE_DEVICE_ID extra in initData; any id of 0 or less finishes the screen.
     */
    private int deviceId;
    /**
     * Created lazily on the first successful send and reused afterwards; ShareStatusChangeEvent
     * dismisses it.
     */
    private AppDialog sendShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_share_add;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DeviceShareAddPresenter(this);
        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE:
                // A cancelled scan is ignored silently; only RESULT_OK reaches the decoding or the
                // error prompt.
                if (resultCode == RESULT_OK) {
                    // The scan screen sets RESULT_TYPE to 1 only when it read non-empty text, so a
                    // missing type means nothing was scanned.
                    if (data != null && data.getIntExtra("RESULT_TYPE", 0) == Constant.RESULT_SUCCESS) {
                        String result = data.getStringExtra("RESULT_STRING");
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                // A failed Base64 decode or JSON parse is caught and falls through
                                // to the error prompt below, as does a null ShareInfo.
                                String decryptData = CommonUtil.base64Decrypt(result);
                                ShareInfo shareInfo = new Gson().fromJson(decryptData, ShareInfo.class);
                                if (shareInfo != null) {
                                    shareAddId.setText(shareInfo.getUid());
                                    // Moves the cursor to the end of the filled-in id and hides
                                    // the keyboard; the return skips the error prompt.
                                    shareAddId.setSelection(shareAddId.getText().length());
                                    CommonUtil.hideSoftInput(getActivity());
                                    return;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    showPromptDialog(R.string.my_capture_error_title, R.string.my_capture_error_qcode)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Uses the same request code as the permission request in onClick. If camera access is
        // granted, the scan starts at once; otherwise the no-camera prompt is shown.
        if (requestCode == Constant.PERMISSIONS_CODE_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(getContext(), DeviceShareScanIdActivity.class),
                        DeviceShareAddActivity.REQUEST_CODE_CAPTURE);
            } else {
                showPromptDialog(R.string.alert, R.string.no_permission_camera)
                        .show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStatusChangeEvent(ShareStatusChangeEvent event) {
        // Null until sendShare has run once; events that arrive earlier do nothing here.
        if (sendShareDialog != null) {
            sendShareDialog.dismiss();
        }
    }

    @OnClick({R.id.share_add_scan, R.id.share_add_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_add_scan:
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    //request the camera permission
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA}, Constant.PERMISSIONS_CODE_CAMERA);
                } else {
                    // Reached only when the permission is already held; a true rationale result
                    // shows the no-camera prompt instead of opening the scanner.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        showPromptDialog(R.string.alert, R.string.no_permission_camera)
                                .show();
                    } else {
                        startActivityForResult(new Intent(getContext(), DeviceShareScanIdActivity.class),
                                REQUEST_CODE_CAPTURE);
                    }
                }
                break;
            case R.id.share_add_confirm:
                int userId;
                try {
                    // parseInt throws on an empty field, on non-digits, or on values outside the
                    // int range such as 3000000000. All of these show the not-exists prompt.
                    userId = Integer.parseInt(shareAddId.getText().toString());
                } catch (NumberFormatException e) {
                    showPromptDialog(R.string.share_device_failure_title, R.string.share_device_failure_not_exists)
                            .show();
                    break;
                }
                // Sharing with one's own uid is refused before any request is made.
                if (UserManager.getInstance().getUid() == userId) {
                    showPromptDialog(R.string.share_device_failure_title, R.string.share_device_failure_self)
                            .show();
                    break;
                }
                // Ids above 2100000000 are rejected locally with the same not-exists prompt used
                // for unparseable input.
                if (userId > 2100000000) {
                    showPromptDialog(R.string.share_device_failure_title, R.string.share_device_failure_not_exists)
                            .show();
                    break;
                }
                presenter.shareDevice(deviceId, userId);
                break;
        }
    }

    private void initData() {
        deviceId = getIntent().getIntExtra("BUNDLE_DEVICE_ID", 0);
        if (deviceId <= 0) {
            supportFinishAfterTransition();
        }
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.share_device);
        // Starts disabled; ShareAddWatcher re-enables the button once the field holds text.
        refreshBtn(false);
        shareAddId.addTextChangedListener(new ShareAddWatcher());
    }

    /**
     * Both enables the button and tints its background, so the look always matches the enabled
     * state.
     */
    private void refreshBtn(boolean enable) {
        shareAddConfirm.setEnabled(enable);
        UiUtil.setTintDrawable(getContext(), shareAddConfirm.getBackground(),
                enable ? R.color.colorControlActivated : R.color.colorHint);
    }

    /**
     * Called by the presenter on success. Confirming the dialog closes this screen.
     */
    void sendShare() {
        if (sendShareDialog == null) {
            sendShareDialog = showPromptDialog(R.string.share_device_send_title, R.string.share_device_send_content,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            supportFinishAfterTransition();
                        }
                    });
        }
        sendShareDialog.show();
    }

    /**
     * Called by the presenter when the target user already subscribes to the device.
     */
    void shareAlready() {
        showPromptDialog(R.string.share_device_already_title, R.string.share_device_already_content)
                .show();
    }


    /**
     * Only error code 4041011 shows a prompt, the not-exists one; every other code shows nothing.
     */
    void shareApiError(int errorCode) {
        switch (errorCode) {
            case XLinkErrorCode.USER_NOT_EXISTS:
                showPromptDialog(R.string.share_device_failure_title, R.string.share_device_failure_not_exists)
                        .show();
                break;
        }

    }

    private class ShareAddWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text enables confirm; the content is checked only when confirm is
            // pressed.
            refreshBtn(s.length() > 0);
        }

    }

}
