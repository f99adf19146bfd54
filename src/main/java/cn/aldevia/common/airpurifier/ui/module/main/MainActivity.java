/*
 * Main screen of the app: it holds a toolbar and a bottom tab bar, and it keeps the locally stored
 * device list in step with pushes from the XlinkAgent SDK and the PipeDataAgent data channel.
 * Three listener objects, registered in onCreate, turn connection, status and data-point callbacks
 * into changes on Device objects, which are saved through DeviceManager and then announced with an
 * UpdateListEvent on EventBus so list views redraw. MainPresenter does the network work: it
 * fetches the subscribed devices, share lists and sale records and uploads photos. The
 * package-private methods near the end let other code switch tabs, change titles or start the
 * photo picker.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.constant.Constant;
import cn.aldevia.common.airpurifier.helper.EventNotifyHelper;
import cn.aldevia.common.airpurifier.helper.ImagePickerHelper;
import cn.aldevia.common.airpurifier.manager.ConnectManager;
import cn.aldevia.common.airpurifier.manager.DeleteDeviceIdManager;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.model.SaleRecord;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.ShowNotifyEvent;
import cn.aldevia.common.airpurifier.ui.module.add.AddDeviceActivity;
import cn.aldevia.common.airpurifier.ui.module.business.SaleRecordListActivity;
import cn.aldevia.common.airpurifier.ui.module.business.ScanDeviceCodeActivity;
import cn.aldevia.common.airpurifier.ui.module.business.UpdateSaleEvent;
import cn.aldevia.common.airpurifier.ui.module.ctrl.ShareStatusChangeEvent;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.http.utils.RxUtils;
import cn.aldevia.common.pipe.PipeDataAgent;
import cn.aldevia.common.pipe.PipeDataConstants;
import cn.aldevia.common.pipe.impls.RecvImpl;
import cn.aldevia.common.pipe.impls.XlinkNetCommon;
import cn.aldevia.common.pipe.interfaces.RecvBase;
import cn.aldevia.common.pipe.interfaces.SetResultListener;
import cn.aldevia.common.pipe.utils.LogUtil;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zhy.autolayout.utils.AutoUtils;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.bean.EventNotify;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Builds on BaseShowActivity, which asks this class for its layout through getLayoutId and
 * supplies getContext, getActivity and showPromptDialog used throughout.
 */
