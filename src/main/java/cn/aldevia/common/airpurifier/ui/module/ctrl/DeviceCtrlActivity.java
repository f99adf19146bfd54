/*
 * Shows one air purifier's live readings and sends its control commands. onCreate reads the device
 * MAC from the intent, loads the Device from DeviceManager and starts an outdoor air-quality
 * query, then initView paints everything by calling onUpdateListEvent(null). That same method is
 * the main-thread EventBus subscriber for UpdateListEvent: it re-reads the device and redraws
 * every widget. Each control click asks DeviceCtrlPresenter to send a command, and only when it
 * returns a non-null result is mDevice updated and the affected widgets repainted. Filter problems
 * raise dialogs that can close this screen and post NoFilterShopEvent.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.manager.WeatherManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.model.SaleRecord;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.view.SweepColorBgImageView;
import cn.aldevia.common.airpurifier.ui.module.business.SaleDetailInfoActivity;
import cn.aldevia.common.airpurifier.ui.module.business.ScanDeviceCodeActivity;
import cn.aldevia.common.airpurifier.ui.module.main.NoFilterShopEvent;
import cn.aldevia.common.airpurifier.ui.module.main.UpdateListEvent;
import cn.aldevia.common.airpurifier.utils.SensorResUtil;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class DeviceCtrlActivity extends BaseShowActivity {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.ctrl_layout)
    LinearLayout ctrlLayout;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_subhead)
    TextView topSubhead;
    @BindView(R.id.ctrl_temp)
    TextView ctrlTemp;
    @BindView(R.id.ctrl_humidity)
    TextView ctrlHumidity;
    @BindView(R.id.ctrl_timer)
    AppCompatImageView ctrlTimer;
    @BindView(R.id.ctrl_time_remaining)
    TextView ctrlTimeRemaining;
    @BindView(R.id.ctrl_life_time_title)
    TextView ctrlLifeTimeTitle;
    @BindView(R.id.ctrl_life_time)
    TextView ctrlLifeTime;
    @BindView(R.id.ctrl_aqi_bg)
    SweepColorBgImageView ctrlAqiBg;
    @BindView(R.id.ctrl_aqi_label)
    TextView ctrlAqiLabel;
    @BindView(R.id.ctrl_location)
    TextView ctrlLocation;
    @BindView(R.id.ctrl_pm25_value)
    TextView ctrlPm25Value;
    @BindView(R.id.ctrl_pm25_label)
    TextView ctrlPm25Label;
    @BindView(R.id.ctrl_tvoc_status)
    AppCompatImageView ctrlTvocStatus;
    @BindView(R.id.ctrl_power)
    TextView ctrlPower;
    @BindView(R.id.ctrl_auto)
    TextView ctrlAuto;
    @BindView(R.id.ctrl_sleep)
    TextView ctrlSleep;
    @BindView(R.id.ctrl_speed)
    TextView ctrlSpeed;
    @BindView(R.id.ctrl_locker)
    TextView ctrlLocker;
    @BindView(R.id.ctrl_out_pm_value)
    TextView ctrlOutPmValue;
    @BindView(R.id.ctrl_out_pm_label)
    TextView ctrlOutPmLabel;
    @BindView(R.id.ctrl_temp_unit)
    TextView ctrlTempUnit;
    @BindView(R.id.ctrl_humidity_unit)
    TextView ctrlHumidityUnit;

    /**
     * Builds the commands and computes the icon resources from mDevice; created in onCreate before
     * any view is painted.
     */
    private DeviceCtrlPresenter presenter;
    /**
     * The device shown here, looked up by MAC; replaced with a fresh copy from DeviceManager on
     * each update event. It stays null when the lookup fails, and the view setup skips painting in
     * that case.
     */
    private Device mDevice;
    /**
     * One-shot flag: set true in onCreate and cleared the first time the expired-filter dialog is
     * shown, so that dialog appears at most once per activity instance.
     */
    private boolean showExpiredUse;
    /**
     * Holds the current no-filter-id dialog so later update events can dismiss it before a new one
     * is shown.
     */
    private CopyOnWriteArrayList<AppDialog> noFilterIdDialogs;

    @OnClick(R.id.top_share)
    protected void share() {
        // The share screen gets only the MAC and looks the device up itself.
        startActivity(new Intent(getContext(), ShareUmengActivity.class).putExtra("BUNDLE_DEVICE_MAC", mDevice.getDevMac()));
    }

    /**
     * Built lazily on the first tap of the more button and reused after that.
     */
    private AppDialog bottomSheet;

    @OnClick(R.id.top_more)
    protected void more() {
        if (bottomSheet == null)
            bottomSheet = AppDialog.bottomSheetList(getContext(), Arrays.asList(
                    getString(R.string.history_line_chart),
                    getString(R.string.device_add_sale),
                    getString(R.string.device_share),
                    getString(R.string.device_rename),
                    getString(R.string.device_delete)), true,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions follow the order of the strings passed above: 0 history
                            // chart, 1 sale, 2 share, 3 rename, 4 delete. Reordering that list
                            // requires reordering these cases.
                            switch (position) {
                                case 0: {
                                    startActivity(new Intent(getContext(), HistoryChartActivity.class)
                                            .putExtra("BUNDLE_DEVICE_MAC", mDevice.getDevMac()));
                                }
                                break;
                                case 1: {
                                    // Devices shared with this user cannot record a sale; only a
                                    // prompt is shown.
                                    if (mDevice.isShare()) {
                                        showPromptDialog(R.string.alert, R.string.sale_not_permission).show();
                                    } else {
                                        // Opens the existing sale details when a record is stored
                                        // for this MAC; otherwise opens the scanner to start a new
                                        // one.
                                        SaleRecord saleRecord = SaleRecordManager.getSaleRecord(mDevice.getDevMac());
                                        startActivity(new Intent(DeviceCtrlActivity.this.getContext(),
                                                saleRecord != null ? SaleDetailInfoActivity.class : ScanDeviceCodeActivity.class)
                                                .putExtra("BUNDLE_DEVICE_MAC", mDevice.getDevMac()));
                                    }
                                }
                                break;
                                case 2: {
                                    if (mDevice.isShare()) {
                                        showPromptDialog(R.string.alert, R.string.share_not_permission).show();
                                    } else {
                                        // getDeviceId can throw JSONException; in that case the
                                        // exception is swallowed and no screen opens.
                                        try {
                                            startActivity(new Intent(getContext(), DeviceShareActivity.class)
                                                    .putExtra("BUNDLE_DEVICE_ID", mDevice.getXDevice().getDeviceId()));
                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                                break;
                                case 3: {
                                    startActivity(new Intent(getContext(), DeviceRenameActivity.class)
                                            .putExtra("BUNDLE_DEVICE_MAC", mDevice.getDevMac()));
                                }
                                break;
                                case 4: {
                                    // Both branches confirm with the same delete listener; only
                                    // the message differs between a shared device and an owned
                                    // one.
                                    if (mDevice.isShare()) {
                                        showConfirmDialog(R.string.delete_device_title, R.string.delete_device_content_share, deleteDevice).show();
                                    } else {
                                        showConfirmDialog(R.string.delete_device_title, R.string.delete_device_content_admin, deleteDevice).show();
                                    }
                                }
                                break;
                            }

                            // The sheet closes after every choice, including the ones that only
                            // show a prompt.
                            if (bottomSheet != null)
                                bottomSheet.dismiss();
                        }
                    });
        bottomSheet.show();
    }

    /**
     * Runs only after the user confirms the delete dialog; the presenter performs the deletion for
     * the current device.
     */
    private View.OnClickListener deleteDevice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.deleteDevice(mDevice);
        }
    };

    @OnClick(R.id.ctrl_timer)
    protected void _timer() {
        // The presenter sends the command; the callback stores the chosen byte as the remaining
        // off-time and then repaints the countdown text and the timer icon.
        presenter.sendTimer(mDevice, new AppDialog.OnTimerListener() {
            @Override
            public void onTimeSelect(byte timer) {
                mDevice.setTimerOffRemainingTime(timer);

                setTimeRemaining();
                setTimer();
            }
        });
    }

    @OnClick(R.id.ctrl_power)
    protected void _power() {
        // A null result means nothing changed; a non-null result is the new power state.
        Boolean status = presenter.sendPower(mDevice);
        if (status != null) {
            mDevice.setToggleStatus(status);

            // Turning the power on or off changes every control icon and the AQI ring, because
            // each is computed from the whole device state.
            setPower();
            setAqiBg();
            setTimer();
            setAuto();
            setSleep();
            setSpeed();
            setLocker();
        }
    }

    @OnClick(R.id.ctrl_auto)
    protected void _auto() {
        // Only the auto and speed icons depend on auto mode, so only those two are redrawn.
        Boolean status = presenter.sendAuto(mDevice);
        if (status != null) {
            mDevice.setAuto(status);

            setAuto();
            setSpeed();
        }
    }

    @OnClick(R.id.ctrl_sleep)
    protected void _sleep() {
        Boolean status = presenter.sendSleep(mDevice);
        if (status != null) {
            mDevice.setSleepStatus(status);

            // setSleep also switches the page between dark and light colors.
            setSleep();
        }
    }

    @OnClick(R.id.ctrl_speed)
    protected void _speed() {
        // Choosing a speed by hand turns auto off locally, so both the auto and the speed icons
        // are redrawn.
        Byte speed = presenter.sendSpeed(mDevice);
        if (speed != null) {
            mDevice.setFanSpeed(speed);
            mDevice.setAuto(false);

            setAuto();
            setSpeed();
        }
    }

    @OnClick(R.id.ctrl_locker)
    protected void locker() {
        // The child lock changes the look of every other control, so all of them are repainted.
        Boolean status = presenter.sendLocker(mDevice);
        if (status != null) {
            mDevice.setChildLockStatus(status);

            setLocker();
            setTimer();
            setPower();
            setAuto();
            setSleep();
            setSpeed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_ctrl;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on each creation so the expired-filter dialog can show once for this instance.
        showExpiredUse = true;
        presenter = new DeviceCtrlPresenter(this);
        // Must run before initView, which relies on mDevice being loaded.
        initData();
        initView();
    }

    private void initData() {
        // A missing MAC only starts the finish; execution continues, and the device lookup then
        // returns null and is handled below.
        String mac = getIntent().getStringExtra("BUNDLE_DEVICE_MAC");
        if (TextUtils.isEmpty(mac))
            supportFinishAfterTransition();

        mDevice = DeviceManager.getDevice(mac);
        if (mDevice == null)
            supportFinishAfterTransition();
        else
            WeatherManager.getInstance().queryAirQualities(mDevice, new WeatherManager.WeatherListener() {
                @Override
                public void airQualities() {
                    setLocation();
                    setOutPm25();
                }
            });
    }

    private void initView() {
        setSupportActionBar(topToolbar);

        // The subhead is made visible before the null check, so it shows even while the screen is
        // finishing.
        topSubhead.setVisibility(View.VISIBLE);

        // the activity is already finishing when no device was found
        if (mDevice == null)
            return;

        setLocation();
        setOutPm25();

        // Passing null reuses the update handler for the first full paint; the handler never reads
        // the event.
        onUpdateListEvent(null);
    }

    /**
     * Switches the page palette, using the dark background and accent text while the device is
     * sleeping. It is called only from setSleep.
     */
    private void setDarkMode(boolean isDarkMode) {
        ctrlLayout.setBackgroundColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.backgroundColor_dark : R.color.backgroundColor_white));
        topToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.backgroundColor_dark : R.color.backgroundColor_white));
        topTitle.setTextColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.colorAccent : R.color.colorText));
        ctrlLocation.setTextColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.colorAccent : R.color.colorText));
        ctrlOutPmValue.setTextColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.colorAccent : R.color.colorText));
        ctrlTemp.setTextColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.colorAccent : R.color.colorText));
        ctrlTempUnit.setTextColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.colorAccent : R.color.colorText));
        ctrlHumidity.setTextColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.colorAccent : R.color.colorText));
        ctrlHumidityUnit.setTextColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.colorAccent : R.color.colorText));
        ctrlPm25Value.setTextColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.colorAccent : R.color.colorText));
        ctrlPm25Label.setTextColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.colorAccent : R.color.colorText));
    }

    private void setDeviceName() {
        topTitle.setText(mDevice.getDeviceName());
    }

    private void setOnlineText() {
        topSubhead.setText(mDevice.isOnline() ? R.string.device_online : R.string.device_offline);
    }

    private void setLocation() {
        // An empty location falls back to the location_null string.
        String netCoordinate = mDevice.getNetCoordinate();
        if (TextUtils.isEmpty(netCoordinate))
            netCoordinate = getString(R.string.location_null);
        ctrlLocation.setText(netCoordinate);
    }

    private void setOutPm25() {
        int netPmValue = mDevice.getNetPmValue();
        // Zero or negative outdoor PM counts as unavailable: the value shows "-" and the label is
        // cleared.
        if (netPmValue <= 0) {
            ctrlOutPmValue.setText("-");
            ctrlOutPmLabel.setText("");
        } else {
            ctrlOutPmValue.setText(String.valueOf(netPmValue));
            ctrlOutPmLabel.setText(SensorResUtil.getPmText(getContext(), netPmValue));
        }
    }

    private void setTemperature() {
        ctrlTemp.setText(String.valueOf(mDevice.getCurrentTemperature()));
    }

    private void setClimate() {
        ctrlHumidity.setText(String.valueOf(mDevice.getCurrentClimate()));
    }

    private void setTimer() {
        ctrlTimer.setImageResource(presenter.getTimerBg(mDevice));
    }

    private void setTimeRemaining() {
        // A positive remaining time is formatted into the countdown string; zero or less shows the
        // fixed zero text.
        if (mDevice.getTimerOffRemainingTime() > 0)
            ctrlTimeRemaining.setText(getString(R.string.ctrl_time_remaining, mDevice.getTimerOffRemainingTime()));
        else
            ctrlTimeRemaining.setText(R.string.ctrl_time_remaining_zero);
    }

    private void setLifeTime() {
        // The lifetime value times 10 is treated as minutes: a value of 15 gives 150, shown as 2
        // and 30. If it is zero while the device is online, the filter counts as expired. The
        // screen then raises the one-shot dialog and shows the expired-use time instead. An
        // offline device with zero shows 0 and 0 under the normal title.
        int minUnit = mDevice.getFilterMediaLifetime() * 10;
        if (minUnit == 0 && mDevice.isOnline()) {//过期使用
            showExpiredUse();
            ctrlLifeTimeTitle.setText(R.string.filter_media_expired_use_time);
            minUnit = mDevice.getFilterMediaExpiredUseTime() * 10;
        } else {
            ctrlLifeTimeTitle.setText(R.string.filter_media_life_time);
        }
        // The two spans shrink the last character and the character five from the end to 80%. This
        // relies on the ctrl_life_time format placing unit characters exactly there, so changing
        // that string's tail moves the spans.
        SpannableString ss = new SpannableString(getString(R.string.ctrl_life_time, minUnit / 60, minUnit % 60));
        ss.setSpan(new RelativeSizeSpan(0.8f), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.8f), ss.length() - 5, ss.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ctrlLifeTime.setText(ss);
    }

    private void setAqiBg() {
        ctrlAqiBg.setBg(presenter.getAqiBg(mDevice));
        // The ring's sweep uses the raw lifetime value, not the minute figure shown as text.
        ctrlAqiBg.setSweepValue(mDevice.getFilterMediaLifetime());
    }

    private void setAqiLabel() {
        ctrlAqiLabel.setText(SensorResUtil.getAqiText(getContext(), mDevice.getPmStatus(), mDevice.getTvocStatus()));
    }

    private void setInPm25() {
        ctrlPm25Value.setText(String.valueOf(mDevice.getPmValue()));
        ctrlPm25Label.setText(SensorResUtil.getPmText(getContext(), mDevice.getPmValue()));
    }

    private void setTvoc() {
        ctrlTvocStatus.setImageResource(SensorResUtil.getTvocImg(mDevice.getTvocStatus()));
    }

    private void setPower() {
        presenter.setTextTopImg(ctrlPower, presenter.getPowerBg(mDevice));
    }

    private void setAuto() {
        presenter.setTextTopImg(ctrlAuto, presenter.getAutoBg(mDevice));
    }

    private void setSleep() {
        presenter.setTextTopImg(ctrlSleep, presenter.getSleepBg(mDevice));

        // Sleep mode drives the dark palette, so every sleep change repaints the page colors as
        // well.
        setDarkMode(mDevice.isSleepStatus());
    }

    private void setSpeed() {
        presenter.setTextTopImg(ctrlSpeed, presenter.getSpeedBg(mDevice));
    }

    private void setLocker() {
        presenter.setTextTopImg(ctrlLocker, presenter.getLockerBg(mDevice));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event) {
        // Events can still arrive after an empty lookup; with no device there is nothing to
        // redraw.
        if (mDevice == null)
            return;

        // Keeps the previous object if the device is no longer in DeviceManager, so the screen
        // keeps its last known state.
        Device device = DeviceManager.getDevice(mDevice.getDevMac());
        if (device != null)
            mDevice = device;

        setDeviceName();
        setOnlineText();
        setTemperature();
        setClimate();
        setTimer();
        setTimeRemaining();
        setLifeTime();
        setAqiBg();
        setAqiLabel();
        setInPm25();
        setTvoc();
        setPower();
        setAuto();
        setSleep();
        setSpeed();
        setLocker();
        // Runs last, after all widgets show the current state, so its dialog appears over an
        // up-to-date screen.
        checkFilterId();
    }

    /**
     * Checks the device's filter id and shows a blocking dialog when no valid filter is reported.
     */
    private void checkFilterId() {
        byte[] id = mDevice.getFilterId();
        // Ids that are missing or not exactly 8 bytes are ignored.
        if (id == null || id.length != 8)
            return;
        // The id counts as missing when either 4-byte half is all zero; for example,
        // {0,0,0,0,1,2,3,4} triggers the dialog, but {0,0,0,1,0,0,0,0} does not.
        if (((id[0] & 0xff) == 0x00
                && (id[1] & 0xff) == 0x00
                && (id[2] & 0xff) == 0x00
                && (id[3] & 0xff) == 0x00) || ((id[4] & 0xff) == 0x00
                && (id[5] & 0xff) == 0x00
                && (id[6] & 0xff) == 0x00
                && (id[7] & 0xff) == 0x00)) {
            // The first trigger only creates the list; later triggers dismiss any dialog still
            // showing, so repeated update events do not stack copies.
            if (noFilterIdDialogs == null)
                noFilterIdDialogs = new CopyOnWriteArrayList<>();
            else
                for (AppDialog appDialog : noFilterIdDialogs)
                    if (appDialog != null && appDialog.isShowing())
                        appDialog.dismiss();

            noFilterIdDialogs.clear();
            // Confirming closes this screen and posts NoFilterShopEvent for another screen to act
            // on.
            noFilterIdDialogs.add(AppDialog.noFilterId(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                    EventBus.getDefault().post(new NoFilterShopEvent());
                }
            }));

            for (AppDialog appDialog : noFilterIdDialogs)
                if (appDialog != null)
                    appDialog.show();
        }
    }

    protected void deleteDeviceFailure() {
        // Only reports that deleting failed; the device data is left untouched.
        showPromptDialog(R.string.device_delete_failure_title, R.string.device_delete_failure_content).show();
    }

    private void showExpiredUse() {
        // The flag is cleared before the dialog is built, so later update events with an expired
        // filter never open it again.
        if (showExpiredUse) {
            showExpiredUse = false;
            AppDialog.noFilterId(getContext(), getString(R.string.no_media_life_time), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                    EventBus.getDefault().post(new NoFilterShopEvent());
                }
            }).show();
        }
    }
}
