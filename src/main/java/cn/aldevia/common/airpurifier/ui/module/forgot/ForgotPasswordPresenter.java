/*
 * Sends the forgot-password verification request for an email address or a phone number. It uses
 * one request type with only the matching field set, and routes each outcome back to the calling
 * ForgotPasswordActivity. Both methods share the same shape: build the request, compose with
 * RxUtils schedulers and subscribe with a CommonSubscriber. Its onApiError passes the numeric code
 * to the view, and its onSuccess passes the original account. The error message text is discarded;
 * the view picks its own wording from the code.
 */
package cn.aldevia.common.airpurifier.ui.module.forgot;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.utils.RxUtils;

class ForgotPasswordPresenter extends BaseActivityPresenter<ForgotPasswordActivity> {
    ForgotPasswordPresenter(ForgotPasswordActivity view) {
        super(view);
    }

    /**
     * The email is final so the anonymous subscriber can hand it to emailSuccess.
     */
    void retrieveEmail(final String email){
        XLinkAuthService.ForgotPasswordVerifyCodeRequest request = new XLinkAuthService.ForgotPasswordVerifyCodeRequest();
        request.corp_id = "YOUR_CORP_ID";
        // Only email is set on the request, with phone left untouched, so the server is asked to
        // verify by email.
        request.email = email;
        XLinkApiManager.getInstance().getAuthService().requestForgotPasswordVerifyCodeObservable(request)
                .compose(RxUtils.applySchedulers())
                .subscribe(new CommonSubscriber<Void>(getContext()) {
                    @Override
                    public void onApiError(String msg, int code) {
                        getView().emailError(code);
                    }

                    @Override
                    public void onSuccess(Void vo) {
                        getView().emailSuccess(email);
                    }
                });
    }

    /**
     * Mirrors retrieveEmail but fills the phone field and reports through phoneError/phoneSuccess.
     */
    void retrievePhone(final String phone){
        XLinkAuthService.ForgotPasswordVerifyCodeRequest request = new XLinkAuthService.ForgotPasswordVerifyCodeRequest();
        request.corp_id = "YOUR_CORP_ID";
        request.phone = phone;
        XLinkApiManager.getInstance().getAuthService().requestForgotPasswordVerifyCodeObservable(request)
                .compose(RxUtils.applySchedulers())
                .subscribe(new CommonSubscriber<Void>(getContext()) {
                    @Override
                    public void onApiError(String msg, int code) {
                        getView().phoneError(code);
                    }

                    @Override
                    public void onSuccess(Void vo) {
                        getView().phoneSuccess(phone);
                    }
                });
    }
}
