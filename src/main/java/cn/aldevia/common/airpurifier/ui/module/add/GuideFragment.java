/*
 * First step of adding a device. Its next button checks whether the phone is on Wi-Fi: if not, it
 * opens the activity's no-Wi-Fi screen; if so, it passes this fragment to the activity to move the
 * flow on.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;
import cn.aldevia.common.airpurifier.utils.CommonUtil;

/**
 * Description :添加设备引导页
 */
public class GuideFragment extends BaseFragment<AddDeviceActivity> {

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_add_device_guide;
    }
    
    @OnClick(R.id.guide_next)
    protected void next(){
        // An empty SSID and the literal "<unknown ssid>", which Android reports for an unknown
        // network, both count as not connected.
        String noWifi = "<unknown ssid>";
        String currentWifi = CommonUtil.currentSsid(getContext());
        if(TextUtils.isEmpty(currentWifi) || TextUtils.equals(noWifi,currentWifi)){
            getCreatorActivity().openNoWifiAct();
        }else {
            getCreatorActivity().onFragNextClick(this);
        }

    }

    /**
     * Created with no arguments bundle, since the fragment needs no input.
     */
    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
