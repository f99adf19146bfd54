/*
 * Sends a device's new name to the server's device-info update, addressed by product id and device
 * id. On success it stores the name the server returns, saves the device, signals the list to
 * refresh and closes the rename screen. An API error or a JSONException while reading the device
 * shows the activity's failure dialog.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.airpurifier.ui.module.main.UpdateListEvent;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.utils.RxUtils;

import io.xlink.wifi.sdk.XDevice;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

class DeviceRenamePresenter extends BaseActivityPresenter<DeviceRenameActivity> {

    DeviceRenamePresenter(DeviceRenameActivity view) {
        super(view);
    }

    void rename(final Device device, String devName) {
        try {
            XLinkApiService.DeviceInfoRequest request = new XLinkApiService.DeviceInfoRequest();
            request.name = devName;
            XDevice xDevice = device.getXDevice();
            XLinkApiManager.getInstance().getApiService()
                    .updateDeviceInfoObservable(xDevice.getProductId(), xDevice.getDeviceId(), request)
                    .compose(RxUtils.<XLinkApiService.DeviceInfoResponse>applySchedulers())
                    .subscribe(new CommonSubscriber<XLinkApiService.DeviceInfoResponse>(getContext()) {
                        @Override
                        public void onApiError(String msg, int code) {
                            getView().renameFailure();
                        }

                        @Override
                        public void onSuccess(XLinkApiService.DeviceInfoResponse response) {
                            // The name from the response is stored rather than the typed one, so
                            // the local copy matches the server.
                            device.setDeviceName(response.name);
                            DeviceManager.saveDevice(device, true);
                            EventBus.getDefault().post(new UpdateListEvent());
                            getView().supportFinishAfterTransition();
                        }
                    });
        } catch (JSONException e) {
            // Reading the ids from the XDevice can throw JSONException, which is handled the same
            // way as an API error.
            getView().renameFailure();
        }
    }
}
