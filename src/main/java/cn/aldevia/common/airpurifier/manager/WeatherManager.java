/*
 * Looks up the outdoor PM2.5 reading near a device and stores it on that device. queryAirQualities
 * chains three remote calls: the device's latitude and longitude from the XLink API, a reverse
 * geocode by the map service, and an air-quality query by place name, with dispatchGoogleApi and
 * its check helpers picking the city and district names out of the geocode. The device is saved
 * after geocoding and again after the reading, and success is posted as an UpdateListEvent and
 * passed to the optional listener.
 */
package cn.aldevia.common.airpurifier.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.module.main.UpdateListEvent;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.GoogleMapApiService;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.api.XLinkEnvironmentalService;
import cn.aldevia.common.http.api.XLinkQuery;
import cn.aldevia.common.http.utils.RetryWithDelay;
import cn.aldevia.common.http.utils.RxUtils;
import cn.aldevia.common.pipe.utils.LogUtil;

import io.xlink.wifi.sdk.XDevice;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Func1;

public class WeatherManager {

    private WeatherManager() {
    }

    /**
     * Called with no arguments after the reading has been stored, so listeners read the value from
     * the device itself.
     */
    public interface WeatherListener {
        void airQualities();
    }


    public void queryAirQualities(@NonNull final Device device, final WeatherListener weatherListener) {
        try {
            XDevice xDevice = device.getXDevice();
            // If building the chain throws JSONException, the catch below ends the call with no
            // log and no listener callback.
            XLinkApiManager.getInstance().getApiService().getDeviceLocationObservable(xDevice.getProductId(), xDevice.getDeviceId())
                    .flatMap(new Func1<XLinkApiService.DeviceLocation, Observable<GoogleMapApiService.DeviceGeoResponse>>() {
                        @Override
                        public Observable<GoogleMapApiService.DeviceGeoResponse> call(XLinkApiService.DeviceLocation deviceLocation) {
                            // Coordinates are sent as "lat,lon" with "CN" as the second argument;
                            // failures go through RetryWithDelay(3, 1000), except that beforeRetry
                            // calls stopRetry for an HttpException, so HTTP error responses are
                            // not retried.
                            return XLinkApiManager.getInstance().getMapApiService()
                                    .decodeGeoObservable(deviceLocation.lat + "," + deviceLocation.lon, "CN")
                                    .retryWhen(new RetryWithDelay(3, 1000) {
                                        @Override
                                        public void beforeRetry(Throwable throwable) {
                                            super.beforeRetry(throwable);
                                            if (throwable instanceof HttpException) {
                                                stopRetry();
                                            }
                                        }
                                    });
                        }
                    })
                    .flatMap(new Func1<GoogleMapApiService.DeviceGeoResponse, Observable<XLinkEnvironmentalService.AirNowResponse>>() {
                        @Override
                        public Observable<XLinkEnvironmentalService.AirNowResponse> call(GoogleMapApiService.DeviceGeoResponse deviceGeoResponse) {
                            //遍历Google地理编码response
                            String[] strings = dispatchGoogleApi(deviceGeoResponse);
                            String local;
                            // No usable place name gives a single-space location and an empty
                            // coordinate; otherwise the coordinate is "city district", which ends
                            // in a space when only a city was found.
                            if (strings == null) {
                                local = " ";
                                device.setNetCoordinate("");
                            } else {
                                local = strings[0];
                                device.setNetCoordinate(strings[0] + " " + strings[1]);
                            }
                            // Saves the place name before the air query, so it is kept even if
                            // that query fails.
                            DeviceManager.saveDevice(device, true);

                            XLinkEnvironmentalService.AirNowRequest request = new XLinkEnvironmentalService.AirNowRequest();
                            request.offset = 0;
                            // Offset 0 and limit 1 ask for a single row, narrowed to the pm25
                            // field.
                            request.limit = 1;
                            request.filter = Collections.singletonList("pm25");
                            String subCity = null;
                            // subCity drops the last character of local, so the query matches
                            // either form of the name; for a three-character name ABC it tries ABC
                            // and AB. A one-character name such as the single space leaves subCity
                            // empty, and it falls back to local.
                            if (local.length() > 0) {
                                subCity = local.substring(0, local.length() - 1);
                            }
                            if (TextUtils.isEmpty(subCity)) {
                                subCity = local;
                            }
                            request.query = Collections.singletonMap("location.name", new XLinkQuery.In<>(new String[]{local, subCity}));
                            request.order = Collections.singletonMap("update_time", -1);

                            // Same retry rule as the geocode call: an HttpException stops
                            // retrying.
                            return XLinkApiManager.getInstance().getEnvironmentalService()
                                    .airNowObservable("YOUR_ENVIRONMENTAL_SERVICE_ID", request)
                                    .retryWhen(new RetryWithDelay(3, 1000) {
                                        @Override
                                        public void beforeRetry(Throwable throwable) {
                                            super.beforeRetry(throwable);
                                            if (throwable instanceof HttpException) {
                                                stopRetry();
                                            }
                                        }
                                    });
                        }
                    })
                    .flatMap(new Func1<XLinkEnvironmentalService.AirNowResponse, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> call(XLinkEnvironmentalService.AirNowResponse airNowResponse) {
                            // -1 marks no reading: a null response, null list or empty list all
                            // give -1; otherwise the first row's pm25 is used.
                            Integer pm25 = -1;
                            if (airNowResponse != null && airNowResponse.list != null && airNowResponse.list.size() > 0) {
                                pm25 = Integer.valueOf(airNowResponse.list.get(0).pm25);
                            }
                            return Observable.just(pm25);
                        }
                    })
                    .compose(RxUtils.<Integer>applySchedulers())
                    .subscribe(new CommonSubscriber<Integer>(null) {
                        @Override
                        public void onApiError(String msg, int code) {
                            // Errors are only logged; the device is not updated and the listener
                            // is not called.
                            LogUtil.e("心知天气", "msg: " + msg + "  code: " + code);
                        }

                        @Override
                        public void onSuccess(Integer val) {
                            // The value, -1 included, is stored and the device saved before
                            // UpdateListEvent is posted and the optional listener runs.
                            device.setNetPmValue(val);
                            DeviceManager.saveDevice(device);
                            EventBus.getDefault().post(new UpdateListEvent());
                            if (weatherListener != null) {
                                weatherListener.airQualities();
                            }
                        }
                    });
        } catch (JSONException e) {
        }
    }


    private String[] dispatchGoogleApi(GoogleMapApiService.DeviceGeoResponse deviceGeoResponse) {
        // Scans results in order; within one result the last component passing each check wins.
        // The first result with both a city and a district returns [city, district] at once; a
        // result with only a city overwrites the cached city and the loop continues.
        if (deviceGeoResponse.results != null) {
            String cacheLocal = null;
            for (GoogleMapApiService.DeviceGeoResponse.AddressComponents retAddressComponents : deviceGeoResponse.results) {
                String local = null;
                String subLocal = null;
                if (retAddressComponents.address_components != null) {
                    for (GoogleMapApiService.DeviceGeoResponse.AddressComponents.LocItem retItem : retAddressComponents.address_components) {
                        String str = checkLocal(retItem.types, retItem.long_name);
                        if (str != null) {
                            local = str;
                        }
                        str = checkSubLocal(retItem.types, retItem.long_name);
                        if (str != null) {
                            subLocal = str;
                        }
                    }
                }

                if (!TextUtils.isEmpty(local)) {
                    if (TextUtils.isEmpty(subLocal)) {
                        cacheLocal = local;
                        continue;
                    } else {
                        return new String[]{local, subLocal};
                    }
                }
            }

            //如果遍历结果都没有得到合适的地名，则取缓存的上一级地名
            if (!TextUtils.isEmpty(cacheLocal)) {
                // With no result giving both, the last city seen is returned with an empty
                // district, e.g. results [city A only, city B only] give [B, ""]; null results or
                // no city at all give null.
                return new String[]{cacheLocal, ""};
            }
        }

        return null;
    }

    private String checkLocal(List<String> items, String name) {
        // Passes only a types list of exactly two entries holding both locality and political, so
        // [locality, political] passes while a three-entry list with the same two fails.
        return (items != null && items.size() == 2
                && itemInList(items, "locality")
                && itemInList(items, "political")) ? name
                : null;
    }

    private String checkSubLocal(List<String> items, String name) {
        // Needs exactly three entries: political, sublocality and sublocality_level_1, in any
        // order.
        return (items != null && items.size() == 3
                && itemInList(items, "political")
                && itemInList(items, "sublocality")
                && itemInList(items, "sublocality_level_1")) ? name
                : null;
    }

    private boolean itemInList(List<String> items, String target) {
        // Linear scan; TextUtils.equals lets null entries compare without throwing.
        for (String item : items) {
            if (TextUtils.equals(target, item)) {
                return true;
            }
        }
        return false;
    }


    private static class SingleFactory {
        /**
         * Created when SingleFactory is first loaded by getInstance; class initialisation keeps it
         * a single instance across threads.
         */
        private static WeatherManager instance = new WeatherManager();
    }

    public static WeatherManager getInstance() {
        return SingleFactory.instance;
    }
}
