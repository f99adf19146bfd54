/*
 * Sends a manually entered salesman number as a sale record and reports back to
 * ManualAddSalemanActivity. It follows the same steps as AddSaleRecordPresenter. It looks up the
 * device by MAC and builds SaveSaleRecordRequest from the current account and the device's product
 * and device IDs. The request is sent on RxUtils schedulers, and on success a local SaleRecord is
 * stored before the view is told the flow is finished.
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

class ManualAddSalemanPresenter extends BaseActivityPresenter<ManualAddSalemanActivity> {

    ManualAddSalemanPresenter(ManualAddSalemanActivity view) {
        super(view);
    }

    void addSaleRecord(final String vipNum, final String devSn, final String devMac) {
        // A device not found for the MAC yields -1, which the activity shows as the generic error
        // prompt.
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

                XLinkApiManager.getInstance().getBusinessService().saveSaleRecordObservable("YOUR_BUSINESS_APP_ID", request)
                        .compose(RxUtils.applySchedulers())
                        .subscribe(new CommonSubscriber<XLinkBusinessService.SaveSaleRecordResponse>(getContext()) {
                            @Override
                            public void onApiError(String msg, int code) {
                                // 4001021 completes the flow like a success but skips
                                // saveSaleRecord, so the local store only holds records the server
                                // returned an ID for.
                                if (code == XLinkErrorCode.DATA_IS_EXISTS) {
                                    // 此错误码视为添加完成
                                    getView().deviceAddSaleRecordFinish();
                                } else {
                                    // Any other code, including 4041017, which the activity has
                                    // its own prompt for, is passed through unchanged.
                                    getView().addSaleRecordError(code);
                                }
                            }

                            @Override
                            public void onSuccess(XLinkBusinessService.SaveSaleRecordResponse response) {
                                // The local save is issued before deviceAddSaleRecordFinish posts
                                // UpdateSaleEvent and navigates away.
                                saveSaleRecord(response._id, vipNum, devSn, devMac, xDevice.getProductId(), xDevice.getDeviceId());
                                getView().deviceAddSaleRecordFinish();
                            }
                        });
            } catch (JSONException ignore) {
                // A JSONException while reading the XDevice is folded into the same -1 code as a
                // missing device.
                getView().addSaleRecordError(-1);
            }
        } else {
            getView().addSaleRecordError(-1);
        }
    }

    /**
     * Records stored here always get status 1, and their creation date is the device's current
     * time, not a server timestamp.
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
