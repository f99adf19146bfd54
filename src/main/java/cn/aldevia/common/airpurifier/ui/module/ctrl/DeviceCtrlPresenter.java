/*
 * Turns taps on the purifier control screen into device commands and picks the button images that
 * show the device state. Each send method checks a gate of conditions on the Device and computes
 * the toggled or next value. It then writes that value through PipeDataAgent's send method and
 * flushSendData, and returns it so the caller can update its state and ask the matching get...Bg
 * method for a new image. The image methods read the same flags plus the air quality status from
 * SensorResUtil to choose a disabled, plain or colored selected image. deleteDevice chains an id
 * lookup, a server unsubscribe and local removal, then closes the screen.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.DeleteDeviceIdManager;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.airpurifier.ui.module.main.UpdateListEvent;
import cn.aldevia.common.airpurifier.utils.SensorResUtil;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.XLinkErrorCode;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.utils.RxException;
import cn.aldevia.common.http.utils.RxUtils;
import cn.aldevia.common.pipe.PipeDataAgent;
import cn.aldevia.common.pipe.PipeDataConstants;
import cn.aldevia.common.pipe.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Presenter for the device control screen: each send method builds one command, sends it to the
 * device and returns the new state, or null when the command was not allowed, could not be built
 * or the send reported failure.
 */
class DeviceCtrlPresenter extends BaseActivityPresenter<DeviceCtrlActivity> {

    /**
     * Log tag used only by the JSON failure logs below.
     */
    private static final String TAG = "设备控制device";

    DeviceCtrlPresenter(DeviceCtrlActivity view) {
        super(view);
    }

