/*
 * Holds the signed-in user's identity and tokens as a lazily created singleton and serves them to
 * XLinkAuthService through the AuthProvider interface. Each setter updates its field and writes it
 * straight to preferences, and getLoginInfo reloads all fields from those preferences, so
 * setContext must be called before any of them. exit, also reached when the auth service calls
 * onNeedAuth, wipes the stored state and then notifies the registered listener.
 */
package cn.aldevia.common.airpurifier.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.aldevia.common.airpurifier.constant.Constant;
import cn.aldevia.common.airpurifier.utils.PrefUtil;
import cn.aldevia.common.http.api.XLinkAuthService;

import io.xlink.wifi.sdk.XlinkAgent;

import java.lang.ref.WeakReference;

public class UserManager implements XLinkAuthService.Builder.AuthProvider {
    /**
     * Weak so the singleton does not keep the context alive; getContext throws once it is gone.
     */
    private WeakReference<Context> mContext;
    private UserManagerListener mListener;

    /**
     * 0 after clearInfo and -1 when getLoginInfo finds nothing stored; hasBeenLogin treats both as
     * signed out.
     */
    private int mUid;
    private String mAuthKey;
    private String mAccessToken;
    private String mRefreshToken;
    private String mNickname;
    private String mAccount;
    private String mAvatarUrl;

    private String mEnvironmentalToken;
    private String mBusinessToken;

    public void setContext(Context context) {
        mContext = new WeakReference<>(context);
    }

