/*
 * Collects shared constants: preference key names, result and Bundle extra keys, a permission
 * request code, and outcome codes for adding a device.
 */
package cn.aldevia.common.airpurifier.constant;

public class Constant {

    /**
     * Each preference key's value equals its constant name. This keeps the keys distinct as long
     * as the names differ.
     */
    public static final String PREF_KEY_USER_ID = "PREF_KEY_USER_ID";
    public static final String PREF_KEY_ACCOUNT = "PREF_KEY_ACCOUNT";
    public static final String PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN";
    public static final String PREF_KEY_REFRESH_TOKEN = "PREF_KEY_REFRESH_TOKEN";
    public static final String PREF_KEY_AVATAR_URL = "PREF_KEY_AVATAR_URL";
    public static final String PREF_KEY_BUSINESS_TOKEN = "PREF_KEY_BUSINESS_TOKEN";
    public static final String PREF_KEY_ENVIRONMENTAL_TOKEN = "PREF_KEY_ENVIRONMENTAL_TOKEN";
    public static final String PREF_KEY_LOGIN_USER_NICK_NAME = "PREF_KEY_LOGIN_USER_NICK_NAME";
    public static final String PREF_KEY_APP_KEY = "PREF_KEY_APP_KEY";
    public static final String PREF_KEY_PASSWORD = "PREF_KEY_PASSWORD";
    public static final String PREF_KEY_USERNAME = "PREF_KEY_USERNAME";
    /**
     * The expiry time and the timestamp are stored under separate keys.
     */
    public static final String PREF_KEY_ACCESS_TOKEN_EXPIRE_TIME = "PREF_KEY_ACCESS_TOKEN_EXPIRE_TIME";
    public static final String PREF_KEY_ACCESS_TOKEN_TIMESTAMP = "PREF_KEY_ACCESS_TOKEN_TIMESTAMP";

    public static final String PREF_WANMEI_TOKEN = "PREF_WANMEI_TOKEN";


    /**
     * RESULT_TYPE and RESULT_STRING are extra keys. RESULT_SUCCESS is the value 1.
     */
    public static final String RESULT_TYPE = "RESULT_TYPE";
    public static final String RESULT_STRING = "RESULT_STRING";
    public static final int RESULT_SUCCESS = 1;

    /**
     * 权限请求码
     */
    public static final int PERMISSIONS_CODE_CAMERA = 333;
    /**
     * Bundle设备SN
     */
    public static final String BUNDLE_DEVICE_SN = "BUNDLE_DEVICE_SN";
    /**
     * Bundle设备MAC
     */
    public static final String BUNDLE_DEVICE_MAC = "BUNDLE_DEVICE_MAC";
    /**
     * Bundle设备ID
     */
    public static final String BUNDLE_DEVICE_ID = "BUNDLE_DEVICE_ID";
    /**
     * Bundle添加设备的结果
     */
    public static final String BUNDLE_ADD_DEVICE_RESULT = "BUNDLE_ADD_DEVICE_RESULT";
    /**
     * BundleAPK的下载路径
     */
    public static final String BUNDLE_APK_DOWNLOAD_PATH = "BUNDLE_APK_DOWNLOAD_PATH";

    /**
     *  新增销售员
     */
    public static final String BUNDLE_ADD_SALEMAN = "BUNDLE_ADD_SALEMAN";

    /**
     * Bundle参数，用户名
     */
    public static final String BUNDLE_USERNAME = "BUNDLE_USERNAME";
    /**
     * Bundle参数，密码
     */
    public static final String BUNDLE_PASSWORD = "BUNDLE_PASSWORD";
    /**
     * Bundle参数，账号
     */
    public static final String BUNDLE_ACCOUNT = "BUNDLE_ACCOUNT";

    /**
     * The five add-device outcomes use the codes 0 to 4, one per outcome. A new outcome needs a
     * code not already in this range.
     */
    public static final int ADD_DEVICE_RESULT_NO_WIFI = 0;
    public static final int ADD_DEVICE_RESULT_SCAN_ERROR = 1;
    public static final int ADD_DEVICE_RESULT_SUB_FAILURE = 2;
    public static final int ADD_DEVICE_RESULT_EXIST_ERROR = 3;
    public static final int ADD_DEVICE_RESULT_CONFIG_SUCCESS = 4;

}
