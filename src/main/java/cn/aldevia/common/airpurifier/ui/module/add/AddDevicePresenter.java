/*
 * Adds a device over Wi-Fi. startConfig starts a 90-second count-down and, alongside it, a chain.
 * The chain has the Hi-Flying multicast linker send the SSID and password, takes the first MAC the
 * linker reports, then scans with XlinkAgent every 3 s until a device with that MAC appears.
 * Count-down ticks and the found device are posted on the EventBus, and failures open the
 * activity's failure screen. The count-down and the chain share the stopConfig subject, so
 * stopConfig ends both, and the linker is kept in a field so any exit path can stop it.
 * putLocation separately uploads a device's latitude and longitude.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.location.Location;
import android.text.TextUtils;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.utils.RetryWithDelay;
import cn.aldevia.common.http.utils.RxException;
import cn.aldevia.common.http.utils.RxUtils;
import cn.aldevia.common.pipe.utils.LogUtil;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

class AddDevicePresenter extends BaseActivityPresenter<AddDeviceActivity>{
    
    /**
     * These four messages also act as error codes: onError in startConfig switches on the
     * RxException message. Each one must stay distinct and match its case label, which a final
     * String with a literal initializer is allowed to be.
     */
    private final String TIME_OUT = "配置设备超时";
    private final String HI_FLYING_ERROR = "汉枫配网异常";
    private final String SCAN_ERROR = "scan异常";
    private final String STOP_CONFIG = "停止配置";
    /**
     * Set each time the linker flow is subscribed, and read by stopHiFlying. It is null until the
     * first startConfig, which stopHiFlying checks for.
     */
    private ISmartLinker iSmartLinker;
    /**
     * Replaced on every startConfig. The count-down and the chain each bind to the subject that is
     * current when they subscribe, so stopConfig reaches only the latest run.
     */
    private PublishSubject<Void> stopConfig;
    
    private static final String TAG = "配网";
    /**
     * Used in seconds, both for the displayed count-down and for the chain's timeout.
     */
    private static final int COUNT_DOWN = 90;
    
    AddDevicePresenter(AddDeviceActivity attachActivity) {
        super(attachActivity);
    }
    
    /**
     * The listener is cleared before stop, so a late onLinked or onTimeOut cannot reach a
     * subscriber that has already ended.
     */
    private void stopHiFlying(){
        if(iSmartLinker != null){
            iSmartLinker.setOnSmartLinkListener(null);
            iSmartLinker.stop();
        }
    }
    
    private void createStopSubject(){
        stopConfig = PublishSubject.create();
    }
    
    /**
     * Emits one tick per second for COUNT_DOWN ticks. onStart posts 90 first, then tick n posts 90
     * - n - 1, so ticks 0 to 89 post 89 down to 0. takeUntil ends it when stopConfig errors, and
     * that error goes to the empty onError.
     */
    private void countDown(){
        Observable.interval(1,TimeUnit.SECONDS).take(COUNT_DOWN).takeUntil(stopConfig).subscribe(new Subscriber<Long>() {
            @Override
            public void onStart() {
                EventBus.getDefault().post(new CountDownEvent(COUNT_DOWN));    
            }
            
            @Override
            public void onCompleted() {
            
            }
            
            @Override
            public void onError(Throwable throwable) {
                
            }
            
            @Override
            public void onNext(Long aLong) {
                EventBus.getDefault().post(new CountDownEvent(COUNT_DOWN - aLong.intValue() - 1));
            }
        });    
    }
    
    /**
     * Must follow startConfig, because the subject is created there and is null before it. An
     * error is sent rather than an item, and takeUntil passes it downstream as onError, so the
     * chain lands in the STOP_CONFIG case and stops the linker.
     */
    void stopConfig(){
        stopConfig.onError(new RxException(STOP_CONFIG));
    }
    
    void startConfig(final String ssid, final String pwd){
        // The subject has to exist before countDown and the chain subscribe to it, which sets this
        // order.
        createStopSubject();
        countDown();
        startHiFlying(ssid,pwd)
                .flatMap(new Func1<String, Observable<XDevice>>() {
                        @Override
                        public Observable<XDevice> call(String mac) {
                            return scanDevice(mac);
                        }
                    })
                    .timeout(COUNT_DOWN, TimeUnit.SECONDS,Observable.create(new Observable.OnSubscribe<XDevice>() {
                        @Override
                        public void call(Subscriber<? super XDevice> subscriber) {
                            subscriber.onError(new RxException(TIME_OUT));
                        }
                    }).compose(RxUtils.<XDevice>applySchedulers()))
                    .takeUntil(stopConfig)
                    .subscribe(new Subscriber<XDevice>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e(TAG,"设备配置流程结束");
                    }
    
                    @Override
                    public void onError(Throwable throwable) {
                        // The message picks the case. TIME_OUT, HI_FLYING_ERROR and SCAN_ERROR
                        // open the failure screen and then fall through into STOP_CONFIG, so all
                        // four stop the linker and log. An RxException with any other message
                        // matches no case and nothing is done.
                        if(throwable != null && throwable instanceof RxException){
                            switch (throwable.getMessage()){
                                case TIME_OUT:
                                case HI_FLYING_ERROR:
                                case SCAN_ERROR:
                                    getView().openScanFailureAct();
                                case STOP_CONFIG:
                                    stopHiFlying();
                                    String info = "";
                                    // For scan failures the cause holds the return code. For
                                    // example, a return of -2 logs SCAN_ERROR followed by " code:
                                    // -2".
                                    if(throwable.getCause() != null){
                                        info = " code: " + throwable.getCause().getMessage();
                                    }
                                    LogUtil.e(TAG, throwable.getMessage() + info );
                                    break;
                            }
                        }else {
                            // Any error that is not an RxException is logged by its class name and
                            // handled like a failure.
                            LogUtil.e(TAG, throwable == null ? "null" : throwable.getClass().getSimpleName());
                            stopHiFlying();
                            getView().openScanFailureAct();
                        }
                    }
    
                    @Override
                    public void onNext(XDevice xDevice) {
                        //扫描的设备
                        if(xDevice != null){
                            LogUtil.e(TAG,"scan a device mac -> " + xDevice.getMacAddress());
                            // The scan list is shown first, then the found device is posted as a
                            // ScanDeviceEvent.
                            getView().showScanList();
                            EventBus.getDefault().post(new ScanDeviceEvent(xDevice));
                        }
                    }
                });
    }
    
    /**
     * Nothing starts until the chain subscribes. Each subscription fetches the linker and stores
     * it in iSmartLinker for stopHiFlying, then emits the first MAC reported and completes.
     */
    private Observable<String> startHiFlying(final String ssid, final String pwd){
        //开始汉枫配网流程
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                LogUtil.e(TAG,"开始汉枫配网流..." );
                iSmartLinker = MulticastSmartLinker.getInstance();
                iSmartLinker.setOnSmartLinkListener(new OnSmartLinkListener() {
                    @Override
                    public void onLinked(SmartLinkedModule module) {
                        //找到mac就可以结束
                        LogUtil.e(TAG,"找到mac -> " + module.getMac());
                        // Completing after the first MAC means only that MAC is scanned for; the
                        // linker is stopped too, or its time-out would end the run on the select page.
                        stopHiFlying();
                        subscriber.onNext(module.getMac());
                        subscriber.onCompleted();
                    }
    
                    @Override
                    public void onCompleted() {
                        LogUtil.e(TAG,"配网结束..." );
                    }
    
                    @Override
                    public void onTimeOut() {
                        LogUtil.e(TAG,"配网超时..." );
                        // The linker's own time-out gets the same TIME_OUT message, so it is
                        // handled exactly like the chain's timeout.
                        subscriber.onError(new RxException(TIME_OUT));
                    }
                });
                try {
                    //开始配网
                    iSmartLinker.setTimeoutPeriod(95 * 1000);
                    // The password is passed before the SSID.
                    iSmartLinker.start(getContext(),pwd,ssid);        
                }catch (Exception e){
                    // Any exception from setup or start becomes HI_FLYING_ERROR with no cause, so
                    // the log shows no code.
                    subscriber.onError(new RxException(HI_FLYING_ERROR));
                }
                
            }
        });
    }
    
    /**
     * The first scan runs after 3 s. Each scan completes once the MAC matches, and a negative
     * return code fails the stream. The stream ends with the first device found; until then only
     * the timeout or stopConfig ends it.
     */
    private Observable<XDevice> scanDevice(final String mac){
        return Observable.interval(3, TimeUnit.SECONDS)//scan3秒
                .flatMap(new Func1<Long, Observable<XDevice>>() {
                    @Override
                    public Observable<XDevice> call(final Long aLong) {
                        LogUtil.e(TAG,"scan设备流...  count：" + aLong);
                        // Each tick starts a new scan. A scan whose MAC never shows up never
                        // completes, so earlier scans stay live inside flatMap until take(1) or
                        // the outer chain unsubscribes.
                        return Observable.create(new Observable.OnSubscribe<XDevice>() {
                            @Override
                            public void call(final Subscriber<? super XDevice> subscriber) {
                                // Only the return code is checked here; matching devices arrive
                                // through the listener callback.
                                int ret = XlinkAgent.getInstance().scanDeviceByProductId("YOUR_PRODUCT_ID", new ScanDeviceListener() {
                                    @Override
                                    public void onGotDeviceByScan(XDevice xDevice) {
                                        // Devices with any other MAC are ignored, and this scan
                                        // keeps waiting.
                                        if (TextUtils.equals(mac, xDevice.getMacAddress())) {
                                            subscriber.onNext(xDevice);
                                            subscriber.onCompleted();
                                        }
                                    }
                                });
                                // Any negative code fails the whole scan stream, because flatMap
                                // passes an inner error on. The code is wrapped as the cause for
                                // logging.
                                if(ret < 0){
                                    subscriber.onError(new RxException(SCAN_ERROR,new RxException(String.valueOf(ret))));
                                }                            
                            }
                        });
                        
                    }
                }).take(1).compose(RxUtils.<XDevice>applySchedulers());
    }

    void putLocation(XDevice device, Location location){
        // The upload is skipped when device or location is null. The log line prints true when
        // location is null.
        boolean isSkip = false;
        LogUtil.e(TAG,"开始上传地理位置信息 -> " + (location == null));
        if(device != null){
            if(location == null){
                isSkip = true;            
            }
        }else {
            isSkip = true;
        }
        
        if(isSkip){
            return;
        }
    
        XLinkApiService.DeviceLocationRequest request = new XLinkApiService.DeviceLocationRequest();
        
        // Only latitude and longitude are sent from the Location.
        request.lat = location.getLatitude();
        request.lon = location.getLongitude();
        
    
        // The request is keyed by the device's product id and device id. Failures are retried
        // through RetryWithDelay(3, 500) before they reach the subscriber.
        XLinkApiManager.getInstance().getApiService().putDeviceLocationObservable(device.getProductId(), device.getDeviceId(), request)
                .retryWhen(new RetryWithDelay(3,500))
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new CommonSubscriber<Void>(null) {
                        @Override
                        public void onApiError(String s, int i) {
            
                        }
        
                        @Override
                        public void onSuccess(Void aVoid) {
                            
            
                        }
                    });
    }
    
}
