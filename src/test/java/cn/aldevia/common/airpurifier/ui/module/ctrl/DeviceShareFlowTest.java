package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.ui.module.main.MainActivity;

import io.xlink.wifi.sdk.PurifierNetwork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A share sent from the share screen, accepted in the invitee's app, listed on the owner's share screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareFlowTest {
    private static final String ANN = "13800000001";
    private static final String BOB = "13800000002";
    private static final String MAC = "ACCF23000001";

    @After
    public void tearDown() {
        CloudTestSupport.stop();
        PurifierNetwork.reset();
        DeviceManager.deleteAll();
    }

    @Test
    public void invitationFromTheShareScreenIsAcceptedInTheInviteesApp() throws Exception {
        CloudServer cloud = CloudTestSupport.start();
        int bob = CloudTestSupport.signIn(BOB, "secret2");
        int ann = CloudTestSupport.signIn(ANN, "secret1");
        int deviceId = cloud.addDevice(ann, PurifierNetwork.PRODUCT_ID, MAC, 1, true);
        PurifierNetwork.add(MAC, deviceId);

        ActivityController<DeviceShareAddActivity> add = Robolectric.buildActivity(DeviceShareAddActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_ID", deviceId)).setup();
        ((EditText) add.get().findViewById(R.id.share_add_id)).setText(String.valueOf(bob));
        add.get().findViewById(R.id.share_add_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String sent = add.get().getString(R.string.share_device_send_content);
        CloudTestSupport.idleUntil(() -> sent.equals(ShareTestSupport.prompt()));
        String inviteCode = ShareTestSupport.shares().get(0).invite_code;
        ShareTestSupport.dismissPrompts();
        add.pause().stop().destroy();

        // Bob's phone: the cloud's notice brings the invitation; he accepts and gets the purifier.
        CloudTestSupport.signIn(BOB, "secret2"); // signing in again finds the user added first
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PurifierNetwork.notifyEvent(3, "{\"device_id\":" + deviceId + ",\"invite_code\":\"" + inviteCode + "\",\"type\":0}");
        String invitation = main.getString(R.string.custom_share_invite, ANN);
        CloudTestSupport.idleUntil(() -> invitation.equals(ShareTestSupport.prompt()));
        ShareTestSupport.promptDialog().findViewById(R.id.dialog_confirm).performClick();
        CloudTestSupport.idleUntil(() -> DeviceManager.getDevice(MAC) != null && DeviceManager.getDevice(MAC).isShare());

        // Ann's share screen lists Bob.
        CloudTestSupport.signIn(ANN, "secret1");
        DeviceShareActivity shares = Robolectric.buildActivity(DeviceShareActivity.class,
                new Intent().putExtra("BUNDLE_DEVICE_ID", deviceId)).setup().get();
        RecyclerView list = (RecyclerView) shares.findViewById(R.id.device_share_recycler);
        CloudTestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(BOB, ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_share_list_account)).getText().toString());
    }
}