    /**
     * Opens the timer picker only when the device is online, switched on, not child-locked and has
     * filter life left; otherwise it returns without showing anything. The filter counts as used
     * up only when both the lifetime and the expired-use time are zero or below.
     */
    void sendTimer(final Device device, final AppDialog.OnTimerListener listener) {
        if (!device.isOnline() || !device.isToggleStatus() || device.isChildLockStatus()
                || (device.getFilterMediaLifetime() <= 0 && device.getFilterMediaExpiredUseTime() <= 0))
            return;
        AppDialog.timer(getContext(), new AppDialog.OnTimerListener() {
            @Override
            public void onTimeSelect(byte time) {
                try {
                    boolean success = PipeDataAgent.getSendMethod(device.getXDevice()).timerOff(time).flushSendData();
                    // The caller's listener hears the chosen time only when the send reports
                    // success; a JSONException leaves it uncalled and is only logged.
                    if (success && listener != null)
                        listener.onTimeSelect(time);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "JSON转换异常");
                }
            }
        }).show();
    }

    /**
     * Power is the one command allowed while the device is switched off, so this gate skips
     * isToggleStatus. It still needs the device online, unlocked and with filter life.
     */
    Boolean sendPower(final Device device) {
        if (!device.isOnline() || device.isChildLockStatus()
                || (device.getFilterMediaLifetime() <= 0 && device.getFilterMediaExpiredUseTime() <= 0))
            return null;
        // The new state is the inverse of the current one, e.g. a device that is on (true) is sent
        // false. That value is returned on success so the caller can redraw with it.
        boolean sw = !device.isToggleStatus();
        try {
            if (!PipeDataAgent.getSendMethod(device.getXDevice()).toggleStatus(sw).flushSendData())
                return null;
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSON转换异常");
            return null;
        }
        return sw;
    }

    Boolean sendAuto(final Device device) {
        if (!device.isOnline() || !device.isToggleStatus() || device.isChildLockStatus()
                || (device.getFilterMediaLifetime() <= 0 && device.getFilterMediaExpiredUseTime() <= 0))
            return null;
        // The returned flag is the new auto state, not a speed.
        boolean sw = !device.isAuto();
        try {
            // Switching auto on sends the special FAN_SPEED_AUTO value. Switching it off resends
            // the device's stored fan speed, so the device goes back to that manual speed.
            boolean success = sw
                    ? PipeDataAgent.getSendMethod(device.getXDevice()).fanSpeed(PipeDataConstants.FAN_SPEED_AUTO).flushSendData()
                    : PipeDataAgent.getSendMethod(device.getXDevice()).fanSpeed(device.getFanSpeed()).flushSendData();
            if (!success)
                return null;
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSON转换异常");
            return null;
        }
        return sw;
    }

    Boolean sendSleep(final Device device) {
        if (!device.isOnline() || !device.isToggleStatus() || device.isChildLockStatus()
                || (device.getFilterMediaLifetime() <= 0 && device.getFilterMediaExpiredUseTime() <= 0))
            return null;
        // Same gate and flow as sendAuto, toggling the sleep flag instead.
        boolean sw = !device.isSleepStatus();
        try {
            if (!PipeDataAgent.getSendMethod(device.getXDevice()).sleepStatus(sw).flushSendData())
                return null;
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSON转换异常");
            return null;
        }
        return sw;
    }

    /**
     * Unlike the other gates, this one blocks on filter lifetime alone and ignores the expired-use
     * time.
     */
    Byte sendSpeed(final Device device) {
        if (!device.isOnline() || !device.isToggleStatus() || device.isChildLockStatus()
                || device.getFilterMediaLifetime() <= 0)
            return null;
        // Cycles through speeds 0 to 4: speed 2 gives 3, and speed 4 wraps to 0 because (4 + 1) %
        // 5 = 0.
        byte sw = (byte) ((device.getFanSpeed() + 1) % 5);
        try {
            if (!PipeDataAgent.getSendMethod(device.getXDevice()).fanSpeed(sw).flushSendData())
                return null;
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSON转换异常");
            return null;
        }
        return sw;
    }

    /**
     * The child lock must stay switchable while locked, so this gate leaves out the lock check
     * that blocks every other command.
     */
    Boolean sendLocker(final Device device) {
        if (!device.isOnline() || !device.isToggleStatus()
                || (device.getFilterMediaLifetime() <= 0 && device.getFilterMediaExpiredUseTime() <= 0))
            return null;
        boolean sw = !device.isChildLockStatus();
        try {
            if (!PipeDataAgent.getSendMethod(device.getXDevice()).childLockStatus(sw).flushSendData())
                return null;
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSON转换异常");
            return null;
        }
        return sw;
    }

    @DrawableRes
    int getTimerBg(final Device device) {
        // Greyed-out timer image in exactly the cases where sendTimer's gate refuses, apart from
        // the online check.
        if ((device.getFilterMediaLifetime() <= 0 && device.getFilterMediaExpiredUseTime() <= 0)
                || !device.isToggleStatus() || device.isChildLockStatus())
            return R.mipmap.timer_no_btn;
        // No countdown running shows the plain button; a running one gets the colored version.
        if (device.getTimerOffRemainingTime() <= 0)
            return R.mipmap.timer_btn;
        // The status indexes the three images in good, normal, bad order, so it has to be 0, 1 or
        // 2.
        int sensorStatus = SensorResUtil.getAqiStatus(device.getPmStatus(), device.getTvocStatus());
        int[] ints = {R.mipmap.timer_select_good_btn, R.mipmap.timer_select_normal_btn, R.mipmap.timer_select_bad_btn};
        return ints[sensorStatus];
    }

    @DrawableRes
    int getAqiBg(final Device device) {
        // A switched-off device shows the off background whatever the air quality.
        if (!device.isToggleStatus())
            return R.mipmap.off_b_bg;
        int sensorStatus = SensorResUtil.getAqiStatus(device.getPmStatus(), device.getTvocStatus());
        int[] ints = {R.mipmap.good_b_bg, R.mipmap.normal_b_bg, R.mipmap.bad_b_bg};
        return ints[sensorStatus];
    }

    @DrawableRes
    int getPowerBg(final Device device) {
        // Power is greyed out for a used-up filter or the child lock. A switched-off device still
        // shows the usable plain power button, because power is what turns it on.
        if ((device.getFilterMediaLifetime() <= 0 && device.getFilterMediaExpiredUseTime() <= 0))
            return R.mipmap.power_no_btn;
        if (device.isChildLockStatus())
            return R.mipmap.power_no_btn;
        if (!device.isToggleStatus())
            return R.mipmap.power_btn;
        int sensorStatus = SensorResUtil.getAqiStatus(device.getPmStatus(), device.getTvocStatus());
        int[] ints = {R.mipmap.power_select_g_btn, R.mipmap.power_select_y_btn, R.mipmap.power_select_r_btn};
        return ints[sensorStatus];
    }

    @DrawableRes
    int getAutoBg(final Device device) {
        if ((device.getFilterMediaLifetime() <= 0 && device.getFilterMediaExpiredUseTime() <= 0)
                || !device.isToggleStatus() || device.isChildLockStatus())
            return R.mipmap.auto_no_btn;
        if (!device.isAuto())
            return R.mipmap.auto_btn;
        int sensorStatus = SensorResUtil.getAqiStatus(device.getPmStatus(), device.getTvocStatus());
        int[] ints = {R.mipmap.auto_select_g_btn, R.mipmap.auto_select_y_btn, R.mipmap.auto_select_r_btn};
        return ints[sensorStatus];
    }

    @DrawableRes
    int getSleepBg(final Device device) {
        if ((device.getFilterMediaLifetime() <= 0 && device.getFilterMediaExpiredUseTime() <= 0)
                || !device.isToggleStatus() || device.isChildLockStatus())
            return R.mipmap.sleep_no_btn;
        if (!device.isSleepStatus())
            return R.mipmap.sleep_btn;
        int sensorStatus = SensorResUtil.getAqiStatus(device.getPmStatus(), device.getTvocStatus());
        int[] ints = {R.mipmap.sleep_select_g_btn, R.mipmap.sleep_select_y_btn, R.mipmap.sleep_select_r_btn};
        return ints[sensorStatus];
    }

    @DrawableRes
    int getSpeedBg(final Device device) {
        // Uses the same lifetime-only filter test as sendSpeed.
        if (device.getFilterMediaLifetime() <= 0 || !device.isToggleStatus() || device.isChildLockStatus())
            return R.mipmap.speed_no_btn;
        // In auto mode the manual speed image stays plain.
        if (device.isAuto())
            return R.mipmap.speed_btn;
        int fanSpeed = device.getFanSpeed();
        // Speeds outside 0 to 4 fall back to row 0, so the lookup stays inside the table.
        if (fanSpeed < 0 || fanSpeed > 4)
            fanSpeed = 0;
        int sensorStatus = SensorResUtil.getAqiStatus(device.getPmStatus(), device.getTvocStatus());
        // Rows follow fan speed 0 to 4 (images named speed1 to speed5) and columns follow the air
        // quality status. For example, speed 2 with status 1 gives speed3_select_y_btn.
        int[][] ints = {
                {R.mipmap.speed1_select_g_btn, R.mipmap.speed1_select_y_btn, R.mipmap.speed1_select_r_btn},
                {R.mipmap.speed2_select_g_btn, R.mipmap.speed2_select_y_btn, R.mipmap.speed2_select_r_btn},
                {R.mipmap.speed3_select_g_btn, R.mipmap.speed3_select_y_btn, R.mipmap.speed3_select_r_btn},
                {R.mipmap.speed4_select_g_btn, R.mipmap.speed4_select_y_btn, R.mipmap.speed4_select_r_btn},
                {R.mipmap.speed5_select_g_btn, R.mipmap.speed5_select_y_btn, R.mipmap.speed5_select_r_btn},
        };
        return ints[fanSpeed][sensorStatus];
    }

    @DrawableRes
    int getLockerBg(final Device device) {
        // The lock image stays usable while locked, matching sendLocker's gate.
        if ((device.getFilterMediaLifetime() <= 0 && device.getFilterMediaExpiredUseTime() <= 0)
                || !device.isToggleStatus())
            return R.mipmap.lock_no_btn;
        if (!device.isChildLockStatus())
            return R.mipmap.lock_btn;
        int sensorStatus = SensorResUtil.getAqiStatus(device.getPmStatus(), device.getTvocStatus());
        int[] ints = {R.mipmap.lock_select_g_btn, R.mipmap.lock_select_y_btn, R.mipmap.lock_select_r_btn};
        return ints[sensorStatus];
    }

    /**
     * 给{@link TextView}设置{@link Drawable}
     */
    void setTextTopImg(TextView dest, @DrawableRes int drawableId) {
        // The drawable is sized to its own minimum width and height before being set, because
        // setCompoundDrawables draws a drawable with the bounds it already has.
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Only the top slot is filled; the left, right and bottom slots are cleared.
        dest.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Unsubscribes the current user from the device on the server, then removes the local record,
     * closes the screen and asks the device list to refresh.
     */
    void deleteDevice(final Device device) {
        Observable.unsafeCreate(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    int deviceId = device.getXDevice().getDeviceId();
                    // The id is recorded in DeleteDeviceIdManager before the server call, so it is
                    // stored even if the request later fails.
                    DeleteDeviceIdManager.getInstance().setDeviceId(deviceId);
                    subscriber.onNext(deviceId);
                    subscriber.onCompleted();
                } catch (JSONException e) {
                    // A JSONException while reading the id becomes an RxException, which reaches
                    // onRxException below and reports failure.
                    subscriber.onError(new RxException("can not get device id!"));
                }
            }
        }).flatMap(new Func1<Integer, Observable<Void>>() {
            @Override
            public Observable<Void> call(Integer integer) {
                XLinkApiService.UnSubscribeDevice dev = new XLinkApiService.UnSubscribeDevice();
                dev.device_id = integer;
                return XLinkApiManager.getInstance().getApiService()
                        .requestRemoveSubscribeDeviceObservable(UserManager.getInstance().getUid(), dev);
            }
        }).compose(RxUtils.<Void>applySchedulers())
                .subscribe(new CommonSubscriber<Void>(getContext()) {

                    @Override
                    public boolean onRxException(RxException e) {
                        // Shows the failure on the screen and returns true.
                        getView().deleteDeviceFailure();
                        return true;
                    }

                    @Override
                    public void onApiError(String msg, int code) {
                        // The server saying the user has no subscription to this device means it
                        // is already gone there. The local record is removed and the screen
                        // closes, as on success.
                        if (code == XLinkErrorCode.USER_HAVE_NO_SUBSCRIBE_DEVICE) {
                            DeviceManager.deleteDevice(device);
                            getView().supportFinishAfterTransition();
                            EventBus.getDefault().post(new UpdateListEvent());
                        } else {
                            getView().deleteDeviceFailure();
                        }
                    }

                    @Override
                    public void onSuccess(Void response) {
                        // Success counts only if the local delete removes at least one record.
                        if (DeviceManager.deleteDevice(device) > 0) {
                            getView().supportFinishAfterTransition();
                            EventBus.getDefault().post(new UpdateListEvent());
                        } else {
                            getView().deleteDeviceFailure();
                        }
                    }
                });
    }
}
