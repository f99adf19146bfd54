/*
 * Fetches the salespeople filed under a member number from the business service and copies each
 * returned record into the local Saleman store. It then tells the TabMeFragment view whether that
 * number now has a stored salesperson. The request runs through RxUtils schedulers and a
 * CommonSubscriber, so the view is called back later on either the error path or the success path.
 * An empty number sends no request and produces no callback at all.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

import android.text.TextUtils;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.model.Saleman;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseFragmentPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkBusinessService;
import cn.aldevia.common.http.api.XLinkQuery;
import cn.aldevia.common.http.utils.RxUtils;

import java.util.Collections;

/**
 * 我的界面的 Presenter
 */
class TabMePresenter extends BaseFragmentPresenter<TabMeFragment> {

    TabMePresenter(TabMeFragment fragment) {
        super(fragment);
    }

    // 按会员号获取业务员列表并保存到本地
    void updateSalemanList(final String vipNum) {

        // An empty or null vipNum returns silently, so the view gets none of its three callbacks
        // in that case.
        if (!TextUtils.isEmpty(vipNum)) {
            XLinkBusinessService.XLinkQueryRequest request = new XLinkBusinessService.XLinkQueryRequest();
            request.offset = 0;
            // Asks for a single page starting at offset 0 with up to 10000 records; any records
            // beyond that are not requested.
            request.limit = 10000;
            // The only filter is that vid must equal vipNum.
            request.query = Collections.singletonMap("vid", new XLinkQuery.Equal<>(vipNum));

            XLinkApiManager.getInstance().getBusinessService()
                    .getSalemanListObservable("YOUR_PRODUCT_ID", request)
                    .compose(RxUtils.<XLinkBusinessService.SalemanListResponse>applySchedulers())
                    .subscribe(new CommonSubscriber<XLinkBusinessService.SalemanListResponse>(getContext()) {
                        @Override
                        public void onApiError(String msg, int code) {
                            getView().getSalemanError();
                        }

                        @Override
                        public void onSuccess(XLinkBusinessService.SalemanListResponse salemanListResponse) {
                            // A null response, a null list or an empty list skips saving, but
                            // still falls through to the lookup below.
                            if (salemanListResponse != null && salemanListResponse.list != null && salemanListResponse.list.size() > 0) {
                                for (XLinkBusinessService.SalemanListResponse.Saleman sale : salemanListResponse.list) {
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
                            // The outcome comes from the local store, not from the response size:
                            // a salesperson saved earlier under vipNum still yields success when
                            // this response is empty.
                            if (SalemanManager.getSaleman(vipNum) == null) {
                                getView().getSalemanEmpty();
                            } else {
                                getView().getSalemanSuccess();
                            }
                        }
                    });
        }
    }
}
