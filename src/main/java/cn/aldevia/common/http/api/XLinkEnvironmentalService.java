/*
 * Declares a Retrofit API for posting air-quality list queries, plus a builder that wires the HTTP
 * client it runs on. createRetrofit sets up Gson with XLinkQuerySerializer's adapter so the query
 * map in AirNowRequest goes out as JSON. It also attaches an OkHttp interceptor that stamps each
 * call with the provider's environmental token. That interceptor then passes the response to
 * XLinkEnvironmentalInterceptor, and when it reports the call as intercepted, the first response
 * is closed and its replacement request is sent instead. Body-level logging is added only when
 * isLogging is true.
 */
package cn.aldevia.common.http.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface XLinkEnvironmentalService {
    String HOST = "https://api2.aldevia.cn";

    class Builder {
        public static Retrofit createRetrofit(XLinkAuthService.Builder.AuthProvider authProvider, boolean isLogging) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(XLinkQuery.class, new XLinkQueryJsonSerializer())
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
                    // The token is read on every request rather than once at build time, so a
                    // token changed in the provider is used without rebuilding the client.
                    String apiToken = authProvider.getEnvironmentalToken();
                    Request newRequest = originRequest.newBuilder()
                            .header("Access-Token", apiToken)
                            .build();

                    Response response = chain.proceed(newRequest);
                    // The check is handed the original request, without the Access-Token header,
                    // together with a rebuilt copy of the response.
                    final XLinkEnvironmentalInterceptor xLinkEnvironmentalInterceptor = new XLinkEnvironmentalInterceptor(authProvider).invoke(originRequest, response.newBuilder().build());
                    if (xLinkEnvironmentalInterceptor.isIntercepted()) {
                        // Closing the first response releases its body and connection before the
                        // chain proceeds a second time.
                        response.close();
                        // The retried response is returned without being checked again, so each
                        // call is re-sent at most once.
                        response = chain.proceed(xLinkEnvironmentalInterceptor.getNewRequest());
                    }
                    return response;
                }
            });

            // Added after the token interceptor, so it runs inside it and logs the request with
            // its Access-Token header, as well as any re-sent request.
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

    /****** AIR REQUEST ******/

    @POST("/module/airQuality/{app_id}/api/airQuality/list")
    Observable<AirNowResponse> airNowObservable(@Path("app_id") String appId, @Body AirNowRequest request);

    class AirNowRequest {
        /**
         * Values for the order map, for example order.put("time", ORDER_DESCEND) asks for newest
         * first.
         */
        public static final int ORDER_ASCEND = 1;
        public static final int ORDER_DESCEND = -1;

        /**
         * Maps a field name to an XLinkQuery condition, serialized by the adapter registered in
         * createRetrofit.
         */
        public Map<String, XLinkQuery> query; // 查询对象
        /**
         * Starts as an empty map so callers can put into it directly, while query and filter start
         * null.
         */
        public Map<String, Integer> order = new HashMap<>(); // 排序标准
        public int offset; // 跳过的记录数
        public int limit; // 最多返回的记录数
        public List<String> filter; // 过滤返回字段

    }

    class AirNowResponse {
        public int count;
        public List<Air> list;

        public static class Air {
            public String pm25; // 当前pm2.5
        }
    }
}
