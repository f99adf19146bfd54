/*
 * Fetches sale data from the business service for SaleDetailInfoActivity. Each method builds a
 * query request with offset 0, a limit of 10000 and one equality filter, and sends it with the
 * same fixed string argument. The call runs on the schedulers RxUtils supplies. Results are
 * converted into the app's model classes, stored through the managers and pushed back to the
 * activity. API errors are ignored, so local data stays as it was. updateSaleRecord's result
 * leads, through the activity's refreshSaleRecord, to a call of updateSaleman.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.text.TextUtils;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.model.SaleRecord;
import cn.aldevia.common.airpurifier.model.Saleman;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkBusinessService.SaleRecordListResponse;
import cn.aldevia.common.http.api.XLinkBusinessService.SalemanListResponse;
import cn.aldevia.common.http.api.XLinkBusinessService.XLinkQueryRequest;
import cn.aldevia.common.http.api.XLinkQuery;
import cn.aldevia.common.http.utils.RxUtils;

import java.util.Collections;

class SaleDetailInfoPresenter extends BaseActivityPresenter<SaleDetailInfoActivity> {

    SaleDetailInfoPresenter(SaleDetailInfoActivity view) {
        super(view);
    }

    /**
     * An id that is null or empty sends no request, so the activity keeps whatever saleman it
     * already shows.
     */
    void updateSaleman(String vipNum) {
        if (!TextUtils.isEmpty(vipNum)) {
            XLinkQueryRequest request = new XLinkQueryRequest();
            request.offset = 0;
            request.limit = 10000;
            // The filter matches the given id against the "vid" field only.
            request.query = Collections.singletonMap("vid", new XLinkQuery.Equal<>(vipNum));

            XLinkApiManager.getInstance().getBusinessService()
                    .getSalemanListObservable("2e0fa2b0cc678400", request)
                    .compose(RxUtils.<SalemanListResponse>applySchedulers())
                    .subscribe(new CommonSubscriber<SalemanListResponse>(getContext()) {
                        @Override
                        public void onApiError(String message, int code) {

                        }

                        @Override
                        public void onSuccess(SalemanListResponse response) {
                            // A null or empty list leaves both the store and the view untouched.
                            if (response != null && response.list != null && response.list.size() > 0) {
                                // Every match is stored and sent to the view in order, so with two
                                // matches the second one ends up displayed.
                                for (SalemanListResponse.Saleman sale : response.list) {
                                    Saleman saleman = new Saleman();
                                    saleman.set_id(sale._id);
                                    saleman.setSalemanVipNum(sale.vid);
                                    saleman.setSalemanName(sale.name);
                                    saleman.setSalemanPhone(sale.phone);
                                    saleman.setEmail(sale.email);
                                    saleman.setStatus(sale.status);
                                    SalemanManager.saveSaleman(saleman);
                                    getView().refreshSaleman(saleman);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Unlike updateSaleman, this sends the query without checking the MAC for emptiness.
     */
    void updateSaleRecord(String devMac) {
        XLinkQueryRequest request = new XLinkQueryRequest();
        request.offset = 0;
        request.limit = 10000;
        request.query = Collections.singletonMap("mac", new XLinkQuery.Equal<>(devMac));

        XLinkApiManager.getInstance().getBusinessService()
                .getSaleRecordListObservable("2e0fa2b0cc678400", request)
                .compose(RxUtils.<SaleRecordListResponse>applySchedulers())
                .subscribe(new CommonSubscriber<SaleRecordListResponse>(getContext()) {
                    @Override
                    public void onApiError(String message, int code) {

                    }

                    @Override
                    public void onSuccess(SaleRecordListResponse response) {
                        // For example, with statuses [0, 1, 1] only the second record is stored
                        // and reported. With no status 1 record, nothing is stored and no saleman
                        // lookup follows.
                        if (response != null && response.list != null && response.list.size() > 0) {
                            // Only the first record with status 1 is taken
                            for (SaleRecordListResponse.SaleRecord record : response.list) {
                                if (record.status == SaleRecord.STATUS_ENABLE) {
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
                                    // The activity takes this record's saleman id and starts
                                    // updateSaleman with it.
                                    getView().refreshSaleRecord(saleRecord);
                                    break;
                                }
                            }
                        }
                    }
                });
    }
}
