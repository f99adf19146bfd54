/*
 * Registers an account by email through the auth service and reports the result to
 * RegisterEmailFragment. An API error passes its code to registerError, and success hands the
 * original username and password back to registerSuccess.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseFragmentPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.utils.RxUtils;

class RegisterEmailPresenter extends BaseFragmentPresenter<RegisterEmailFragment> {

    RegisterEmailPresenter(RegisterEmailFragment fragment) {
        super(fragment);
    }

    // 邮箱注册
    void registerEmail(final String username, final String psw) {
        XLinkAuthService.RegisterByMailRequest request = new XLinkAuthService.RegisterByMailRequest();
        // request.corp_id   企业 id
        // request.nickname  昵称
        // request.password  密码
        // request.email  邮箱
        // request.source 用户来源 一般传递 XLinkAuthService.UserSource.ANDROID 即可
        request.corp_id = "YOUR_CORP_ID";
        // The typed email address doubles as the nickname and as the email field.
        request.nickname = username;
        request.password = psw;
        request.email = username;
        // The source is sent as the decimal string of the ANDROID enum value.
        request.source = String.valueOf(XLinkAuthService.UserSource.ANDROID.getValue());
        XLinkApiManager.getInstance().getAuthService().requestRegisterByEmailObservable(request)
                .compose(RxUtils.<XLinkAuthService.RegisterResponse>applySchedulers())
                .subscribe(new CommonSubscriber<XLinkAuthService.RegisterResponse>(getContext()) {
                    @Override
                    public void onApiError(String msg, int errorCode) {
                        getView().registerError(errorCode);
                    }

                    @Override
                    public void onSuccess(XLinkAuthService.RegisterResponse data) {
                        // The response body is not used; the credentials captured by the enclosing
                        // method are returned instead.
                        getView().registerSuccess(username, psw);
                    }
                });
    }

}
