package cn.aldevia.common.airpurifier.ui.module.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.constant.Constant;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragmentAdapter;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.view.NoScrollViewPager;
import cn.aldevia.common.airpurifier.ui.module.business.ScanDeviceCodeActivity;
import cn.aldevia.common.airpurifier.ui.module.main.SubDeviceEvent;

import io.xlink.wifi.sdk.XDevice;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds a purifier in four pages: guide, Wi-Fi password, search (smart-link and scan, 90 s) and
 * select. Every outcome but success ends in AddDeviceResultActivity with its result code; a
 * success goes on to record the sale (ScanDeviceCodeActivity with result 4), which ends there too.
 */
public class AddDeviceActivity extends BaseShowActivity {

    /**
     * Reading the SSID needs the location permission from Android 8.1 on.
     */
    private static final int PERMISSIONS_CODE_LOCATION = 334;

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.add_device_view_pager)
    NoScrollViewPager addDeviceViewPager;

    private AddDevicePresenter presenter;
    private boolean isConfiguring;
    private boolean isAskingLocation;
    private String addedMac;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AddDevicePresenter(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        stopConfig();
        super.onDestroy();
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.add_device_title);

        ArrayList<BaseFragment> fragList = new ArrayList<>();
        fragList.add(GuideFragment.newInstance());
        fragList.add(WifiFragment.newInstance());
        fragList.add(SearchFragment.newInstance());
        fragList.add(SelectFragment.newInstance());

        ArrayList<CharSequence> fragTags = new ArrayList<>();
        for (int i = 0; i < fragList.size(); i++) {
            fragTags.add("");
        }

        // All pages stay alive: the search page must count down and the select page must keep
        // the devices found while the other pages are shown.
        addDeviceViewPager.setOffscreenPageLimit(fragList.size() - 1);
        addDeviceViewPager.setAdapter(new BaseFragmentAdapter<>(getSupportFragmentManager(), fragList, fragTags));
    }

    void onFragNextClick(BaseFragment fragment) {
        addDeviceViewPager.setCurrentItem(addDeviceViewPager.getCurrentItem() + 1);
    }

    void showScanList() {
        addDeviceViewPager.setCurrentItem(3);
    }

    /**
     * A new run ends the one before it.
     */
    void startConfig(String ssid, String pwd) {
        stopConfig();
        presenter.startConfig(ssid, pwd);
        isConfiguring = true;
    }

    void stopConfig() {
        if (isConfiguring) {
            isConfiguring = false;
            presenter.stopConfig();
        }
    }

    /**
     * Without the location permission the SSID reads as unknown, so the permission is asked for
     * first; the pages read the SSID again when this screen resumes.
     */
    void openNoWifiAct() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (!isAskingLocation) {
                isAskingLocation = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_CODE_LOCATION);
            }
            return;
        }
        openResultAct(Constant.ADD_DEVICE_RESULT_NO_WIFI);
    }

    void openScanFailureAct() {
        openResultAct(Constant.ADD_DEVICE_RESULT_SCAN_ERROR);
    }

    void openSubFailureAct() {
        openResultAct(Constant.ADD_DEVICE_RESULT_SUB_FAILURE);
    }

    void openDevExistAct() {
        openResultAct(Constant.ADD_DEVICE_RESULT_EXIST_ERROR);
    }

    /**
     * The main screen fetches its list again, the location is sent, then the sale of the new
     * purifier is recorded by scanning its code (which needs the camera).
     */
    void addDeviceSuccess(XDevice device) {
        presenter.putLocation(device, lastKnownLocation());
        EventBus.getDefault().post(new SubDeviceEvent());
        addedMac = device == null ? null : device.getMacAddress();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openSaleRecord();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constant.PERMISSIONS_CODE_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == Constant.PERMISSIONS_CODE_CAMERA) {
            if (granted) {
                openSaleRecord();
            } else {
                openResultAct(Constant.ADD_DEVICE_RESULT_CONFIG_SUCCESS);
            }
        } else if (requestCode == PERMISSIONS_CODE_LOCATION) {
            isAskingLocation = false;
            if (!granted) openResultAct(Constant.ADD_DEVICE_RESULT_NO_WIFI);
        }
    }

    private void openSaleRecord() {
        startActivity(new Intent(getContext(), ScanDeviceCodeActivity.class)
                .putExtra("BUNDLE_ADD_DEVICE_RESULT", Constant.ADD_DEVICE_RESULT_CONFIG_SUCCESS)
                .putExtra("BUNDLE_DEVICE_MAC", addedMac));
        supportFinishAfterTransition();
    }

    /**
     * Finishing keeps the Wi-Fi page, which asks again on every resume, from opening the result
     * screen twice.
     */
    private void openResultAct(int result) {
        if (isFinishing()) return;
        startActivity(new Intent(getContext(), AddDeviceResultActivity.class)
                .putExtra("BUNDLE_ADD_DEVICE_RESULT", result));
        supportFinishAfterTransition();
    }

    private Location lastKnownLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) return location;
        }
        return null;
    }
}
