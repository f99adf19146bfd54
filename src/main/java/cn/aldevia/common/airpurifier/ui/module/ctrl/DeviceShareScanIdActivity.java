/*
 * Camera screen that reads one code and returns its text to the caller, which is
 * DeviceShareAddActivity. On the first completed scan it sets a result and closes. The
 * ScannerView's camera follows the activity's resume and pause.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.constant.Constant;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;

public class DeviceShareScanIdActivity extends BaseShowActivity {

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.scanner_view)
    ScannerView scannerView;

    private OnScannerCompletionListener callback = new OnScannerCompletionListener() {
        @Override
        public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
            // Non-empty text is returned with RESULT_TYPE 1. Empty text still returns RESULT_OK
            // but with no extras, which the caller treats as a failed scan.
            String result = rawResult.getText();
            if (!TextUtils.isEmpty(result)) {
                Intent resultIntent = new Intent()
                        .putExtra("RESULT_TYPE", Constant.RESULT_SUCCESS)
                        .putExtra("RESULT_STRING", result);
                setResult(RESULT_OK, resultIntent);
            } else {
                setResult(RESULT_OK);
            }
            // The screen closes after any completed scan, so only one code is ever returned.
            supportFinishAfterTransition();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_share_scan_id;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        // The scanner is resumed before super.onResume and paused before super.onPause.
        scannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        scannerView.onPause();
        super.onPause();
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.my_capture_title);
        scannerView.setOnScannerCompletionListener(callback);
        // The laser and the frame bound use the same color.
        scannerView.setLaserColor(Color.parseColor("#59a9ff"));
        scannerView.setLaserFrameBoundColor(Color.parseColor("#59a9ff"));
        scannerView.setDrawText(" ", 0, 0, false, 0);
    }

}
