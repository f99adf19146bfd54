/*
 * Handles a 403 on requests made with the environmental token, in the same way
 * XLinkBusinessInterceptor handles the business token. invoke reads the JSON error from a buffered
 * copy of the body. When the code marks the token as invalid or missing, it applies synchronously
 * through the plugin service for a token under the provider's environmental service id. On success
 * it saves the token with setEnvironmentalToken, builds the original request with the new
 * Access-Token header and sets isIntercepted. Any other outcome sets it false, leaving the
 * response to be returned as it is.
 */
package cn.aldevia.common.http.api;

import android.util.Log;

import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.XLinkErrorCode;
import cn.aldevia.common.http.api.XLinkAuthService.Builder.AuthProvider;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

/**
 * 拦截器
 * 用来检测token是否失效，然后自动刷新令牌
 */
/*package*/ class XLinkEnvironmentalInterceptor {

    private static final String TAG = "tokenInterceptor";
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    private AuthProvider mProvider;

    /**
     * Holds the retry request only after a successful refresh; read through getNewRequest.
     */
    private Request mNewRequest;
    /**
     * Written on every exit of invoke, so it always reflects the latest call.
     */
    private boolean mIsIntercepted;

    /*package*/ XLinkEnvironmentalInterceptor(AuthProvider provider) {
        mProvider = provider;
    }

    /*package*/ boolean isIntercepted() {
        return mIsIntercepted;
    }

    /*package*/ Request getNewRequest() {
        return mNewRequest;
    }

    /*package*/ XLinkEnvironmentalInterceptor invoke(Request originalRequest, Response proceedResponse) throws IOException {
        // Statuses other than 403 skip parsing and end at the false result.
        if (proceedResponse.code() == 403) {
            Log.d(TAG, "environmental token 403. response.code():" + proceedResponse.code());
            Gson gson = new Gson();
            // Parses a copy of the buffered body. If buffering failed the body is "", Gson yields
            // null, and a body without an error is returned as it is.
            XLinkErrorCode.ErrorWrapper wrapper = null;
            try {
                wrapper = gson.fromJson(cloneBodyOfResponse(proceedResponse), XLinkErrorCode.ErrorWrapper.class);
            } catch (JsonSyntaxException e) {
                // not JSON: no error to act on, the 403 is returned as it is
            }
            XLinkErrorCode.ErrorWrapper.Error error = wrapper == null ? null : wrapper.error;
            // 令牌为空或已过期时重新申请
            if (error != null && (error.code == XLinkErrorCode.ACCESS_TOKEN_INVALID
                    || error.code == XLinkErrorCode.NEED_ACCESS_TOKEN)) {
                XLinkPluginService.ApplyTokenRequest request = new XLinkPluginService.ApplyTokenRequest();
                request.app_id = mProvider.getEnvironmentalServiceId();
                // Executed on the current thread, so the intercepted call waits for the token
                // reply.
                Call<XLinkPluginService.ApplyTokenResponse> call = XLinkApiManager.getInstance().getPluginService().getApplyToken(request);
                try {
                    retrofit2.Response<XLinkPluginService.ApplyTokenResponse> refreshTokenResponse = call.execute();
                    // A failed status or an IOException leads to the false result, so no retry
                    // happens.
                    if (refreshTokenResponse.isSuccessful()) {
                        Log.d(TAG, "Environmental token refreshed");
                        String token = refreshTokenResponse.body().access_token;
                        mProvider.setEnvironmentalToken(token);
                        // Copies the original request, replacing any Access-Token header with the
                        // new token.
                        mNewRequest = originalRequest.newBuilder().header("Access-Token", token).build();
                        mIsIntercepted = true;
                        return this;
                    }
                } catch (IOException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        mIsIntercepted = false;
        return this;
    }

    /**
     * Loads the full body into the source's buffer and reads a clone, so the response body can
     * still be consumed afterwards. A read failure returns the empty string.
     */
    private String cloneBodyOfResponse(Response proceedResponse) {
        ResponseBody body = proceedResponse.body();
        BufferedSource source = body.source();
        String bodyString = "";
        try {
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            return bodyString;
        }
        Buffer buffer = source.buffer();
        bodyString = buffer.clone().readString(CHARSET_UTF8);
        return bodyString;
    }


}
