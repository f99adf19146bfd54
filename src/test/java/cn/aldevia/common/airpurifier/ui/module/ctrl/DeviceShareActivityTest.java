/*
 * Builds one accepted share to bob and one still pending share to carl for ann's device, then
 * opens DeviceShareActivity for that device id. setUp waits until the list has one bound row,
 * which shows that only the accepted share is listed. Cancelling from a row's swipe menu must
 * empty the list and mark the share cancelled in the cloud. If the share was already withdrawn
 * through the API, the same click must show the cancel error and keep the row.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.SwapRecyclerView;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.view.SwipeMenuLayout;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;

/** Who the device is shared with (accepted shares of users still subscribed) and cancelling one by swipe. */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareActivityTest {
    /**
     * The cloud id of ann's device, passed to the screen and to the share calls.
     */
    private int deviceId;
    /**
     * The code of bob's share, used to accept it and, in the error test, to withdraw it
     * beforehand.
     */
    private String bobCode;
    private DeviceShareActivity activity;
    /**
     * Cached in setUp because both tests read rows and swipe menus from it.
     */
    private SwapRecyclerView list;

    @Before
    public void setUp() throws Exception {
        CloudServer cloud = CloudTestSupport.start();
        int bob = cloud.addUser("13800000002", "secret2");
        int carl = cloud.addUser("13800000003", "secret3");
        int ann = CloudTestSupport.signIn("13800000001", "secret1");
        deviceId = cloud.addDevice(ann, "pid", "ACCF23000001", 1234, true);
        bobCode = ShareTestSupport.share(deviceId, bob);
        // Bob accepts with his own token from authorize, while ann stays signed in for the screen.
        ShareTestSupport.accept(bobCode, CloudTestSupport.authorize("13800000002", "secret2").access_token);
        ShareTestSupport.share(deviceId, carl); // pending: not listed
        activity = Robolectric.buildActivity(DeviceShareActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_ID", deviceId)).setup().get();
        list = (SwapRecyclerView) activity.findViewById(R.id.device_share_recycler);
        // Waits until the single row is bound, not just counted, so
        // findViewHolderForAdapterPosition(0) is not null in the tests.
        CloudTestSupport.idleUntil(rows(1));
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
    }

    @Test
    public void listsTheAcceptedShareAndCancelsItBySwipe() throws Exception {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("13800000002", ((TextView) row.findViewById(R.id.item_share_list_account)).getText().toString());
        // gen_date comes back as a string of epoch milliseconds and is formatted here the way the
        // row shows it, with two spaces.
        long genDate = Long.parseLong(ShareTestSupport.shares().get(0).gen_date);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.getDefault()).format(new Date(genDate)),
                ((TextView) row.findViewById(R.id.item_share_list_date)).getText().toString());

        ((SwipeMenuLayout) row).getMenuView().getChildAt(0).performClick();
        // The list must drop to zero rows after the cancel.
        CloudTestSupport.idleUntil(rows(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.device_share_empty).getVisibility());
        // The cloud keeps the share but changes its state to "cancel".
        assertEquals("cancel", ShareTestSupport.shares().get(0).state);
    }

    @Test
    public void cancellingAShareAlreadyWithdrawnShowsTheError() throws Exception {
        // Withdraws bob's share through the API before the swipe, so the screen's own cancel finds
        // it already gone.
        XLinkApiManager.getInstance().getApiService()
                .requestCancelShareDevice(new XLinkApiService.DeviceShareId(bobCode)).execute();
        ((SwipeMenuLayout) list.findViewHolderForAdapterPosition(0).itemView).getMenuView().getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.share_cancel_error), CloudTestSupport.awaitPrompt());
        // The failed cancel leaves the row in place.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private Callable<Boolean> rows(int count) {
        // With zero rows there is no position 0 to bind, so the bound-row check applies only when
        // rows are expected.
        return () -> list.getAdapter().getItemCount() == count
                && (count == 0 || list.findViewHolderForAdapterPosition(0) != null);
    }
}
