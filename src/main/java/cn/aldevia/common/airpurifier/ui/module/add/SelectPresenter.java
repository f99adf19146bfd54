/*
 * Keeps the devices found by scanning and the MAC the user picked from them. ScanDeviceEvent posts
 * fill the list on the main thread, one entry per MAC. startAddDevice either reports an already
 * saved device at once or runs a chain that sets an access key, subscribes to the device and names
 * it on the server, with each step retried on failure. A loading dialog covers the chain, and the
 * outcome reaches the fragment through success, failure or exist; onCreate must precede events and
 * initList must run before the first scan result arrives.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.text.TextUtils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.http.CommonCallback;
import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseFragmentPresenter;
import cn.aldevia.common.airpurifier.ui.module.main.UpdateListEvent;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.utils.RetryWithDelay;
import cn.aldevia.common.http.utils.RxException;
import cn.aldevia.common.http.utils.RxUtils;
import cn.aldevia.common.pipe.utils.LogUtil;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.GetSubscribeKeyListener;
import io.xlink.wifi.sdk.listener.SetDeviceAccessKeyListener;
import io.xlink.wifi.sdk.listener.SubscribeDeviceListener;

import java.security.SecureRandom;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Runs the add flow for the chosen device: reuse it if it is already saved, else set its access
 * key, subscribe to it and record its name on the server. Public, because EventBus calls
 * scanDeviceEvent by reflection, which the JVM refuses on a class that is not public.
 */
public class SelectPresenter extends BaseFragmentPresenter<SelectFragment> {
    private static final String TAG = "配网";

    /**
     * Each is final and set from a literal, so each is a compile-time constant; that is what lets
     * onError use them as switch case labels, and they also travel as the message of each step's
     * RxException.
     */
    private final String setAccessKeyError = "set AccessKey Error", subscribeDeviceError = "subscribe Device  Error",
            deviceExistError = "device Exist Error", updateDevInfoError = "update DevInfo Error";

    /**
     * Null until initList first runs.
     */
    private CopyOnWriteArrayList<XDevice> devices;
    /**
     * MAC of the device the user picked, or null when nothing is picked.
     */
    private String selectMac;
    private AppDialog addDialog;

    SelectPresenter(SelectFragment selectFragment) {
        super(selectFragment);
    }

    CopyOnWriteArrayList<XDevice> getDevices() {
        return devices;
    }

    String getSelectMac() {
        return selectMac;
    }

    /**
     * Picking the MAC that is already selected deselects it: with "A" selected, setSelectMac("A")
     * leaves null and setSelectMac("B") leaves "B".
     */
    void setSelectMac(String selectMac) {
        // 判断是否同选择的mac
        this.selectMac = TextUtils.equals(this.selectMac, selectMac) ? null : selectMac;
    }

    /**
     * Registers for ScanDeviceEvent; pair it with onDestroy, since EventBus keeps the presenter
     * registered until unregister is called.
     */
    void onCreate() {
        EventBus.getDefault().register(this);
    }

    void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates the list on first use and only empties it later, so a reference taken from
     * getDevices() stays valid across rescans. Must run before the first scan event, as
     * scanDeviceEvent and checkHad use devices without a null check.
     */
    void initList() {
        if (devices == null) devices = new CopyOnWriteArrayList<>();
        devices.clear();
    }

    /**
     * Delivered on the main thread; a device whose MAC is already listed is dropped, so repeated
     * reports of one device add one row and trigger one refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanDeviceEvent(ScanDeviceEvent event) {
        XDevice xDevice = event.getxDevice();
        if (xDevice == null) return;
        if (!checkHad(xDevice.getMacAddress())) {
            devices.add(xDevice);
            getView().refreshAdapter();
        }
    }

    /**
     * Linear search by MAC; TextUtils.equals treats two null MACs as equal.
     */
    private boolean checkHad(String mac) {
        for (XDevice device : devices) {
            if (TextUtils.equals(mac, device.getMacAddress())) return true;
        }
        return false;
    }

    /**
     * Builds the loading dialog once and reuses it for later adds.
     */
    private void show() {
        if (addDialog == null) {
            addDialog = AppDialog
                    .loading(getContext());
        }
        addDialog.show();
    }

    private void dismiss() {
        if (addDialog != null) addDialog.dismiss();
    }

    /**
     * Saved devices come first: a match in DeviceManager is reported as added without any network
     * step, with null sent to the view when its stored XDevice can't be parsed. Only when no saved
     * device has the MAC is the scanned device put through the add chain; with no match in either
     * list nothing happens.
     */
    void startAddDevice() {
        for (Device device : DeviceManager.getDevices()) {
            if (!TextUtils.equals(device.getDevMac(), getSelectMac())) continue;
            try {
                doSuccess(device.getXDevice());
            } catch (JSONException e) {
                doSuccess(null);
            }
            return;
        }
        for (XDevice device : getDevices()) {
            if (!TextUtils.equals(device.getMacAddress(), getSelectMac())) continue;
            createAddObservable(device);
            return;
        }
    }

