/*
 * Lets the user type a salesman number instead of scanning it, then records the sale through
 * ManualAddSalemanPresenter. It receives the same three extras as the scan screen and enables the
 * confirm button only while the field has text. A self-sale is blocked before any request.
 * Outcomes return through addSaleRecordError and deviceAddSaleRecordFinish, which route to the
 * result or detail screen, or back to ScanDeviceCodeActivity for 4001002.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.content.Intent;
import android.os.Bundle;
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
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.module.add.AddDeviceResultActivity;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.airpurifier.utils.UiUtil;
import cn.aldevia.common.http.XLinkErrorCode;

import org.greenrobot.eventbus.EventBus;

public class ManualAddSalemanActivity extends BaseShowActivity {

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.manual_add_saleman_card)
    AppCompatEditText manualAddSalemanCard;
    @BindView(R.id.manual_add_saleman_confirm)
    AppCompatButton manualAddSalemanConfirm;

    private ManualAddSalemanPresenter presenter;
    /**
     * Read from BUNDLE_ADD_DEVICE_RESULT with a default of 0; the value 4 routes success to
     * AddDeviceResultActivity.
     */
    private int addDeviceResult;
    private String devSn;
    private String devMac;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_manual_add_saleman;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        presenter = new ManualAddSalemanPresenter(this);

        addDeviceResult = getIntent().getIntExtra("BUNDLE_ADD_DEVICE_RESULT", 0);
        devSn = getIntent().getStringExtra("BUNDLE_DEVICE_SN");
        devMac = getIntent().getStringExtra("BUNDLE_DEVICE_MAC");
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.manual_input_saleman);

        manualAddSalemanCard.addTextChangedListener(new ManualAddTextWatcher());
        // Starts disabled because the field is empty; the watcher enables it as soon as text
        // exists.
        refreshBtn(false);
    }

    /**
     * Keeps the enabled state and the background tint in step: colorControlActivated when enabled,
     * colorHint when not.
     */
    private void refreshBtn(boolean isEnabled) {
        manualAddSalemanConfirm.setEnabled(isEnabled);
        UiUtil.setTintDrawable(getContext(),
                manualAddSalemanConfirm.getBackground(),
                isEnabled ? R.color.colorControlActivated : R.color.colorHint);
    }

    @OnClick(R.id.manual_add_saleman_confirm)
    public void confirm() {
        // The typed text is compared with the logged-in account, and the self-sale prompt shows
        // only when they match and checkVipNum accepts it. The text is sent exactly as entered,
        // without trimming, so " 123" and "123" are different numbers.
        if (TextUtils.equals(manualAddSalemanCard.getText().toString(), UserManager.getInstance().getAccount())
                && CommonUtil.checkVipNum(manualAddSalemanCard.getText().toString())) {
            showPromptDialog(R.string.business_error_title, R.string.business_error_self).show();
        } else {
            presenter.addSaleRecord(manualAddSalemanCard.getText().toString(), devSn, devMac);
        }
    }

    /**
     * These prompts have no retry action because there is no scanner; the user can edit the field
     * and confirm again. 4041017 gets its own prompt and 4001002 returns to device scanning. -1 or
     * any other code shows the generic message.
     */
    protected void addSaleRecordError(int errorCode) {
        switch (errorCode) {
            case XLinkErrorCode.INVALID_ACCESS:
                showPromptDialog(R.string.business_error_title, R.string.business_error_invalid).show();
                break;
            case XLinkErrorCode.PARAM_ERROR: {
                showPromptDialog(R.string.business_error_title, R.string.business_error_sn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backScanDeviceCode();
                    }
                }).show();
                break;
            }
            case XLinkErrorCode.DATA_NOT_EXISTS:
                showPromptDialog(R.string.business_error_title, R.string.business_error_vip_none).show();
                break;
            default:
                showPromptDialog(R.string.business_error_title, R.string.business_error_content).show();
                break;
        }
    }

    /**
     * Returns to the device-code scanner with the result and MAC, then finishes this screen.
     */
    private void backScanDeviceCode() {
        startActivity(new Intent(getContext(), ScanDeviceCodeActivity.class)
                .putExtra("BUNDLE_ADD_DEVICE_RESULT", addDeviceResult)
                .putExtra("BUNDLE_DEVICE_MAC", devMac));
        supportFinishAfterTransition();
    }

    /**
     * Posts UpdateSaleEvent, then opens AddDeviceResultActivity when the result is 4, or
     * SaleDetailInfoActivity for the MAC otherwise, and finishes.
     */
    protected void deviceAddSaleRecordFinish() {
        EventBus.getDefault().post(new UpdateSaleEvent());
        if (addDeviceResult == Constant.ADD_DEVICE_RESULT_CONFIG_SUCCESS) {
            // 跳转到添加设备结果页
            startActivity(new Intent(getContext(), AddDeviceResultActivity.class)
                    .putExtra("BUNDLE_ADD_DEVICE_RESULT", addDeviceResult));
        } else {
            // 跳转到销售记录详情
            startActivity(new Intent(getContext(), SaleDetailInfoActivity.class)
                    .putExtra("BUNDLE_DEVICE_MAC", devMac));
        }
        supportFinishAfterTransition();
    }

    /**
     * Only afterTextChanged acts; the other callbacks exist because TextWatcher requires them. It
     * reads the field length, so clearing the text disables confirm again.
     */
    private class ManualAddTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshBtn(manualAddSalemanCard.length() > 0);
        }
    }
}
