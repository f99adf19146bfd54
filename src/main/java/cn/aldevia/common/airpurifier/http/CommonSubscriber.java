/*
 * Base subscriber for XLink requests that shows a loading dialog while a request runs and closes
 * it on every outcome. Because restfulOnce returns true, each outcome also unsubscribes. The error
 * hooks return true to suppress the default network-error dialog and false to keep it. API errors
 * show no dialog and go only to the subclass's onApiError(String, int).
 */
package cn.aldevia.common.airpurifier.http;

import android.content.Context;
import android.content.DialogInterface;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.http.XLinkErrorCode;
import cn.aldevia.common.http.callback.XLinkResponseSubscriber;
import cn.aldevia.common.http.utils.RxException;
import cn.aldevia.common.pipe.utils.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class CommonSubscriber<T> extends XLinkResponseSubscriber<T> {
    /**
     * Created on the first showLoading and then reused.
     */
    private AppDialog loadingDialog;
    private WeakReference<Context> weakReference;

    public CommonSubscriber(Context context) {
        this.weakReference = new WeakReference<>(context);
    }

    private Context getContext() {
        return weakReference == null ? null : weakReference.get();
    }

    private void showLoading() {
        if (getContext() != null) {
            if (loadingDialog == null) {
                loadingDialog = AppDialog.loading(getContext());
                // Cancelling the loading dialog unsubscribes, abandoning the request.
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (restfulOnce()) {
                            unsubscribe();
                        }
                    }
                });
            }
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (restfulOnce()) {
            unsubscribe();
        }
    }

    /**
     * Shown only while the weakly held Context is still reachable.
     */
    private void errorDispatch() {
        if (getContext() != null) {
            AppDialog.doubleTextOneButton(getContext(),
                    getContext().getString(R.string.error_network_title),
                    getContext().getString(R.string.error_network_content))
                    .show();
        }
    }

    /**
     * A subclass returning false keeps the subscription after a result or a cancel, since both
     * unsubscribe calls check this.
     */
    @Override
    public boolean restfulOnce() {
        return true;
    }

    @Override
    public final void onStart() {
        // The dialog is shown before the subclass's onHttpStart hook runs.
        showLoading();

        onHttpStart();
    }

    public void onHttpStart() {
    }

    @Override
    public abstract void onSuccess(T object);

    @Override
    public final void onHttpError(IOException e) {
        LogUtil.e("IOException", e);
        dismissLoading();

        // If the subclass hook returns true, the network-error dialog is skipped.
        if (!onHttpError()) {
            errorDispatch();
        }
    }

    public boolean onHttpError() {
        return false;
    }

    @Override
    public final void onRxError(RxException e) {
        LogUtil.e("RxException", e);
        dismissLoading();

        if (!onRxException(e)) {
            errorDispatch();
        }
    }

    public boolean onRxException(RxException e) {
        return false;
    }

    @Override
    public final void onBreakdownError(Throwable t) {
        LogUtil.e("其它异常", t);
        dismissLoading();

        if (!onOtherError(t)) {
            errorDispatch();
        }
    }

    public boolean onOtherError(Throwable t) {
        return false;
    }

    @Override
    public final void onApiError(XLinkErrorCode.ErrorWrapper.Error error) {
        LogUtil.e("服务器反馈错误码", error.toString());
        // Unlike the other errors, this path never calls errorDispatch.
        dismissLoading();

        onApiError(error.msg, error.code);
    }

    public abstract void onApiError(String msg, int code);

    @Override
    public final void onNext(T t) {
        // The dialog is dismissed before onSuccess, so a subclass starting another request or
        // dialog there is not hidden behind it.
        dismissLoading();

        onSuccess(t);
    }
}
