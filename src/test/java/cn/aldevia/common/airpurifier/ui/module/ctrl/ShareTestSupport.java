package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.app.Dialog;
import android.widget.TextView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.api.XLinkAuthService;

import java.io.IOException;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Shares made straight through the app's API (the cloud stand-in must run), and the prompt on screen. */
final class ShareTestSupport {
    private ShareTestSupport() {
    }

    /** The signed-in user shares the device with userId; returns the invite code. */
    static String share(int deviceId, int userId) throws IOException {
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

    /** A user token of an account the cloud knows, got without touching the signed-in session. */
    static String token(String account, String password) throws IOException {
        XLinkAuthService.AuthorizeUserRequest request = new XLinkAuthService.AuthorizeUserRequest();
        request.phone = account;
        request.password = password;
        request.corp_id = UserManager.getInstance().getCorpId();
        return XLinkApiManager.getInstance().getAuthService().requestAuthorizeUser(request).execute().body().access_token;
    }

    /** The newest prompt dialog still showing, or null. */
    static Dialog promptDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.dialog_content) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The text of the newest prompt dialog still showing, or null. */
    static String prompt() {
        Dialog dialog = promptDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    static void dismissPrompts() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }
}
