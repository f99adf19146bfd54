/*
 * Paints a filled, anti-aliased circle centred in the view, with a radius of half the view's
 * shorter side. The paint starts black, and setFillColor changes it and redraws.
 */
package cn.aldevia.common.airpurifier.ui.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle as large as the view allows, in the colour last set.
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setFillColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 200 x 100 view, cx = 100 and cy = 50, so the radius is 50 and the circle touches
        // only the top and bottom edges.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), paint);
    }
}
