/*
 * Holds stateless static helpers: format checks for account, phone, email, code and member input,
 * the current Wi-Fi name and network state, hiding the keyboard, and Base64 conversion of UTF-8
 * text. Each check returns false for null or empty input instead of throwing, and matches requires
 * the whole text to fit its pattern.
 */
package cn.aldevia.common.airpurifier.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * Input checks, network state and the Base64 text of the QR codes.
 */
public class CommonUtil {
    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * SMS verification code: 4 to 6 digits.
     */
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
    /**
     * Member (VIP) number: digits only.
     */
    private static final Pattern VIP_NUM = Pattern.compile("^\\d+$");

    public static boolean checkEmail(CharSequence email) {
        // Null and empty input return false before the platform email pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean checkPhone(CharSequence phone) {
        // For example 10000000000 passes (11 digits, leading 1), while 2000000000 fails.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    /**
     * 6 to 16 characters.
     */
    public static boolean checkPassword(CharSequence password) {
        // Length counts chars, and any characters are allowed: "abc123" (6) passes, while "abc12"
        // (5) and 17 chars fail.
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    public static boolean checkVerifyCode(CharSequence code) {
        // For example 1234 passes, while 123 and 1234567 fail.
        return !TextUtils.isEmpty(code) && VERIFY_CODE.matcher(code).matches();
    }

    public static boolean checkVipNum(String vipNum) {
        // Any non-empty run of digits passes, including leading zeros and any length.
        return !TextUtils.isEmpty(vipNum) && VIP_NUM.matcher(vipNum).matches();
    }

    /**
     * A phone number or an email address.
     */
    public static boolean checkAccount(String account) {
        return checkPhone(account) || checkEmail(account);
    }

    /**
     * The SSID of the connected Wi-Fi without quotes, "<unknown ssid>" when Android does not tell
     * it, or "" without Wi-Fi.
     */
    public static String currentSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        // A quoted name such as "\"Home\"" becomes Home. The length check stops a lone quote,
        // which passes both tests, from reaching substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null service or no active network counts as unavailable.
        return info != null && info.isConnected();
    }

    public static String base64Encrypt(String text) throws UnsupportedEncodingException {
        // NO_WRAP keeps the result on one line; for example "ab" encodes to "YWI=".
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    public static String base64Decrypt(String text) throws UnsupportedEncodingException {
        // DEFAULT also accepts input with line breaks, and text that is not valid Base64 makes
        // decode throw IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
    }
}
