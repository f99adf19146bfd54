/*
 * Scans a QR code carrying a salesman's details and records the sale of a device to that salesman.
 * The device SN, MAC and add-device result arrive as intent extras in onCreate. They are reused
 * for the request, the manual-entry screen and the way back. A scanned text is Base64-decoded,
 * parsed with Gson into SalemanQCode and shown in a confirmation dialog. Confirming hands the vid
 * to AddSaleRecordPresenter, which calls back deviceAddSaleRecordFinish or addSaleRecordError.
 * Each error prompt either resumes the scanner through reCamera or returns to
 * ScanDeviceCodeActivity.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.constant.Constant;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.SalemanQCode;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.module.add.AddDeviceResultActivity;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.http.XLinkErrorCode;
import cn.aldevia.common.pipe.utils.LogUtil;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

public class AddSaleRecordActivity extends BaseShowActivity {

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.scanner_view)
    ScannerView scannerView;

    /**
     * Created in initData before initView registers the scan callback, so a scan result never
     * reaches a null presenter.
     */
    private AddSaleRecordPresenter presenter;
    /**
     * Read from BUNDLE_ADD_DEVICE_RESULT with a default of 0. The value 4 selects the device title
     * in initView and, on success, the AddDeviceResultActivity route.
     */
    private int addDeviceResult;
    private String devSn;
    private String devMac;

    /**
     * A scan is accepted only if the text is non-empty, decodes and parses without throwing, and
     * yields a non-empty vid. Any exception from Base64 decoding or JSON parsing is swallowed, so
     * every other case falls through to the same capture-error prompt, whose button resumes the
     * scanner.
     */
    private OnScannerCompletionListener callback = new OnScannerCompletionListener() {
        @Override
        public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
            String result = rawResult.getText();
            LogUtil.e("测试二维码", result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    String decrypt = CommonUtil.base64Decrypt(result);
                    SalemanQCode salemanQCode = new Gson().fromJson(decrypt, SalemanQCode.class);
                    // Gson returns null for empty input, so both a null object and a missing vid
                    // count as an unreadable code.
                    if (salemanQCode != null && !TextUtils.isEmpty(salemanQCode.getVid())) {
                        LogUtil.e("测试二维码", salemanQCode.toString());
                        showSalemanDialog(salemanQCode);
                        // Returning here skips the error prompt below; the dialog's own buttons
                        // then decide whether scanning resumes.
                        return;
                    }
                } catch (Exception ignore) {
                }
            }
            showPromptDialog(R.string.my_capture_error_title, R.string.my_capture_error_qcode, reCamera).show();
        }
    };
    /**
     * Shared retry action for prompts: resuming the ScannerView lets the user scan again after the
     * dialog is dismissed.
     */
    private View.OnClickListener reCamera = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            scannerView.onResume();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_sale_record;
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

    @Override
    protected void onResume() {
        scannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        scannerView.onPause();
        super.onPause();
    }

    /**
     * Back does not just close this screen. Like the toolbar home button, it reopens
     * ScanDeviceCodeActivity with the result and MAC, then finishes.
     */
    @Override
    public void onBackPressed() {
        backScanDeviceCode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_add_saleman_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            backScanDeviceCode();
            result = true;
        } else if (id == R.id.item_manual) {
            // Switching to manual entry forwards all three extras so ManualAddSalemanActivity can
            // send the same request. This scanner screen is then finished.
            startActivity(new Intent(getContext(), ManualAddSalemanActivity.class)
                    .putExtra("BUNDLE_ADD_DEVICE_RESULT", addDeviceResult)
                    .putExtra("BUNDLE_DEVICE_MAC", devMac)
                    .putExtra("BUNDLE_DEVICE_SN", devSn));
            supportFinishAfterTransition();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initData() {
        presenter = new AddSaleRecordPresenter(this);

        addDeviceResult = getIntent().getIntExtra("BUNDLE_ADD_DEVICE_RESULT", 0);
        devSn = getIntent().getStringExtra("BUNDLE_DEVICE_SN");
        devMac = getIntent().getStringExtra("BUNDLE_DEVICE_MAC");
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(addDeviceResult == Constant.ADD_DEVICE_RESULT_CONFIG_SUCCESS ? R.string.add_saleman_title_device : R.string.add_saleman_title);

        scannerView.setOnScannerCompletionListener(callback);
        scannerView.setLaserColor(Color.parseColor("#59a9ff"));
        scannerView.setLaserFrameBoundColor(Color.parseColor("#59a9ff"));
        // The AutoLayout-scaled height for 240 is divided by screen density before being used as
        // the laser frame's top margin.
        scannerView.setLaserFrameTopMargin((int) (AutoUtils.getPercentHeightSize(240) / getResources().getDisplayMetrics().density));
        scannerView.setDrawText(" ", 0, 0, false, 0);
    }

    /**
     * The first button only resumes scanning. The second checks that the salesman is not the
     * current user before sending the record. Example: if the vid equals the logged-in account and
     * checkVipNum accepts it, the self-sale prompt shows and no request is made; if either test
     * fails, the request goes out.
     */
    private void showSalemanDialog(final SalemanQCode salemanQCode) {
        AppDialog.showSaleman(getContext(),
                salemanQCode.getName(),
                salemanQCode.getPhone(),
                salemanQCode.getVid(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scannerView.onResume();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(salemanQCode.getVid(), UserManager.getInstance().getAccount())
                                && CommonUtil.checkVipNum(salemanQCode.getVid())) {
                            showPromptDialog(R.string.business_error_title, R.string.business_error_self, reCamera).show();
                        } else {
                            presenter.addSaleRecord(salemanQCode.getVid(), devSn, devMac);
                        }
                    }
                }).show();
    }

    /**
     * Called by the presenter with a server code, or -1 for a local failure. 4001002 sends the
     * user back to scan the device code instead of rescanning the salesman. -1 and any unlisted
     * code show the generic prompt with a scan retry.
     */
    protected void addSaleRecordError(int errorCode) {
        switch (errorCode) {
            case XLinkErrorCode.INVALID_ACCESS:
                showPromptDialog(R.string.business_error_title, R.string.business_error_invalid, reCamera).show();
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
            default:
                showPromptDialog(R.string.business_error_title, R.string.business_error_content, reCamera).show();
                break;
        }
    }

    /**
     * Passes the add-device result and MAC, but not the SN, back to the device scanner, then
     * finishes this activity.
     */
    private void backScanDeviceCode() {
        startActivity(new Intent(getContext(), ScanDeviceCodeActivity.class)
                .putExtra("BUNDLE_ADD_DEVICE_RESULT", addDeviceResult)
                .putExtra("BUNDLE_DEVICE_MAC", devMac));
        supportFinishAfterTransition();
    }

    /**
     * Posts UpdateSaleEvent before navigating so any subscriber learns a sale record was added.
     * With result 4 it continues to AddDeviceResultActivity, otherwise to SaleDetailInfoActivity
     * keyed by MAC, and this screen is finished either way.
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
}
