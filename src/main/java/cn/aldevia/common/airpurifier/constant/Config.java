/*
 * Holds fixed string identifiers: an application id, key and secret key, a company id, the device
 * product id, business and environmental ids, and the APK upgrade id.
 */
package cn.aldevia.common.airpurifier.constant;

public class Config {
    public static final String WANMEI_APPLICATION_ID = "YOUR_APPLICATION_ID";
    public static final String WANMEI_APPLICATION_KEY = "YOUR_APPLICATION_KEY";
    public static final String WANMEI_SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String COMPANY_ID = "YOUR_COMPANY_ID";
    /**
     * 设备PID
     */
    public static final String PID = "YOUR_PRODUCT_ID";
    public static final String BUSINESS_ID = "YOUR_BUSINESS_ID";
    public static final String ENVIRONMENTAL_ID = "YOUR_ENVIRONMENTAL_ID";
    /**
     * Apk 升级 Id
     */
    public static final String APK_UPDATE_ID = "YOUR_APK_UPDATE_ID";
}
