/*
 * Sends saleman add and update requests to the business service and turns the replies into
 * EditSalemanActivity callbacks. For an add, it builds the local Saleman from the values sent plus
 * the _id in the reply, marked as enabled. For an update it reports only success or failure, and
 * the activity patches its own stored copy.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.model.Saleman;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkBusinessService;
import cn.aldevia.common.http.utils.RxUtils;

class EditSalemanPresenter extends BaseActivityPresenter<EditSalemanActivity>
{
	EditSalemanPresenter(EditSalemanActivity view)
	{
		super(view);
	}

	/**
	 * Sends the new name and phone for the saleman with this id, and its status unchanged; only
	 * phone is kept final for later use.
	 */
	void updateSaleman(String id, String name, final String phone, int status)
	{
		XLinkBusinessService.UpdateSalemanRequest request = new XLinkBusinessService.UpdateSalemanRequest();
		request.name = name;
		request.phone = phone;
		request.status = status;
		// The message is dropped on error; the activity shows a generic edit failure either way.
		XLinkApiManager.getInstance().getBusinessService().updateSalemanObservable("YOUR_PLUGIN_ID", id, request).compose(RxUtils.<Void>applySchedulers()).subscribe(new CommonSubscriber<Void>(getContext()) {
			@Override
			public void onApiError(String msg, int code) {
				getView().editFailure();
			}

			@Override
			public void onSuccess(Void response) {
				getView().editSuccess();
			}
		});
	}

	/**
	 * The parameters are final because onSuccess captures them to build the local record.
	 */
	void addSaleman(final String salemanName, final String salemanVipNum, final String salemanPhone)
	{
		XLinkBusinessService.SaveSalemanRequest request = new XLinkBusinessService.SaveSalemanRequest();
		request.vid = salemanVipNum;
		request.name = salemanName;
		request.phone = salemanPhone;

		XLinkApiManager.getInstance().getBusinessService().saveSalemanObservable("YOUR_PLUGIN_ID", request).compose(RxUtils.<XLinkBusinessService.SaveSalemanResponse>applySchedulers()).subscribe(new CommonSubscriber<XLinkBusinessService.SaveSalemanResponse>(getContext()) {
			@Override
			public void onApiError(String msg, int code) {
				// The code is passed on so the activity can tell a duplicate saleman apart from
				// other failures.
				getView().addFailure(code);
			}

			@Override
			public void onSuccess(XLinkBusinessService.SaveSalemanResponse response)
			{
				Saleman saleman = new Saleman();
				saleman.set_id(response._id);
				saleman.setSalemanVipNum(salemanVipNum);
				saleman.setSalemanName(salemanName);
				saleman.setSalemanPhone(salemanPhone);
				// The request sent no status; the local record is marked enabled on success.
				saleman.setStatus(Saleman.STATUS_ENABLE);
				getView().addSuccess(saleman);
			}
		});
	}
}
