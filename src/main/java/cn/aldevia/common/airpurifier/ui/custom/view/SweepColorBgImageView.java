package cn.aldevia.common.airpurifier.ui.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.aldevia.common.airpurifier.R;

/**
 * The control screen's air-quality disc: a background image with an arc over it, from the top
 * clockwise, whose length follows the filter life left.
 */
public class SweepColorBgImageView extends AppCompatImageView {
    /**
     * The sweep value of a full circle: filter life is counted in tens of minutes, and the device
     * tells no total, so a full circle is taken as 2000 hours.
     */
    private static final int MAX_SWEEP_VALUE = 2000 * 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int sweepValue;

    public SweepColorBgImageView(Context context) {
        this(context, null);
    }

    public SweepColorBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(context, R.color.custom_sweep_arc));
    }

    public void setBg(@DrawableRes int resId) {
        setImageResource(resId);
    }

    public void setSweepValue(int value) {
        sweepValue = Math.max(0, Math.min(value, MAX_SWEEP_VALUE));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sweepValue <= 0) {
            return;
        }
        float stroke = Math.min(getWidth(), getHeight()) / 40f;
        paint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, -90, 360f * sweepValue / MAX_SWEEP_VALUE, false, paint);
    }
}
