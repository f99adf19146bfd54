/*
 * Declares a Retrofit API for requesting a plugin token by app id, plus a builder that wires the
 * HTTP client it runs on. createRetrofit registers DeviceSnapshotJsonDeserializer with Gson and
 * adds an interceptor that sets Access-Token from the provider's access token. The response then
 * goes to XLinkApiInterceptor, and if that reports the call as intercepted, the first response is
 * closed and the request it supplies is sent instead. The token endpoint is exposed twice, as an
 * Observable for Rx use and as a Call for direct execution.
 */
package cn.aldevia.common.http.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface XLinkPluginService {
    String HOST = "https://api2.aldevia.cn";

    class Builder {
        public static Retrofit createRetrofit(XLinkAuthService.Builder.AuthProvider authProvider, boolean isLogging) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(XLinkApiService.DeviceSnapshot.class, new DeviceSnapshotJsonDeserializer())
                    .create();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(BaseUrl.of(HOST))
                    .addConverterFactory(GsonConverterFactory.create(gson));
            final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originRequest = chain.request();
                    // Uses the general access token, not the environmental token, and reads it per
                    // request so later token changes take effect.
                    String apiToken = authProvider.getAccessToken();
                    Request newRequest = originRequest.newBuilder()
                            .header("Access-Token", apiToken)
                            .build();

                    Response response = chain.proceed(newRequest);
                    final XLinkApiInterceptor xLinkApiInterceptor = new XLinkApiInterceptor(authProvider).invoke(originRequest, response.newBuilder().build());
                    if (xLinkApiInterceptor.isIntercepted()) {
                        // The first response is closed before the chain proceeds again, and the
                        // replacement response is returned unchecked, so at most one retry
                        // happens.
                        response.close();
                        response = chain.proceed(xLinkApiInterceptor.getNewRequest());
                    }
                    return response;
                }
            });

            // Logging is inserted after the token interceptor, so logged requests already carry
            // the header.
            if (isLogging) {
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
            }

            OkHttpClient okHttpClient = okHttpClientBuilder.build();
            retrofitBuilder.client(okHttpClient);
            return retrofitBuilder.build();
        }
    }


    /****** PLUGIN - APPLY_TOKEN ******/

    @Headers({"Content-Type: application/json"})
    @POST("/v2/plugin/apply_token")
    Observable<ApplyTokenResponse> getApplyTokenObservable(@Body ApplyTokenRequest applyTokenRequest);

    /**
     * Same endpoint and body as the Observable form, for callers that need a synchronous execute()
     * or a plain enqueue().
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/plugin/apply_token")
    Call<ApplyTokenResponse> getApplyToken(@Body ApplyTokenRequest applyTokenRequest);


    /**
     * Gson writes the field name as is, so the JSON key is app_id.
     */
    class ApplyTokenRequest {
        public String app_id;

    }

    /**
     * Field names match the JSON keys Gson reads from the response.
     */
    class ApplyTokenResponse {
        public String access_token;
        public String app_id;

    }
}
