/*
 * Both sign-in paths build an XLink authorisation request, run it through RxUtils.applySchedulers
 * and subscribe with a CommonSubscriber bound to the view's context. A failure goes to a callback
 * on LoginActivity that depends on the path: loginError(code) for the password path,
 * thirdLoginFailure() for the social path. Success on either path goes through signedIn. signedIn
 * fills UserManager before loginXlink reads the uid and auth from it, and only then calls
 * getView().next().
 */
package cn.aldevia.common.airpurifier.ui.module.login;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.airpurifier.utils.PrefUtil;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.utils.RxUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import io.xlink.wifi.sdk.XlinkAgent;

import java.util.Map;

/**
 * Signs in with an account and password or with a QQ / WeChat / Weibo authorisation, keeps the
 * session in UserManager and logs the device agent in before LoginActivity goes on.
 */
class LoginPresenter extends BaseActivityPresenter<LoginActivity> {

    LoginPresenter(LoginActivity view) {
        super(view);
    }

    /**
     * On success, the password path also keeps the account in UserManager and in preferences
     * before calling signedIn; the third-party path stores neither.
     */
    void login(final String username, final String password) {
        XLinkAuthService.AuthorizeUserRequest request = new XLinkAuthService.AuthorizeUserRequest();
        // An email account is sent as email; every other account is sent as phone.
        if (CommonUtil.checkEmail(username)) {
            request.email = username;
        } else {
            request.phone = username;
        }
        request.password = password;
        request.corp_id = "YOUR_CORP_ID";
        XLinkApiManager.getInstance().getAuthService().requestAuthorizeUserObservable(request)
                .compose(RxUtils.<XLinkAuthService.AuthorizeUserResponse>applySchedulers())
                .subscribe(new CommonSubscriber<XLinkAuthService.AuthorizeUserResponse>(getContext()) {
                    // Only the numeric code reaches the view; msg is discarded here.
                    @Override
                    public void onApiError(String msg, int code) {
                        getView().loginError(code);
                    }

                    @Override
                    public void onSuccess(XLinkAuthService.AuthorizeUserResponse response) {
                        // The account and password are kept for the login form and for the silent
                        // re-authorisation of the API interceptor.
                        UserManager.getInstance().setAccount(username);
                        PrefUtil.setStringValue(getContext(), "PREF_KEY_USERNAME", username);
                        PrefUtil.setStringValue(getContext(), "PREF_KEY_PASSWORD", password);
                        signedIn(response);
                    }
                });
    }

    /**
     * data is read by the keys uid, access_token and name; a key missing from the map leaves that
     * request field null.
     */
    void thirdLogin(SHARE_MEDIA platform, int action, Map<String, String> data) {
        XLinkAuthService.ThirdPartyLoginRequest request = new XLinkAuthService.ThirdPartyLoginRequest();
        request.open_id = data.get("uid");
        request.access_token = data.get("access_token");
        request.name = data.get("name");
        // A null platform makes this switch throw NullPointerException before any request is sent.
        switch (platform) {
            case QQ:
                request.source = XLinkAuthService.UserSource.QQ.getValue();
                break;
            case WEIXIN:
                request.source = XLinkAuthService.UserSource.WEIXIN.getValue();
                break;
            // Any platform other than QQ and WEIXIN, not only Weibo, is sent with the Weibo source
            // value.
            default:
                request.source = XLinkAuthService.UserSource.WEIBO.getValue();
                break;
        }
        request.corp_id = "YOUR_CORP_ID";
        XLinkApiManager.getInstance().getAuthService().requestThirdPartyAuthObservable(request)
                .compose(RxUtils.<XLinkAuthService.AuthorizeUserResponse>applySchedulers())
                .subscribe(new CommonSubscriber<XLinkAuthService.AuthorizeUserResponse>(getContext()) {
                    @Override
                    public void onApiError(String msg, int code) {
                        // Unlike login(), this path drops both the error code and the message; the
                        // view only learns that the attempt failed.
                        getView().thirdLoginFailure();
                    }

                    @Override
                    public void onSuccess(XLinkAuthService.AuthorizeUserResponse response) {
                        signedIn(response);
                    }
                });
    }

    /**
     * Order matters here: UserManager must hold the uid and auth before loginXlink reads them, and
     * next() is called only after loginXlink returns.
     */
    private void signedIn(XLinkAuthService.AuthorizeUserResponse response) {
        UserManager user = UserManager.getInstance();
        user.setUid(response.user_id);
        user.setAuth(response.authorize);
        user.setAccessToken(response.access_token);
        user.setRefreshToken(response.refresh_token);
        // expire_in is stored as received; no conversion happens here.
        user.setTokenExpiredTime(response.expire_in);
        loginXlink();
        getView().next();
    }

    /**
     * Starts the device agent and logs it in with the stored session; also used when a stored
     * session skips the login screen.
     */
    static void loginXlink() {
        XlinkAgent.getInstance().start();
        // Reads the uid and auth back from UserManager, so a caller must have set them first, as
        // signedIn does.
        XlinkAgent.getInstance().login(UserManager.getInstance().getUid(), UserManager.getInstance().getAuth());
    }
}