public class MainActivity extends BaseShowActivity {

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.main_tab_layout)
    CommonTabLayout mainTabLayout;
    private ImagePickerHelper imagePickerHelper;
    private MainPresenter presenter;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at zero,
     * so the first back press always shows the toast, because the current time minus zero is far
     * above 2000.
     */
    private long exitTime;
    /**
     * Tab positions compared with mainTabLayout.getCurrentTab() and with the tab-select callback;
     * setTop and showHomeAsUp switch on the same values.
     */
    private static final int TAB_DEVICE = 0;
    private static final int TAB_SHOP = 1;
    private static final int TAB_ME = 2;

    /**
     * Gets per-mac reachability results. Each callback saves and posts only when the stored online
     * flag really changes, so repeated reports cause no extra list refreshes. A mac with no stored
     * Device is ignored.
     */
    private SetResultListener setResultListener = new SetResultListener() {
        @Override
        public void deviceOnline(String mac) {
            final Device dev = DeviceManager.getDevice(mac);
            if (dev != null) {
                if (!dev.isOnline()) {
                    dev.setOnline(true);
                    DeviceManager.saveDevice(dev);
                    EventBus.getDefault().post(new UpdateListEvent());
                }
            }
        }

        @Override
        public void deviceOffline(String mac) {
            final Device dev = DeviceManager.getDevice(mac);
            if (dev != null) {
                if (dev.isOnline()) {
                    dev.setOnline(false);
                    DeviceManager.saveDevice(dev);
                    EventBus.getDefault().post(new UpdateListEvent());
                }
            }
        }

        // An error report is handled the same way as offline: the device is marked offline if it
        // was online.
        @Override
        public void deviceError(String mac) {
            final Device dev = DeviceManager.getDevice(mac);
            if (dev != null) {
                if (dev.isOnline()) {
                    dev.setOnline(false);
                    DeviceManager.saveDevice(dev);
                    EventBus.getDefault().post(new UpdateListEvent());
                }
            }
        }
    };

    /**
     * Receives decoded data points per device. Each handler compares the new value with the stored
     * one and only on a change sets it, saves the Device and posts UpdateListEvent. For example,
     * pm25Value 35 arriving twice stores and posts the first time and does nothing the second
     * time.
     */
    private RecvBase recvListener = new RecvImpl() {
        @Override
        public void toggleStatus(XDevice device, boolean status) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.isToggleStatus() != status) {
                dev.setToggleStatus(status);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void totalRunTime(XDevice device, int time) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getTotalRunTime() != time) {
                dev.setTotalRunTime(time);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void timerOffRemainingTime(XDevice device, byte time) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getTimerOffRemainingTime() != time) {
                dev.setTimerOffRemainingTime(time);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void pm25Value(XDevice device, short value) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getPmValue() != value) {
                dev.setPmValue(value);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void pm25Status(XDevice device, byte status) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getPmStatus() != status) {
                dev.setPmStatus(status);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void tvocValue(XDevice device, byte value) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getTvocValue() != value) {
                dev.setTvocValue(value);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void tvocStatus(XDevice device, byte status) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getTvocStatus() != status) {
                dev.setTvocStatus(status);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void currentTemperature(XDevice device, byte value) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getCurrentTemperature() != value) {
                dev.setCurrentTemperature(value);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void currentClimate(XDevice device, byte value) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getCurrentClimate() != value) {
                dev.setCurrentClimate(value);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        // Unlike the other handlers this one always saves and posts. Speeds 0 to 4 switch manual
        // mode on and store the speed. 0x10 only sets auto and keeps the last stored fan speed.
        // Any other value changes no field but is still saved and posted.
        @Override
        public void fanSpeed(XDevice device, byte speed) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null) {
                switch (speed) {
                    case PipeDataConstants.FAN_SPEED_ONE:
                    case PipeDataConstants.FAN_SPEED_TWO:
                    case PipeDataConstants.FAN_SPEED_THREE:
                    case PipeDataConstants.FAN_SPEED_FOUR:
                    case PipeDataConstants.FAN_SPEED_FIVE:
                        dev.setAuto(false);
                        dev.setFanSpeed(speed);
                        break;
                    case PipeDataConstants.FAN_SPEED_AUTO:
                        dev.setAuto(true);
                        break;
                }
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        // Revolution values, version and self-check status are received here but not stored.
        @Override
        public void revolutionsValue(XDevice device, short value) {

        }

        @Override
        public void revolutionSpeed(XDevice device, short speed) {

        }

        @Override
        public void filterMediaId(XDevice device, byte[] id) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getFilterId() != id) {
                dev.setFilterId(id);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void filterMediaLifetime(XDevice device, short time) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getFilterMediaLifetime() != time) {
                dev.setFilterMediaLifetime(time);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void filterMediaExpiredUseTime(XDevice device, short time) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.getFilterMediaExpiredUseTime() != time) {
                dev.setFilterMediaExpiredUseTime(time);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void sleepStatus(XDevice device, boolean status) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.isSleepStatus() != status) {
                dev.setSleepStatus(status);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void childLockStatus(XDevice device, boolean status) {
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && dev.isChildLockStatus() != status) {
                dev.setChildLockStatus(status);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void version(XDevice device, String version) {

        }

        @Override
        public void selfCheckingStatus(XDevice device, byte status) {

        }

        // Forwards the device's code to ShowNotifyEvent without touching the online flag.
        @Override
        public void deviceError(XDevice device, short code) {
            EventBus.getDefault().post(new ShowNotifyEvent(code));
        }
    };

    /**
     * Handles SDK-level connection and cloud notifications. Every override calls super first, so
     * XlinkNetCommon's own handling runs before the code here.
     */
    private XlinkNetListener xlinkNetListener = new XlinkNetCommon() {

        // Marks every device offline only when CommonUtil reports no network. It changes the
        // objects in memory without calling saveDevice, then posts a single UpdateListEvent.
        private void noConnectServer() {
            final boolean isNetworkConnected = CommonUtil.isNetworkAvailable(MainActivity.this.getContext());

            if (!isNetworkConnected) {
                for (Device dev : DeviceManager.getDevices()) {
                    dev.setOnline(false);
                }
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }

        @Override
        public void onLogin(int code) {
            super.onLogin(code);
            // Code -2 marks all devices offline whatever the network state. Because -2 is also
            // nonzero, noConnectServer runs after it and may post a second UpdateListEvent.
            if (code == -2) {
                for (Device dev : DeviceManager.getDevices()) {
                    dev.setOnline(false);
                }
                EventBus.getDefault().post(new UpdateListEvent());
            }

            if (code != 0) {
                noConnectServer();
            }
            // ServerConnectEvent carries true only for code 0; every other login result reports
            // not connected.
            EventBus.getDefault().post(new ServerConnectEvent(code == 0));
        }

        @Override
        public void onDisconnect(int code) {
            super.onDisconnect(code);
            // Code 3 stops the agent and posts ShowNotifyEvent(3) instead of retrying. Every other
            // code logs in again at once with the uid and auth held by UserManager. Both paths
            // then run the offline check and report the server as disconnected.
            if (code == 3) {
                XlinkAgent.getInstance().stop();
                EventBus.getDefault().post(new ShowNotifyEvent(ShowNotifyEvent.USER_EXTRUSION));
            } else {
                XlinkAgent.getInstance().login(UserManager.getInstance().getUid(), UserManager.getInstance().getAuth());
            }

            noConnectServer();
            EventBus.getDefault().post(new ServerConnectEvent(false));
        }

        @Override
        public void onEventNotify(EventNotify eventNotify) {
            super.onEventNotify(eventNotify);

            // Only message types 3, 5 and 6 are handled; every other type is ignored after super
            // runs.
            switch (eventNotify.messageType) {
                case EventNotifyHelper.MSG_TYPE_DEVICE_SHARE:
                    handleDeviceShare(eventNotify.notifyData);
                    break;
                case EventNotifyHelper.MSG_TYPE_DEVICE_PROP_CHANGE:
                    handleDeviceProp(eventNotify.notifyData);
                    break;
                case EventNotifyHelper.MSG_TYPE_SUBSCRIPTION_CHANGE:
                    handleSubscriptionChange(eventNotify.notifyData);
                    break;
            }
        }

        // All four share types ask the presenter for the share list with the device id, invite
        // code and type. Types 1 and 2 also post ShareStatusChangeEvent with true and false. Any
        // other type does nothing.
        private void handleDeviceShare(byte[] src) {
            EventNotifyHelper.DeviceShareNotify notify = EventNotifyHelper.parseDeviceShareNotify(src);
            switch (notify.type) {
                case EventNotifyHelper.DeviceShareNotify.TYPE_PENDING_SHARE:
                case EventNotifyHelper.DeviceShareNotify.TYPE_CANCEL_SHARE:
                    presenter.requestShareList(notify.device_id, notify.invite_code, notify.type);
                    break;
                case EventNotifyHelper.DeviceShareNotify.TYPE_ACCEPT_SHARE:
                    presenter.requestShareList(notify.device_id, notify.invite_code, notify.type);
                    EventBus.getDefault().post(new ShareStatusChangeEvent(true));
                    break;
                case EventNotifyHelper.DeviceShareNotify.TYPE_DENY_SHARE:
                    presenter.requestShareList(notify.device_id, notify.invite_code, notify.type);
                    EventBus.getDefault().post(new ShareStatusChangeEvent(false));
                    break;
            }
        }

        // "info" and "prop" refresh the whole subscribed list from the server. "online" and
        // "offline" scan every stored device for a matching device id instead of looking one up by
        // mac, because the notification carries only the id.
        private void handleDeviceProp(byte[] src) {
            final EventNotifyHelper.DevicePropChangeNotify notify = EventNotifyHelper.parseDevicePropChangeNotify(src);
            switch (notify.type) {
                case "info":
                case "prop":
                    //属性变化
                    presenter.getSubscribeDeviceList();
                    break;
                case "online":
                    //设备在线
                    for (Device dev : DeviceManager.getDevices()) {
                        // getXDevice can throw JSONException; such a device is skipped and the
                        // scan goes on with the rest. An UpdateListEvent is posted for each device
                        // that matches.
                        try {
                            if (dev.getXDevice().getDeviceId() == notify.device_id) {
                                dev.setOnline(true);
                                DeviceManager.saveDevice(dev);
                                EventBus.getDefault().post(new UpdateListEvent());
                            }
                        } catch (JSONException e) { }
                    }
                    break;
                case "offline":
                    //设备离线
                    for (Device dev : DeviceManager.getDevices()) {
                        try {
                            if (dev.getXDevice().getDeviceId() == notify.device_id) {
                                dev.setOnline(false);
                                DeviceManager.saveDevice(dev);
                                EventBus.getDefault().post(new UpdateListEvent());
                            }
                        } catch (JSONException e) { }
                    }
                    break;
            }
        }

        // Value 0 shows ShowNotifyEvent(2) unless the id equals the one held by
        // DeleteDeviceIdManager. It then deletes every sale record whose device id matches, and
        // falls through into case 1 so both values end with a fresh subscribed-device list.
        private void handleSubscriptionChange(byte[] src) {
            EventNotifyHelper.SubscriptionChangeNotify subChange = EventNotifyHelper.parseSubscriptionChangeNotify(src);
            switch (subChange.sub) {
                case EventNotifyHelper.SubscriptionChangeNotify.UNSUBSCRIBE:
                    if (DeleteDeviceIdManager.getInstance().getDeviceId() != subChange.device_id) {
                        EventBus.getDefault().post(new ShowNotifyEvent(ShowNotifyEvent.NOTIFY_UNSUBSCRIBE));
                    }
                    for (SaleRecord saleRecord : SaleRecordManager.getSaleRecords()) {
                        if (saleRecord.getDevId() == subChange.device_id) {
                            SaleRecordManager.deleteSaleRecord(saleRecord);
                        }
                    }
                    // falls through to refresh the subscribed list
                case EventNotifyHelper.SubscriptionChangeNotify.SUBSCRIBE:
                    presenter.getSubscribeDeviceList();
                    break;
            }
        }

        // Any incoming data point is taken as proof that the device is reachable, so a device
        // stored as offline is switched to online here.
        @Override
        public void onDataPointUpdate(XDevice device, List<DataPoint> list, int channel) {
            super.onDataPointUpdate(device, list, channel);
            final Device dev = DeviceManager.getDevice(device.getMacAddress());
            if (dev != null && !dev.isOnline()) {
                dev.setOnline(true);
                DeviceManager.saveDevice(dev);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    /**
     * Order matters: the presenter is created first because the listeners and initView callbacks
     * use it. The listeners are registered before the device list is fetched and ConnectManager
     * starts, so no early status update is missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MainPresenter(this);

        initView();
        initImageHelper();
        XlinkAgent.getInstance().addXlinkListener(xlinkNetListener);
        PipeDataAgent.addRecvListener(recvListener);
        PipeDataAgent.addSetResultListener(setResultListener);
        presenter.getSubscribeDeviceList();
        ConnectManager.getInstance().startConnectManager();
        presenter.putClientInfo();
    }

    @Override
    protected void onDestroy() {
        // Removes the listeners added in onCreate before the base class tears down.
        XlinkAgent.getInstance().removeListener(xlinkNetListener);
        PipeDataAgent.removeRecvListener(recvListener);
        PipeDataAgent.removeSetResultListener(setResultListener);
        super.onDestroy();
    }

    /**
     * The add item is visible only on the device tab. setTop calls invalidateOptionsMenu, so this
     * runs again on every tab change.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.item_add).setVisible(mainTabLayout.getCurrentTab() == TAB_DEVICE);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tab_device_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        boolean handle = true;
        // The home button means something different on each tab: the sale record list on the
        // device tab, or ShopEvent(0) on the shop tab. On the me tab nothing happens, but true is
        // still returned.
        if (id == android.R.id.home) {
            final int position = mainTabLayout.getCurrentTab();
            switch (position) {
                case TAB_DEVICE:
                    startSaleRecordList();
                    break;
                case TAB_SHOP:
                    EventBus.getDefault().post(new ShopEvent(ShopEvent.GO_BACK));
                    break;
            }
        } else if (id == R.id.item_add) {
            startActivity(new Intent(getContext(), AddDeviceActivity.class));
        } else {
            handle = super.onOptionsItemSelected(item);
        }

        return handle;
    }

    /**
     * Saves the picker's state so a camera or gallery result that arrives after the activity is
     * rebuilt can still be handled, and saves the current tab.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        imagePickerHelper.onSaveInstanceState(outState);
        outState.putInt("tabIndex", mainTabLayout.getCurrentTab());
    }

    /**
     * The picker state is restored first. The tab and title are changed only when the saved tab
     * differs from the current one. The TAB_ME default is never used because containsKey is
     * checked first.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        imagePickerHelper.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("tabIndex")) {
            int lastTab = savedInstanceState.getInt("tabIndex", TAB_ME);
            LogUtil.e("tabIndex", "curr:" + mainTabLayout.getCurrentTab() + " last:" + lastTab);
            if (mainTabLayout.getCurrentTab() != lastTab) {
                mainTabLayout.setCurrentTab(lastTab);
                setTop(lastTab);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 333 is the camera permission for code scanning: a grant opens
        // ScanDeviceCodeActivity and a denial shows the camera alert. Every other request code
        // belongs to the image picker.
        if (requestCode == Constant.PERMISSIONS_CODE_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getContext(), ScanDeviceCodeActivity.class));
            } else {
                showPromptDialog(R.string.alert, R.string.no_permission_camera).show();
            }
        } else {
            imagePickerHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePickerHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On the shop tab, when the title is not the shop's top title, the press goes to the shop page
     * as ShopEvent(0) and the app does not exit. Otherwise two presses within 2000 ms are needed.
     * For example, a press at t=10000 shows the toast; a press at 11500 (gap 1500) stops
     * XlinkAgent and exits; a press at 12500 instead (gap 2500) shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (mainTabLayout.getCurrentTab() == TAB_SHOP
                && !TextUtils.equals(topTitle.getText().toString(), getString(R.string.top_shop))) {
            EventBus.getDefault().post(new ShopEvent(ShopEvent.GO_BACK));
        } else if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getContext(), getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            XlinkAgent.getInstance().stop();
            super.onBackPressed();
        }
    }

    /**
     * Coming back to this screen, the sale-prompt icon on the device tab is worked out again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshSaleRecord();
    }

    /**
     * Any SubDeviceEvent makes the presenter fetch the subscribed device list again.
     */
    @Subscribe
    public void onSubDeviceEvent(SubDeviceEvent event) {
        presenter.getSubscribeDeviceList();
    }

    /**
     * Waits 200 ms through RxUtils.applySchedulers before switching to the shop tab. Errors and
     * completion are ignored.
     */
    @Subscribe
    public void onNoFilterShopEvent(NoFilterShopEvent noFilterShopEvent) {
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .compose(RxUtils.<Long>applySchedulers())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        setTabShop();
                    }
                });
    }

    /**
     * Runs on the main thread and asks for the sale records of every stored device mac.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSaleEvent(UpdateSaleEvent event) {
        presenter.getSaleRecordList(DeviceManager.getDevMacs());
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        initTab();
    }

    /**
     * The title and icon arrays are read by fragment position, so they must have at least as many
     * entries as fragments. The text size takes the scaled width for 26 design units, subtracts
     * 0.5 and divides by scaledDensity to turn pixels into sp. For example, 39 px at a
     * scaledDensity of 3 gives 38.5 / 3, about 12.8 sp.
     */
    private void initTab() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(TabDeviceFragment.newInstance());
        fragments.add(TabShopFragment.newInstance());
        fragments.add(TabMeFragment.newInstance());

        String[] titles = {getString(R.string.tab_device), getString(R.string.tab_shop), getString(R.string.tab_me)};
        int[] mainIconSelect = {R.mipmap.device_select_ic, R.mipmap.shop_select_ic, R.mipmap.me_select_ic};
        int[] mainIconUnSelect = {R.mipmap.device_ic, R.mipmap.shop_ic, R.mipmap.me_ic};
        ArrayList<CustomTabEntity> customTabEntities = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            customTabEntities.add(new TabEntity(titles[i], mainIconSelect[i], mainIconUnSelect[i]));
        }
        mainTabLayout.setTextsize((AutoUtils.getPercentWidthSize(26) - 0.5f) / getResources().getDisplayMetrics().scaledDensity);
        mainTabLayout.setTabData(customTabEntities, getActivity(), R.id.main_container, fragments);
        // Updates the title and menu first, then applies the per-tab behaviour: the home icon on
        // the device tab, ShopEvent(1) on the shop tab, and ShowPhotoEvent plus a hidden home icon
        // on the me tab.
        mainTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setTop(position);
                switch (position) {
                    case TAB_DEVICE:
                        showHomeAsUp(position);
                        break;
                    case TAB_SHOP:
                        EventBus.getDefault().post(new ShopEvent(ShopEvent.CLICK_SHOP));
                        break;
                    case TAB_ME:
                        EventBus.getDefault().post(new ShowPhotoEvent());
                        showHomeAsUp(position);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Sets the first tab's title and home icon, because onTabSelect is not called for the tab
        // shown at start.
        setTop(0);
        showHomeAsUp(0);
    }

    /**
     * Sets the title for the tab and calls invalidateOptionsMenu so that onPrepareOptionsMenu
     * shows or hides the add item again.
     */
    private void setTop(int index) {
        switch (index) {
            case TAB_DEVICE:
                setTitleText(R.string.top_device);
                break;
            case TAB_SHOP:
                setTitleText(R.string.top_shop);
                break;
            case TAB_ME:
                setTitleText(R.string.top_me);
                break;
        }
        invalidateOptionsMenu();
    }

    private void setTitleText(@StringRes int resId) {
        topTitle.setText(resId);
    }

    /**
     * Wraps the action-bar change in an observable using RxUtils.applySchedulers. Device tab: the
     * home icon shows the new-service icon when presenter.showSalePrompt is true, and
     * SaleRecordEvent passes the same flag on to other views. Shop tab: the back icon is enabled
     * when presenter.isShopSubPage returns true for the current title. Me tab: hidden. A null
     * action bar does nothing.
     */
    private void showHomeAsUp(int index) {
        Observable.just(index).compose(RxUtils.<Integer>applySchedulers())
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer index) {
                        ActionBar actionBar = getSupportActionBar();
                        if (actionBar != null) {
                            switch (index) {
                                case TAB_DEVICE:
                                    actionBar.setDisplayHomeAsUpEnabled(true);
                                    boolean showPrompt = presenter.showSalePrompt();
                                    actionBar.setHomeAsUpIndicator(showPrompt ? R.mipmap.service_new_ic : R.mipmap.service_ic);
                                    EventBus.getDefault().post(new SaleRecordEvent(showPrompt));
                                    break;
                                case TAB_SHOP:
                                    actionBar.setDisplayHomeAsUpEnabled(presenter.isShopSubPage(topTitle.getText().toString()));
                                    actionBar.setHomeAsUpIndicator(R.mipmap.back_ic);
                                    break;
                                case TAB_ME:
                                    actionBar.setDisplayHomeAsUpEnabled(false);
                                    break;
                            }
                        }
                    }
                })
                .subscribe();
    }

    /**
     * A picked image path goes straight to the presenter for upload. Picker errors are ignored. A
     * denied permission shows the camera alert.
     */
    private void initImageHelper() {
        imagePickerHelper = new ImagePickerHelper(this);
        imagePickerHelper.setListener(new ImagePickerHelper.HelperListener() {
            @Override
            public void onImagePicked(String imagePath) {
                presenter.uploadPhoto(imagePath);
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onPermissionDenied(String permission) {
                showPromptDialog(R.string.alert, R.string.no_permission_camera).show();
            }
        });
    }

    void startSaleRecordList() {
        startActivity(new Intent(getContext(), SaleRecordListActivity.class));
    }

    /**
     * Acts only while the device tab is showing, and calls showHomeAsUp(0) so the sale-prompt icon
     * is read again.
     */
    void refreshSaleRecord() {
        if (mainTabLayout.getCurrentTab() == TAB_DEVICE) {
            Observable.just(0).compose(RxUtils.<Integer>applySchedulers())
                    .doOnNext(new Action1<Integer>() {
                        @Override
                        public void call(Integer index) {
                            showHomeAsUp(index);
                        }
                    })
                    .subscribe();
        }
    }

    /**
     * Selects the shop tab in code, then sets the title and menu and posts ShopEvent(1), the same
     * steps onTabSelect takes for that tab.
     */
    void setTabShop() {
        mainTabLayout.setCurrentTab(TAB_SHOP);
        setTop(TAB_SHOP);
        EventBus.getDefault().post(new ShopEvent(ShopEvent.CLICK_SHOP));
    }

    /**
     * Ignored unless the shop tab is current. The home icon is worked out again because
     * isShopSubPage depends on the new title.
     */
    void setShopTitle(String title) {
        if (mainTabLayout.getCurrentTab() == TAB_SHOP) {
            topTitle.setText(title);
            showHomeAsUp(TAB_SHOP);
        }
    }

    void choicePhoto() {
        imagePickerHelper.pickFromGallery();
    }

    void choiceCamera() {
        imagePickerHelper.pickFromCamera();
    }

    /**
     * Shows the upload-failure prompt.
     */
    void postPhotoError() {
        showPromptDialog(R.string.post_photo_error_title, R.string.post_photo_error_content).show();
    }

    /**
     * Posts ShowPhotoEvent, the same event sent when the me tab is selected.
     */
    void showPhoto() {
        EventBus.getDefault().post(new ShowPhotoEvent());
    }
}
