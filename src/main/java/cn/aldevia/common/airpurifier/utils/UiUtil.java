package cn.aldevia.common.airpurifier.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * View helpers.
 */
public class UiUtil {

    /**
     * Tints the drawable in place (it is mutated first, so drawables sharing its resource keep
     * their colour).
     */
    public static void setTintDrawable(Context context, Drawable drawable, @ColorRes int colorRes) {
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(context, colorRes));
    }

    /**
     * Sets the view's height and width in pixels; 0 leaves that side as it is.
     */
    public static void setViewRect(View view, int height, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (height > 0) {
            params.height = height;
        }
        if (width > 0) {
            params.width = width;
        }
        view.setLayoutParams(params);
    }

    /**
     * Puts the image above the text, size x size in design pixels.
     */
    public static void setTextImage(TextView textView, int size, @DrawableRes int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        int px = AutoUtils.getPercentWidthSize(size);
        drawable.setBounds(0, 0, px, px);
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Draws the view as it is now into a new bitmap.
     */
    public static Bitmap bitmapForView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
