/*
 * Shows the sale details of one device, picked by the MAC in the "BUNDLE_DEVICE_MAC" extra. On
 * create it loads the device, sale record and saleman from the local managers and draws them. It
 * then asks the presenter for the device's current sale record from the server. A fetched record
 * starts a saleman lookup through refreshSaleRecord, and the fetched saleman is redrawn through
 * refreshSaleman. The change button checks the camera permission, hands the device to
 * ScanDeviceCodeActivity and closes this screen.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.constant.Constant;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.model.SaleRecord;
import cn.aldevia.common.airpurifier.model.Saleman;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;

public class SaleDetailInfoActivity extends BaseShowActivity {
    private SaleDetailInfoPresenter presenter;

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;

    @BindView(R.id.sale_detail_info_devName)
    TextView saleDetailInfoDevName;
    @BindView(R.id.sale_detail_info_devMac)
    TextView saleDetailInfoDevMac;
    @BindView(R.id.sale_detail_info_name)
    TextView saleDetailInfoName;
    @BindView(R.id.sale_detail_info_phone)
    TextView saleDetailInfoPhone;
    @BindView(R.id.sale_detail_info_card)
    TextView saleDetailInfoCard;

    /**
     * Local copies of what is shown; any of them may stay null, and setViewData skips the rows
     * whose source is null.
     */
    private Device mDevice;
    private SaleRecord mSaleRecord;
    private Saleman mSaleman;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_detail_info;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    /**
     * initData must run before initView, because setViewData reads the fields that initData loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 333 is the request code that onClick passes with the camera request.
        if (requestCode == Constant.PERMISSIONS_CODE_CAMERA) {
            // On a grant the change flow resumes at once; on a denial only a prompt is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saleChange();
            } else {
                showPromptDialog(R.string.alert, R.string.no_permission_camera).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initData() {
        presenter = new SaleDetailInfoPresenter(this);

        String devMac = getIntent().getStringExtra("BUNDLE_DEVICE_MAC");
        mDevice = DeviceManager.getDevice(devMac);
        if (mDevice == null) {
            // Unknown device: close the screen once the layout is attached
            saleDetailInfoCard.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            supportFinishAfterTransition();
                        }
                    });
                }
            });
        }
        // The server lookup starts even for an unknown device, and its result arrives later
        // through refreshSaleRecord.
        presenter.updateSaleRecord(devMac);

        // Local data is read now so the screen has something to show before the server answers.
        mSaleRecord = SaleRecordManager.getSaleRecord(devMac);
        if (mSaleRecord != null) {
            // Without a local sale record mSaleman stays null, and the saleman rows keep their
            // layout text until refreshSaleman runs.
            mSaleman = SalemanManager.getSaleman(mSaleRecord.getSalemanId());
        }
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.sale_record_title);
        setViewData();
    }

    private void setViewData() {
        if (mDevice != null) {
            saleDetailInfoDevName.setText(mDevice.getDeviceName());
            saleDetailInfoDevMac.setText(mDevice.getDevMac());
        }
        if (mSaleman != null) {
            saleDetailInfoName.setText(mSaleman.getSalemanName());
            saleDetailInfoPhone.setText(mSaleman.getSalemanPhone());
            saleDetailInfoCard.setText(mSaleman.getSalemanVipNum());
        }
    }

    /**
     * This only stores the record and starts the saleman lookup; the views are redrawn when the
     * presenter later calls refreshSaleman with the result.
     */
    protected void refreshSaleRecord(SaleRecord saleRecord) {
        presenter.updateSaleman(saleRecord.getSalemanId());
        mSaleRecord = saleRecord;
    }

    /**
     * The presenter calls this once per fetched saleman, so the last one it reports is the one
     * that stays on screen.
     */
    protected void refreshSaleman(Saleman saleman) {
        mSaleman = saleman;
        setViewData();
    }

    @OnClick(R.id.sale_detail_info_change)
    public void onClick() {
        // There are three outcomes. Without the permission it is requested with code 333. If the
        // permission is granted but the rationale flag is set, the prompt is shown. Otherwise the
        // change flow starts.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                            Manifest.permission.CAMERA
                    },
                    Constant.PERMISSIONS_CODE_CAMERA);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            showPromptDialog(R.string.alert, R.string.no_permission_camera).show();
        } else {
            saleChange();
        }
    }

    private void saleChange() {
        // A known sale record is preferred because it also carries the serial number. With only a
        // device, just the MAC is passed, and with neither nothing happens.
        if (mSaleRecord != null) {
            startActivity(new Intent(getContext(), ScanDeviceCodeActivity.class)
                    .putExtra("BUNDLE_DEVICE_MAC", mSaleRecord.getDevMac())
                    .putExtra("BUNDLE_DEVICE_SN", mSaleRecord.getDevSn()));
            // This screen closes after the hand-off, so leaving the scanner does not return here.
            supportFinishAfterTransition();
        } else if (mDevice != null) {
            startActivity(new Intent(getContext(), ScanDeviceCodeActivity.class)
                    .putExtra("BUNDLE_DEVICE_MAC", mDevice.getDevMac()));
            supportFinishAfterTransition();
        }
    }
}
