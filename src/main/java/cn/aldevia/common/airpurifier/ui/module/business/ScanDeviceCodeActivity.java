/*
 * Scans a device code with the camera scanner view and hands the result, together with the MAC and
 * add-device result received in the launching intent, to AddSaleRecordActivity. The intent extras
 * are read first because the skip link's visibility depends on the serial number passed in. The
 * skip link reuses that serial number instead of scanning. Leaving by back or the home arrow posts
 * UpdateSaleEvent and, after a successful configuration, opens AddDeviceResultActivity. The
 * scanner view is resumed and paused along with the activity.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.constant.Constant;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.module.add.AddDeviceResultActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 商用扫描推广机器
 */
public class ScanDeviceCodeActivity extends BaseShowActivity {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.scanner_view)
    ScannerView scannerView;
    @BindView(R.id.scan_device_code_skip)
    TextView scanDeviceCodeSkip;

    private int addDeviceResult;

    private String devMac;
    private String devSn;

    /**
     * With no serial number in the intent the link is hidden, and a click does nothing.
     */
    @OnClick(R.id.scan_device_code_skip)
    public void onClick() {
        if (!TextUtils.isEmpty(devSn))
            onNext(devSn);
    }

    private OnScannerCompletionListener callback = new OnScannerCompletionListener() {
        @Override
        public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
            String result = rawResult.getText();

            // Empty scan text shows an error dialog whose button restarts scanning for another
            // try; any non-empty text is taken as the serial number and passed on.
            if (TextUtils.isEmpty(result)) {
                showPromptDialog(R.string.my_capture_error_title, R.string.my_capture_error_onecode, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scannerView.onResume();
                    }
                }).show();
            } else {
                onNext(result);
            }
        }
    };

    /**
     * 暗黑模式
     */
    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads devSn to decide whether the skip link is shown.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isFinish = false;
        // The home arrow is handled like back, so both exits post the update event; returning true
        // marks the item as consumed.
        if (item.getItemId() == android.R.id.home) {
            finishScan();
            isFinish = true;
        } else {
            isFinish = super.onOptionsItemSelected(item);
        }

        return isFinish;
    }

    @Override
    public void onBackPressed() {
        finishScan();
    }

    private void initData() {
        // Defaults to 0 when the extra is absent, so the success branch in finishScan is not
        // taken.
        addDeviceResult = getIntent().getIntExtra("BUNDLE_ADD_DEVICE_RESULT", 0);
        devMac = getIntent().getStringExtra("BUNDLE_DEVICE_MAC");
        devSn = getIntent().getStringExtra("BUNDLE_DEVICE_SN");
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.my_capture_title2);
        scanDeviceCodeSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        scanDeviceCodeSkip.setVisibility(TextUtils.isEmpty(devSn) ? View.GONE : View.VISIBLE);

        scannerView.setOnScannerCompletionListener(callback);
        scannerView.setLaserColor(Color.parseColor("#59a9ff"));
        scannerView.setLaserFrameBoundColor(Color.parseColor("#59a9ff"));
        // The scaled height is divided by the display density, turning the pixel size into
        // density-independent units before it is passed to the scanner.
        scannerView.setLaserFrameTopMargin((int) (AutoUtils.getPercentHeightSize(120) / getResources().getDisplayMetrics().density));
        // A single space stands in for the scanner's prompt text.
        scannerView.setDrawText(" ", 0, 0, false, 0);
    }

    /**
     * The parameter shadows the field: the scanned or skipped serial is sent, while the MAC and
     * add result are forwarded unchanged, and this screen closes so back from the next screen does
     * not return here.
     */
    private void onNext(String devSn) {
        startActivity(new Intent(getContext(), AddSaleRecordActivity.class)
                .putExtra("BUNDLE_ADD_DEVICE_RESULT", addDeviceResult)
                .putExtra("BUNDLE_DEVICE_SN", devSn)
                .putExtra("BUNDLE_DEVICE_MAC", devMac));
        supportFinishAfterTransition();
    }
    private void finishScan() {
        // Posted only on back or home exits, not when moving on through onNext.
        EventBus.getDefault().post(new UpdateSaleEvent());
        // The result screen opens only when the add result equals
        // ADD_DEVICE_RESULT_CONFIG_SUCCESS; otherwise this screen just closes.
        if (addDeviceResult == Constant.ADD_DEVICE_RESULT_CONFIG_SUCCESS)
            startActivity(new Intent(getContext(), AddDeviceResultActivity.class)
                    .putExtra("BUNDLE_ADD_DEVICE_RESULT", addDeviceResult));
        supportFinishAfterTransition();
    }
}
