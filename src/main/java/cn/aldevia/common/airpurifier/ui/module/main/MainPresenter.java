/*
 * Keeps the main screen's local data in step with the cloud. getSubscribeDeviceList rebuilds the
 * DeviceManager store from the user's subscribed devices, probes each one, then passes the kept
 * MAC addresses to getSaleRecordList. That method stores the sale records for those MACs and then
 * the salesmen they name. Both chains call the view's refreshSaleRecord when they complete. The
 * other entry points are separate one-shot requests: share-request notices go out as
 * ShowNotifyEvent, and the photo upload and client-info report work the same way. State is shared
 * only through the static managers, UserManager and EventBus.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

import android.os.Build;
import android.text.TextUtils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.helper.EventNotifyHelper;
import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.model.SaleRecord;
import cn.aldevia.common.airpurifier.model.Saleman;
import cn.aldevia.common.airpurifier.ui.custom.ShowNotifyEvent;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.airpurifier.utils.FileUtil;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.api.XLinkBusinessService;
import cn.aldevia.common.http.api.XLinkQuery;
import cn.aldevia.common.http.utils.RetryWithDelay;
import cn.aldevia.common.http.utils.RxException;
import cn.aldevia.common.http.utils.RxUtils;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Has no fields of its own, so each call starts a new request and reports back through the view,
 * the managers or posted events.
 */
class MainPresenter extends BaseActivityPresenter<MainActivity> {

    MainPresenter(MainActivity mainActivity) {
        super(mainActivity);
    }

