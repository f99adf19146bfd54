/*
 * Defines the numeric codes the cloud platform reports for failed requests, the shape of its error
 * body, and a helper that decodes that body. The body is an object whose error member carries a
 * code and a msg. parseError asks the caller's Retrofit for a converter to ErrorWrapper and
 * returns the inner Error, or null when decoding fails. Most codes are seven digits and are
 * compared against Error.code; PARAM_SUCCESS, NETWORK_EXCEPTION and SERVICE_EXCEPTION are
 * three-digit values kept alongside them. The interceptor in the api package checks for
 * ACCESS_TOKEN_INVALID and NEED_ACCESS_TOKEN inside HTTP 403 responses to decide whether to log in
 * again.
 */
package cn.aldevia.common.http;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 云平台错误码定义
 *
 */

public class XLinkErrorCode {
    /**
     * 请求成功
     */
    public static final int PARAM_SUCCESS = 200;
    /**
     * 必填参数为空或者参数类型错误
     */
    public static final int PARAM_ERROR = 4001002;
    /**
     * 参数验证失败
     */
    public static final int PARAM_VALID_ERROR = 4001001;
    /**
     * url 不正确
     */
    public static final int URL_NOT_FOUND = 4041001;
    /**
     * 认证失败
     */
    public static final int INVALID_ACCESS = 4031001;
    /**
     * access token失效
     */
    public static final int ACCESS_TOKEN_INVALID = 4031003;
    /**
     * 需要token
     */
    public static final int NEED_ACCESS_TOKEN = 4031002;


    /**
     * 账号或密码错误
     */
    public static final int ACCOUNT_PASSWORD_ERROR = 4001007;
    /**
     * 账号不合法,手机号不合法或邮箱不合法
     */
    public static final int ACCOUNT_VALID_ERROR = 4001008;
    /**
     * 当前用户已冻结,请联系管理员
     */
    public static final int MEMBER_STATUS_ERROR = 4001009;
    /**
     * refresh token错误
     */
    public static final int REFRESH_TOKEN_ERROR = 4001010;

    /**
     * 成员角色类型未知
     */
    public static final int MEMBER_ROLE_TYPE_UNKNOWN = 4001011;
    /**
     * 邀请者不是管理员
     */
    public static final int MEMBER_INVITE_NOT_ADMIN = 4001012;
    /**
     * 不能修改其他用户信息
     */
    public static final int CAN_NOT_MODIFY_OTHER_MEMBER_INFO = 4001013;
    /**
     * 您不能删除自己
     */
    public static final int CAN_NOT_DELETE_YOURSELF = 4001014;
    /**
     * 接入类型不对
     */
    public static final int PRODUCT_LINK_TYPE_UNKNOWN = 4001015;

    /**
     * 用户不存在
     */
    public static final int USER_NOT_EXISTS = 4041011;
    /**
     * 用户属性不存在
     */
    public static final int USER_PROPERTY_NOT_EXISTS = 4041012;

    /**
     * 产品不存在
     */
    public static final int PRODUCT_NOT_EXISTS = 4041005;
    /**
     * 固件不存在
     */
    public static final int FIRMWARE_NOT_EXISTS = 4041006;
    /**
     * 数据点不存在
     */
    public static final int DATAPOINT_NOT_EXISTS = 4041007;
    /**
     * 设备不存在
     */
    public static final int DEVICE_NOT_EXISTS = 4041008;
    /**
     * 设备部分信息不存在
     */
    public static final int DEVICE_PROPERTY_NOT_EXISTS = 4041009;
    /**
     * 企业不存在
     */
    public static final int CORP_NOT_EXISTS = 4041010;

    /**
     * 成员账号不存在
     */
    public static final int MEMBER_ACCOUNT_NOT_EXISTS = 4041002;
    /**
     * 成员不存在
     */
    public static final int MEMBER_NOT_EXISTS = 4041003;
    /**
     * 邮箱地址在企业内不存在
     */
    public static final int MEMBER_INVITE_EMAIL_NOT_EXISTS = 4041004;

    /**
     * 手机和验证码不存在
     */
    public static final int PHONE_VERIFYCODE_NOT_EXISTS = 4001003;
    /**
     * 手机和验证码不匹配
     */
    public static final int PHONE_VERIFYCODE_ERROR = 4001004;
    /**
     * 手机号在该企业下已存在
     */
    public static final int REGISTER_PHONE_EXISTS = 4001005;

