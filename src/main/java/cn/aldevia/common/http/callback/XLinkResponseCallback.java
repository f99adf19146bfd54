package cn.aldevia.common.http.callback;

import cn.aldevia.common.http.XLinkErrorCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for an enqueued Call: a 2xx reply goes to onSuccess, any other reply to onApiError
 * (never with a null error), and a failed exchange to onHttpError.
 */
public abstract class XLinkResponseCallback<T> implements Callback<T> {

    public abstract void onSuccess(T t);

    public abstract void onHttpError(Throwable t);

    public abstract void onApiError(XLinkErrorCode.ErrorWrapper.Error error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onApiError(XLinkResponseSubscriber.toError(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onHttpError(t);
    }
}
