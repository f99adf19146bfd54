package cn.aldevia.common.airpurifier.ui.module.ctrl;

import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;

import java.io.IOException;
import java.util.List;

/** Shares made straight through the app's API (the cloud stand-in must run). */
public final class ShareTestSupport {
    private ShareTestSupport() {
    }

    /** The signed-in user shares the device with userId; returns the invite code. */
    public static String share(int deviceId, int userId) throws IOException {
        XLinkApiService.ShareDeviceRequest body = new XLinkApiService.ShareDeviceRequest();
        body.device_id = deviceId;
        body.user_id = userId;
        body.mode = XLinkApiService.ShareDeviceRequest.Mode.APP.getValue();
        return XLinkApiManager.getInstance().getApiService().requestShareDevice(body).execute().body().invite_code;
    }

    /** The invitee, signed in with this token, accepts the share. */
    static void accept(String inviteCode, String inviteeToken) throws IOException {
        UserManager user = UserManager.getInstance();
        String own = user.getAccessToken();
        user.setAccessToken(inviteeToken);
        XLinkApiManager.getInstance().getApiService()
                .requestAcceptShareDevice(new XLinkApiService.DeviceShareId(inviteCode)).execute();
        user.setAccessToken(own);
    }

    /** The signed-in user's share requests as the cloud lists them. */
    static List<XLinkApiService.ShareRequest> shares() throws IOException {
        return XLinkApiManager.getInstance().getApiService().requestAllShareRequests().execute().body();
    }
}
