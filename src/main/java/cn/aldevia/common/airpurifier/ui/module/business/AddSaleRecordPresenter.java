/*
 * Sends the sale-record request for a scanned salesman and reports the outcome to
 * AddSaleRecordActivity. The device is looked up by MAC to fill in product and device IDs, and the
 * call runs through RxUtils schedulers. Results return through the view's
 * deviceAddSaleRecordFinish or addSaleRecordError. Only a successful response is also stored
 * locally through SaleRecordManager.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.model.SaleRecord;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.XLinkErrorCode;
import cn.aldevia.common.http.api.XLinkBusinessService;
import cn.aldevia.common.http.utils.RxUtils;

import io.xlink.wifi.sdk.XDevice;

import java.util.Date;

import org.json.JSONException;

class AddSaleRecordPresenter extends BaseActivityPresenter<AddSaleRecordActivity> {

    AddSaleRecordPresenter(AddSaleRecordActivity view) {
        super(view);
    }

    void addSaleRecord(final String vipNum, final String devSn, final String devMac) {
        // With no known device for this MAC there are no product or device IDs to send, so the
        // view gets -1, which it shows as the generic error.
        Device device = DeviceManager.getDevice(devMac);
        if (device != null) {
            try {
                final XDevice xDevice = device.getXDevice();
                XLinkBusinessService.SaveSaleRecordRequest request = new XLinkBusinessService.SaveSaleRecordRequest();
                request.salesman_id = vipNum;
                request.account = UserManager.getInstance().getAccount();
                request.sn = devSn;
                request.mac = devMac;
                request.product_id = xDevice.getProductId();
                request.device_id = xDevice.getDeviceId();

                // The callbacks reach the activity through getView(), so they act on the view this
                // presenter was built with.
                XLinkApiManager.getInstance().getBusinessService().saveSaleRecordObservable("YOUR_BUSINESS_APP_ID", request)
                        .compose(RxUtils.applySchedulers())
                        .subscribe(new CommonSubscriber<XLinkBusinessService.SaveSaleRecordResponse>(getContext()) {
                            @Override
                            public void onApiError(String msg, int code) {
                                // 4001021 finishes the flow as if it succeeded, but no local
                                // SaleRecord is written because there is no response ID to store.
                                if (code == XLinkErrorCode.DATA_IS_EXISTS) {
                                    // 此错误码视为添加完成
                                    getView().deviceAddSaleRecordFinish();
                                } else {
                                    getView().addSaleRecordError(code);
                                }
                            }

                            @Override
                            public void onSuccess(XLinkBusinessService.SaveSaleRecordResponse response) {
                                // The server's _id becomes the local record ID; product and device
                                // IDs are read again from the captured XDevice.
                                saveSaleRecord(response._id, vipNum, devSn, devMac, xDevice.getProductId(), xDevice.getDeviceId());
                                getView().deviceAddSaleRecordFinish();
                            }
                        });
            } catch (JSONException ignore) {
                // A JSONException while reading the XDevice or building the request is reported as
                // -1, the same as a missing device.
                getView().addSaleRecordError(-1);
            }
        } else {
            getView().addSaleRecordError(-1);
        }
    }

    /**
     * Builds the local copy with status 1 and the current time as creation date, then hands it to
     * SaleRecordManager.
     */
    private void saveSaleRecord(String recordId, String vipNum, String devSn, String devMac, String pid, int did) {
        SaleRecord saleRecord = new SaleRecord();
        saleRecord.setRecordId(recordId);
        saleRecord.setSalemanId(vipNum);
        saleRecord.setDevSn(devSn);
        saleRecord.setDevMac(devMac);
        saleRecord.setStatus(SaleRecord.STATUS_ENABLE);
        saleRecord.setDevPid(pid);
        saleRecord.setDevId(did);
        saleRecord.setCreateDate(new Date());
        SaleRecordManager.saveSaleRecord(saleRecord);
    }
}
