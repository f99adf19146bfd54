/*
 * Retrofit interface for the geocoding endpoint, with Gson model classes shaped like its JSON
 * reply and a Builder that makes the Retrofit instance. Each result holds address components, each
 * with its type tags and long name. The base URL comes from BaseUrl.of, so the system property can
 * redirect every call.
 */
package cn.aldevia.common.http.api;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Reverse geocoding of a device's coordinates into place names, asked for in Chinese because the
 * city name is matched against the environmental service's city names.
 */
public interface GoogleMapApiService {
    String HOST = "https://maps.googleapis.com";

    /**
     * Retrofit appends latlng and region after the fixed language parameter.
     */
    @GET("/maps/api/geocode/json?language=zh-CN")
    Observable<DeviceGeoResponse> decodeGeoObservable(@Query("latlng") String latlng, @Query("region") String region);

    class DeviceGeoResponse {
        public List<AddressComponents> results;

        public static class AddressComponents {
            public List<LocItem> address_components;

            public static class LocItem {
                public List<String> types;
                public String long_name;
            }
        }
    }

    class Builder {
        public static Retrofit createRetrofit(boolean isLogging) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(BaseUrl.of(HOST))
                    .addConverterFactory(GsonConverterFactory.create());
            // Without logging, Retrofit's default OkHttpClient is used; with it, full request and
            // response bodies are logged.
            if (isLogging) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.client(new OkHttpClient.Builder().addInterceptor(interceptor).build());
            }
            return builder.build();
        }
    }
}
