package cn.aldevia.common.http.callback;

import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.XLinkErrorCode;
import cn.aldevia.common.http.utils.RxException;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * Subscriber for one REST reply: the reply goes to onSuccess, and an error goes to exactly one
 * hook by its kind: a non-2xx reply to onApiError (with the cloud's error code), an IOException to
 * onHttpError, an RxException to onRxError, anything else to onBreakdownError.
 */
public abstract class XLinkResponseSubscriber<T> extends Subscriber<T> {

    public boolean restfulOnce() {
        return true;
    }

    public abstract void onSuccess(T t);

    public abstract void onApiError(XLinkErrorCode.ErrorWrapper.Error error);

    public abstract void onHttpError(IOException e);

    public abstract void onRxError(RxException e);

    public abstract void onBreakdownError(Throwable t);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            onApiError(toError(((HttpException) e).response()));
        } else if (e instanceof IOException) {
            onHttpError((IOException) e);
        } else if (e instanceof RxException) {
            onRxError((RxException) e);
        } else {
            onBreakdownError(e);
        }
    }

    /**
     * The cloud's {"error":{...}} body, or, when the body is not that, an error made of the HTTP
     * status code and message, so it is never null.
     */
    static XLinkErrorCode.ErrorWrapper.Error toError(Response<?> response) {
        XLinkErrorCode.ErrorWrapper.Error error = null;
        Retrofit retrofit = XLinkApiManager.getInstance().getApiRetrofit();
        if (retrofit != null && response.errorBody() != null) {
            try {
                error = XLinkErrorCode.parseError(retrofit, response);
            } catch (RuntimeException ignored) {
                // not the cloud's error JSON
            }
        }
        if (error == null) {
            error = new XLinkErrorCode.ErrorWrapper.Error();
            error.code = response.code();
            error.msg = response.message();
        }
        return error;
    }
}
