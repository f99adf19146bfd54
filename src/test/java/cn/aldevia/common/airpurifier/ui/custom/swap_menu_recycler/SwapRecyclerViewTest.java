/*
 * Builds a SwapRecyclerView with three rows in a plain activity. Each row is a SwipeMenuLayout
 * with one 200-pixel menu button, and the test drives it with synthetic touch events. A left swipe
 * must scroll the row open by the menu width. A tap on the button records the row position and
 * button index in clicks, and a tap elsewhere closes the open row without a click. Each gesture is
 * followed by 500 ms of main-looper time, so scroll animations finish before the assertions.
 */
package cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;

import cn.aldevia.common.airpurifier.ui.custom.recycler_base.BaseViewHolder;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.SwipeMenuAdapter;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.bean.SwipeMenu;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.bean.SwipeMenuItem;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.view.SwipeMenuLayout;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.view.SwipeMenuView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The share list's swipe menu (DeviceShareActivity): a left swipe opens a row, its button reports
 * that row's position, and any other touch closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwapRecyclerViewTest {
    private SwapRecyclerView recycler;
    /**
     * Each entry is {adapter position, menu item index} as passed to onMenuItemClick.
     */
    private final List<int[]> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recycler = new SwapRecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // simple_list_item_1 gives each row the text1 TextView that convert fills.
        final SwipeMenuAdapter<String> adapter = new SwipeMenuAdapter<String>(
                android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")) {
            @Override
            public SwipeMenuView create() {
                SwipeMenu menu = new SwipeMenu(recycler.getContext());
                // The width of 200 is the scrollX asserted once a row is open, and the region the
                // tap at width - 20 must hit.
                menu.addMenuItem(new SwipeMenuItem(recycler.getContext()).setTitle("Cancel")
                        .setTitleUnit(0).setTitleSize(32).setTitleColor(Color.WHITE)
                        .setBackground(new ColorDrawable(Color.RED)).setWidth(200));
                SwipeMenuView view = new SwipeMenuView(menu);
                view.setOnMenuItemClickListener(new SwipeMenuView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
                        clicks.add(new int[]{position, index});
                    }
                });
                return view;
            }

            @Override
            public void convert(BaseViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        // Idling runs the layout pass, so view holders exist with positions and sizes before row()
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SwipeMenuLayout row(int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out; the cast
        // and itemView access assume the row is on screen.
        return (SwipeMenuLayout) recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // downTime and eventTime are both now and meta state is 0; dispatching to the recycler
        // lets its own interception see the gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        recycler.dispatchTouchEvent(event);
        event.recycle();
    }

    private void swipeLeft(SwipeMenuLayout row) {
        // The vertical middle of the row, so every event in the gesture lands on it.
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts 5 px inside the right edge and moves 300 px left in total, more than
        // the 200 px menu, so the row opens fully.
        float right = recycler.getWidth() - 5;
        touch(MotionEvent.ACTION_DOWN, right, y);
        // Two move steps: the first starts the drag and the second carries it past the menu width.
        touch(MotionEvent.ACTION_MOVE, right - 100, y);
        touch(MotionEvent.ACTION_MOVE, right - 300, y);
        touch(MotionEvent.ACTION_UP, right - 300, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void swipeOpensRowAndItsButtonReportsTheRow() {
        SwipeMenuLayout row = row(1);
        swipeLeft(row);
        assertTrue(row.isOpen());
        assertEquals(200, row.getScrollX());

        // x = width - 20 falls inside the right-hand 200 px of row 1, where the open menu button
        // now sits.
        tap(recycler.getWidth() - 20, row.getTop() + row.getHeight() / 2f);

        assertEquals(1, clicks.size());
        // Position 1 is the swiped row and index 0 the only menu item.
        assertEquals(1, clicks.get(0)[0]);
        assertEquals(0, clicks.get(0)[1]);
        // DeviceShareActivity closes the row after the cancel request succeeds.
        recycler.smoothCloseMenu(1);
        // The close is animated, so the looper has to run before scrollX returns to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(row.isOpen());
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void touchOutsideTheMenuOnlyClosesIt() {
        SwipeMenuLayout row = row(0);
        swipeLeft(row);
        assertTrue(row.isOpen());

        SwipeMenuLayout other = row(2);
        // Same x but on row 2, which has no open menu, so the touch closes row 0 and reports no
        // click.
        tap(recycler.getWidth() - 20, other.getTop() + other.getHeight() / 2f);

        assertFalse(row.isOpen());
        assertEquals(0, row.getScrollX());
        assertTrue(clicks.isEmpty());
    }
}
