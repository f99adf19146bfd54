/*
 * Builds a horizontal strip of TextView buttons, one for each SwipeMenuItem in the menu's list
 * order, styled from that item's fields. Each button's click handler keeps its own index but reads
 * the row position and the listener only when tapped. So setPosition and
 * setOnMenuItemClickListener can be called at any time after construction, for example when a
 * recycled row is bound again.
 */
package cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.view;

import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.bean.SwipeMenu;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.bean.SwipeMenuItem;

import java.util.List;

/**
 * The row of buttons behind one list row, one button per SwipeMenuItem. A tap reports the adapter
 * position of the row (set by the adapter when it binds the row) and the button's index.
 */
public class SwipeMenuView extends LinearLayout {
    private final SwipeMenu menu;
    /**
     * Stays 0 until setPosition is called; a tap reports whatever value is set at that moment.
     */
    private int position;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        this.menu = menu;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        // The index passed here is the item's place in getMenuItems, which is the index reported
        // on a tap.
        for (int i = 0; i < items.size(); i++) {
            addView(createItemView(items.get(i), i));
        }
    }

    private View createItemView(SwipeMenuItem item, final int index) {
        TextView tv = new TextView(getContext());
        // Width is used as pixels; an item whose width was never set keeps 0 and gets a zero-width
        // button.
        tv.setLayoutParams(new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        ViewCompat.setBackground(tv, item.getBackground());
        if (!TextUtils.isEmpty(item.getTitle())) {
            tv.setText(item.getTitle());
        }
        // A size of 0 or less keeps the TextView's default text size; otherwise the size is read
        // in the item's unit, for example 14 with the sp default.
        if (item.getTitleSize() > 0) {
            tv.setTextSize(item.getTitleUnit(), item.getTitleSize());
        }
        // The colour is applied even when unset, and an unset colour of 0 is fully transparent
        // text.
        tv.setTextColor(item.getTitleColor());
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(position, menu, index);
                }
            }
        });
        return tv;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
