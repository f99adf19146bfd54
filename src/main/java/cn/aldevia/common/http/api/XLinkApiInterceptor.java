/*
 * Checks one HTTP response, and when the server rejected it because the access token was missing
 * or expired, logs in again with the stored account and password and prepares a copy of the
 * original request carrying the new token. The result is kept on the instance: invoke returns
 * this, and the caller reads isIntercepted and, only when that is true, getNewRequest.
 */
package cn.aldevia.common.http.api;

import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.XLinkErrorCode;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

/**
 * 拦截并更新accessToken
 */
class XLinkApiInterceptor {
    private static final String TAG = "tokenInterceptor";
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
    private XLinkAuthService.Builder.AuthProvider mProvider;

    /**
     * Holds the rebuilt request from the last successful re-login; later calls do not clear it, so
     * it is meaningful only while mIsIntercepted is true.
     */
    private Request mNewRequest;
    private boolean mIsIntercepted;


    XLinkApiInterceptor(XLinkAuthService.Builder.AuthProvider provider) {
        this.mProvider = provider;
    }

    boolean isIntercepted() {
        return mIsIntercepted;
    }

    Request getNewRequest() {
        return mNewRequest;
    }

    /**
     * The re-login blocks the calling thread, because call.execute() waits for the reply.
     * XLinkApiManager.init must have run so that getAuthService does not return null.
     */
    XLinkApiInterceptor invoke(Request originalRequest, Response response) throws IOException {
        if (response.code() == 403) { //accessToken失效
            Log.d(TAG, "access token 403. response.code():" + response.code());
            Gson gson = new Gson();
            XLinkErrorCode.ErrorWrapper wrapper = null;
            try {
                // Parses a copy of the body, so the response passed in keeps its full body for
                // whoever reads it after this check; an empty copy makes Gson return null.
                wrapper = gson.fromJson(cloneBodyOfResponse(response), XLinkErrorCode.ErrorWrapper.class);
            } catch (JsonSyntaxException e) {
                // not JSON: no error to act on, the 403 is returned as it is
            }
            XLinkErrorCode.ErrorWrapper.Error error = wrapper == null ? null : wrapper.error;
            //token失效或缺失时用保存的账号密码重新授权
            if (error != null && (error.code == XLinkErrorCode.ACCESS_TOKEN_INVALID || error.code == XLinkErrorCode.NEED_ACCESS_TOKEN)) {
                // With no saved account or password, nothing is retried and onNeedAuth is not
                // called; the 403 just passes through.
                if (!TextUtils.isEmpty(mProvider.getAccount()) &&
                        !TextUtils.isEmpty(mProvider.getPassword())) {
                    XLinkAuthService.AuthorizeUserRequest request = new XLinkAuthService.AuthorizeUserRequest();
                    // The account is a phone number or an email address, each sent in its own field.
                    if (mProvider.getAccount().contains("@")) {
                        request.email = mProvider.getAccount();
                    } else {
                        request.phone = mProvider.getAccount();
                    }
                    request.password = mProvider.getPassword();
                    request.corp_id = mProvider.getCorpId();
                    Call<XLinkAuthService.AuthorizeUserResponse> call = XLinkApiManager
                            .getInstance()
                            .getAuthService()
                            .requestAuthorizeUser(request);
                    try {
                        retrofit2.Response<XLinkAuthService.AuthorizeUserResponse> authResponse = call.execute();
                        if (authResponse.isSuccessful()) {
                            Log.d(TAG, "auth success.");
                            mProvider.setAccessToken(authResponse.body().access_token);
                            mProvider.setRefreshToken(authResponse.body().refresh_token);
                            mProvider.setTokenExpiredTime(authResponse.body().expire_in);
                            String accessToken = authResponse.body().access_token;
                            // header replaces any Access-Token the original request already
                            // carried instead of adding a second one.
                            mNewRequest = originalRequest.newBuilder()
                                    .header("Access-Token", accessToken)
                                    .build();
                            mIsIntercepted = true;
                            return this;
                        } else {
                            // A rejected login here and an IOException below both call onNeedAuth,
                            // then fall through to report no interception.
                            mProvider.onNeedAuth();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        mProvider.onNeedAuth();
                    }
                }
            }
        }
        mIsIntercepted = false;
        return this;
    }

    private String cloneBodyOfResponse(Response response) {
        final BufferedSource source = response.body().source();
        try {
            // request(Long.MAX_VALUE) reads up to the end of the body into the source's buffer;
            // reading from a clone of that buffer leaves the bytes unread for the real consumer.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
        } catch (IOException e) {
            return "";
        }
        final Buffer buffer = source.buffer();
        // Always decoded as UTF-8, whatever charset the response declares.
        return buffer.clone().readString(CHARSET_UTF8);
    }
}
