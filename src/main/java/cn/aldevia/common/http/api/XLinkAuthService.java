/*
 * Declares the Retrofit endpoints for user login, registration, email activation, verification
 * codes, password reset, token refresh, third-party login and the latest app version. Every
 * endpoint is declared twice with the same path and body: once returning an RxJava Observable and
 * once returning a Retrofit Call. The nested classes are the JSON bodies, and Gson maps their
 * field names directly to JSON keys. That is why they are in snake_case, and renaming one changes
 * what is sent or read. Builder.createRetrofit builds the Retrofit instance for this interface,
 * and AuthProvider is the token and credential store that the interceptors in this package read
 * and update.
 */
package cn.aldevia.common.http.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface XLinkAuthService {

    /**
     * Base for every path below; createRetrofit passes it to BaseUrl.of. The paths start with '/',
     * so they resolve from the root of the host.
     */
    String HOST = "https://api2.aldevia.cn";

    /**
     * With the RxJava adapter the request starts only on subscription, and a non-2xx status
     * arrives as an error instead of a value.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth")
    Observable<AuthorizeUserResponse> requestAuthorizeUserObservable(@Body AuthorizeUserRequest request);
    /**
     * Call twin: the caller runs it with execute or enqueue and checks the status itself.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth")
    Call<AuthorizeUserResponse> requestAuthorizeUser(@Body AuthorizeUserRequest request);

    /**
     * Email and phone registration share one path and differ only in body type. Gson leaves out
     * null fields by default, so the server gets just the fields that were set.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Observable<RegisterResponse> requestRegisterByEmailObservable(@Body RegisterByMailRequest request);
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Call<RegisterResponse> requestRegisterByEmail(@Body RegisterByMailRequest request);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Observable<RegisterResponse> requestRegisterByPhoneObservable(@Body RegisterByPhoneRequest request);
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Call<RegisterResponse> requestRegisterByPhone(@Body RegisterByPhoneRequest request);

    /**
     * Void result: the reply body is not parsed, so the caller learns only success or failure from
     * the status.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_email_activate")
    Observable<Void> requestActivateRegisterByEmailObservable(@Body ActivateRegisterByMailRequest request);
    @Headers("Content-Type: application/json")
    @POST("/v2/user_email_activate")
    Call<Void> requestActivateRegisterByEmail(@Body ActivateRegisterByMailRequest request);

    /**
     * 请求短信验证码
     * 通过手机，公司id，请求短信验证码。用户注册时使用
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/verifycode")
    Observable<Void> requestVerifyCodeObservable(@Body VerifyCodeRequest request);
    /**
     * Synchronous twin of the SMS code request; it needs only phone and corp_id.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/verifycode")
    Call<Void> requestVerifyCode(@Body VerifyCodeRequest request);


    /**
     * 请求重置密码验证码
     * 通过手机，邮件,公司id，请求短信验证码。用户重置密码时使用
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/forgot")
    Observable<Void> requestForgotPasswordVerifyCodeObservable(@Body ForgotPasswordVerifyCodeRequest request);
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/forgot")
    Call<Void> requestForgotPasswordVerifyCode(@Body ForgotPasswordVerifyCodeRequest request);


    /**
     * 检查重置密码验证码是否输入正确
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/valid_verifycode")
    Observable<Void> requestValidForgotPasswordVerifyCodeObservable(@Body ValidForgotPasswordVerifyCodeRequest request);
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/valid_verifycode")
    Call<Void> requestValidForgotPasswordVerifyCode(@Body ValidForgotPasswordVerifyCodeRequest request);


    /**
     * 重置密码
     * 通过验证码，就可以重置密码
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/foundback")
    Observable<Void> requestResetPasswordByVerifyCodeObservable(@Body ResetPasswordByVerifyCodeRequest request);
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/foundback")
    Call<Void> requestResetPasswordByVerifyCode(@Body ResetPasswordByVerifyCodeRequest request);


    /**
     * 校验手机验证码是否正确
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/verifycode/verify")
    Observable<VerifyPhoneVerifyCodeResponse> requestVerifyPhoneVerifyCodeObservable(@Body VerifyPhoneVerifyCodeRequest request);
    @Headers("Content-Type: application/json")
    @POST("/v2/user/verifycode/verify")
    Call<VerifyPhoneVerifyCodeResponse> requestVerifyPhoneVerifyCode(@Body VerifyPhoneVerifyCodeRequest request);

    /**
     * 请求刷新令牌
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/token/refresh")
    Observable<RefreshTokenResponse> requestRefreshTokenObservable(@Header("Access-Token") String token, @Body RefreshTokenRequest request);
    /**
     * Refresh is the one auth call that sends the current access token, in the Access-Token
     * header, together with the refresh token in the body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/token/refresh")
    Call<RefreshTokenResponse> requestRefreshToken(@Header("Access-Token") String token, @Body RefreshTokenRequest request);


    /**
     * 第三方（微信，QQ）登录
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_third")
    Observable<AuthorizeUserResponse> requestThirdPartyAuthObservable(@Body ThirdPartyLoginRequest request);
    /**
     * Returns the same AuthorizeUserResponse as password login, so both logins end in the same
     * token fields.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_third")
    Call<AuthorizeUserResponse> requestThirdPartyAuth(@Body ThirdPartyLoginRequest request);


    /**
     * 请求app 最近更新版本
     */
    @GET("/v2/plugin/app_android_apk/{app_id}/latest")
    @Headers("Content-Type: application/json")
    Observable<AppVersionResponse> requestAppVersionObservable(@Path("app_id") String appId, @Query("corp_id") String corpId);
    /**
     * The only GET: app_id fills the path segment and corp_id becomes a query parameter. Retrofit
     * omits a null query value from the URL.
     */
    @GET("/v2/plugin/app_android_apk/{app_id}/latest")
    @Headers("Content-Type: application/json")
    Call<AppVersionResponse> requestAppVersion(@Path("app_id") String appId, @Query("corp_id") String corpId);


    /**
     * Login body: a field left null, such as phone when logging in by email, is not sent.
     */
    class AuthorizeUserRequest {
        public String email;
        public String phone;
        public String password;
        public String corp_id;
    }

    /**
     * Shared by password and third-party login; expire_in is read as an int.
     */
    class AuthorizeUserResponse {
        public int user_id;
        public String authorize;

        public String access_token;
        public int expire_in;
        public String refresh_token;
    }

    class RegisterByMailRequest {
        public String email;
        public String password;
        public String nickname;
        public String source;
        public String corp_id;
    }

    class ActivateRegisterByMailRequest {
        public String email;
        public String verifycode;
        public String corp_id;
    }

    class RegisterResponse {
        public String email;
        public String phone;
    }

    class VerifyCodeRequest {
        public String phone;
        public String corp_id;
    }

    class ForgotPasswordVerifyCodeRequest {
        public String email;
        public String phone;
        public String corp_id;
    }

    class RefreshTokenRequest {
        public String refresh_token;
    }

    /**
     * expire_in is a String here. Gson's String adapter also accepts a JSON number and yields its
     * text.
     */
    class RefreshTokenResponse {
        public String access_token;
        public String expire_in;
        public String refresh_token;
    }

    class ValidForgotPasswordVerifyCodeRequest {
        public String email;
        public String verifycode;
        public String corp_id;
    }

    /**
     * Carries both phone and email; whichever is null is left out of the JSON.
     */
    class ResetPasswordByVerifyCodeRequest {
        public String phone;
        public String verifycode;
        public String new_password;
        public String corp_id;
        public String email;
    }

    class RegisterByPhoneRequest {
        public String phone;
        public String verifycode;
        public String password;
        public String nickname;
        public String source;
        public String corp_id;
    }

    /**
     * version is an int, so a non-integer value in the reply fails conversion with a Gson syntax
     * error.
     */
    class AppVersionResponse {
        public int version;
        public String url;
        public String illustration;
        public String md5;
    }

    class VerifyPhoneVerifyCodeRequest {
        public String phone;
        public String verifycode;
        public String corp_id;
    }

    class VerifyPhoneVerifyCodeResponse {
        public String verifycode;
    }

    /**
     * source is an int here, whereas the register bodies send source as a String.
     */
    class ThirdPartyLoginRequest {

        public String open_id;
        public String name;
        public String access_token;
        public int source;
        public String corp_id;
    }

    /**
     * Numeric codes for where a user comes from: WEB 1 through WEIBO 6, and OTHER 10. The
     * constructor stores the code in value and getValue returns it.
     */
    enum UserSource {

        WEB(1),
        ANDROID(2),
        IOS(3),
        WEIXIN(4),
        QQ(5),
        WEIBO(6),
        OTHER(10);

        int value;
        private String mValue;

        UserSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Holds no state; it only groups AuthProvider and the static factory.
     */
    class Builder {
        /**
         * Store for tokens and login data, implemented by the app. Environmental and business
         * tokens are kept apart, each with its own service id. The interceptors use a service id
         * to apply for a new token and save the result with the matching setter. The matching
         * getter must then return that value, or later requests keep sending the old token.
         */
        public interface AuthProvider {
            String getAccessToken();

            void setAccessToken(String accessToken);

            void setTokenExpiredTime(int expiredTime);

            String getRefreshToken();

            void setRefreshToken(String refreshToken);

            void setEnvironmentalToken(String environmentalToken);

            void setBusinessToken(String businessToken);

            String getEnvironmentalToken();

            String getBusinessToken();

            String getEnvironmentalServiceId();

            String getBusinessServiceId();

            void onNeedAuth();

            String getCorpId();

            String getAccount();

            String getPassword();

        }

        /**
         * Builds a Retrofit with the RxJava adapter, so methods may return Observable, and a
         * default Gson converter. A custom client is set only when isDebug is true, and that
         * client logs full request and response bodies. Otherwise Retrofit uses its default
         * client. No token interceptor is added, so only the refresh call sends an Access-Token
         * header, which it passes explicitly.
         */
        public static Retrofit createRetrofit(boolean isDebug) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(BaseUrl.of(HOST))
                    .addConverterFactory(GsonConverterFactory.create());
            if (isDebug) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(loggingInterceptor)
                        .build();
                builder.client(client);
            }

            return builder.build();
        }

    }

}
