/*
 * Declares the REST endpoints of the service at HOST as Retrofit methods, along with the
 * Gson-mapped request and response classes they carry, and builds the Retrofit instance that runs
 * them. Most endpoints come as a pair on the same path: one returns a Call and the other an
 * Observable, so a change to a path or a body type usually has to be made in both.
 * Builder.createRetrofit sets up Gson with custom adapters for DeviceSnapshot and XLinkQuery. It
 * also adds an OkHttp interceptor that puts an Access-Token from the AuthProvider on each request
 * and may replay the request once. Field names in the model classes are the JSON keys, which is
 * why many of them are snake_case.
 */
package cn.aldevia.common.http.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface XLinkApiService {

    /**
     * Holds only the scheme and host. Every path below starts with a slash, so Retrofit resolves
     * it from the root of this host, and any path added to the base URL would be dropped.
     */
    String HOST = "https://api2.aldevia.cn";

    // 服务器返回的时间格式 (UTC)
    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()) {{
        // The pattern ends in a quoted literal 'Z', so the parser reads no zone from the text.
        // Setting the formatter to UTC is what makes a string like "2017-01-02T03:04:05.678Z" mean
        // that moment in UTC rather than in the device's zone.
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }};

    // 获取消息列表
    @POST("/v2/user/{user_id}/messages")
    @Headers("Content-Type: application/json")
    Call<DataList<PushMsg>> requestMessages(@Path("user_id") int userId, @Body DataRequest dataRequest);

    /**
     * Same request as requestMessages. The adapter from RxJavaCallAdapterFactory.create() in
     * Builder runs the call synchronously on the subscribing thread when the Observable is
     * subscribed.
     */
    @POST("/v2/user/{user_id}/messages")
    @Headers("Content-Type: application/json")
    Observable<DataList<PushMsg>> requestMessagesObservable(@Path("user_id") int userId, @Body DataRequest dataRequest);

    // 删除消息列表
    @POST("/v2/user/{user_id}/message_delete")
    @Headers("Content-Type: application/json")
    Call<Void> requestDeleteMessages(@Path("user_id") int userId, @Body List<String> messageIds);

    /**
     * The body is a bare JSON array of message id strings, for example ["a1","b2"]. An empty list
     * is still sent as []. The Void response means any response body is ignored.
     */
    @POST("/v2/user/{user_id}/message_delete")
    @Headers("Content-Type: application/json")
    Observable<Void> requestDeleteMessagesObservable(@Path("user_id") int userId, @Body List<String> messageIds);


    /**
     * One message as it appears in DataList.list. Gson matches JSON keys to the snake_case field
     * names, and the camelCase accessors only rename them for Java callers.
     */
    class PushMsg {
        /**
         * TYPE_* and NOTI_TYPE_* both use the values 1 and 2, so a number on its own does not show
         * which of the two fields it came from.
         */
        public static final int TYPE_NOTIFY = 0x1;   //通知类型
        public static final int TYPE_BROADCAST = 0x2;  //广播类型
        public static final int NOTI_TYPE_MSG = 0x1;  //短消息
        public static final int NOTI_TYPE_ALERT = 0x2;  //警告

        private String id;
        private int type;

        private int notify_type;
        private int from;
        private List<Integer> to;
        private String content;
        /**
         * Kept as the raw server string. Nothing parses it here, unlike
         * SubscribeDevice.getActiveDate.
         */
        private String create_date;
        /**
         * If the key is missing from the JSON, Gson leaves these primitives at false.
         */
        private boolean is_read;
        private boolean is_push;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getNotifyType() {
            return notify_type;
        }

        public void setNotifyType(int notify_type) {
            this.notify_type = notify_type;
        }

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public List<Integer> getTo() {
            return to;
        }

        public void setTo(List<Integer> to) {
            this.to = to;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return create_date;
        }

        public void setCreateDate(String create_date) {
            this.create_date = create_date;
        }

        public boolean getIsRead() {
            return is_read;
        }

        public void setIsRead(boolean is_read) {
            this.is_read = is_read;
        }

        public boolean getIsPush() {
            return is_push;
        }

        public void setIsPush(boolean is_push) {
            this.is_push = is_push;
        }

        @Override
        public String toString() {
            return "PushMsg{" +
                    "id='" + id + '\'' +
                    ", type=" + type +
                    ", notify_type=" + notify_type +
                    ", from=" + from +
                    ", to=" + to +
                    ", content='" + content + '\'' +
                    ", create_date='" + create_date + '\'' +
                    ", is_read=" + is_read +
                    ", is_push=" + is_push +
                    '}';
        }
    }

    /**
     * Generic page wrapper. Gson fills T from the declared return type, so requestMessages yields
     * a list of PushMsg. Nothing here checks count against list.size().
     */
    class DataList<T> {
        public int count;
        public List<T> list;
    }

    /**
     * Body for the paged message query. Gson leaves out null fields by default, so an unset filter
     * is not sent at all. query and order are created up front and are always sent, as {} when
     * empty. limit and offset are primitives and are always sent, as 0 when unset.
     */
    class DataRequest {
        /**
         * Values for the order map. For example, order.put(key, ORDER_DESCEND) sends {key: -1}.
         */
        public static final int ORDER_ASCEND = 1;
        public static final int ORDER_DESCEND = -1;
        public List<String> filter;
        public int limit;
        public int offset;
        /**
         * Each XLinkQuery value is written by the XLinkQueryJsonSerializer registered in Builder,
         * not by Gson's field-by-field mapping.
         */
        public Map<String, XLinkQuery> query = new HashMap<>();
        public Map<String, Integer> order = new HashMap<>();
    }

    /**
     * Serialised as {"device_id": n}. An unset id is sent as 0, because the field is an int.
     */
    class UnSubscribeDevice {
        public int device_id;
    }

    @POST("/v2/user/{user_id}/unsubscribe")
    @Headers("Content-Type: application/json")
    Call<Void> requestRemoveSubscribeDevice(@Path("user_id") int userId, @Body UnSubscribeDevice unSubscribeDevice);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/unsubscribe")
    Observable<Void> requestRemoveSubscribeDeviceObservable(@Path("user_id") int userId, @Body UnSubscribeDevice unSubscribeDevice);

    /**
     * Decoded from the response of updateDeviceInfo. It echoes the device's id, mac and name.
     */
    class DeviceInfoResponse {
        public int id;
        public String mac;
        public String name;
    }

    class DeviceInfoRequest {
        public String name;
    }

    /**
     * Only name is in the body. productId and deviceId fill the two path segments; for example,
     * "p1" and 42 give /v2/product/p1/device/42.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/product/{product_id}/device/{device_id}")
    Call<DeviceInfoResponse> updateDeviceInfo(@Path("product_id") String productId, @Path("device_id") int deviceId, @Body DeviceInfoRequest deviceInfoRequest);

    @Headers("Content-Type: application/json")
    @PUT("/v2/product/{product_id}/device/{device_id}")
    Observable<DeviceInfoResponse> updateDeviceInfoObservable(@Path("product_id") String productId, @Path("device_id") int deviceId, @Body DeviceInfoRequest deviceInfoRequest);

    /**
     * Wraps one nested object under the JSON key saleProperty. That key is camelCase, unlike most
     * keys in this file.
     */
    class DeviceProperty {
        public static class SaleProperty {
            public String name;
            public String phone;
            public String vipNum;

            public SaleProperty(String name, String phone, String vipNum) {
                this.name = name;
                this.phone = phone;
                this.vipNum = vipNum;
            }
        }

        public SaleProperty saleProperty;
    }

    @GET("/v2/product/{product_id}/device/{device_id}/property")
    @Headers("Content-Type: application/json")
    Call<DeviceProperty> requestGetDeviceProperty(@Path("product_id") String productId, @Path("device_id") int deviceId);

    @GET("/v2/product/{product_id}/device/{device_id}/property")
    @Headers("Content-Type: application/json")
    Observable<DeviceProperty> requestGetDevicePropertyObservable(@Path("product_id") String productId, @Path("device_id") int deviceId);

    /**
     * POSTs to the same path that the GET above reads, and decodes the response as a
     * DeviceProperty.
     */
    @POST("/v2/product/{product_id}/device/{device_id}/property")
    @Headers("Content-Type: application/json")
    Call<DeviceProperty> requestSetDeviceProperty(@Path("product_id") String productId, @Path("device_id") int deviceId, @Body DeviceProperty deviceProperty);

    @POST("/v2/product/{product_id}/device/{device_id}/property")
    @Headers("Content-Type: application/json")
    Observable<DeviceProperty> requestSetDevicePropertyObservable(@Path("product_id") String productId, @Path("device_id") int deviceId, @Body DeviceProperty deviceProperty);

    /**
     * Decoded by the DeviceSnapshotJsonDeserializer registered in Builder. How JSON keys reach
     * these fields is decided by that deserializer, not by these names, so the two must change
     * together.
     */
    class DeviceSnapshot {
        public String _id;
        public long snapshot_date;
        public String deviceId;
        public String lastOffline;
        public String lastOnline;
        public String lastUpdate;
        public String ip;
        public String cmdId;
        public String online;
        /**
         * Data point values arrive here as strings keyed by string. Any conversion to numbers is
         * left to the caller.
         */
        public Map<String, String> dataPoints;
    }

    class DeviceSnapshotResponse {
        public int count;
        public List<DeviceSnapshot> list;
    }

    /**
     * date stays null until setDate is called. While it is null, Gson leaves it out of the body,
     * so only limit and offset are sent.
     */
    class DeviceSnapshotRequest {
        public int limit;
        public int offset;
        public Date date;

        /**
         * Each call replaces date with a fresh object instead of changing the old one, so a Date
         * handed out earlier is not altered. begin and end are sent exactly as given; nothing
         * checks that begin is not after end.
         */
        public void setDate(long begin, long end) {
            this.date = new Date();
            date.begin = begin;
            date.end = end;
        }

        /**
         * Inside this class, this nested Date hides java.util.Date. The file does not import
         * java.util.Date, so the short name always means this range holder.
         */
        public static class Date {
            public long begin;
            public long end;
        }
    }
    /**
     * Sent as a POST so that the paging and the date range can travel in the JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/product/{product_id}/device/{device_id}/snapshot")
    Call<DeviceSnapshotResponse> getDeviceSnapshot(@Path("product_id") String productId, @Path("device_id") int deviceId, @Body DeviceSnapshotRequest deviceSnapshotRequest);

    @Headers("Content-Type: application/json")
    @POST("/v2/product/{product_id}/device/{device_id}/snapshot")
    Observable<DeviceSnapshotResponse> getDeviceSnapshotObservable(@Path("product_id") String productId, @Path("device_id") int deviceId, @Body DeviceSnapshotRequest deviceSnapshotRequest);

    /**
     * Both coordinates are primitives. An unset one is sent as 0.0, not left out.
     */
    class DeviceLocationRequest {
        public double lat;
        public double lon;
    }
    @Headers("Content-Type: application/json")
    @PUT("/v2/product/{product_id}/device/{device_id}/geography")
    Call<Void> putDeviceLocation(@Path("product_id") String productId, @Path("device_id") int deviceId, @Body DeviceLocationRequest deviceLocationRequest);

    @Headers("Content-Type: application/json")
    @PUT("/v2/product/{product_id}/device/{device_id}/geography")
    Observable<Void> putDeviceLocationObservable(@Path("product_id") String productId, @Path("device_id") int deviceId, @Body DeviceLocationRequest deviceLocationRequest);

    /**
     * Decoded from getDeviceLocation. update_time stays a raw string, and the place names are
     * whatever the server returns.
     */
    class DeviceLocation {
        public int device_id;
        public String update_time;
        public double lat;
        public double lon;
        public String country;
        public String province;
        public String city;
    }
    @GET("/v2/product/{product_id}/device/{device_id}/geography")
    @Headers("Content-Type: application/json")
    Call<DeviceLocation> getDeviceLocation(@Path("product_id") String productId, @Path("device_id") int deviceId);

    @GET("/v2/product/{product_id}/device/{device_id}/geography")
    @Headers("Content-Type: application/json")
    Observable<DeviceLocation> getDeviceLocationObservable(@Path("product_id") String productId, @Path("device_id") int deviceId);

    /**
     * Despite its name, this class is the element type of the list returned by getDataPointList,
     * which has only a Call variant. It is not sent as a body anywhere in this interface.
     */
    class DataPointRequest {
        public String id;
        public String name;
        public int type;
        public short index;
        public String description;
        public String symbol;
        public boolean is_collect;
        public int min;
        public int max;

        @Override
        public String toString() {
            return "DataPointRequest{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    ", index=" + index +
                    ", description='" + description + '\'' +
                    ", symbol='" + symbol + '\'' +
                    ", is_collect=" + is_collect +
                    ", min=" + min +
                    ", max=" + max +
                    '}';
        }
    }
    // 获取datapoint
    @GET("/v2/product/{product_id}/datapoints")
    @Headers("Content-Type: application/json")
    Call<List<DataPointRequest>> getDataPointList(@Path("product_id") String productId);

    /**
     * Both values are passed through as given. Nothing here encrypts or decodes encrypt_mac.
     */
    class SubscribeDeviceViaQRCodeRequest {
        public String product_id;
        public String encrypt_mac;
    }
    /**
     * The path is /v2/{user_id}/qrcode_sub, so userId comes straight after /v2, without the user
     * segment that most user endpoints use.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/{user_id}/qrcode_sub")
    Call<Void> subscribeNewDeviceViaQRCode(@Path("user_id") int userId, @Body SubscribeDeviceViaQRCodeRequest subscribeDeviceViaQRCodeRequest);

    @Headers("Content-Type: application/json")
    @POST("/v2/{user_id}/qrcode_sub")
    Observable<Void> subscribeNewDeviceViaQRCodeObservable(@Path("user_id") int userId, @Body SubscribeDeviceViaQRCodeRequest subscribeDeviceViaQRCodeRequest);

    /**
     * operate_system is a String, so callers store System.getValue() in it. Gson would write an
     * enum by its constant name, such as ANDROID, not "android".
     */
    class ClientInfo {
        public enum System {
            ANDROID("android"),
            IOS("ios"),
            /**
             * The value sent is "others", which differs from the constant name OTHER.
             */
            OTHER("others"),
            ;

            String value;

            System(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }
        public String operate_system;
        public String machine_type;
        public String language;
    }
    /**
     * The endpoint is a POST, even though the method is named putClientInfo.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/client_info")
    Call<Void> putClientInfo(@Path("user_id") int userId, @Body ClientInfo clientInfo);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/client_info")
    Observable<Void> putClientInfoObservable(@Path("user_id") int userId, @Body ClientInfo clientInfo);

    /*
    删除某用户下的某一属性
     */
    @DELETE("/v2/user/{user_id}/property/{key}")
    @Headers("Content-Type: application/json")
    Call<Void> requestDeleteUserProperty(@Path("user_id") int userId, @Path("key") int key);

    /**
     * key is an int written into the path, so key 3 gives /v2/user/{user_id}/property/3.
     */
    @DELETE("/v2/user/{user_id}/property/{key}")
    @Headers("Content-Type: application/json")
    Observable<Void> requestDeleteUserPropertyObservable(@Path("user_id") int userId, @Path("key") int key);

    /*
    获取某用户下的某一属性
     */
    @GET("/v2/user/{user_id}/property/{key}")
    @Headers("Content-Type: application/json")
    Call<Map<String, String>> requestGetUserProperty(@Path("user_id") int userId, @Path("key") int key);

    /**
     * The response is decoded as a flat map of strings. Gson reads a JSON number or boolean value
     * as its text, but a nested object value fails to decode.
     */
    @GET("/v2/user/{user_id}/property/{key}")
    @Headers("Content-Type: application/json")
    Observable<Map<String, String>> requestGetUserPropertyObservable(@Path("user_id") int userId, @Path("key") int key);

    /*
    更新用户属性（用户可以自定义用户属性）
     */
    @POST("/v2/user/{user_id}/property")
    @Headers("Content-Type: application/json")
    Call<Void> requestUpdateUserProperties(@Path("user_id") int userId, @Body Map<String, String> properties);

    /**
     * The map itself is the body, so {"color":"red"} is sent as is, with no wrapping object.
     */
    @POST("/v2/user/{user_id}/property")
    @Headers("Content-Type: application/json")
    Observable<Void> requestUpdateUserPropertiesObservable(@Path("user_id") int userId, @Body Map<String, String> properties);

    /*
    订阅新设备
     */
    class SubscribeDeviceRequest {
        /**
         * Both ids are strings here, while most other requests in this file take device ids as
         * ints.
         */
        public String product_id;
        public String device_id;
    }
    @POST("/v2/user/{user_id}/subscribe")
    @Headers("Content-Type: application/json")
    Call<Void> requestSubscribeNewDevice(@Path("user_id") int userId, @Body SubscribeDeviceRequest subscribeDeviceRequest);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/subscribe")
    Observable<Void> requestSubscribeNewDeviceObservable(@Path("user_id") int userId, @Body SubscribeDeviceRequest subscribeDeviceRequest);

    /*
    重置用户密码
     */
    class ResetPasswordRequest {
        /**
         * No user id is in the path or the body. The request carries only the Access-Token header
         * that Builder adds.
         */
        public String old_password;
        public String new_password;
    }

    @PUT("/v2/user/password/reset")
    @Headers("Content-Type: application/json")
    Call<Void> requestResetPassword(@Body ResetPasswordRequest resetPasswordRequest);

    @PUT("/v2/user/password/reset")
    @Headers("Content-Type: application/json")
    Observable<Void> requestResetPasswordObservable(@Body ResetPasswordRequest resetPasswordRequest);

    /*
    编辑用户信息
     */
    class EditUserInfoRequest {
        /**
         * Any field left null is left out of the JSON by Gson, so this PUT sends only the fields
         * that were set.
         */
        public String avatar;
        public String nickname;
        public String remark;
        public List<String> tags;
    }

    // 更新用户信息
    @PUT("/v2/user/{user_id}")
    @Headers("Content-Type: application/json")
    Call<Void> requestEditUserInfo(@Path("user_id") int userId, @Body EditUserInfoRequest editUserInfoRequest);

    @PUT("/v2/user/{user_id}")
    @Headers("Content-Type: application/json")
    Observable<Void> requestEditUserInfoObservable(@Path("user_id") int userId, @Body EditUserInfoRequest editUserInfoRequest);

    /*
    绑定的邮箱
     */
    class BindEmailRequest {
        /**
         * Serialised as {"email":..., "password":..., "verifycode":...}. Any field left null is
         * left out.
         */
        public String email;
        public String password;
        public String verifycode;
    }

    @PUT("/v2/user/{user_id}/email")
    @Headers("Content-Type: application/json")
    Call<Void> requestBindEmail(@Path("user_id") int userId, @Body BindEmailRequest bindEmailRequest);

    @PUT("/v2/user/{user_id}/email")
    @Headers("Content-Type: application/json")
    Observable<Void> requestBindEmailObservable(@Path("user_id") int userId, @Body BindEmailRequest bindEmailRequest);

    /*
    绑定的手机
     */
    class BindPhoneRequest {
        /**
         * Same shape as BindEmailRequest, with phone in place of email.
         */
        public String phone;
        public String password;
        public String verifycode;
    }

    @PUT("/v2/user/{user_id}/phone")
    @Headers("Content-Type: application/json")
    Call<BindPhoneVerifyCodeRequest> requestBindPhone(@Path("user_id") int userId, @Body BindPhoneRequest bindPhoneRequest);

    @PUT("/v2/user/{user_id}/phone")
    @Headers("Content-Type: application/json")
    Observable<Void> requestBindPhoneObservable(@Path("user_id") int userId, @Body BindPhoneRequest bindPhoneRequest);

    /*
    验证邮箱
     */
    class BindEmailVerifyCodeRequest {
        /**
         * The body is just {"email": ...}.
         */
        public String email;
    }

    @POST("/v2/user/{user_id}/email_verifycode")
    @Headers("Content-Type: application/json")
    Call<Void> requestBindEmailSendVerifyCode(@Path("user_id") int userId, @Body BindEmailVerifyCodeRequest bindEmailVerifyCode);

    @POST("/v2/user/{user_id}/email_verifycode")
    @Headers("Content-Type: application/json")
    Observable<Void> requestBindEmailSendVerifyCodeObservable(@Path("user_id") int userId, @Body BindEmailVerifyCodeRequest bindEmailVerifyCode);

    /*
    验证手机
     */
    class BindPhoneVerifyCodeRequest {
        /**
         * The body is just {"phone": ...}.
         */
        public String phone;
    }

    @POST("/v2/user/{user_id}/phone/sms_verifycode")
    @Headers("Content-Type: application/json")
    Call<Void> requestBindPhoneSendVerifyCode(@Path("user_id") int userId, @Body BindPhoneVerifyCodeRequest bindPhoneVerifyCode);

    @POST("/v2/user/{user_id}/phone/sms_verifycode")
    @Headers("Content-Type: application/json")
    Observable<Void> requestBindPhoneSendVerifyCodeObservable(@Path("user_id") int userId, @Body BindPhoneVerifyCodeRequest bindPhoneVerifyCode);

    /*
    上传用户头像
     */
    class UploadAvatarResponse {
        /**
         * Holds the url field decoded from the upload response.
         */
        public String url;
    }
    /**
     * There is no JSON Content-Type header here. The media type comes from the RequestBody passed
     * in, and contentMedia is sent as the query parameter ?avatarType=<contentMedia>.
     */
    @POST("/v2/user/avatar/upload")
    Call<UploadAvatarResponse> requestUploadUserAvatar(@Query("avatarType") String contentMedia, @Body RequestBody body);

    @POST("/v2/user/avatar/upload")
    Observable<UploadAvatarResponse> requestUploadUserAvatarObservable(@Query("avatarType") String contentMedia, @Body RequestBody body);

    /*
    取消分享设备
     */
    class DeviceShareId {
        /**
         * The same class is returned by requestShareDevice and sent to cancel, accept and deny, so
         * the invite_code from a share can be passed straight back.
         */
        public String invite_code;

        /**
         * The only constructor takes the code, so a value built in code always starts with
         * invite_code set to whatever is passed.
         */
        public DeviceShareId(String inviteCode) {
            this.invite_code = inviteCode;
        }
    }

    @POST("/v2/share/device/cancel")
    @Headers("Content-Type: application/json")
    Call<Void> requestCancelShareDevice(@Body DeviceShareId deviceShareId);

    @POST("/v2/share/device/cancel")
    @Headers("Content-Type: application/json")
    Observable<Void> requestCancelShareDeviceObservable(@Body DeviceShareId deviceShareId);

    /*
    接受分享
     */
    @POST("/v2/share/device/accept")
    @Headers("Content-Type: application/json")
    Call<Void> requestAcceptShareDevice(@Body DeviceShareId deviceShareId);

    @POST("/v2/share/device/accept")
    @Headers("Content-Type: application/json")
    Observable<Void> requestAcceptShareDeviceObservable(@Body DeviceShareId deviceShareId);

    /*
    拒绝分享
     */
    @POST("/v2/share/device/deny")
    @Headers("Content-Type: application/json")
    Call<Void> requestDenyShareDevice(@Body DeviceShareId deviceShareId);

    @POST("/v2/share/device/deny")
    @Headers("Content-Type: application/json")
    Observable<Void> requestDenyShareDeviceObservable(@Body DeviceShareId deviceShareId);

    /*
    删除分享请求
     */
    @DELETE("/v2/share/device/delete/{invite_code}")
    @Headers("Content-Type: application/json")
    Call<Void> requestDeleteShareRequest(@Path("invite_code") String inviteCode);

    /**
     * The invite code is a path segment, and Retrofit URL-encodes it by default.
     */
    @DELETE("/v2/share/device/delete/{invite_code}")
    @Headers("Content-Type: application/json")
    Observable<Void> requestDeleteShareRequestObservable(@Path("invite_code") String inviteCode);

    /*
    分享设备
     */
    class ShareDeviceRequest {
        /**
         * mode is a plain String, so callers store Mode.getValue(). This way the lowercase text,
         * such as "qrcode", is sent instead of the constant name.
         */
        public enum Mode {
            APP("app"),
            QRCODE("qrcode"),
            EMAIL("email"),
            ;
            public String value;

            Mode(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }
        public String mode;
        public String authority;
        /**
         * Defaults to 7200 (60*60*2) unless it is overwritten. Being a primitive, it is always
         * sent.
         */
        public int expire = 60*60*2;
        /**
         * user_id and device_id are sent as 0 when unset. Any of the three target fields that is
         * left null, whether mode, authority or user, is left out of the JSON.
         */
        public int user_id;
        public int device_id;
        public String user;
    }
    @POST("/v2/share/device")
    @Headers("Content-Type: application/json")
    Call<DeviceShareId> requestShareDevice(@Body ShareDeviceRequest shareDevice);

    @POST("/v2/share/device")
    @Headers("Content-Type: application/json")
    Observable<DeviceShareId> requestShareDeviceObservable(@Body ShareDeviceRequest shareDevice);

    /*
    设备固件版本查询与升级
     */
    class DeviceFirmwareRequest {
        /**
         * The same body is used both to ask for the newest version and to start the upgrade.
         */
        public String product_id;
        public String device_id;
    }

    /**
     * current and newest are kept as strings. Nothing here compares them.
     */
    class DeviceFirmwareResponse {
        public String current;
        public String description;
        public String newest;
    }

    @POST("/v2/upgrade/device/newest_version")
    @Headers("Content-Type: application/json")
    Call<DeviceFirmwareResponse> requestGetDeviceLatestFirmware(@Body DeviceFirmwareRequest deviceFirmware);

    @POST("/v2/upgrade/device/newest_version")
    @Headers("Content-Type: application/json")
    Observable<DeviceFirmwareResponse> requestGetDeviceLatestFirmwareObservable(@Body DeviceFirmwareRequest deviceFirmware);

    /**
     * Sends the same DeviceFirmwareRequest as the version query. Any response body is ignored.
     */
    @POST("/v2/upgrade/device")
    @Headers("Content-Type: application/json")
    Call<Void> requestUpgradeDeviceFirmware(@Body DeviceFirmwareRequest deviceFirmware);

    @POST("/v2/upgrade/device")
    @Headers("Content-Type: application/json")
    Observable<Void> requestUpgradeDeviceFirmwareObservable(@Body DeviceFirmwareRequest deviceFirmware);

    /*
    查询所有的分享请求
     */
    class ShareRequest implements Serializable {
        /**
         * These are the possible values of state, to be compared with equals because they are
         * Strings. Every field is a String or an int, so the class can go through Java
         * serialization, for example as an Intent extra.
         */
        public static final String REQUEST_STATE_PENDING = "pending";
        public static final String REQUEST_STATE_ACCEPT = "accept";
        public static final String REQUEST_STATE_DENY = "deny";
        public static final String REQUEST_STATE_CANCEL = "cancel";
        public static final String REQUEST_STATE_OVERTIME = "overtime";
        public int from_id;
        public int user_id;
        public int device_id;
        public String from_user;
        public String to_user;
        public String state;
        public String gen_date;
        public String invite_code;
        public String from_name;
        public String to_name;
        public String expire_date;
        public int visible;
        public String share_mode;
        public String id;
    }
    @GET("/v2/share/device/list")
    @Headers("Content-Type: application/json")
    Call<List<ShareRequest>> requestAllShareRequests();

    @GET("/v2/share/device/list")
    @Headers("Content-Type: application/json")
    Observable<List<ShareRequest>> requestAllShareRequestsObservable();

    /*
    查询订阅的设备
     */
    class SubscribeDevice {
        /**
         * One entry of requestSubscribeDeviceList. The dates stay raw strings, and only
         * active_date has a parsing helper.
         */
        public int id;
        public String mac;
        public boolean is_active;
        public String active_date;
        public boolean is_online;
        public String last_login;
        public String active_code;
        public String authorize_code;
        public String mcu_mod;
        public int mcu_version;
        public String firmware_mod;
        public int firmware_version;
        public String product_id;
        public int access_key;
        public int role;
        public String authority;
        public String sn;
        public int source;
        public String name;

        /**
         * Converts active_date to epoch milliseconds using DATE_FORMAT, and returns 0 when it is
         * missing or cannot be parsed. For example, "2017-01-02T03:04:05.678Z" yields that moment
         * in UTC.
         */
        public long getActiveDate() {
            long timeStamp = 0;
            if (active_date == null) {
                return timeStamp;
            }
            try {
                // DateFormat.parse reads from the start of the string and ignores any text after a
                // valid prefix. All callers share the single DATE_FORMAT instance.
                timeStamp = DATE_FORMAT.parse(active_date).getTime();
            } catch (ParseException e) {
                // 解析失败时返回0
            }
            return timeStamp;
        }

        @Override
        public String toString() {
            // name is the only field left out of this string.
            return "SubscribeDevice{" +
                    "id=" + id +
                    ", mac='" + mac + '\'' +
                    ", is_active=" + is_active +
                    ", active_date='" + active_date + '\'' +
                    ", is_online=" + is_online +
                    ", last_login='" + last_login + '\'' +
                    ", active_code='" + active_code + '\'' +
                    ", authorize_code='" + authorize_code + '\'' +
                    ", mcu_mod='" + mcu_mod + '\'' +
                    ", mcu_version=" + mcu_version +
                    ", firmware_mod='" + firmware_mod + '\'' +
                    ", firmware_version=" + firmware_version +
                    ", product_id='" + product_id + '\'' +
                    ", access_key=" + access_key +
                    ", role=" + role +
                    ", authority='" + authority + '\'' +
                    ", sn='" + sn + '\'' +
                    ", source=" + source +
                    '}';
        }
    }

    /**
     * versionId is an int, so it is always sent, even as ?version_id=0.
     */
    @GET("/v2/user/{user_id}/subscribe/devices")
    @Headers("Content-Type: application/json")
    Call<List<SubscribeDevice>> requestSubscribeDeviceList(@Path("user_id") int userId, @Query("version_id") int versionId);

    @GET("/v2/user/{user_id}/subscribe/devices")
    @Headers("Content-Type: application/json")
    Observable<List<SubscribeDevice>> requestSubscribeDeviceListObservable(@Path("user_id") int userId, @Query("version_id") int versionId);

    /*
    查询用户信息
     */
    class UserInfo {
        /**
         * The id is a String here, while the path takes user_id as an int. Gson fills is_vaild
         * only from a JSON key spelled exactly that way.
         */
        public String id;
        public String nickname;
        public String avatar;
        public String email;
        public String phone;
        public String source;
        public String corp_id;
        public String region_id;
        public String authorize_code;
        public String create_date;
        public String status;
        public String is_vaild;
        public List<String> tags;
    }

    @GET("/v2/user/{user_id}")
    @Headers("Content-Type: application/json")
    Call<UserInfo> requestUserInfo(@Path("user_id") int userId);

    @GET("/v2/user/{user_id}")
    @Headers("Content-Type: application/json")
    Observable<UserInfo> requestUserInfoObservable(@Path("user_id") int userId);

    /*
    订阅用户
     */
    class SubscribeUserList {
        /**
         * One user subscribed to the queried device, with that user's role as an int.
         */
        public static class UserBean {
            public String nickname;
            public int from_id;
            public int user_id;
            public int role;
        }
        public int count;
        public List<UserBean> list;
    }

    @GET("/v2/user/{user_id}/subscribe_users")
    @Headers("Content-Type: application/json")
    Call<SubscribeUserList> requestSubscribeUserList(@Path("user_id") int userId, @Query("device_id") String deviceId);

    @GET("/v2/user/{user_id}/subscribe_users")
    @Headers("Content-Type: application/json")
    Observable<SubscribeUserList> requestSubscribeUserListObservable(@Path("user_id") int userId, @Query("device_id") int deviceId);

    /*
    用户订阅的设备
     */
    class DevicesSubscribedByUserResponse {
        /**
         * Reads the same subscribe_users path as SubscribeUserList, but with every field typed as
         * String. Gson's string adapter accepts JSON numbers as their text.
         */
        public String count;
        public List<ListBean> list;

        public static class ListBean {
            public String from_id;
            public String nickname;
            public String role;
            public String user_id;
        }
    }

    @GET("/v2/user/{user_id}/subscribe_users")
    @Headers("Content-Type: application/json")
    Call<DevicesSubscribedByUserResponse> requestDevicesSubscribedByUser(@Path("user_id") int userId, @Query("device_id") int deviceId);

    @GET("/v2/user/{user_id}/subscribe_users")
    @Headers("Content-Type: application/json")
    Observable<DevicesSubscribedByUserResponse> requestDevicesSubscribedByUserObservable(@Path("user_id") int userId, @Query("device_id") int deviceId);

    /*
    工具类
     */

    class Builder {

        /**
         * provider must not be null. Its token is read again for each request, so a new token
         * takes effect without rebuilding. debug only adds body-level logging.
         */
        public static Retrofit createRetrofit(final XLinkAuthService.Builder.AuthProvider provider, boolean debug) {
            // Registering these adapters is what makes DeviceSnapshot responses and XLinkQuery
            // values in DataRequest take their custom JSON form. Without them, Gson would map both
            // by field name.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(DeviceSnapshot.class, new DeviceSnapshotJsonDeserializer())
                    .registerTypeAdapter(XLinkQuery.class, new XLinkQueryJsonSerializer())
                    .create();

            // RxJavaCallAdapterFactory is what lets Retrofit serve the methods that return an
            // Observable. Without it, those methods would have no adapter.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(BaseUrl.of(XLinkApiService.HOST))
                    .addConverterFactory(GsonConverterFactory.create(gson));
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // This is an application interceptor, so it runs once for each call, and its
            // chain.proceed can send more than one request.
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // header() replaces any Access-Token already set on the request. OkHttp
                    // rejects a null header value, so the provider must return a token.
                    String token = provider.getAccessToken();
                    Request tryRequest = request.newBuilder()
                            .header("Access-Token", token)
                            .build();
                    // XLinkApiInterceptor then receives the original request, not tryRequest,
                    // together with a rebuilt Response object made from the first response.
                    Response tryResponse = chain.proceed(tryRequest);
                    // 检查响应是否需要重新发起请求
                    XLinkApiInterceptor xLinkInterceptor = new XLinkApiInterceptor(provider)
                            .invoke(request, tryResponse.newBuilder().build());

                    // There is at most one retry: the second response is returned as it is. The
                    // first response is closed before proceeding, so its connection is released.
                    if (xLinkInterceptor.isIntercepted()) {
                        // retry with the new request and return its response
                        tryResponse.close();
                        tryResponse = chain.proceed(xLinkInterceptor.getNewRequest());
                    }

                    return tryResponse;
                }
            });
            // Added after the token interceptor, so it runs inside it in the chain. It logs each
            // request as sent, headers included, for both the first attempt and any retry.
            if (debug) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addInterceptor(loggingInterceptor);
            }

            // The OkHttpClient with these interceptors is attached to Retrofit. Every call made
            // through the returned instance goes through them.
            OkHttpClient client = clientBuilder.build();
            builder.client(client);
            return builder.build();
        }

    }

}
