/*
 * ButterKnife binding for ShareUmengActivity. The constructor looks up each annotated view in the
 * source view and assigns it to the activity's fields. It also attaches debounced click listeners
 * that route the three share buttons to the activity's onClick. unbind reverses all of it and may
 * run only once per binding.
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

public class ShareUmengActivity_ViewBinding<T extends ShareUmengActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind runs. unbind uses null here to detect a second call.
   */
  protected T target;

  /**
   * The three button views are kept so that unbind can detach their click listeners.
   */
  private View view2131689742;

  private View view2131689743;

  private View view2131689744;

  @UiThread
  public ShareUmengActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from the layout or has another type. The
    // quoted field name is used in that error message.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.shareUmLayout = Utils.findRequiredViewAsType(source, R.id.share_um_layout, "field 'shareUmLayout'", LinearLayout.class);
    target.shareUmDeviceName = Utils.findRequiredViewAsType(source, R.id.share_um_device_name, "field 'shareUmDeviceName'", TextView.class);
    target.shareUmTemp = Utils.findRequiredViewAsType(source, R.id.share_um_temp, "field 'shareUmTemp'", TextView.class);
    target.shareUmHumidity = Utils.findRequiredViewAsType(source, R.id.share_um_humidity, "field 'shareUmHumidity'", TextView.class);
    target.shareUmAqi = Utils.findRequiredViewAsType(source, R.id.share_um_aqi, "field 'shareUmAqi'", AppCompatImageView.class);
    target.shareUmAqiLabel = Utils.findRequiredViewAsType(source, R.id.share_um_aqi_label, "field 'shareUmAqiLabel'", TextView.class);
    target.shareUmPm25Value = Utils.findRequiredViewAsType(source, R.id.share_um_pm25_value, "field 'shareUmPm25Value'", TextView.class);
    target.shareUmPm25Label = Utils.findRequiredViewAsType(source, R.id.share_um_pm25_label, "field 'shareUmPm25Label'", TextView.class);
    target.shareUmTvocStatus = Utils.findRequiredViewAsType(source, R.id.share_um_tvoc_status, "field 'shareUmTvocStatus'", AppCompatImageView.class);
    target.shareUmBtnLayout = Utils.findRequiredViewAsType(source, R.id.share_um_btn_layout, "field 'shareUmBtnLayout'", LinearLayout.class);
    // Only the view itself is needed here, since it just receives a listener. The quoted method
    // name describes the binding if the lookup fails.
    view = Utils.findRequiredView(source, R.id.share_um_qq, "method 'onClick'");
    view2131689742 = view;
    // DebouncingOnClickListener drops a click that arrives in the same frame as the one before, so
    // a double tap does not start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_um_wechat, "method 'onClick'");
    view2131689743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_um_weibo, "method 'onClick'");
    view2131689744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing fields that have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topToolbar = null;
    target.topTitle = null;
    target.shareUmLayout = null;
    target.shareUmDeviceName = null;
    target.shareUmTemp = null;
    target.shareUmHumidity = null;
    target.shareUmAqi = null;
    target.shareUmAqiLabel = null;
    target.shareUmPm25Value = null;
    target.shareUmPm25Label = null;
    target.shareUmTvocStatus = null;
    target.shareUmBtnLayout = null;

    // Removing the listeners drops their references to the target, so views that outlive the
    // binding no longer call back into the activity.
    view2131689742.setOnClickListener(null);
    view2131689742 = null;
    view2131689743.setOnClickListener(null);
    view2131689743 = null;
    view2131689744.setOnClickListener(null);
    view2131689744 = null;

    this.target = null;
  }
}
