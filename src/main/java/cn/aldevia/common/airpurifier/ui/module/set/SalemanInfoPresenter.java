/*
 * Fetches one salesman's sale records from the remote business service and copies them into local
 * storage for SalemanInfoActivity. updateSaleRecordList builds a query with salesman_id equal to
 * the given id and runs it through the RxUtils schedulers. On success it converts each remote
 * record to the local model, saves it with SaleRecordManager, then asks the view to refresh from
 * storage.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.text.TextUtils;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.model.SaleRecord;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkBusinessService;
import cn.aldevia.common.http.api.XLinkQuery;
import cn.aldevia.common.http.utils.RxUtils;

import java.util.Collections;

class SalemanInfoPresenter extends BaseActivityPresenter<SalemanInfoActivity> {

    SalemanInfoPresenter(SalemanInfoActivity view) {
        super(view);
    }

    void updateSaleRecordList(final String saleman_id) {
        // An empty or null id sends no request, leaving the records already stored on screen.
        if (TextUtils.isEmpty(saleman_id)) return;

        XLinkBusinessService.XLinkQueryRequest request = new XLinkBusinessService.XLinkQueryRequest();
        request.offset = 0;
        // A single page is requested, with offset 0 and limit 10000; records beyond that limit are
        // not fetched.
        request.limit = 10000;
        request.query = Collections.singletonMap("salesman_id", new XLinkQuery.Equal<>(saleman_id));
        XLinkApiManager.getInstance().getBusinessService().getSaleRecordListObservable("YOUR_XLINK_BUSINESS_ID", request)
                .compose(RxUtils.<XLinkBusinessService.SaleRecordListResponse>applySchedulers())
                .subscribe(new CommonSubscriber<XLinkBusinessService.SaleRecordListResponse>(getContext()) {
                    @Override
                    public void onApiError(String errorMsg, int errorCode) {

                    }

                    @Override
                    public void onSuccess(XLinkBusinessService.SaleRecordListResponse response) {
                        // A null or empty response skips both saving and refreshing, so the list
                        // built from storage stays as it was.
                        if (response != null && response.list != null && response.list.size() > 0) {
                            for (XLinkBusinessService.SaleRecordListResponse.SaleRecord saleRecordRemote : response.list) {
                                // Each remote field is copied one for one; create_time becomes
                                // createDate, which the activity sorts by and formats.
                                SaleRecord saleRecordLocal = new SaleRecord();
                                saleRecordLocal.setRecordId(saleRecordRemote._id);
                                saleRecordLocal.setSalemanId(saleRecordRemote.salesman_id);
                                saleRecordLocal.setDevId(saleRecordRemote.device_id);
                                saleRecordLocal.setDevMac(saleRecordRemote.mac);
                                saleRecordLocal.setDevPid(saleRecordRemote.product_id);
                                saleRecordLocal.setDevSn(saleRecordRemote.sn);
                                saleRecordLocal.setStatus(saleRecordRemote.status);
                                saleRecordLocal.setCreateDate(saleRecordRemote.create_time);
                                SaleRecordManager.saveSaleRecord(saleRecordLocal);
                            }
                            // refreshAdapter reads back from SaleRecordManager rather than using
                            // this response, so the view shows only what was saved.
                            getView().refreshAdapter();
                        }
                    }
                });
    }
}
