/*
 * Connects HistoryChartActivity's annotated fields to the views in its layout and sends clicks on
 * both chart arrows to its onClick. The constructor looks up each required view by id in the
 * source view and fails with a message naming the field if a view is missing or of the wrong type.
 * The arrow views are kept so that unbind can detach their listeners. unbind nulls every field and
 * the target, and a second call throws IllegalStateException.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

import com.github.mikephil.charting.charts.LineChart;

public class HistoryChartActivity_ViewBinding<T extends HistoryChartActivity> implements Unbinder {
  protected T target;

  private View chartArrowLeftView;

  private View chartArrowRightView;

  @UiThread
  public HistoryChartActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chart_arrow_left, "field 'chartArrowLeft' and method 'onClick'");
    target.chartArrowLeft = Utils.castView(view, R.id.chart_arrow_left, "field 'chartArrowLeft'", AppCompatImageView.class);
    chartArrowLeftView = view;
    // DebouncingOnClickListener filters out repeated clicks in quick succession before calling the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.chartDate = Utils.findRequiredViewAsType(source, R.id.chart_date, "field 'chartDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chart_arrow_right, "field 'chartArrowRight' and method 'onClick'");
    target.chartArrowRight = Utils.castView(view, R.id.chart_arrow_right, "field 'chartArrowRight'", AppCompatImageView.class);
    chartArrowRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.chartPmValue = Utils.findRequiredViewAsType(source, R.id.chart_pm_value, "field 'chartPmValue'", TextView.class);
    target.chartPmLabel = Utils.findRequiredViewAsType(source, R.id.chart_pm_label, "field 'chartPmLabel'", TextView.class);
    target.chartLine = Utils.findRequiredViewAsType(source, R.id.chart_line, "field 'chartLine'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, after which target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topToolbar = null;
    target.topTitle = null;
    target.chartArrowLeft = null;
    target.chartDate = null;
    target.chartArrowRight = null;
    target.chartPmValue = null;
    target.chartPmLabel = null;
    target.chartLine = null;

    // Listeners are detached before the references are dropped, so the views no longer reach the
    // activity through them.
    chartArrowLeftView.setOnClickListener(null);
    chartArrowLeftView = null;
    chartArrowRightView.setOnClickListener(null);
    chartArrowRightView = null;

    this.target = null;
  }
}
