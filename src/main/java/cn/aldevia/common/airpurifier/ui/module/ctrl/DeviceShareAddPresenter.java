/*
 * Shares a device with a user, unless that user already subscribes to it. It first fetches the
 * device's subscriber list for the current user. Inside flatMap it either fails with an
 * RxException or chains the share request. The outcome is routed to DeviceShareAddActivity's
 * sendShare, shareAlready or shareApiError.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.api.XLinkApiService.SubscribeUserList;
import cn.aldevia.common.http.utils.RxException;
import cn.aldevia.common.http.utils.RxUtils;

import rx.Observable;
import rx.functions.Func1;

class DeviceShareAddPresenter extends BaseActivityPresenter<DeviceShareAddActivity> {

    DeviceShareAddPresenter(DeviceShareAddActivity activity) {
        super(activity);
    }

    void shareDevice( final  int deviceId, final  int userId) {
        // 检查目标用户是否已订阅该设备
        XLinkApiService apiService = XLinkApiManager.getInstance().getApiService();
        // The subscriber lookup and the share request run as one chain, so the share is only sent
        // after the lookup succeeds.
        apiService.requestSubscribeUserListObservable(UserManager.getInstance().getUid(), deviceId)
                .flatMap(new Func1<SubscribeUserList, Observable<XLinkApiService.DeviceShareId>>() {
                    @Override
                    public Observable<XLinkApiService.DeviceShareId> call(SubscribeUserList subscribeUserList) {
                        boolean subscribed = false;
                        // The list is scanned only when count is positive; a count of 0 goes
                        // straight to sharing.
                        if (subscribeUserList.count > 0) {
                            for (SubscribeUserList.UserBean userBean : subscribeUserList.list) {
                                if (userId == userBean.user_id) {
                                    subscribed = true;
                                    break;
                                }
                            }
                        }
                        if (subscribed) {
                            // Turning a duplicate into an error ends the chain before any share
                            // request is sent.
                            return Observable.error(new RxException("The user has subscribed to the device"));
                        } else {
                            // 未订阅，发起分享请求
                            XLinkApiService.ShareDeviceRequest body = new XLinkApiService.ShareDeviceRequest();
                            body.device_id = deviceId;
                            body.user_id = userId;
                            // The request carries the device, the target user and the APP mode
                            // value.
                            body.mode = XLinkApiService.ShareDeviceRequest.Mode.APP.getValue();
                            return XLinkApiManager.getInstance().getApiService().requestShareDeviceObservable(body);
                        }
                    }
                })
                .compose(RxUtils.<XLinkApiService.DeviceShareId>applySchedulers())
                .subscribe(new CommonSubscriber<XLinkApiService.DeviceShareId>(getContext()) {

                    // Every RxException that reaches this subscriber, including the duplicate
                    // signal above, is shown as already shared.
                    @Override
                    public boolean onRxException(RxException e) {
                        getView().shareAlready();
                        return true;
                    }

                    @Override
                    public void onApiError(String message, int statusCode) {
                        // Only the status code is passed on; the activity decides which codes get
                        // a prompt.
                        getView().shareApiError(statusCode);
                    }

                    @Override
                    public void onSuccess(XLinkApiService.DeviceShareId response) {
                        getView().sendShare();
                    }
                });
    }

}
