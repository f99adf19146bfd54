/*
 * Asks the server to resend the forgot-password email for one address. It reports only success or
 * failure to RetrieveEmailActivity. The error code and message from the subscriber are not passed
 * on, so every failure shows the same prompt.
 */
package cn.aldevia.common.airpurifier.ui.module.forgot;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.utils.RxUtils;

class RetrieveEmailPresenter extends BaseActivityPresenter<RetrieveEmailActivity> {

    RetrieveEmailPresenter(RetrieveEmailActivity retrieveEmailActivity) {
        super(retrieveEmailActivity);
    }

    /**
     * Builds the same request as ForgotPasswordPresenter.retrieveEmail, with only the email field
     * set.
     */
    void retrieveEmailAgain(final String email){
        XLinkAuthService.ForgotPasswordVerifyCodeRequest request = new XLinkAuthService.ForgotPasswordVerifyCodeRequest();
        request.corp_id = "YOUR_CORP_ID";
        request.email = email;
        XLinkApiManager.getInstance().getAuthService().requestForgotPasswordVerifyCodeObservable(request)
                .compose(RxUtils.applySchedulers())
                .subscribe(new CommonSubscriber<Void>(getContext()) {
                    @Override
                    public void onApiError(String msg, int code) {
                        getView().retrieveEmailAgainError();
                    }

                    @Override
                    public void onSuccess(Void vo) {
                        getView().retrieveEmailAgainSuccess();
                    }
                });
    }
}
