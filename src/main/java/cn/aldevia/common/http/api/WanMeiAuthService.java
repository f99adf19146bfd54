/*
 * Declares the partner-login HTTP API: three calls that each send an Authorization header and emit
 * one XML reply, parsed into WanMeiResponse, through an RxJava Observable. Builder.createRetrofit
 * assembles the Retrofit these declarations run on, and XLinkApiManager.init creates the proxy
 * from it. The reply nests WanMeiResponse, Result and KeyValues, mirroring the XML elements of the
 * same names.
 */
package cn.aldevia.common.http.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface WanMeiAuthService {
    /**
     * Base address for every path below; each path starts with a slash, so Retrofit resolves it
     * against the host root.
     */
    String HOST = "http://api.airclean-partner.example:9090";

    @GET("/AirCleaner/SNSAPI/User/ValidateToken")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<WanMeiResponse> wanmeiValidateObservable(@Header("Authorization") String token);

    @GET("/AirCleaner/SNSAPI/Customer/GetItemInfo")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<WanMeiResponse> wanmeiGetInfoObservable(@Header("Authorization") String token);


    /**
     * The body is a plain String, which the scalars converter sends unchanged; the Content-Type
     * declared here labels it as form-encoded, so the caller must pass text already encoded that
     * way.
     */
    @POST("/AirCleaner/Authorization/")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Observable<WanMeiResponse> wanmeiAuthObservable(@Header("Authorization") String auth, @Body String body);

    /**
     * Success and Compress are required, so a reply missing either fails conversion and the
     * Observable emits an error; the other elements may be absent and then stay null.
     */
    @Root(name = "WanMeiResponse")
    public static class WanMeiResponse {
        @Element(name = "Success")
        public boolean success;
        @Element(name = "Compress")
        public boolean compress;
        @Element(name = "SerializeType", required = false)
        public String serializeType;
        @Element(name = "Result", type = Result.class, required = false)
        public Result result;
        @Element(name = "Message", required = false)
        public String message;

        @Override
        public String toString() {
            return "AuthResponse{" +
                    "Success=" + success +
                    ", Message='" + message + '\'' +
                    ", result=" + result +
                    '}';
        }
    }

    @Root(name = "Result")
    public static class Result {
        @Element(name = "KeyValues", type = KeyValues.class, required = false)
        public KeyValues keyValues;

        @Override
        public String toString() {
            return "Result{" +
                    "keyValues=" + keyValues +
                    '}';
        }
    }

    @Root(name = "KeyValues")
    public static class KeyValues {
        @Element(name = "AccessToken", required = false)
        public String accessToken;
        /**
         * An absent ExpireSeconds leaves 0, which cannot be told apart from an explicit zero.
         */
        @Element(name = "ExpireSeconds", required = false)
        public int expireSeconds;
        @Element(name = "CustomerNo", required = false)
        public String customerNo;
        @Element(name = "UserName", required = false)
        public String username;
        @Element(name = "CustomerName", required = false)
        public String customerName;
        @Element(name = "Sex", required = false)
        public String sex;
        @Element(name = "ProvinceName", required = false)
        public String provinceName;
        @Element(name = "CityName", required = false)
        public String cityName;
        @Element(name = "Mobile", required = false)
        public String mobile;

        @Override
        public String toString() {
            return "KeyValues{" +
                    "accessToken='" + accessToken + '\'' +
                    ", expireSeconds=" + expireSeconds +
                    ", customerNo=" + customerNo +
                    ", username='" + username + '\'' +
                    ", customerName='" + customerName + '\'' +
                    ", sex='" + sex + '\'' +
                    ", provinceName='" + provinceName + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", mobile='" + mobile + '\'' +
                    '}';
        }
    }

    public static class Builder {
        /**
         * Converter order matters: Retrofit uses the first factory that accepts a type, so String
         * and primitive bodies go through the scalars converter and only the XML classes reach
         * SimpleXml.
         */
        public static Retrofit createRetrofit(boolean needLog) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(BaseUrl.of(HOST))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(SimpleXmlConverterFactory.create());
            // Without logging, no client is set and Retrofit falls back to a plain OkHttpClient of
            // its own.
            if (needLog) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                // BODY level writes the headers and full body of every request and reply to the
                // log, including the Authorization header.
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
                builder.client(client);
            }

            return builder.build();
        }
    }
}
