/*
 * Base callback for XLink responses that turns network failures into a standard error dialog and
 * API errors into a message/code pair for subclasses. Subclasses implement onSuccess and
 * onApiError(String, int), and may override the no-argument onHttpError hook.
 */
package cn.aldevia.common.airpurifier.http;

import android.content.Context;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.http.XLinkErrorCode;
import cn.aldevia.common.http.callback.XLinkResponseCallback;
import cn.aldevia.common.pipe.utils.LogUtil;

import java.lang.ref.WeakReference;

public abstract class CommonCallback<T> extends XLinkResponseCallback<T> {
    /**
     * Held weakly so a pending request does not keep the Context alive. When it is null or
     * collected, no dialog is shown.
     */
    private WeakReference<Context> weakReference;

    protected CommonCallback(Context context) {
        this.weakReference = new WeakReference<>(context);
    }

    private Context getContext() {
        return weakReference == null ? null : weakReference.get();
    }

    @Override
    public abstract void onSuccess(T object);

    @Override
    public final void onHttpError(Throwable t) {
        // The hook runs before the dialog and cannot suppress it.
        onHttpError();

        if (getContext() != null) {
            AppDialog.doubleTextOneButton(getContext(),
                    getContext().getString(R.string.error_network_title),
                    getContext().getString(R.string.error_network_content))
                    .show();
        }
    }

    public void onHttpError() {
    }

    @Override
    public final void onApiError(XLinkErrorCode.ErrorWrapper.Error error) {
        // Logged here, then handed on as message and code without any dialog.
        LogUtil.e("api error", error.toString());

        onApiError(error.msg, error.code);
    }

    public abstract void onApiError(String msg, int code);
}