    /**
     * 注册邮箱已存在
     */
    public static final int REGISTER_EMAIL_EXISTS = 4001006;

    /**
     * 产品当前已激活, 不能删除
     */
    public static final int CAN_NOT_DELETE_RELEASE_PRODUCT = 4001016;

    /**
     * 产品当前版本号已存在
     */
    public static final int FIRMWARE_VERSION_EXISTS = 4001017;

    /**
     * 数据类型不存在
     */
    public static final int DATAPOINT_TYPE_UNKNOWN = 4001018;

    /**
     * 产品已存在相同数据点索引值
     */
    public static final int DATAPOINT_INDEX_EXISTS = 4001019;

    /**
     * 产品当前数据点已激活, 不能删除
     */
    public static final int CAN_NOT_DELETE_RELEASED_DATAPOINT = 4001020;

    /**
     * 当前产品下已存在该设备
     */
    public static final int DATA_IS_EXISTS = 4001021;

    /**
     * 已激活设备, 不能删除
     */
    public static final int CAN_NOT_DELETE_ACTIVATED_DEVICE = 4001022;

    /**
     * 属性key受保护, 不能使用云平台预置属性
     */
    public static final int PROPERTY_KEY_PROTECT = 4001023;

    /**
     * 自定义属性数量上限
     */
    public static final int PROPERTY_LIMIT = 4001024;
    /**
     * 属性添加key、type、perms已存在，不能重复添加
     */
    public static final int PROPERTY_ADD_EXISTS = 4001025;
    /**
     * 修改的自定义属性不存在
     */
    public static final int PROPERTY_UPDATE_NOT_EXISTS = 4001026;

    /**
     * 更新自定义属性，key为空
     */
    public static final int PROPERTY_KEY_ERROR = 4001027;

    /**
     * 邮箱验证码不存在
     */
    public static final int EMAIL_VERIFYCODE_NOT_EXISTS = 4001028;
    /**
     * 邮箱验证码错误
     */
    public static final int EMAIL_VERIFYCODE_ERROR = 4001029;
    /**
     * 用户状态错误
     */
    public static final int USER_STATUS_ERROR = 4001030;
    /**
     * 用户手机号不合法
     */
    public static final int USER_PHONE_NOT_VALID = 4001031;
    /**
     * 用户邮箱不合法
     */
    public static final int USER_EMAIL_NOT_VALID = 4001032;
    /**
     * 用户已订阅设备
     */
    public static final int USER_HAS_SUBSCRIBE_DEVICE = 4001033;
    /**
     * 用户未订阅设备
     */
    public static final int USER_HAVE_NO_SUBSCRIBE_DEVICE = 4001034;
    /**
     * 升级任务名称已存在
     */
    public static final int UPGRADE_TASK_NAME_EXISTS = 4001035;
    /**
     * 升级状态不存在
     */
    public static final int UPGRADE_TASK_STATUS_UNKNOWN = 4001036;
    /**
     * 对应产品开始状态的升级任务已存在，不能重复开启
     */
    public static final int UPGRADE_TASK_HAVE_STARTING_VERSION = 4001037;
    /**
     * 设备激活失败
     */
    public static final int DEVICE_ACTIVE_FAIL = 4001038;
    /**
     * 设备认证失败
     */
    public static final int DEVICE_AUTH_FAIL = 4001039;


    /**
     * 无权限获取数据
     */
    public static final int INVALID_ACCESS_PRIVATE_DATA = 4031007;


    /**
     * 参数在网络库中的错误
     **/
    public static final int PARAM_NETIO_ERROR = 1001001;

    /**
     * 网络连接错误
     **/
    public static final int NETWORK_EXCEPTION = 502;

    /**
     * 服务端错误
     **/
    public static final int SERVICE_EXCEPTION = 503;

    /**
     * 需要企业接入API
     */
    public static final int NEED_CORP_API = 4031004;
    /**
     * 需要企业管理员
     */
    public static final int NEED_CORP_ADMIN_MEMBER = 4031005;
    /**
     * 没有权限获取数据
     */
    public static final int NEED_DATA_PERMISSION = 4031006;
    /**
     * 分享已取消
     */
    public static final int SHARE_CANCELED = 4031008;
    /**
     * 企业邮箱不存在
     */
    public static final int CORP_EMAIL_NOT_EXISTS = 4041019;
    /**
     * 无数据
     */
    public static final int DATA_NONE = 4031020;