    public Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }

        return mContext.get();
    }

    public void setListener(UserManagerListener listener) {
        this.mListener = listener;
    }

    public interface UserManagerListener {
        void onUserLogout();
    }

    private UserManager() {
    }

    public void setUid(int uid) {
        mUid = uid;
        PrefUtil.setIntValue(getContext(), "PREF_KEY_USER_ID", mUid);
    }

    public int getUid() {
        return mUid;
    }

    public String getAuth() {
        return mAuthKey;
    }

    public void setAuth(String auth) {
        mAuthKey = auth;
        PrefUtil.setStringValue(getContext(), "PREF_KEY_APP_KEY", mAuthKey);
    }

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
        Context ctx = getContext();
        PrefUtil.setStringValue(ctx, "PREF_KEY_ACCESS_TOKEN", mAccessToken);
        // Stores the save time in milliseconds beside the token, while setTokenExpiredTime stores
        // the lifetime in seconds under its own key.
        PrefUtil.setLongValue(ctx, "PREF_KEY_ACCESS_TOKEN_TIMESTAMP", System.currentTimeMillis());
    }

    @Override
    public String getRefreshToken() {
        return mRefreshToken;
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
        PrefUtil.setStringValue(getContext(), "PREF_KEY_REFRESH_TOKEN", mRefreshToken);
    }

    @Override
    public void setTokenExpiredTime(int sec) {
        PrefUtil.setLongValue(getContext(), "PREF_KEY_ACCESS_TOKEN_EXPIRE_TIME", sec);
    }

    @Override
    public void onNeedAuth() {
        exit();
    }

    public String getNickname() {
        // Falls back to the account when the nickname is null or empty, e.g. nickname "" with
        // account "user1" gives "user1".
        return TextUtils.isEmpty(mNickname) ? getAccount() : mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
        PrefUtil.setStringValue(getContext(), "PREF_KEY_LOGIN_USER_NICK_NAME", mNickname);
    }

    @Override
    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
        PrefUtil.setStringValue(getContext(), "PREF_KEY_ACCOUNT", mAccount);
    }

    @Override
    public String getPassword() {
        // Read from preferences on every call rather than cached; clearInfo keeps this key, so the
        // password survives exit.
        return PrefUtil.getStringValue(getContext(), "PREF_KEY_PASSWORD", "");
    }

    @Override
    public String getCorpId() {
        // Returns a fixed string rather than a stored value, as do getEnvironmentalServiceId and
        // getBusinessServiceId.
        return "YOUR_CORP_ID";
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
        PrefUtil.setStringValue(getContext(), "PREF_KEY_AVATAR_URL", mAvatarUrl);
    }

    @Override
    public String getEnvironmentalToken() {
        return mEnvironmentalToken;
    }

    @Override
    public void setEnvironmentalToken(String environmentalToken) {
        mEnvironmentalToken = environmentalToken;
        PrefUtil.setStringValue(getContext(), "PREF_KEY_ENVIRONMENTAL_TOKEN", mEnvironmentalToken);
    }

    @Override
    public String getEnvironmentalServiceId() {
        return "YOUR_ENVIRONMENTAL_SERVICE_ID";
    }

    @Override
    public String getBusinessToken() {
        return mBusinessToken;
    }

    @Override
    public void setBusinessToken(String businessToken) {
        mBusinessToken = businessToken;
        PrefUtil.setStringValue(getContext(), "PREF_KEY_BUSINESS_TOKEN", mBusinessToken);
    }

    @Override
    public String getBusinessServiceId() {
        return "YOUR_BUSINESS_SERVICE_ID";
    }

    public boolean hasBeenLogin() {
        // Needs both a positive uid and a non-empty auth key; a stored access token alone does not
        // count as signed in.
        return (mUid > 0 && !TextUtils.isEmpty(mAuthKey));
    }

    public void getLoginInfo() {
        // setContext must have been called first; missing preferences give uid -1 and empty
        // strings.
        Context ctx = mContext.get();
        mUid = PrefUtil.getIntValue(ctx, "PREF_KEY_USER_ID", -1);
        mAuthKey = PrefUtil.getStringValue(ctx, "PREF_KEY_APP_KEY", "");
        mAccessToken = PrefUtil.getStringValue(ctx, "PREF_KEY_ACCESS_TOKEN", "");
        mRefreshToken = PrefUtil.getStringValue(ctx, "PREF_KEY_REFRESH_TOKEN", "");
        mNickname = PrefUtil.getStringValue(ctx, "PREF_KEY_LOGIN_USER_NICK_NAME", "");
        mAccount = PrefUtil.getStringValue(ctx, "PREF_KEY_ACCOUNT", "");
        mAvatarUrl = PrefUtil.getStringValue(ctx, "PREF_KEY_AVATAR_URL", "");
        mEnvironmentalToken = PrefUtil.getStringValue(ctx, "PREF_KEY_ENVIRONMENTAL_TOKEN", "");
        mBusinessToken = PrefUtil.getStringValue(ctx, "PREF_KEY_BUSINESS_TOKEN", "");
    }

    public void exit() {
        // Clears before notifying, so a listener that checks hasBeenLogin already sees false.
        clearInfo();
        logout();
    }

    public void clearInfo() {
        Context ctx = mContext.get();
        // Clears every PREF_KEY* preference declared in Constant, except the remembered credentials
        PrefUtil.clear(ctx, Constant.class, "PREF_KEY",
                new String[]{"PREF_KEY_USERNAME", "PREF_KEY_PASSWORD"});
        // Fields are reset to 0 and empty strings, matching the preferences just cleared.
        mUid = 0;
        mAuthKey = "";
        mAccessToken = "";
        mRefreshToken = "";
        mNickname = "";
        mAccount = "";
        mAvatarUrl = "";
        mEnvironmentalToken = "";
        mBusinessToken = "";

        // Also stops the XlinkAgent and has DbManager remove its data for this context; getContext
        // here throws if the context is gone, after preferences and fields are already cleared.
        XlinkAgent.getInstance().stop();
        DbManager.getInstance().removeAll(getContext());
    }

    public void logout() {
        // Does nothing when no listener is registered.
        if (mListener != null) {
            mListener.onUserLogout();
        }
    }

    public static UserManager getInstance() {
        // The holder class is initialised on the first call, so the single instance is created
        // lazily and class initialisation keeps it single across threads.
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final UserManager INSTANCE = new UserManager();
    }
}
