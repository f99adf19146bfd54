/*
 * Shows the current Wi-Fi SSID with its last used password and, on next, hands both to the
 * activity to start configuration and advance the flow, then saves the password under the SSID for
 * next time. With no readable SSID it opens the activity's no-Wi-Fi screen instead.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;
import cn.aldevia.common.airpurifier.ui.custom.view.ClearAndSeeEditText;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.airpurifier.utils.PrefUtil;

/**
 * desc: 填写Wifi密码页面
 */
public class WifiFragment extends BaseFragment<AddDeviceActivity> {

    @BindView(R.id.wifi_ssid)
    TextView wifiSsid;
    @BindView(R.id.wifi_password)
    ClearAndSeeEditText wifiPassword;
    @BindView(R.id.wifi_next)
    AppCompatButton wifiNext;

    /**
     * The password is stored with the SSID as its key, which is what setSsid reads back to prefill
     * the field; an empty password is stored too.
     */
    @OnClick(R.id.wifi_next)
    protected void next() {
        String ssid = wifiSsid.getText().toString();
        String pass = wifiPassword.getText().toString();
        getCreatorActivity().startConfig(ssid, pass);
        getCreatorActivity().onFragNextClick(this);
        PrefUtil.setStringValue(getContext(), ssid, pass);
    }

    public static WifiFragment newInstance() {
        return new WifiFragment();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_add_device_wifi;
    }

    @Override
    public void onResume() {
        super.onResume();
        setSsid();
    }

    /**
     * Refreshes the SSID both on resume and whenever the fragment is marked visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) setSsid();
    }

    private void setSsid() {
        // An empty SSID or this placeholder, which Android reports when the SSID can't be read,
        // counts as no Wi-Fi.
        String noSsid = "<unknown ssid>";
        String ssid = CommonUtil.currentSsid(getContext());
        if (!TextUtils.isEmpty(ssid) && !TextUtils.equals(noSsid, ssid)) {
            wifiSsid.setText(ssid);
            wifiPassword.setText(PrefUtil.getStringValue(getContext(), ssid, ""));
        } else {
            getCreatorActivity().openNoWifiAct();
        }
    }
}
