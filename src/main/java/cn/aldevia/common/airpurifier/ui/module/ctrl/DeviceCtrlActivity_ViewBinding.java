/*
 * Connects a device-control screen's layout to its activity: views are looked up by resource id
 * from a root view, cast and stored in the activity's fields, and clickable ones get listeners
 * that call the activity's handler methods. The constructor does all the wiring at once, and
 * unbind undoes it. The private view fields exist only so unbind can detach those listeners, and
 * the target reference doubles as the "still bound" flag.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.view.SweepColorBgImageView;

/**
 * The type parameter lets the same binding serve any subclass of DeviceCtrlActivity, since it only
 * touches fields and methods declared there.
 */
public class DeviceCtrlActivity_ViewBinding<T extends DeviceCtrlActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on it being null afterwards to detect a
   * repeated call.
   */
  protected T target;

  /**
   * Each clickable view is kept here because unbind must remove its listener, and some of these
   * views (share, more) have no matching field on the target at all.
   */
  private View ctrlTimerView;

  private View ctrlPowerView;

  private View ctrlAutoView;

  private View ctrlSleepView;

  private View ctrlSpeedView;

  private View ctrlLockerView;

  private View actionShareView;

  private View actionMoreView;

  /**
   * Must run on the UI thread, and source must contain every id listed below; any missing id makes
   * findRequiredView throw, with the quoted description naming the field or method that needed it.
   */
  @UiThread
  public DeviceCtrlActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Temporary reused for each clickable view so the same instance can be cast into the target
    // field, kept for unbind, and given a listener.
    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.topSubhead = Utils.findRequiredViewAsType(source, R.id.top_subhead, "field 'topSubhead'", TextView.class);
    target.ctrlLocation = Utils.findRequiredViewAsType(source, R.id.ctrl_location, "field 'ctrlLocation'", TextView.class);
    target.ctrlOutPmValue = Utils.findRequiredViewAsType(source, R.id.ctrl_out_pm_value, "field 'ctrlOutPmValue'", TextView.class);
    target.ctrlOutPmLabel = Utils.findRequiredViewAsType(source, R.id.ctrl_out_pm_label, "field 'ctrlOutPmLabel'", TextView.class);
    // Clickable views are found untyped first, then castView checks the type; a view of the wrong
    // class fails here rather than later when the activity uses it.
    view = Utils.findRequiredView(source, R.id.ctrl_timer, "field 'ctrlTimer' and method '_timer'");
    target.ctrlTimer = Utils.castView(view, R.id.ctrl_timer, "field 'ctrlTimer'", AppCompatImageView.class);
    ctrlTimerView = view;
    // The Butter Knife debouncing listener collapses rapid repeated taps into one doClick, so
    // _timer is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._timer();
      }
    });
    // Bound as the custom SweepColorBgImageView type, so the layout element with this id must be
    // that class or a subclass.
    target.ctrlAqiBg = Utils.findRequiredViewAsType(source, R.id.ctrl_aqi_bg, "field 'ctrlAqiBg'", SweepColorBgImageView.class);
    target.ctrlAqiLabel = Utils.findRequiredViewAsType(source, R.id.ctrl_aqi_label, "field 'ctrlAqiLabel'", TextView.class);
    target.ctrlTimeRemaining = Utils.findRequiredViewAsType(source, R.id.ctrl_time_remaining, "field 'ctrlTimeRemaining'", TextView.class);
    target.ctrlLifeTimeTitle = Utils.findRequiredViewAsType(source, R.id.ctrl_life_time_title, "field 'ctrlLifeTimeTitle'", TextView.class);
    target.ctrlLifeTime = Utils.findRequiredViewAsType(source, R.id.ctrl_life_time, "field 'ctrlLifeTime'", TextView.class);
    target.ctrlPm25Value = Utils.findRequiredViewAsType(source, R.id.ctrl_pm25_value, "field 'ctrlPm25Value'", TextView.class);
    target.ctrlPm25Label = Utils.findRequiredViewAsType(source, R.id.ctrl_pm25_label, "field 'ctrlPm25Label'", TextView.class);
    target.ctrlTvocStatus = Utils.findRequiredViewAsType(source, R.id.ctrl_tvoc_status, "field 'ctrlTvocStatus'", AppCompatImageView.class);
    target.ctrlTemp = Utils.findRequiredViewAsType(source, R.id.ctrl_temp, "field 'ctrlTemp'", TextView.class);
    target.ctrlTempUnit = Utils.findRequiredViewAsType(source, R.id.ctrl_temp_unit, "field 'ctrlTempUnit'", TextView.class);
    target.ctrlHumidity = Utils.findRequiredViewAsType(source, R.id.ctrl_humidity, "field 'ctrlHumidity'", TextView.class);
    target.ctrlHumidityUnit = Utils.findRequiredViewAsType(source, R.id.ctrl_humidity_unit, "field 'ctrlHumidityUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ctrl_power, "field 'ctrlPower' and method '_power'");
    target.ctrlPower = Utils.castView(view, R.id.ctrl_power, "field 'ctrlPower'", TextView.class);
    ctrlPowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._power();
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_auto, "field 'ctrlAuto' and method '_auto'");
    target.ctrlAuto = Utils.castView(view, R.id.ctrl_auto, "field 'ctrlAuto'", TextView.class);
    ctrlAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._auto();
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_sleep, "field 'ctrlSleep' and method '_sleep'");
    target.ctrlSleep = Utils.castView(view, R.id.ctrl_sleep, "field 'ctrlSleep'", TextView.class);
    ctrlSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._sleep();
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_speed, "field 'ctrlSpeed' and method '_speed'");
    target.ctrlSpeed = Utils.castView(view, R.id.ctrl_speed, "field 'ctrlSpeed'", TextView.class);
    ctrlSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._speed();
      }
    });
    // The description names the target method, locker, so an error message here points at both the
    // field and the handler.
    view = Utils.findRequiredView(source, R.id.ctrl_locker, "field 'ctrlLocker' and method 'locker'");
    target.ctrlLocker = Utils.castView(view, R.id.ctrl_locker, "field 'ctrlLocker'", TextView.class);
    ctrlLockerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locker();
      }
    });
    target.ctrlLayout = Utils.findRequiredViewAsType(source, R.id.ctrl_layout, "field 'ctrlLayout'", LinearLayout.class);
    // Share and more are bound only for their click handlers; nothing is written to the target,
    // and these views are reachable solely through the private fields.
    view = Utils.findRequiredView(source, R.id.top_share, "method 'share'");
    actionShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_more, "method 'more'");
    actionMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
  }

  /**
   * CallSuper means any subclass overriding unbind has to call this version, or the target fields
   * and listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every injected field lets the activity's views be released; after this, the activity
    // must not touch these fields.
    target.topToolbar = null;
    target.topTitle = null;
    target.topSubhead = null;
    target.ctrlLocation = null;
    target.ctrlOutPmValue = null;
    target.ctrlOutPmLabel = null;
    target.ctrlTimer = null;
    target.ctrlAqiBg = null;
    target.ctrlAqiLabel = null;
    target.ctrlTimeRemaining = null;
    target.ctrlLifeTimeTitle = null;
    target.ctrlLifeTime = null;
    target.ctrlPm25Value = null;
    target.ctrlPm25Label = null;
    target.ctrlTvocStatus = null;
    target.ctrlTemp = null;
    target.ctrlTempUnit = null;
    target.ctrlHumidity = null;
    target.ctrlHumidityUnit = null;
    target.ctrlPower = null;
    target.ctrlAuto = null;
    target.ctrlSleep = null;
    target.ctrlSpeed = null;
    target.ctrlLocker = null;
    target.ctrlLayout = null;

    // Removing each listener drops the anonymous listener objects, which capture target, so the
    // views no longer hold the activity.
    ctrlTimerView.setOnClickListener(null);
    ctrlTimerView = null;
    ctrlPowerView.setOnClickListener(null);
    ctrlPowerView = null;
    ctrlAutoView.setOnClickListener(null);
    ctrlAutoView = null;
    ctrlSleepView.setOnClickListener(null);
    ctrlSleepView = null;
    ctrlSpeedView.setOnClickListener(null);
    ctrlSpeedView = null;
    ctrlLockerView.setOnClickListener(null);
    ctrlLockerView = null;
    actionShareView.setOnClickListener(null);
    actionShareView = null;
    actionMoreView.setOnClickListener(null);
    actionMoreView = null;

    // Cleared last so the null check above still sees the binding as active throughout this
    // method.
    this.target = null;
  }
}
