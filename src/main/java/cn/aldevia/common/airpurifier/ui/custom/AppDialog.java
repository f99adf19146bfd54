package cn.aldevia.common.airpurifier.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.annotation.PartClick;
import cn.aldevia.common.airpurifier.annotation.PartClickUtil;
import cn.aldevia.common.airpurifier.ui.module.set.PrivacyPolicyActivity;
import cn.aldevia.common.airpurifier.utils.PrefUtil;
import cn.aldevia.common.pipe.PipeDataConstants;

import java.util.Arrays;
import java.util.List;

/**
 * The app's dialogs. Each factory returns its dialog without showing it, except
 * showPrivacyPolicyDialog, which shows itself. A button that runs a listener closes the dialog
 * first.
 */
public class AppDialog extends Dialog {
    /**
     * Set once the user agrees to the privacy policy; LoginActivity refuses to sign in until then.
     */
    private static final String PREF_KEY_POLICY_DIALOG_HAD_SHOW = "PREF_KEY_PolicyDialog_HadShow";
    private static final String USER_AGREEMENT_URL = "http://docs.example/appdoc/agreement.html";
    /**
     * Also opened from the Me tab.
     */
    public static final String PRIVACY_POLICY_URL = "http://docs.example/appdoc/privacy.html";

    /**
     * The off-timer values in the order of custom_timer_items, in hours.
     */
    private static final byte[] TIMER_VALUES = {
            PipeDataConstants.TIMER_OFF_ZERO,
            PipeDataConstants.TIMER_OFF_ONE,
            PipeDataConstants.TIMER_OFF_TWO,
            PipeDataConstants.TIMER_OFF_FOUR,
            PipeDataConstants.TIMER_OFF_EIGHT,
            PipeDataConstants.TIMER_OFF_TWENTY_FOUR,
            PipeDataConstants.TIMER_OFF_SEVENTY_TWO
    };

