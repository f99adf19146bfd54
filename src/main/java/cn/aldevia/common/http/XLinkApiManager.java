/*
 * Holds one process-wide set of Retrofit service proxies and a weakly held Android Context.
 * setContext and init must run before the getters are used: until init runs, every service getter
 * returns null, and getContext throws until a live Context has been set. init builds four services
 * with the AuthProvider and three without it. Of the Retrofit instances it builds, it keeps only
 * the one behind XLinkApiService.
 */
package cn.aldevia.common.http;

import android.content.Context;

import cn.aldevia.common.http.api.GoogleMapApiService;
import cn.aldevia.common.http.api.WanMeiAuthService;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.api.XLinkBusinessService;
import cn.aldevia.common.http.api.XLinkEnvironmentalService;
import cn.aldevia.common.http.api.XLinkPluginService;

import java.lang.ref.WeakReference;

import retrofit2.Retrofit;

public class XLinkApiManager {
    private Retrofit mApiRetrofit;
    private XLinkApiService mApiService;
    private XLinkAuthService mAuthService;
    private WanMeiAuthService mWanMeiAuthService;
    private XLinkPluginService mPluginService;
    private GoogleMapApiService mMapApiService;
    private XLinkEnvironmentalService mXLinkEnvironmentalService;
    private XLinkBusinessService mXLinkBusinessService;

    /**
     * Weak, so the singleton does not keep an Activity or other Context from being
     * garbage-collected; the referent can disappear at any time.
     */
    private WeakReference<Context> mContext;

    public void setContext(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * Calling init again replaces every service with new proxies built from the new provider;
     * callers that kept the old proxies go on using them.
     */
    public void init(XLinkAuthService.Builder.AuthProvider provider) {
        mAuthService = XLinkAuthService.Builder.createRetrofit(true).create(XLinkAuthService.class);
        mWanMeiAuthService = WanMeiAuthService.Builder.createRetrofit(true).create(WanMeiAuthService.class);
        mApiRetrofit = XLinkApiService.Builder.createRetrofit(provider, true);
        mApiService = mApiRetrofit.create(XLinkApiService.class);
        mPluginService = XLinkPluginService.Builder.createRetrofit(provider, true).create(XLinkPluginService.class);
        mMapApiService = GoogleMapApiService.Builder.createRetrofit(true).create(GoogleMapApiService.class);
        mXLinkEnvironmentalService = XLinkEnvironmentalService.Builder.createRetrofit(provider, true).create(XLinkEnvironmentalService.class);
        mXLinkBusinessService = XLinkBusinessService.Builder.createRetrofit(provider, true).create(XLinkBusinessService.class);
    }

    /**
     * Exposes the Retrofit behind XLinkApiService, whose converters can be handed to
     * XLinkErrorCode.parseError.
     */
    public Retrofit getApiRetrofit() { return mApiRetrofit; }

    public XLinkApiService getApiService() {
        return mApiService;
    }

    public XLinkAuthService getAuthService() {
        return mAuthService;
    }

    public XLinkPluginService getPluginService() {return mPluginService;}

    public WanMeiAuthService getWanMeiAuthService() {
        return mWanMeiAuthService;
    }

    public GoogleMapApiService getMapApiService() {
        return mMapApiService;
    }

    public XLinkEnvironmentalService getEnvironmentalService() {
        return mXLinkEnvironmentalService;
    }

    public XLinkBusinessService getBusinessService() {
        return mXLinkBusinessService;
    }

    /**
     * Throws rather than returning null, both when setContext was never called and when the
     * Context has since been collected.
     */
    public Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }
        return mContext.get();
    }

    public static XLinkApiManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The instance is built on the first getInstance call, and JVM class initialization guarantees
     * it is built once, even across threads.
     */
    private static class LazyHolder {
        private static final XLinkApiManager INSTANCE = new XLinkApiManager();
    }
}
