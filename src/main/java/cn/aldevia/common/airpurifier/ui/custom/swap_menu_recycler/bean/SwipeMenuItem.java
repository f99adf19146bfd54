package cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * One button of a swipe menu. The title size is read in the unit given by setTitleUnit (a
 * TypedValue.COMPLEX_UNIT_* value, sp by default); the width is in pixels.
 */
public class SwipeMenuItem {
    private String title;
    private int titleUnit = TypedValue.COMPLEX_UNIT_SP;
    private int titleSize;
    private int titleColor;
    private Drawable background;
    private int width;

    /**
     * The context is not kept: the menu view styles the button in its own context.
     */
    public SwipeMenuItem(Context context) {
    }

    public String getTitle() {
        return title;
    }

    public SwipeMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getTitleUnit() {
        return titleUnit;
    }

    public SwipeMenuItem setTitleUnit(int titleUnit) {
        this.titleUnit = titleUnit;
        return this;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public SwipeMenuItem setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public SwipeMenuItem setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public SwipeMenuItem setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }
}