    /**
     * Reports the device to the fragment, asks the device list to refresh through UpdateListEvent,
     * and sends a probe only when a device is present.
     */
    private void doSuccess(XDevice device) {
        getView().success(device);
        EventBus.getDefault().post(new UpdateListEvent());
        if (device != null) XlinkAgent.getInstance().sendProbe(device);
    }

    // 设置设备添加流程
    private void createAddObservable(final XDevice xDevice) {

        // Each step starts only after the previous one emits, and its result feeds the next:
        // access key, then subscription, then server name. An error from any step skips the rest
        // and ends in onError.
        setAccessKey(xDevice)
                .flatMap(new Func1<XDevice, Observable<XDevice>>() {
                    @Override
                    public Observable<XDevice> call(XDevice xDevice) {
                        return subscribeDevice(xDevice);
                    }
                })
                .flatMap(new Func1<XDevice, Observable<XDevice>>() {
                    @Override
                    public Observable<XDevice> call(XDevice xDevice) {
                        return updateDevInfo(xDevice);
                    }
                })
                .compose(RxUtils.applySchedulers())
                .subscribe(new Subscriber<XDevice>() {


                    // onStart runs on subscribe, before any step, so the dialog stays up for the
                    // whole chain.
                    @Override
                    public void onStart() {
                        show();
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.e(TAG, "设备添加流程结束");
                    }

                    // A message outside the four constants only dismisses the dialog; the fragment
                    // gets no callback then.
                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                        switch (e.getMessage()) {
                            case setAccessKeyError:
                            case subscribeDeviceError:
                            case updateDevInfoError:
                                // The listed errors always wrap the numeric code (or "http error")
                                // as their cause.
                                LogUtil.e(TAG, e.getMessage() + " :  " + e.getCause().getMessage());
                                getView().failure();
                                break;
                            case deviceExistError: // 设备已在微云库存在
                                LogUtil.e(TAG, e.getMessage());
                                getView().exist();
                                break;
                        }
                    }

                    @Override
                    public void onNext(XDevice device) {
                        dismiss();
                        doSuccess(device);
                    }
                });
    }

    // 设置设备AccessKey [核心逻辑]
    private Observable<XDevice> setAccessKey(final XDevice xdevice) {
        // A retry runs this OnSubscribe again, so each attempt draws a fresh random key.
        return Observable.create(new Observable.OnSubscribe<XDevice>() {
            @Override
            public void call(final Subscriber<? super XDevice> subscriber) {
                LogUtil.e(TAG, "开始设置设备AccessKey流...");
                if (xdevice.getAccessKey() < 0) { // 未分配或者没有获取到AccessKey时
                    SecureRandom random = new SecureRandom();
                    // nextInt(88888888) yields 0 to 88888887, so the key always has eight digits,
                    // from 10000000 (draw 0) to 98888887 (draw 88888887).
                    int accessKey = random.nextInt(88888888) + 10000000;
                    // A non-zero code in the listener and a negative return value both become
                    // setAccessKeyError, carrying the number as cause.
                    int ret = XlinkAgent.getInstance().setDeviceAccessKey(xdevice, accessKey, new SetDeviceAccessKeyListener() {
                        @Override
                        public void onSetLocalDeviceAccessKey(XDevice device, int code, int messageId) {
                            if (code != 0) {
                                subscriber.onError(new RxException(setAccessKeyError, new RxException(String.valueOf(code))));
                                return;
                            }
                            LogUtil.e(TAG, "'" + device.getMacAddress() + "' 设置AccessKey完成");
                            subscriber.onNext(device);
                            subscriber.onCompleted();
                        }
                    });
                    if (ret < 0)
                        subscriber.onError(new RxException(setAccessKeyError, new RxException(String.valueOf(ret))));
                } else {
                    // A device that already has a key passes on unchanged.
                    LogUtil.e(TAG, "'" + xdevice.getMacAddress() + "' 设置AccessKey完成");
                    subscriber.onNext(xdevice);
                    subscriber.onCompleted();
                }
            }
        }).retryWhen(new RetryWithDelay(5, 1000));
    }

    // 设置设备SubKey
    @SuppressWarnings("unused")
    private Observable<XDevice> setSubKey(final XDevice xdevice) {
        return Observable.create(new Observable.OnSubscribe<XDevice>() {
            @Override
            public void call(final Subscriber<? super XDevice> subscriber) {
                if (xdevice.getVersion() >= 3 && xdevice.getSubKey() <= 0) {
                    XlinkAgent.getInstance().getDeviceSubscribeKey(xdevice, xdevice.getAccessKey(), new GetSubscribeKeyListener() {
                        @Override
                        public void onGetSubscribekey(XDevice xdevice, int code, int subKey) {
                            LogUtil.e("连接设备的属性", "code: " + code + "  subKey: " + subKey);
                            xdevice.setSubKey(subKey);
                            subscriber.onNext(xdevice);
                            subscriber.onCompleted();
                        }
                    });
                }
            }
        });
    }

    // 订阅设备
    private Observable<XDevice> subscribeDevice(final XDevice xdevice) {
        // Code 0 emits the device, code 13 becomes deviceExistError, and any other code or a
        // negative return becomes subscribeDeviceError, each carrying the number as cause.
        return Observable.create(new Observable.OnSubscribe<XDevice>() {
            @Override
            public void call(final Subscriber<? super XDevice> subscriber) {
                LogUtil.e(TAG, "开始订阅设备流...");
                int ret = XlinkAgent.getInstance().subscribeDevice(xdevice, xdevice.getSubKey(), new SubscribeDeviceListener() {
                    @Override
                    public void onSubscribeDevice(XDevice device, int code) {
                        if (code == 0) {
                            LogUtil.e(TAG, "'" + device.getMacAddress() + "' 订阅设备完成");
                            subscriber.onNext(device);
                            subscriber.onCompleted();
                        } else if (code == 13) { // 设备已在微云库存在
                            subscriber.onError(new RxException(deviceExistError, new RxException(String.valueOf(code))));
                        } else {
                            subscriber.onError(new RxException(subscribeDeviceError, new RxException(String.valueOf(code))));
                        }
                    }
                });

                if (ret < 0)
                    subscriber.onError(new RxException(subscribeDeviceError, new RxException(String.valueOf(ret))));
            }
        }).retryWhen(new RetryWithDelay(5, 1000) {
            // Reads the numeric cause back before a retry; a cause that is not a number is
            // ignored.
            @Override
            public void beforeRetry(Throwable throwable) {
                if (throwable instanceof RxException) {
                    int ret;

                    try {
                        ret = Integer.parseInt(throwable.getCause().getMessage());
                    } catch (NumberFormatException e) {
                        return;
                    }

                    LogUtil.e(TAG, "onRetry get ret is " + ret);
                    switch (ret) {
                        // On -4 the agent is stopped, started and logged in again with the
                        // UserManager uid and auth before the next attempt.
                        case -4:
                            XlinkAgent.getInstance().stop();
                            XlinkAgent.getInstance().start();
                            XlinkAgent.getInstance().login(UserManager.getInstance().getUid(), UserManager.getInstance().getAuth());
                            break;
                    }
                }
            }
        });
    }

    // 记录设备(更新设备信息)
    private Observable<XDevice> updateDevInfo(final XDevice xdevice) {
        // Names the device on the server with the app's device_name string; on success it is saved
        // locally under the name the server returns, and the same XDevice moves on.
        return Observable.create(new Observable.OnSubscribe<XDevice>() {
            @Override
            public void call(final Subscriber<? super XDevice> subscriber) {
                XLinkApiService.DeviceInfoRequest infoRequest = new XLinkApiService.DeviceInfoRequest();
                infoRequest.name = getString(R.string.device_name);

                XLinkApiManager.getInstance().getApiService().updateDeviceInfo(xdevice.getProductId(), xdevice.getDeviceId(), infoRequest)
                        .enqueue(new CommonCallback<XLinkApiService.DeviceInfoResponse>(null) {
                            @Override
                            public void onHttpError() {
                                // HTTP failures carry "http error" as cause, API failures the
                                // numeric errorCode.
                                subscriber.onError(new RxException(updateDevInfoError, new RxException("http error")));
                            }

                            @Override
                            public void onApiError(String error, int errorCode) {
                                subscriber.onError(new RxException(updateDevInfoError, new RxException(String.valueOf(errorCode))));
                            }

                            @Override
                            public void onSuccess(XLinkApiService.DeviceInfoResponse response) {
                                DeviceManager.saveXDevice(xdevice, response.name);
                                subscriber.onNext(xdevice);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).retryWhen(new RetryWithDelay(5, 1000)).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only once the retries are spent is the subscription dropped, so a retry that
                // succeeds never saves a device the user no longer subscribes to.
                unsubscribeDevice(xdevice);
            }
        });
    }

    /**
     * Asks the server to drop the current user's subscription to this device id, with retries, and
     * ignores the outcome.
     */
    private void unsubscribeDevice(final XDevice xdevice) {
        XLinkApiService.UnSubscribeDevice subscribeDevice = new XLinkApiService.UnSubscribeDevice();
        subscribeDevice.device_id = xdevice.getDeviceId();
        XLinkApiManager.getInstance()
                .getApiService()
                .requestRemoveSubscribeDeviceObservable(UserManager.getInstance().getUid(), subscribeDevice)
                .compose(RxUtils.<Void>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 1000))
                .subscribe(new CommonSubscriber<Void>(null) {
                    @Override
                    public void onApiError(String s, int i) {
                    }

                    @Override
                    public void onSuccess(Void responseBody) {
                    }
                });
    }
}
