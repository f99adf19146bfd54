/*
 * Fetches the sale records of a set of devices from the business service for
 * SaleRecordListActivity. One request matches the "mac" field against every MAC in the list at
 * once, with offset 0 and a limit of 10000. It runs on the schedulers RxUtils supplies. Each
 * returned record is converted and stored through SaleRecordManager, and the activity is redrawn
 * once at the end. API errors are ignored.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.model.SaleRecord;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkBusinessService.SaleRecordListResponse;
import cn.aldevia.common.http.api.XLinkBusinessService.XLinkQueryRequest;
import cn.aldevia.common.http.api.XLinkQuery;
import cn.aldevia.common.http.utils.RxUtils;

import java.util.Collections;
import java.util.List;

class SaleRecordListPresenter extends BaseActivityPresenter<SaleRecordListActivity> {

    SaleRecordListPresenter(SaleRecordListActivity view) {
        super(view);
    }

    void updateSaleRecordList(List<String> macList) {
        // A null or empty list sends no request, so a user without own devices never queries the
        // server.
        if (macList != null && !macList.isEmpty()) {
            XLinkQueryRequest request = new XLinkQueryRequest();
            request.offset = 0;
            request.limit = 10000;
            request.query = Collections.singletonMap("mac", new XLinkQuery.In<>(macList));

            XLinkApiManager.getInstance().getBusinessService()
                    .getSaleRecordListObservable("2e0fa2b0cc678400", request)
                    .compose(RxUtils.<SaleRecordListResponse>applySchedulers())
                    .subscribe(new CommonSubscriber<SaleRecordListResponse>(getContext()) {
                        @Override
                        public void onApiError(String message, int code) {

                        }

                        @Override
                        public void onSuccess(SaleRecordListResponse response) {
                            if (response != null && response.list != null && response.list.size() > 0) {
                                // Every record is stored whatever its status, unlike
                                // SaleDetailInfoPresenter, which keeps only the first record with
                                // status 1.
                                for (SaleRecordListResponse.SaleRecord record : response.list) {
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
                                }
                                // Called once after all records are saved, so refreshAdapter
                                // rebuilds the rows from the full set. An empty response skips the
                                // redraw.
                                getView().refreshAdapter();
                            }
                        }
                    });
        }
    }
}
