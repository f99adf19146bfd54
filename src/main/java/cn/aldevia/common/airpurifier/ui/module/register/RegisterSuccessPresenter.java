/*
 * Resends an email registration using the username and password from RegisterSuccessActivity. It
 * reports back to that activity with only success or failure.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.utils.RxUtils;

class RegisterSuccessPresenter extends BaseActivityPresenter<RegisterSuccessActivity>
{
	RegisterSuccessPresenter(RegisterSuccessActivity view)
	{
		super(view);
	}

	void registerEmailAgain(String username, String password)
	{
		XLinkAuthService.RegisterByMailRequest request = new XLinkAuthService.RegisterByMailRequest();
		request.corp_id = "YOUR_CORP_ID";
		request.nickname = username;
		request.password = password;
		// The username is used as both the email address and the nickname, so it must be the email
		// that was first registered.
		request.email = username;
		request.source = String.valueOf(XLinkAuthService.UserSource.ANDROID.getValue());
		XLinkApiManager.getInstance().getAuthService().requestRegisterByEmailObservable(request).compose(RxUtils.<XLinkAuthService.RegisterResponse>applySchedulers()).subscribe(new CommonSubscriber<XLinkAuthService.RegisterResponse>(getContext()) {
			@Override
			public void onApiError(String msg, int code) {
				// The message and code are dropped here, and the activity shows a fixed failure
				// dialog.
				getView().registerError();
			}

			@Override
			public void onSuccess(XLinkAuthService.RegisterResponse response) {
				getView().registerSuccess();
			}
		});
	}
}
