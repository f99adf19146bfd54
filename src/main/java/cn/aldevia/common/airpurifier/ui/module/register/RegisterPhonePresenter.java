/*
 * Handles phone registration for RegisterPhoneFragment: it asks the auth service for a
 * verification code, then registers the account, and reports each result back to the fragment.
 * Sending a code starts a one-second countdown as soon as the HTTP call begins. The countdown's
 * subscription is kept in countdowns, so an API error can stop it early and onDestroy can end it.
 * Countdown ticks and error replies check isAdded first, because they can arrive after the
 * fragment has been detached.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

import android.widget.Toast;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseFragmentPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.utils.RxUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

class RegisterPhonePresenter extends BaseFragmentPresenter<RegisterPhoneFragment>
{
	/**
	 * Holds the countdown subscriptions. clear() stops them and leaves the set usable for another
	 * countdown. unsubscribe() in onDestroy also makes RxJava 1 end at once any subscription added
	 * afterwards.
	 */
	private final CompositeSubscription countdowns = new CompositeSubscription();

	RegisterPhonePresenter(RegisterPhoneFragment view)
	{
		super(view);
	}

	/**
	 * The phone number is sent as both phone and nickname. On success the view gets the phone and
	 * password back, and on an API error it gets only the numeric code.
	 */
	void registerPhone(final String phone, final String password, String verifyCode)
	{
		XLinkAuthService.RegisterByPhoneRequest request = new XLinkAuthService.RegisterByPhoneRequest();
		request.corp_id = "YOUR_CORP_ID";
		request.nickname = phone;
		request.password = password;
		request.phone = phone;
		request.source = String.valueOf(XLinkAuthService.UserSource.ANDROID.getValue());
		request.verifycode = verifyCode;
		XLinkApiManager.getInstance().getAuthService().requestRegisterByPhoneObservable(request).compose(RxUtils.<XLinkAuthService.RegisterResponse>applySchedulers()).subscribe(new CommonSubscriber<XLinkAuthService.RegisterResponse>(getContext()) {
			@Override
			public void onApiError(String msg, int code) {
				getView().registerError(code);
			}

			@Override
			public void onSuccess(XLinkAuthService.RegisterResponse response) {
				getView().registerSuccess(phone, password);
			}
		});
	}

	void sendVerifyCode(String phone)
	{
		XLinkAuthService.VerifyCodeRequest request = new XLinkAuthService.VerifyCodeRequest();
		request.phone = phone;
		request.corp_id = "YOUR_CORP_ID";
		// The countdown starts in onHttpStart, before any reply; an API error ends it.
		XLinkApiManager.getInstance().getAuthService().requestVerifyCodeObservable(request).compose(RxUtils.<Void>applySchedulers()).subscribe(new CommonSubscriber<Void>(getContext()) {
			@Override
			public void onHttpStart() {
				countdown();
			}

			@Override
			public void onApiError(String msg, int code) {
				// No code is coming, so the countdown ends and the code can be asked for again.
				countdowns.clear();
				// registerError is shared with registerPhone, so a failed code request and a
				// failed registration show errors through the same view method.
				if (getView().isAdded()) {
					getView().verifyCountdown(true, 60);
					getView().registerError(code);
				}
			}

			@Override
			public void onSuccess(Void response) {
				Toast.makeText(getContext(), getString(R.string.send_verify_code_done), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void countdown()
	{
		// interval emits 0, 1, 2 and so on, one per second after a one-second delay, and take(60)
		// stops after the 60th tick. onNext shows 60 - aLong - 1: the first tick (0) shows 59 and
		// the last (59) shows 0. onCompleted then re-enables the button with the full 60.
		countdowns.add(Observable.interval(1, TimeUnit.SECONDS).take(60).compose(RxUtils.<Long>applySchedulers()).subscribe(new Subscriber<Long>() {
			@Override
			public void onCompleted() {
				if (getView().isAdded()) getView().verifyCountdown(true, 60);
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Long aLong) {
				if (getView().isAdded()) getView().verifyCountdown(false, 60 - aLong.intValue() - 1);
			}
		}));

	}

	/**
	 * Ends the countdowns still running when the screen goes.
	 */
	void onDestroy()
	{
		countdowns.unsubscribe();
	}

}