    /**
     * 分享已接受
     */
    public static final int SHARE_ACCEPTED = 4031009;

    /**
     * 分享不存在
     */
    public static final int SHARE_NOT_EXISTS = 4041018;


    /**
     * 数据表名存在
     */
    public static final int DATA_TABLE_NAME_EXISTS = 4001045;

    /**
     * 表不存在
     */
    public static final int DATA_TABLE_NOT_EXISTS = 4041016;
    /**
     * 数据不存在
     */
    public static final int DATA_NOT_EXISTS = 4041017;


    /**
     * 第三方注册手机号已存在
     */
    public static final int REGISTER_THIRDPARTY_PHONE_EXISTS = 4001094;
    /**
     * 报警规则名称已存在
     */
    public static final int ALARM_RULE_NAME_EXISTS = 4001043;
    /**
     * 报警规则不存在
     */
    public static final int ALARM_RULE_NOT_EXISTS = 4041015;
    /**
     * app 不存在
     */
    public static final int APP_NOT_EXISTS = 4041020;
    /**
     * 授权名称已存在
     */
    public static final int EMPOWER_NAME_EXISTS = 4001042;
    /**
     * 订阅授权码错误
     */
    public static final int SUBSCRIBE_AUTHORIZE_CODE_ERROR = 4001041;
    /**
     * 授权不存在
     */
    public static final int EMPOWER_NOT_EXISTS = 4041014;
    /**
     * 升级任务不存在
     */
    public static final int UPGRADE_TASK_NOT_EXISTS = 4041013;
    /**
     * 接入点 APN License 文件大小超出限制
     */
    public static final int APP_APN_LICENSE_FILE_SIZE_LIMIT = 4001047;

    /**
     * 产品固件文件大小超出限制
     */
    public static final int PRODUCT_FIRMWARE_FILE_SIZE_LIMIT = 4001046;
    /**
     * app未启动apn推送
     **/
    public static final int APP_APN_IS_NOT_ENABLE = 4001048;
    /**
     * 厂商产品check不正确，不能注册设备
     **/
    public static final int PRODUCT_CAN_NOT_REGISTER_DEVICE = 4001049;
    /**
     * 设备离线
     **/
    public static final int DEVICE_IS_OFFLINE = 4001054;
    /**
     * 第三方授权无效
     */
    public static final int USER_AUTH_THIRD_INVALID = 4001059;

    /**
     * 错误响应包裹类
     */
    public static class ErrorWrapper {
        /**
         * Top-level member of the error body. It is left null when the body has no error member,
         * so callers check it before reading code or msg.
         */
        public Error error;

        /**
         * Code and message of one failure as the server sent them. When Gson decodes a body that
         * omits them, code stays 0 and msg stays null.
         */
        public static class Error {
            /**
             * Compared with the constants above, for example ACCESS_TOKEN_INVALID (4031003) when
             * the access token has expired.
             */
            public int code;
            public String msg;

            @Override
            public String toString() {
                // Renders the message followed by the code in brackets, for example msg "token
                // invalid" with code 4031003 gives "token invalid (4031003)"; a null msg prints as
                // the word null.
                return msg + " (" + code + ")";
            }
        }
    }

    /**
     * Decodes the error body of a non-successful Retrofit response into its Error. The Retrofit
     * passed in supplies the converter, so it must have a converter factory able to build
     * ErrorWrapper. Returns null when conversion throws an IOException or when the decoded body
     * has no error member.
     */
    public static ErrorWrapper.Error parseError(Retrofit retrofit, Response<?> response) {
        // An empty annotation array means the converter is chosen by the target type alone, with
        // no annotations from a service method to steer the lookup.
        Converter<ResponseBody, ErrorWrapper> converter =
                retrofit.responseBodyConverter(ErrorWrapper.class, new Annotation[0]);
        // Stays null unless conversion succeeds, and that null is what callers receive for an
        // unreadable body.
        ErrorWrapper.Error error = null;
        try {
            // Only IOException is caught here; an exception of any other type thrown by the
            // converter propagates to the caller.
            error = converter.convert(response.errorBody()).error;
        } catch (IOException ignored) {
        }
        // A null result means no decodable error was found; the caller still has the HTTP status
        // of the response to go by.
        return error;
    }
}