    public AppDialog(Context context, @LayoutRes int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Closes the dialog, then runs the listener (if any), when the view is tapped.
     */
    private void onClickDismiss(@IdRes int viewId, final View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    private void setText(@IdRes int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /**
     * Title, content and the two buttons of dialog_app_prompt. A null cancelText hides the cancel
     * button.
     */
    private static AppDialog prompt(Context context, String title, String content,
                                    String cancelText, View.OnClickListener onCancel,
                                    String confirmText, View.OnClickListener onConfirm) {
        AppDialog dialog = new AppDialog(context, R.layout.dialog_app_prompt);
        dialog.setText(R.id.dialog_title, title);
        dialog.setText(R.id.dialog_content, content);
        if (cancelText == null) {
            dialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        } else {
            dialog.setText(R.id.dialog_cancel, cancelText);
            dialog.onClickDismiss(R.id.dialog_cancel, onCancel);
        }
        dialog.setText(R.id.dialog_confirm, confirmText);
        dialog.onClickDismiss(R.id.dialog_confirm, onConfirm);
        return dialog;
    }

    /**
     * An indeterminate progress. It can be cancelled with back; the owner listens for that.
     */
    public static AppDialog loading(Context context) {
        AppDialog dialog = new AppDialog(context, R.layout.dialog_app_loading);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Title, message and OK, which only closes it.
     */
    public static AppDialog doubleTextOneButton(Context context, String title, String content) {
        return doubleTextOneButton(context, title, content, null);
    }

    /**
     * Title, message and OK, which also runs onConfirm. With a listener the dialog only closes
     * through OK, so the listener always runs.
     */
    public static AppDialog doubleTextOneButton(Context context, String title, String content,
                                                View.OnClickListener onConfirm) {
        AppDialog dialog = prompt(context, title, content, null, null,
                context.getString(R.string.custom_confirm), onConfirm);
        dialog.setCancelable(onConfirm == null);
        return dialog;
    }

    /**
     * Title, message, Cancel and OK; only OK runs onConfirm.
     */
    public static AppDialog doubleTextDoubleButton(Context context, String title, String content,
                                                   View.OnClickListener onConfirm) {
        return prompt(context, title, content, context.getString(R.string.custom_cancel), null,
                context.getString(R.string.custom_confirm), onConfirm);
    }

    /**
     * A share invitation from fromName, answered with Decline or Accept.
     */
    public static AppDialog notifyShareDevice(Context context, String fromName,
                                              View.OnClickListener onDeny,
                                              View.OnClickListener onAccept) {
        AppDialog dialog = prompt(context, context.getString(R.string.share_device_alert),
                context.getString(R.string.custom_share_invite, fromName),
                context.getString(R.string.custom_share_deny), onDeny,
                context.getString(R.string.custom_share_accept), onAccept);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The account was signed in elsewhere; OK runs onConfirm (the logout), and is the only way out.
     */
    public static AppDialog userExtrusion(Context context, View.OnClickListener onConfirm) {
        AppDialog dialog = prompt(context, context.getString(R.string.custom_user_extrusion_title),
                context.getString(R.string.custom_user_extrusion_content), null, null,
                context.getString(R.string.custom_confirm), onConfirm);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The fault with this bit index (0 to 10) of the device's error code, shown as E01 to E11.
     */
    public static AppDialog deviceError(Context context, int index) {
        return doubleTextOneButton(context, context.getString(R.string.custom_device_error_title),
                context.getString(R.string.custom_device_error_content, index + 1));
    }

    /**
     * Explains the lost connection to the cloud.
     */
    public static AppDialog serverDisconnect(Context context) {
        return doubleTextOneButton(context, context.getString(R.string.custom_server_disconnect_title),
                context.getString(R.string.custom_server_disconnect_content));
    }

    /**
     * No filter is fitted; the shop button runs onShop.
     */
    public static AppDialog noFilterId(Context context, View.OnClickListener onShop) {
        return noFilterId(context, context.getString(R.string.custom_no_filter_content), onShop);
    }

    /**
     * A filter notice with this text; Cancel closes it, the shop button runs onShop.
     */
    public static AppDialog noFilterId(Context context, String content, View.OnClickListener onShop) {
        return prompt(context, context.getString(R.string.custom_no_filter_title), content,
                context.getString(R.string.custom_cancel), null,
                context.getString(R.string.custom_no_filter_shop), onShop);
    }

    /**
     * Release notes of a newer version; Update runs onUpdate, Later closes it.
     */
    public static AppDialog apkUpdate(Context context, String illustration, View.OnClickListener onUpdate) {
        return prompt(context, context.getString(R.string.custom_app_update_title), illustration,
                context.getString(R.string.custom_app_update_later), null,
                context.getString(R.string.custom_app_update_confirm), onUpdate);
    }

    /**
     * A scanned salesman's name, phone and member number. Scan again runs onRescan, OK runs
     * onConfirm; one of them always runs, since back does not close it.
     */
    public static AppDialog showSaleman(Context context, String name, String phone, String vid,
                                        View.OnClickListener onRescan, View.OnClickListener onConfirm) {
        AppDialog dialog = prompt(context, context.getString(R.string.custom_saleman_title),
                context.getString(R.string.custom_saleman_content, name, phone, vid),
                context.getString(R.string.custom_saleman_rescan), onRescan,
                context.getString(R.string.custom_confirm), onConfirm);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * A list at the bottom of the screen. A tap on an item goes to listener (which closes the
     * sheet if it wants to). With showCancel a Cancel row below the list closes it.
     */
    public static AppDialog bottomSheetList(Context context, List<String> items, boolean showCancel,
                                            AdapterView.OnItemClickListener listener) {
        AppDialog dialog = new AppDialog(context, R.layout.dialog_app_list);
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        list.setAdapter(new ArrayAdapter<>(context, R.layout.dialog_app_list_item, items));
        list.setOnItemClickListener(listener);
        if (showCancel) {
            dialog.onClickDismiss(R.id.dialog_list_cancel, null);
        } else {
            dialog.findViewById(R.id.dialog_list_cancel).setVisibility(View.GONE);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * The off-timer choices (off, 1, 2, 4, 8, 24, 72 hours); a choice closes the sheet and goes to
     * listener.
     */
    public static AppDialog timer(Context context, final OnTimerListener listener) {
        final AppDialog[] holder = new AppDialog[1];
        holder[0] = bottomSheetList(context,
                Arrays.asList(context.getResources().getStringArray(R.array.custom_timer_items)), true,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        holder[0].dismiss();
                        if (listener != null) {
                            listener.onTimeSelect(TIMER_VALUES[position]);
                        }
                    }
                });
        return holder[0];
    }

    public interface OnTimerListener {
        void onTimeSelect(byte time);
    }

    /**
     * Shows the user agreement and privacy policy until the user agrees. Agree stores the consent
     * LoginActivity checks; Refuse only closes the dialog, so it comes back at the next start.
     * Each link opens its page in PrivacyPolicyActivity.
     */
    public static void showPrivacyPolicyDialog(final Context context) {
        if (PrefUtil.getBooleanValue(context, PREF_KEY_POLICY_DIALOG_HAD_SHOW, false)) {
            return;
        }
        AppDialog dialog = new PrivacyPolicyDialog(context);
        dialog.setCancelable(false);
        dialog.onClickDismiss(R.id.dialog_privacy_refuse, null);
        dialog.onClickDismiss(R.id.dialog_privacy_agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtil.setBooleanValue(context, PREF_KEY_POLICY_DIALOG_HAD_SHOW, true);
            }
        });
        PartClickUtil.bind(dialog, new PartClickUtil.PartClickListener() {
            @Override
            public void onPartClick(View view, @IdRes int id) {
                String url = id == R.id.dialog_privacy_agreement ? USER_AGREEMENT_URL : PRIVACY_POLICY_URL;
                context.startActivity(new Intent(context, PrivacyPolicyActivity.class)
                        .putExtra("policyUrl", url));
            }
        });
        dialog.show();
    }

    /**
     * The privacy dialog; its fields only carry the links for PartClickUtil, which reads the
     * annotations declared on this class.
     */
    private static class PrivacyPolicyDialog extends AppDialog {
        @PartClick(value = R.id.dialog_privacy_agreement, colorRes = R.color.hyperlink)
        TextView agreementLink;
        @PartClick(value = R.id.dialog_privacy_policy, colorRes = R.color.hyperlink)
        TextView policyLink;

        PrivacyPolicyDialog(Context context) {
            super(context, R.layout.dialog_app_privacy_policy);
        }
    }
}
