/*
 * Presenter behind RetrievePhoneActivity that sends the two reset requests through
 * XLinkApiManager's auth service and runs the resend countdown. One countdown subscription is
 * shared: countdown() stores the newest one, the send-again request restarts it through
 * onHttpStart and cancels it on an API error, and onDestroy cancels it. Every result goes back to
 * the activity through getView(), using the schedulers from RxUtils.applySchedulers.
 */
package cn.aldevia.common.airpurifier.ui.module.forgot;

import android.widget.Toast;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.utils.RxUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

class RetrievePhonePresenter extends BaseActivityPresenter<RetrievePhoneActivity> {

    /**
     * First set by the activity's onCreate, so it is non-null whenever either unsubscribe call
     * runs.
     */
    private Subscription countdown;

    RetrievePhonePresenter(RetrievePhoneActivity view) {
        super(view);
    }

    void retrievePhoneAgain(String phone) {
        XLinkAuthService.ForgotPasswordVerifyCodeRequest request = new XLinkAuthService.ForgotPasswordVerifyCodeRequest();
        request.corp_id = "YOUR_CORP_ID";
        request.phone = phone;
        XLinkApiManager.getInstance()
                .getAuthService()
                .requestForgotPasswordVerifyCodeObservable(request)
                .compose(RxUtils.applySchedulers())
                .subscribe(new CommonSubscriber<Void>(getContext()) {

                    @Override
                    public void onHttpStart() {
                        // Restarts the 60-second lock on the resend button for this send.
                        countdown();
                    }

                    @Override
                    public void onApiError(String message, int errorCode) {
                        // No code is coming, so the countdown ends and the code can be asked for again.
                        countdown.unsubscribe();
                        // Passing true re-enables the resend button with its plain label; the 60
                        // is ignored on that path.
                        getView().verifyCountdown(true, 60);
                        getView().retrieveError(errorCode);
                    }

                    @Override
                    public void onSuccess(Void response) {
                        // Only a toast is shown here, because the countdown is already running
                        // from onHttpStart.
                        Toast.makeText(getContext(), getString(R.string.send_verify_code_done), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Ends the countdown still running when the screen goes.
     */
    void onDestroy() {
        countdown.unsubscribe();
    }

    // Ticks once a second for 60 seconds before the verify button is enabled again
    void countdown() {
        // interval emits 0, 1, 2 and so on, one a second, with the first emission after one
        // second. take(60) stops after tick 59 and completes. The button therefore stays as it was
        // for the first second, then shows 59 down to 0.
        countdown = Observable.interval(1, TimeUnit.SECONDS)
                .take(60)
                .compose(RxUtils.applySchedulers())
                .subscribe(new Subscriber<Long>() {

                    @Override
                    public void onCompleted() {
                        getView().verifyCountdown(true, 60);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long tick) {
                        // Seconds left after this tick: tick 0 gives 60 - 0 - 1 = 59, and the last
                        // tick, 59, gives 0.
                        getView().verifyCountdown(false, 60 - tick.intValue() - 1);
                    }
                });
    }

    /**
     * On success the same phone and password go back to the activity for the automatic login. Any
     * API error code is turned into a message by retrieveError.
     */
    void retrievePhoneConfirm(String phone, String verifyCode, String password) {
        XLinkAuthService.ResetPasswordByVerifyCodeRequest request = new XLinkAuthService.ResetPasswordByVerifyCodeRequest();
        request.corp_id = "YOUR_CORP_ID";
        request.phone = phone;
        request.verifycode = verifyCode;
        request.new_password = password;
        XLinkApiManager.getInstance()
                .getAuthService()
                .requestResetPasswordByVerifyCodeObservable(request)
                .compose(RxUtils.applySchedulers())
                .subscribe(new CommonSubscriber<Void>(getContext()) {

                    @Override
                    public void onApiError(String message, int errorCode) {
                        getView().retrieveError(errorCode);
                    }

                    @Override
                    public void onSuccess(Void response) {
                        getView().retrieveSuccess(phone, password);
                    }
                });
    }
}
