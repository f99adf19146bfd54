/*
 * Decides, after a request made with the business token has come back, whether to apply for a new
 * token and retry. invoke checks the JSON error of a 403 response. When the code says the token is
 * invalid or missing, it synchronously calls the plugin service's token endpoint with the
 * provider's business service id. It then saves the new token in the provider and copies the
 * original request with that token. The caller reads isIntercepted and getNewRequest afterwards,
 * because the result is kept in fields.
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
/*package*/ class XLinkBusinessInterceptor {

    private static final String TAG = "tokenInterceptor";
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    private AuthProvider mProvider;

    /**
     * Set only when a refresh succeeded; it keeps its old value after a later invoke that does not
     * retry.
     */
    private Request mNewRequest;
    /**
     * Set on every exit of invoke, true only on the successful refresh path.
     */
    private boolean mIsIntercepted;

    /*package*/ XLinkBusinessInterceptor(AuthProvider provider) {
        mProvider = provider;
    }

    /*package*/ boolean isIntercepted() {
        return mIsIntercepted;
    }

    /*package*/ Request getNewRequest() {
        return mNewRequest;
    }

    /*package*/ XLinkBusinessInterceptor invoke(Request originalRequest, Response proceedResponse) throws IOException {
        // Only 403 is examined; any other status, 401 included, reaches the false result below.
        if (proceedResponse.code() == 403) {
            Log.d(TAG, "business token 403. response.code():" + proceedResponse.code());
            Gson gson = new Gson();
            // Reads a copy of the buffered body, so the response can still be returned to the
            // caller afterwards. An unreadable body yields "", and Gson returns null for that; a
            // body without an error is then returned as it is.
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
                request.app_id = mProvider.getBusinessServiceId();
                // Runs synchronously on the thread executing the intercepted call, through the
                // plugin service obtained from XLinkApiManager, not through the current chain.
                Call<XLinkPluginService.ApplyTokenResponse> call = XLinkApiManager.getInstance().getPluginService().getApplyToken(request);
                try {
                    retrofit2.Response<XLinkPluginService.ApplyTokenResponse> refreshTokenResponse = call.execute();
                    // A non-2xx reply or an IOException falls through, so the caller keeps the
                    // original 403.
                    if (refreshTokenResponse.isSuccessful()) {
                        Log.d(TAG, "business token refreshed");
                        String token = refreshTokenResponse.body().access_token;
                        mProvider.setBusinessToken(token);
                        // Built from the original request, not the one sent, and header replaces
                        // any Access-Token already present.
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
     * request(Long.MAX_VALUE) loads the whole body into the source's buffer. Reading a clone of
     * that buffer leaves it in place for the real consumer. An IOException while loading yields
     * the empty string.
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
