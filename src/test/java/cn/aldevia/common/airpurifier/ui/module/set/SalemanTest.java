/*
 * Robolectric tests for the salesman feature, run against a cloud started per test and signed in
 * as ME with the nickname Bob. register() builds the edit screen in add mode, confirms a phone and
 * waits for the screen to finish, and each test starts from that point. remote() then reads ME's
 * salesman record straight from the business service, so the tests can check what actually reached
 * the server, not only what the screens show. The tests cover the card with its sales and QR code,
 * editing the phone with the result passed back, and a phone the screen rejects.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.module.business.SaleTestSupport;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkBusinessService;
import cn.aldevia.common.http.api.XLinkQuery;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.aldevia.common.CloudTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Registering as a salesman, the salesman card with its QR code and sales, and editing it. */
@RunWith(RobolectricTestRunner.class)
public class SalemanTest {
    /**
     * ME is both the sign-in phone and the vid that remote() looks up, so the two must stay the
     * same.
     */
    private static final String ME = "13800000002";

    @Before
    public void setUp() throws Exception {
        CloudTestSupport.start();
        CloudTestSupport.signIn(ME, "secret2");
        // The nickname set here becomes the salesman name that the tests find on the server and on
        // the card.
        UserManager.getInstance().setNickname("Bob");
    }

    @After
    public void tearDown() {
        CloudTestSupport.stop();
    }

    @Test
    public void registersAndShowsTheCardWithItsQrCodeAndSales() throws Exception {
        EditSalemanActivity edit = register();
        assertEquals(ME, text(edit, R.id.edit_saleman_vip_num));
        assertEquals("Bob", remote().name);
        // The locally stored salesman must carry the same _id as the server record.
        assertEquals(remote()._id, SalemanManager.getSaleman(ME).get_id());
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(SalemanInfoActivity.class.getName(), next.getComponent().getClassName());

        // The sale is recorded before the info screen opens, so its first load already includes
        // it.
        SaleTestSupport.recordSale(ME, "ACCF23000041", "SN41", 41);
        final SalemanInfoActivity info = Robolectric.buildActivity(SalemanInfoActivity.class, next).setup().get();
        // Polls until the count label reads the format for one sale, which means the load has
        // finished.
        CloudTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(info, R.id.saleman_info_count).equals(info.getString(R.string.saleman_info_count, 1));
            }
        });
        assertEquals("Bob", text(info, R.id.saleman_info_name));
        RecyclerView list = (RecyclerView) info.findViewById(R.id.saleman_info_list);
        assertEquals("SN41", text(list.getChildAt(0), R.id.item_saleman_info_sn));

        // The QR code is the one a sale is recorded with.
        assertEquals(SaleTestSupport.salemanCode(ME, "Bob", "13900000002"),
                CloudTestSupport.qrCode((ImageView) info.findViewById(R.id.saleman_info_q_code)));
    }

    @Test
    public void editsThePhoneAndKeepsTheCardValid() throws Exception {
        register();
        // Built without an intent, the info screen shows the salesman already registered for the
        // signed-in user.
        SalemanInfoActivity info = Robolectric.buildActivity(SalemanInfoActivity.class).setup().get();
        info.findViewById(R.id.top_action).performClick();
        // The top action opens the edit screen for a result, and the same intent is reused below
        // to deliver that result.
        Intent editIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        EditSalemanActivity edit = Robolectric.buildActivity(EditSalemanActivity.class, editIntent).setup().get();
        assertEquals("13900000002", text(edit, R.id.edit_saleman_phone));
        confirm(edit, "13900000009");
        CloudTestSupport.idleUntil(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The server record now holds the new phone, and its status is 1.
        assertEquals("13900000009", remote().phone);
        assertEquals(1, remote().status);
        // Passing RESULT_OK back to the info screen makes it show the edited phone without
        // reopening.
        shadowOf(info).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals("13900000009", text(info, R.id.saleman_info_phone));
    }

    @Test
    public void refusesABadPhone() throws Exception {
        register();
        EditSalemanActivity edit = Robolectric.buildActivity(EditSalemanActivity.class).setup().get();
        // A five-digit phone is refused by the screen, so nothing is sent and the server keeps the
        // registered phone.
        confirm(edit, "12345");
        assertEquals(edit.getString(R.string.edit_saleman_error_phone), CloudTestSupport.awaitPrompt());
        assertEquals("13900000002", remote().phone);
    }

    /** Registers with the phone 13900000002 through the register screen. */
    private static EditSalemanActivity register() throws Exception {
        // The BUNDLE_ADD_SALEMAN extra puts the screen in add mode; waiting until it finishes
        // means the save went through.
        EditSalemanActivity edit = Robolectric.buildActivity(EditSalemanActivity.class,
                new Intent().putExtra("BUNDLE_ADD_SALEMAN", true)).setup().get();
        confirm(edit, "13900000002");
        CloudTestSupport.idleUntil(edit::isFinishing);
        return edit;
    }

    /**
     * Types the phone and presses confirm without waiting, so each caller decides what to wait
     * for.
     */
    private static void confirm(EditSalemanActivity edit, String phone) {
        CloudTestSupport.type(edit, R.id.edit_saleman_phone, phone);
        CloudTestSupport.click(edit, R.id.edit_saleman_confirm);
    }

    /**
     * Runs a synchronous query for the record whose vid equals ME and returns the first match; an
     * empty list throws.
     */
    private static XLinkBusinessService.SalemanListResponse.Saleman remote() throws Exception {
        XLinkBusinessService.XLinkQueryRequest request = new XLinkBusinessService.XLinkQueryRequest();
        request.query = Collections.singletonMap("vid", new XLinkQuery.Equal<>(ME));
        return XLinkApiManager.getInstance().getBusinessService().getSalemanList("any", request).execute().body().list.get(0);
    }
}
