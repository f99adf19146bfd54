/*
 * Declares the Retrofit endpoints of the salesman module: saving, updating, listing and grouping
 * salesmen, and saving and listing sales records, all under an app_id path segment.
 * Builder.createRetrofit connects them to a Gson set up for UTC timestamps and XLinkQuery values.
 * It also adds an OkHttp client whose first interceptor puts the provider's business token on each
 * request. XLinkBusinessInterceptor then checks each response, and if it obtained a fresh token,
 * the request is sent once more with it. List and group endpoints take an XLinkQueryRequest body.
 */
package cn.aldevia.common.http.api;

import cn.aldevia.common.http.api.XLinkAuthService.Builder.AuthProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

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
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface XLinkBusinessService {
    /**
     * Same host as XLinkAuthService; paths starting with '/' resolve from its root.
     */
    String HOST = "https://api2.aldevia.cn";

    //===================销售人员==========
    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/salesman/save")
    Call<SaveSalemanResponse> saveSaleman(@Path("app_id") String appId, @Body SaveSalemanRequest request);

    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/salesman/save")
    Observable<SaveSalemanResponse> saveSalemanObservable(@Path("app_id") String appId, @Body SaveSalemanRequest request);

    @Headers("Content-Type: application/json")
    @PUT("/module/salesman/{app_id}/api/salesman/update/{id}")
    Observable<Void> updateSalemanObservable(@Path("app_id") String appId, @Path("id") String id, @Body UpdateSalemanRequest request);

    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/salesman/update/{id}")
    Call<Void> updateSaleman(@Path("app_id") String appId, @Path("id") String id, @Body UpdateSalemanRequest request);

    /**
     * The list and group calls take the same query body; the group call returns summary counts
     * instead of records.
     */
    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/salesman/list")
    Observable<SalemanListResponse> getSalemanListObservable(@Path("app_id") String appId, @Body XLinkQueryRequest request);

    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/salesman/list")
    Call<SalemanListResponse> getSalemanList(@Path("app_id") String appId, @Body XLinkQueryRequest request);

    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/salesman/group")
    Observable<SalemanGroupResponse> getSalemanGroupObservable(@Path("app_id") String appId, @Body XLinkQueryRequest request);

    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/salesman/group")
    Call<SalemanGroupResponse> getSalemanGroup(@Path("app_id") String appId, @Body XLinkQueryRequest request);

    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/sales_record/save")
    Observable<SaveSaleRecordResponse> saveSaleRecordObservable(@Path("app_id") String appId, @Body SaveSaleRecordRequest request);

    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/sales_record/save")
    Call<SaveSaleRecordResponse> saveSaleRecord(@Path("app_id") String appId, @Body SaveSaleRecordRequest request);

    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/sales_record/list")
    Observable<SaleRecordListResponse> getSaleRecordListObservable(@Path("app_id") String appId, @Body XLinkQueryRequest request);

    @Headers("Content-Type: application/json")
    @POST("/module/salesman/{app_id}/api/sales_record/list")
    Call<SaleRecordListResponse> getSaleRecordList(@Path("app_id") String appId, @Body XLinkQueryRequest request);
//===================//

    class SaleRecordListResponse {

        /**
         * list and count are read as separate fields, so count need not equal list.size().
         */
        public List<SaleRecord> list;
        public int count;

        public static class SaleRecord {
            public String _id;
            public String salesman_id;
            public String sale_area;
            public String mac;
            public String sn;
            public String creator; //销售员
            public String create_id;
            /**
             * Parsed by the UTC Date adapter from createRetrofit; a string in another format fails
             * the whole conversion with JsonSyntaxException.
             */
            public Date create_time;
            public String account;
            public String product_type;
            public String product_id;
            /**
             * Gson fills an untyped map with its default types, so a JSON number comes back as a
             * Double; for example, 1 becomes 1.0.
             */
            public Map<String, Object> datapoint;
            public int status;
            public int device_id;
        }
    }


    class SaveSaleRecordRequest {
        public String salesman_id;
        public String mac;
        public String sn;
        public String account;
        public String product_type;
        public String product_id;
        public String sale_area;
        /**
         * device_id is an int, so it is always sent, as 0 if unset, while null String fields are
         * left out.
         */
        public int device_id;
    }

    class SaveSaleRecordResponse {

        public String _id;
    }

    class SalemanListResponse {


        public List<Saleman> list;
        public int count;

        public static class Saleman {
            public String _id;
            public String name;
            public String phone;
            public String email;
            public String vid;
            public String area;
            public int sale_count;
            public int sale_user_count;
            public int status;
            public Date create_time;
            public String create_id;
            public String creator;
        }
    }

    class SalemanGroupResponse {

        /**
         * Gson matches these camelCase names as written, unlike the snake_case fields elsewhere.
         */
        public int saleSevenCount;
        public int saleDayCount;
        public int salesmanDayAdd;
        public int saleAvg;
    }

    class SaveSalemanRequest {

        public String name;
        public String phone;
        public String email;
        public String vid;
        public String area;
    }

    class SaveSalemanResponse {

        public String _id;
    }

    class UpdateSalemanRequest {

        public String name;
        public String phone;
        public String email;
        public String area;
        /**
         * status is an int, so every update sends it, as 0 when not set.
         */
        public int status;
    }

    /**
     * offset and limit are always sent, as 0 if unset; filter and query are left out while null.
     * Values in query go through XLinkQueryJsonSerializer, registered in createRetrofit.
     */
    class XLinkQueryRequest {

        public static final int ORDER_ASCEND = 1;
        public static final int ORDER_DESCEND = -1;
        public int offset;
        public int limit;
        public List<String> filter;
        public Map<String, XLinkQuery> query;
        /**
         * Starts empty, so it is sent as {} unless filled. Values take ORDER_ASCEND (1) or
         * ORDER_DESCEND (-1); for example, putting "create_time" with -1 sends
         * "order":{"create_time":-1}.
         */
        public Map<String, Integer> order = new HashMap<>();
    }

    class Builder {

        /**
         * Each call builds its own Gson, date format and OkHttpClient. The provider is captured by
         * the token interceptor for the client's lifetime.
         */
        public static Retrofit createRetrofit(final AuthProvider provider, boolean isDebug) {
            // The pattern treats 'Z' as a literal character, and the server's times are in UTC, so
            // dates are formatted and parsed in UTC whatever the device's time zone.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // One SimpleDateFormat serves every conversion on every thread using this Retrofit,
            // and that class is not thread-safe, hence the synchronized blocks. nullSafe writes a
            // null Date as JSON null and reads JSON null as null without reaching format or parse.
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                        @Override
                        public void write(JsonWriter out, Date value) throws IOException {
                            synchronized (dateFormat) {
                                out.value(dateFormat.format(value));
                            }
                        }

                        @Override
                        public Date read(JsonReader in) throws IOException {
                            synchronized (dateFormat) {
                                try {
                                    return dateFormat.parse(in.nextString());
                                } catch (ParseException e) {
                                    // Wrapping keeps the failure a Gson error, so Retrofit reports
                                    // it as a failed conversion of the response.
                                    throw new JsonSyntaxException(e);
                                }
                            }
                        }
                    }.nullSafe())
                    .registerTypeAdapter(XLinkQuery.class, new XLinkQueryJsonSerializer())
                    .create();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(BaseUrl.of(HOST))
                    .addConverterFactory(GsonConverterFactory.create(gson));

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            // Added before the logging interceptor, so it runs first. The logger therefore sees
            // the token header and logs both the first attempt and any retry.
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();

                    // Read per request, so a token saved by a refresh reaches later calls without
                    // rebuilding the client.
                    String accessToken = provider.getBusinessToken();
                    Request newRequest = originalRequest.newBuilder()
                            .header("Access-Token", accessToken)
                            .build();

                    Response proceedResponse = chain.proceed(newRequest);


                    // originalRequest, without the token header, is passed in so the retry is
                    // built from it. A new interceptor object per response keeps its result fields
                    // private to this call. The built copy shares its body with proceedResponse,
                    // and the buffered read inside invoke leaves that body readable for the
                    // caller.
                    XLinkBusinessInterceptor interceptor = new XLinkBusinessInterceptor(provider).invoke(originalRequest, proceedResponse.newBuilder().build());
                    if (interceptor.isIntercepted()) {
                        Request request = interceptor.getNewRequest();
                        // Only one retry is made. If the refreshed token is also rejected, the
                        // second response is returned as it is. The first response is closed
                        // before the second proceed.
                        proceedResponse.close();
                        proceedResponse = chain.proceed(request);
                    }

                    return proceedResponse;
                }
            });

            if (isDebug) {
                final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addInterceptor(loggingInterceptor);
            }

            OkHttpClient client = clientBuilder.build();
            builder.client(client);

            return builder.build();
        }

    }
}
