/*
 * Shows app-wide notices in whichever activity is visible, so single screens need not handle them.
 * The activity registers with EventBus for its lifetime and receives ShowNotifyEvent. isShow is
 * true only between onStart and onStop, so an activity in the background drops the event. The
 * event type selects the response: share-invite dialogs, fixed prompts, the forced-logout flow, or
 * one dialog per device error bit. The current error dialogs are kept in a list so the next error
 * event can dismiss them first.
 */
package cn.aldevia.common.airpurifier.ui.custom;

import android.os.Bundle;
import android.view.View;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.module.main.SubDeviceEvent;
import cn.aldevia.common.airpurifier.utils.PrefUtil;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.utils.RxUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用来处理共有的通知，不需要为每个界面都处理一遍
 */
public abstract class BaseShowActivity extends BaseActivity {
    /**
     * True only between onStart and onStop. It gates every notice so that only the visible screen
     * shows dialogs.
     */
    private boolean isShow;
    /**
     * Created on the first device-error event. It holds the error dialogs now on screen so a later
     * event can dismiss them.
     */
    private CopyOnWriteArrayList<AppDialog> errorDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, which keeps the subscriber from outliving the
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        isShow = true;
    }

    @Override
    protected void onStop() {
        isShow = false;

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only drops the references; any dialog still showing is not dismissed here.
        if (errorDialogs != null) {
            errorDialogs.clear();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onShowNotifyEvent(ShowNotifyEvent event) {
        // Events that arrive while the activity is hidden are dropped, not queued for later.
        if (!isShow) {
            return;
        }

        switch (event.getType()) {
            case ShowNotifyEvent.NOTIFY_SHARE_DEVICE:
                // Share types 0 to 3 are handled; any other value shows nothing.
                switch (event.getShareType()) {
                    case 0: // invitation
                        notifyShareDevice(event.getName(), event.getInviteCode());
                        break;

                    case 1: // accepted
                        showPromptDialog(getString(R.string.share_device_alert),
                                getString(R.string.share_device_accept, event.getName()))
                                .show();
                        break;

                    case 2: // denied
                        showPromptDialog(getString(R.string.share_device_alert),
                                getString(R.string.share_device_deny, event.getName()))
                                .show();
                        break;

                    case 3: // cancelled
                        showPromptDialog(R.string.share_device_alert, R.string.share_device_cancel)
                                .show();
                        break;
                }
                break;

            case ShowNotifyEvent.NOTIFY_UNSUBSCRIBE:
                showPromptDialog(R.string.device_unsubscribe_title, R.string.device_unsubscribe_content)
                        .show();
                break;

            case ShowNotifyEvent.USER_EXTRUSION:
                userExtrusion();
                break;

            case ShowNotifyEvent.DEVICE_ERROR:
                deviceError(event.getCode());
                break;
        }
    }

    /**
     * The first listener declines the invite and the second accepts it, each by sending inviteCode
     * to the API. The decline call passes a null context and ignores both outcomes. The accept
     * call shows a failure dialog on an API error, and on success posts SubDeviceEvent so that
     * subscribers can react to the new device.
     */
    private void notifyShareDevice(final String fromName,final String inviteCode) {
        AppDialog.notifyShareDevice(getContext(), fromName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLinkApiManager.getInstance().getApiService()
                        .requestDenyShareDeviceObservable(new XLinkApiService.DeviceShareId(inviteCode))
                        .compose(RxUtils.applySchedulers())
                        .subscribe(new CommonSubscriber<Void>(null) {
                            @Override
                            public void onApiError(String errMsg, int errCode) {

                            }

                            @Override
                            public void onSuccess(Void response) {

                            }
                        });
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                XLinkApiManager.getInstance().getApiService()
                        .requestAcceptShareDeviceObservable(new XLinkApiService.DeviceShareId(inviteCode))
                        .compose(RxUtils.applySchedulers())
                        .subscribe(new CommonSubscriber<Void>(v.getContext()) {
                            @Override
                            public void onApiError(String errMsg, int errCode) {
                                AppDialog.doubleTextOneButton(v.getContext(), BaseShowActivity.this.getString(R.string.alert),
                                        BaseShowActivity.this.getString(R.string.get_share_device_failure))
                                        .show();
                            }

                            @Override
                            public void onSuccess(Void response) {
                                EventBus.getDefault().post(new SubDeviceEvent());
                            }
                        });
            }
        }).show();
    }

    private void userExtrusion() {
        // The saved password and user info are cleared before the dialog appears, so they are gone
        // even if the user never taps. logout runs only on the tap.
        PrefUtil.setStringValue(getContext(), "PREF_KEY_PASSWORD", "");

        UserManager.getInstance().clearInfo();
        AppDialog.userExtrusion(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.getInstance().logout();
            }
        })
                .show();
    }

    /**
     * Checks bits 0 to 10 of the code, one per error index. For example, 0x0005 has bits 0 and 2
     * set and yields dialogs for errors 0 and 2. Bits 11 to 15 are ignored. A negative short is
     * sign-extended by the shift, but that only affects the ignored high bits.
     */
    private void deviceError(short eventCode) {
        //从EventCode里面解析错误代码
        if (errorDialogs == null) {
            errorDialogs = new CopyOnWriteArrayList<>();
        } else {
            // Dismisses the previous batch first, so a new event replaces the dialogs on screen
            // rather than stacking them.
            for (AppDialog dialog : errorDialogs) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        errorDialogs.clear();

        for(int i = 0; i < 11; i++){
            if(((eventCode >>> i) & 1) == 1){
                errorDialogs.add(AppDialog.deviceError(getContext(), i));
            }
        }

        for (AppDialog dialog : errorDialogs) {
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