    /**
     * Mirrors the cloud's subscription list into local storage: saves or updates each listed
     * device, deletes local devices not listed, posts UpdateListEvent, then requests sale records
     * for the kept MACs.
     */
    void getSubscribeDeviceList() {
        // Both subscribeOn and observeOn use the IO scheduler, so the callbacks below run off the
        // main thread; TabDeviceFragment receives the posted UpdateListEvent on the main thread
        // through its MAIN thread mode.
        XLinkApiManager.getInstance().getApiService()
                .requestSubscribeDeviceListObservable(UserManager.getInstance().getUid(), 2)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<List<XLinkApiService.SubscribeDevice>>(null) {

                    @Override
                    public void onSuccess(List<XLinkApiService.SubscribeDevice> response) {
                        // With an empty list every stored device is removed. No sale-record
                        // request is made in this branch, so stored sale records are left as they
                        // are.
                        if (response.size() <= 0) {
                            DeviceManager.deleteAll();
                            EventBus.getDefault().post(new UpdateListEvent());
                        } else {
                            // Only MACs that toDevice saved are collected. Example: if 3 devices
                            // arrive and one cannot be converted, addMacs holds 2, and a stored
                            // device with the third MAC is deleted by the loop below.
                            ArrayList<String> addMacs = new ArrayList<>();
                            for (XLinkApiService.SubscribeDevice subDev : response) {
                                String addMac = toDevice(subDev);
                                if (!TextUtils.isEmpty(addMac)) {
                                    addMacs.add(addMac);
                                }
                            }
                            //删除云端没有订阅设备
                            for (Device device : DeviceManager.getDevices()) {
                                // Matching is exact string equality on the MAC, so a stored MAC
                                // that differs from the cloud one only in case or format is
                                // treated as unsubscribed.
                                if (!isInSubscribeDevice(device.getDevMac(), addMacs)) {
                                    DeviceManager.deleteDevice(device);
                                }
                            }
                            // Posted after the stale devices are deleted, so the list that is
                            // redrawn holds only subscribed devices.
                            EventBus.getDefault().post(new UpdateListEvent());
                            //给已订阅的设备设置状态
                            for (Device device : DeviceManager.getDevices()) {
                                try {
                                    // A probe that throws JSONException for one device does not
                                    // stop the probes for the remaining devices.
                                    XlinkAgent.getInstance().sendProbe(device.getXDevice());
                                } catch (JSONException e) {
                                }
                            }
                            // Receives exactly the MACs gathered above, so sale records are
                            // queried only for devices that were saved.
                            getSaleRecordList(addMacs);
                        }
                    }

                    @Override
                    public void onApiError(String msg, int code) {

                    }

                    // Keeps the subscription after the list arrives, so onCompleted below runs.
                    @Override
                    public boolean restfulOnce() {
                        return false;
                    }

                    @Override
                    public void onCompleted() {
                        // Also reached after the empty-list branch, so the view refreshes sale
                        // records whether or not any devices remain.
                        getView().refreshSaleRecord();
                    }
                });
    }

    /**
     * Linear scan; TextUtils.equals also counts two nulls as equal, so a null stored MAC matches a
     * null entry in the list.
     */
    private boolean isInSubscribeDevice(String save, ArrayList<String> subMacs) {
        for (String subMac : subMacs) {
            if (TextUtils.equals(save, subMac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the device's MAC only when both the XDevice conversion and DeviceManager.saveXDevice
     * succeed; any other outcome returns null, which the caller skips.
     */
    private String toDevice(XLinkApiService.SubscribeDevice subDev) {
        XDevice xDevice = toXdevice(subDev);
        if (xDevice != null) {
            Device device = DeviceManager.saveXDevice(xDevice, subDev.name);
            if (device != null) {
                device.setOnline(subDev.is_online);
                // A source value of 2 sets the shared flag; any other value clears it.
                device.setShare(subDev.source == 2);
                device.setActiveDate(subDev.getActiveDate());
                // The online, share and activation values are set on the device returned by
                // saveXDevice and then saved again, so they are persisted along with it.
                DeviceManager.saveDevice(device, true);
                // The device is registered with the agent here; getSubscribeDeviceList probes it
                // later, after the stale entries are deleted.
                XlinkAgent.getInstance().initDevice(xDevice);
                return subDev.mac;
            }
        }
        return null;
    }

    /**
     * Builds the JSON shape that XlinkAgent.JsonToDevice reads, from the subscription fields. Any
     * exception during the build or the parse leaves xDevice null.
     */
    private XDevice toXdevice(XLinkApiService.SubscribeDevice subscribeDevice) {
        XDevice xDevice = null;
        JSONObject json = new JSONObject();
        try {
            json.put("protocol", 1);
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("deviceName", "xlink_dev");
            deviceJson.put("macAddress", subscribeDevice.mac);
            deviceJson.put("deviceID", subscribeDevice.id);
            deviceJson.put("productID", subscribeDevice.product_id);
            deviceJson.put("version", 3);
            deviceJson.put("mcuHardVersion", subscribeDevice.mcu_mod);
            deviceJson.put("mcuSoftVersion", subscribeDevice.mcu_version);
            deviceJson.put("accesskey", subscribeDevice.access_key);
            json.put("device", deviceJson);
            xDevice = XlinkAgent.JsonToDevice(json);
        } catch (Exception e) {
            // no process
        }
        return xDevice;
    }

    /**
     * Finds the share requests that match both inviteCode and deviceId. A notice is posted only
     * when the request's server state matches the expected shareType; a request in any other state
     * posts nothing.
     */
    void requestShareList(final int deviceId, final String inviteCode, final int shareType) {
        XLinkApiManager.getInstance().getApiService()
                .requestAllShareRequestsObservable()
                .compose(RxUtils.<List<XLinkApiService.ShareRequest>>applySchedulers())
                .subscribe(new CommonSubscriber<List<XLinkApiService.ShareRequest>>(null) {
                    @Override
                    public void onApiError(String msg, int code) {

                    }

                    @Override
                    public void onSuccess(List<XLinkApiService.ShareRequest> response) {

                        for (XLinkApiService.ShareRequest request : response) {
                            // Every matching request is checked, so duplicates with the right
                            // state each post their own ShowNotifyEvent.
                            if (TextUtils.equals(request.invite_code, inviteCode) && request.device_id == deviceId) {
                                switch (shareType) {
                                    case EventNotifyHelper.DeviceShareNotify.TYPE_PENDING_SHARE:
                                        //分享
                                        if (TextUtils.equals(request.state, "pending")) {
                                            // Pending and cancel notices show the sender's name
                                            // (from_name); accept and deny notices further down
                                            // show the recipient's name (to_name).
                                            EventBus.getDefault().post(new ShowNotifyEvent(shareType, request.from_name, inviteCode));
                                        }
                                        break;
                                    case EventNotifyHelper.DeviceShareNotify.TYPE_CANCEL_SHARE:
                                        //取消分享
                                        if (TextUtils.equals(request.state, "cancel")) {
                                            EventBus.getDefault().post(new ShowNotifyEvent(shareType, request.from_name, inviteCode));
                                        }
                                        break;
                                    case EventNotifyHelper.DeviceShareNotify.TYPE_ACCEPT_SHARE:
                                        //接受分享
                                        if (TextUtils.equals(request.state, "accept")) {
                                            EventBus.getDefault().post(new ShowNotifyEvent(shareType, request.to_name, inviteCode));
                                        }
                                        break;
                                    case EventNotifyHelper.DeviceShareNotify.TYPE_DENY_SHARE:
                                        //拒绝分享
                                        if (TextUtils.equals(request.state, "deny")) {
                                            EventBus.getDefault().post(new ShowNotifyEvent(shareType, request.to_name, inviteCode));
                                        }
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Two chained requests run here. The first fetches sale records whose mac is in devMacs and
     * saves each one. The second fetches the salesmen whose vid is among the records' salesman_id
     * values and saves them.
     */
    void getSaleRecordList(List<String> devMacs) {
        XLinkBusinessService.XLinkQueryRequest request = new XLinkBusinessService.XLinkQueryRequest();
        request.offset = 0;
        // A single page with offset 0 and limit 10000. Records beyond that limit are not
        // requested.
        request.limit = 10000;
        request.query = Collections.singletonMap("mac", new XLinkQuery.In<>(devMacs));
        XLinkApiManager.getInstance().getBusinessService()
                .getSaleRecordListObservable("YOUR_APP_ID", request)
                .flatMap(new Func1<XLinkBusinessService.SaleRecordListResponse, Observable<XLinkBusinessService.SalemanListResponse>>() {
                    @Override
                    public Observable<XLinkBusinessService.SalemanListResponse> call(XLinkBusinessService.SaleRecordListResponse response) {
                        // A missing or empty result clears every stored sale record.
                        // Observable.empty() then ends the chain without onSuccess, but
                        // onCompleted still triggers refreshSaleRecord.
                        if (response == null || response.list == null || response.list.size() <= 0) {
                            SaleRecordManager.deleteAll();
                            return Observable.empty();
                        }
                        List<String> saleIdList = new ArrayList<>();
                        for (XLinkBusinessService.SaleRecordListResponse.SaleRecord record : response.list) {
                            SaleRecord saleRecord = new SaleRecord();
                            saleRecord.setRecordId(record._id);
                            saleRecord.setSalemanId(record.salesman_id);
                            saleRecord.setDevId(record.device_id);
                            saleRecord.setDevMac(record.mac);
                            saleRecord.setDevPid(record.product_id);
                            saleRecord.setDevSn(record.sn);
                            saleRecord.setStatus(record.status);
                            saleRecord.setCreateDate(record.create_time);
                            SaleRecordManager.saveSaleRecord(saleRecord);
                            // Salesman ids are collected in record order without removing
                            // duplicates. For example, two records by the same salesman add that
                            // id twice to the In query.
                            saleIdList.add(record.salesman_id);
                        }

                        XLinkBusinessService.XLinkQueryRequest request = new XLinkBusinessService.XLinkQueryRequest();
                        request.offset = 0;
                        request.limit = 10000;
                        request.query = Collections.singletonMap("vid", new XLinkQuery.In<>(saleIdList));
                        return XLinkApiManager.getInstance().getBusinessService()
                                .getSalemanListObservable("YOUR_APP_ID", request);
                    }
                })
                .compose(RxUtils.<XLinkBusinessService.SalemanListResponse>applySchedulers())
                .subscribe(new CommonSubscriber<XLinkBusinessService.SalemanListResponse>(null) {
                    @Override
                    public void onApiError(String msg, int code) {

                    }

                    @Override
                    public void onSuccess(XLinkBusinessService.SalemanListResponse response) {
                        // An empty or missing salesman result clears every stored salesman,
                        // mirroring how empty sale records are handled above.
                        if (response == null || response.list == null || response.list.size() <= 0) {
                            SalemanManager.deleteAll();
                            return;
                        }
                        for (XLinkBusinessService.SalemanListResponse.Saleman sale : response.list) {
                            Saleman saleman = new Saleman();
                            saleman.set_id(sale._id);
                            saleman.setSalemanVipNum(sale.vid);
                            saleman.setSalemanName(sale.name);
                            saleman.setSalemanPhone(sale.phone);
                            saleman.setEmail(sale.email);
                            saleman.setStatus(sale.status);
                            SalemanManager.saveSaleman(saleman);
                        }
                    }

                    // Keeps the subscription after the salesmen arrive, so onCompleted below runs.
                    @Override
                    public boolean restfulOnce() {
                        return false;
                    }

                    @Override
                    public void onCompleted() {
                        getView().refreshSaleRecord();
                    }
                });
    }

    /**
     * Returns true when at least one device the user owns (not shared) has no stored sale record
     * for its MAC. Example: devices A (own, has record), B (shared, no record) and C (own, no
     * record) return true because of C; without C, it returns false.
     */
    boolean showSalePrompt() {
        List<Device> devices = DeviceManager.getDevices();
        for (Device device : devices) {
            if (device.isShare())
                continue;
            SaleRecord saleRecord = SaleRecordManager.getSaleRecord(device.getDevMac());
            if (saleRecord == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any title other than the top_shop string, including a null title.
     */
    boolean isShopSubPage(String title) {
        return !TextUtils.equals(title, getString(R.string.top_shop));
    }

    /**
     * Reads the file into bytes and uploads them as a JPEG avatar. On success the returned URL is
     * stored in UserManager and the view shows the photo; a read failure, empty data or an API
     * error calls postPhotoError.
     */
    void uploadPhoto(final String filePath) {
        Observable.just(filePath)
                .flatMap(new Func1<String, Observable<XLinkApiService.UploadAvatarResponse>>() {
                    @Override
                    public Observable<XLinkApiService.UploadAvatarResponse> call(String path) {
                        byte[] imageBytes = null;
                        if (!TextUtils.isEmpty(path)) {
                            try {
                                imageBytes = FileUtil.file2byte(path);
                            } catch (IOException e) {
                                return Observable.error(new RxException(e));
                            }
                        }
                        // Covers an empty path, which leaves imageBytes null, and a file that
                        // reads as zero bytes. Both end in onRxException instead of an upload.
                        if (imageBytes == null || imageBytes.length == 0) {
                            return Observable.error(new RxException("imageBytes is null!"));
                        }
                        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), imageBytes);
                        return XLinkApiManager.getInstance().getApiService()
                                .requestUploadUserAvatarObservable("jpg", requestBody);
                    }
                })
                .compose(RxUtils.<XLinkApiService.UploadAvatarResponse>applySchedulers())
                .subscribe(new CommonSubscriber<XLinkApiService.UploadAvatarResponse>(getContext()) {
                    @Override
                    public boolean onRxException(RxException e) {
                        getView().postPhotoError();
                        return true;
                    }

                    @Override
                    public void onApiError(String msg, int code) {
                        getView().postPhotoError();
                    }

                    @Override
                    public void onSuccess(XLinkApiService.UploadAvatarResponse response) {
                        if (response != null) {
                            // A null response skips both the URL update and showPhoto, and no
                            // error callback is made either.
                            UserManager.getInstance().setAvatarUrl(response.url);
                            getView().showPhoto();
                        }
                    }
                });
    }

    /**
     * Reports locale, OS and device description for the current user. The request is retried with
     * RetryWithDelay(3, 500), and both the success and error callbacks do nothing.
     */
    void putClientInfo() {
        XLinkApiService.ClientInfo clientInfo = new XLinkApiService.ClientInfo();
        // Locale.toString() gives forms such as language_COUNTRY, for example en_US.
        clientInfo.language = Locale.getDefault().toString();
        clientInfo.operate_system = XLinkApiService.ClientInfo.System.ANDROID.getValue();
        // Builds the string brand, device and model separated by spaces, followed by "/android "
        // and the release string.
        clientInfo.machine_type = Build.BRAND + " " + Build.DEVICE + " " + Build.MODEL + "/android " + Build.VERSION.RELEASE;
        XLinkApiManager.getInstance().getApiService()
                .putClientInfoObservable(UserManager.getInstance().getUid(), clientInfo)
                .retryWhen(new RetryWithDelay(3, 500))
                .compose(RxUtils.<Void>applySchedulers())
                .subscribe(new CommonSubscriber<Void>(null) {
                    @Override
                    public void onApiError(String msg, int code) {

                    }

                    @Override
                    public void onSuccess(Void response) {

                    }
                });
    }

}
