/*
 * Binds the device-code scanning screen into ScanDeviceCodeActivity: toolbar, title, ScannerView
 * and the scanDeviceCodeSkip TextView, whose debounced click calls target.onClick() with no
 * arguments. unbind nulls the fields and detaches the skip listener through the view kept here. It
 * nulls target last, so a repeat call throws.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

import com.mylhyl.zxing.scanner.ScannerView;

public class ScanDeviceCodeActivity_ViewBinding<T extends ScanDeviceCodeActivity> implements Unbinder {
  protected T target;

  private View scanDeviceCodeSkipView;

  @UiThread
  public ScanDeviceCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.scannerView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'scannerView'", ScannerView.class);
    // The skip view is both a field and a click target, so one lookup feeds both the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.scan_device_code_skip, "field 'scanDeviceCodeSkip' and method 'onClick'");
    target.scanDeviceCodeSkip = Utils.castView(view, R.id.scan_device_code_skip, "field 'scanDeviceCodeSkip'", TextView.class);
    scanDeviceCodeSkipView = view;
    // Taps that arrive before this listener's posted re-enable has run are dropped, so a double
    // tap invokes onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topToolbar = null;
    target.topTitle = null;
    target.scannerView = null;
    target.scanDeviceCodeSkip = null;

    // The activity's field is already null at this point, so the listener is removed through the
    // view kept in this binding.
    scanDeviceCodeSkipView.setOnClickListener(null);
    scanDeviceCodeSkipView = null;

    this.target = null;
  }
}
