/*
 * Lets the user rename one device, found by the MAC address in the launching intent, and hands the
 * new name to DeviceRenamePresenter when the button is clicked. A text watcher keeps the button
 * enabled and tinted only while the name has 1 to 32 characters. The presenter calls renameFailure
 * to show an error dialog.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.utils.UiUtil;

@SuppressWarnings("ConstantConditions")
public class DeviceRenameActivity extends BaseShowActivity {

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.device_rename_edit)
    AppCompatEditText deviceRenameEdit;
    @BindView(R.id.device_rename_button)
    AppCompatButton deviceRenameButton;

    private Device mDevice;
    private DeviceRenamePresenter presenter;

    @OnClick(R.id.device_rename_button)
    protected void rename() {
        // Sends the text as typed, with no trimming; the watcher has already disabled the button
        // for empty or over-long names.
        presenter.rename(mDevice, deviceRenameEdit.getText().toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_rename;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DeviceRenamePresenter(this);
        initData();
        // the activity is already finishing when no device was found
        if (mDevice == null)
            return;
        initView();
    }

    /**
     * An empty MAC or an unknown device finishes the screen and leaves mDevice null, so onCreate
     * stops before initView.
     */
    private void initData() {
        String mac = getIntent().getStringExtra("BUNDLE_DEVICE_MAC");
        if (TextUtils.isEmpty(mac))
            supportFinishAfterTransition();
        mDevice = DeviceManager.getDevice(mac);
        if (mDevice == null)
            supportFinishAfterTransition();
    }

    private void initView() {
        setSupportActionBar(topToolbar);

        topTitle.setText(R.string.device_rename);
        // The watcher is added before setText, so filling in the current name also runs it and
        // sets the button's initial state.
        deviceRenameEdit.addTextChangedListener(new DeviceRenameTextWatcher());
        deviceRenameEdit.setText(mDevice.getDeviceName());
        // Puts the cursor after the last character of the prefilled name.
        deviceRenameEdit.setSelection(deviceRenameEdit.getText().length());
    }

    private void refreshBtn(boolean enable) {
        deviceRenameButton.setEnabled(enable);
        // The background tint follows the enabled state: the activated color when enabled, the
        // hint color when not.
        UiUtil.setTintDrawable(getContext(), deviceRenameButton.getBackground(),
                enable ? R.color.colorControlActivated : R.color.colorHint);
    }

    protected void renameFailure() {
        showPromptDialog(R.string.device_rename_failure_title, R.string.device_rename_failure_content).show();
    }

    private class DeviceRenameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A name of 1 to 32 characters enables the button; 0 or 33 characters disable it.
            refreshBtn(s.length() > 0 && s.length() < 33);
        }
    }

}
