package cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler;

import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.view.SwipeMenuView;

/**
 * Makes the menu shown behind one row of a SwapRecyclerView.
 */
public interface SwipeMenuBuilder {
    SwipeMenuView create();
}
