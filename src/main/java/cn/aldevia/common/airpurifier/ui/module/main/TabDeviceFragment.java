/*
 * Shows the locally stored devices as cards and tracks two sliding banners, one for server
 * disconnection and one for devices that have no sale record. The fragment registers on EventBus
 * when its view is created and unregisters when the view is destroyed. UpdateListEvent reloads the
 * list from DeviceManager, while ServerConnectEvent and SaleRecordEvent toggle the banners.
 * Tapping a card opens DeviceCtrlActivity for that device's MAC, and tapping the marked part of
 * the empty-state text switches to the shop tab.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.annotation.PartClick;
import cn.aldevia.common.airpurifier.annotation.PartClickUtil;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.BaseViewHolder;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.SingleItemAdapter;
import cn.aldevia.common.airpurifier.ui.module.ctrl.DeviceCtrlActivity;
import cn.aldevia.common.airpurifier.utils.SensorResUtil;
import cn.aldevia.common.airpurifier.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabDeviceFragment extends BaseFragment<MainActivity> {

    @BindView(R.id.tab_server_disconnect_layout) LinearLayout tabServerDisconnectLayout;
    @BindView(R.id.tab_sale_prompt_layout) LinearLayout tabSalePromptLayout;

    @BindView(R.id.device_recycler_view) RecyclerView deviceRecyclerView;
    @BindView(R.id.device_empty_layout) LinearLayout deviceEmptyLayout;
    @PartClick(value = R.id.device_empty_url, colorRes = R.color.colorText) TextView deviceEmptyUrl;

    /**
     * Holds the single list object shared with the adapter; updateList clears and refills it
     * rather than replacing it.
     */
    private List<Device> deviceList;
    private SingleItemAdapter<Device> deviceAdapter;

    public TabDeviceFragment() {
    }

    public static TabDeviceFragment newInstance() {
        return new TabDeviceFragment();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_tab_device;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any marked part of deviceEmptyUrl triggers the switch to the shop tab, whichever id is
        // reported.
        PartClickUtil.bind(this, view, new PartClickUtil.PartClickListener() {
            @Override
            public void onPartClick(View view, @IdRes int id) {
                getCreatorActivity().setTabShop();
            }
        });
        // Registration happens before updateList and initRecycler. initRecycler must follow
        // updateList because it hands deviceList to the adapter, and deviceList is still null
        // until updateList runs.
        EventBus.getDefault().register(this);
        updateList();
        initRecycler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event) {
        updateList();
        // The adapter is null until initRecycler has run, so an event arriving before that only
        // refreshes the list and the empty-state views.
        if (deviceAdapter != null) {
            deviceAdapter.setData(deviceList);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConnectEvent(ServerConnectEvent event) {
        setOfflinePrompt(!event.isConnect());
    }

    /**
     * This handler has no thread mode, so it runs on the posting thread, unlike the two handlers
     * above, which run on the main thread.
     */
    @Subscribe
    public void onSaleRecordEvent(SaleRecordEvent event) {
        setSalePrompt(event.isShowSalePrompt());
    }

    @OnClick({R.id.tab_server_disconnect_close, R.id.tab_server_disconnect_action, R.id.tab_sale_prompt_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_sale_prompt_action:
                // The prompt is hidden before the sale-record list opens; a later SaleRecordEvent
                // with true can show it again.
                setSalePrompt(false);
                getCreatorActivity().startSaleRecordList();
                break;
            case R.id.tab_server_disconnect_action:
                AppDialog.serverDisconnect(getContext()).show();
                break;
            case R.id.tab_server_disconnect_close:
                // Closing only hides the banner; the next ServerConnectEvent reporting a
                // disconnect shows it again.
                setOfflinePrompt(false);
                break;
            default:
                break;
        }
    }

    /**
     * The visibility checks make repeated calls harmless: showing acts only from GONE, hiding acts
     * only from VISIBLE, and an INVISIBLE banner is left untouched. The 50 dp offset converts to
     * pixels, for example 100 px at density 2.
     */
    private void setOfflinePrompt(boolean visible) {
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        if (visible) {
            if (tabServerDisconnectLayout.getVisibility() == View.GONE) {
                ViewCompat.animate(tabServerDisconnectLayout)
                        .alphaBy(0f)
                        .alpha(1f)
                        .translationYBy(-height)
                        .translationY(0f)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(View view) {
                                // Made visible when the animation starts, so the fade-in can be
                                // seen; it ends fully opaque at translationY 0.
                                tabServerDisconnectLayout.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            }
        } else {
            if (tabServerDisconnectLayout.getVisibility() == View.VISIBLE) {
                ViewCompat.animate(tabServerDisconnectLayout)
                        .alphaBy(1f)
                        .alpha(0f)
                        .translationYBy(0f)
                        .translationY(-height)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                // Set to GONE only after the fade-out and upward slide finish, so
                                // the banner stops taking layout space once it is out of view.
                                tabServerDisconnectLayout.setVisibility(View.GONE);
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * Same pattern as setOfflinePrompt, applied to the sale prompt banner: it shows only from
     * GONE, hides only from VISIBLE, and uses the same 50 dp offset.
     */
    private void setSalePrompt(boolean visible) {
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        if (visible) {
            if (tabSalePromptLayout.getVisibility() == View.GONE) {
                ViewCompat.animate(tabSalePromptLayout)
                        .alphaBy(0f)
                        .alpha(1f)
                        .translationYBy(-height)
                        .translationY(0f)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(View view) {
                                tabSalePromptLayout.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            }
        } else {
            if (tabSalePromptLayout.getVisibility() == View.VISIBLE) {
                ViewCompat.animate(tabSalePromptLayout)
                        .alphaBy(1f)
                        .alpha(0f)
                        .translationYBy(0f)
                        .translationY(-height)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                tabSalePromptLayout.setVisibility(View.GONE);
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * Reloads every device from DeviceManager into the existing list, then switches between the
     * list and the empty state.
     */
    private void updateList() {
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        } else {
            deviceList.clear();
        }
        deviceList.addAll(DeviceManager.getDevices());
        refreshView();
    }

    private void refreshView() {
        // An empty list hides the RecyclerView and shows the empty layout; any device reverses
        // this.
        if (deviceList.size() <= 0) {
            deviceRecyclerView.setVisibility(View.GONE);
            deviceEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            deviceRecyclerView.setVisibility(View.VISIBLE);
            deviceEmptyLayout.setVisibility(View.GONE);
        }
    }

    private void initRecycler() {
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item animations are turned off, so notifyDataSetChanged redraws the rows without
        // animation.
        deviceRecyclerView.setItemAnimator(null);
        deviceAdapter = new SingleItemAdapter<Device>(R.layout.recycler_tab_device_item, deviceList) {
            @Override
            public void convert(BaseViewHolder holder, Device device, int position) {
                View viewSpace = holder.getView(R.id.item_tab_device_space);
                View viewIndex = holder.getView(R.id.item_tab_device_index);
                //内容相对于背景往上偏移（指示箭头高度的一半）
                // Measured here, because a new row has no height before its first layout.
                viewIndex.measure(0, 0);
                // The spacer is 45% of the measured index height, cut to an int. For example, 41
                // px gives 18.45, which becomes 18 px.
                int spaceHeight = (int) (viewIndex.getMeasuredHeight() * 0.45f);
                UiUtil.setViewRect(viewSpace, spaceHeight, 0);
                holder.setBackgroundResource(R.id.item_tab_device_bg
                        , getBgRes(device.isOnline(), device.isToggleStatus(), device.getPmStatus(), device.getTvocStatus()));

                holder.setImageResource(R.id.item_tab_device_online, device.isOnline() ? R.mipmap.online_ic : R.mipmap.offline_ic);
                holder.setText(R.id.item_tab_device_name, device.getDeviceName());
                holder.setText(R.id.item_tab_device_pm_value, String.valueOf(device.getPmValue()));
                String aqiText = SensorResUtil.getAqiText(holder.getContext(), device.getPmStatus(), device.getTvocStatus());
                holder.setText(R.id.item_tab_device_pm_status, aqiText);
            }

            @Override
            public void onItemClick(View v, Device device, int position) {
                Intent intent = new Intent(getContext(), DeviceCtrlActivity.class);
                // Only the MAC is passed, so DeviceCtrlActivity must look the device up again by
                // MAC.
                intent.putExtra("BUNDLE_DEVICE_MAC", device.getDevMac());
                startActivity(intent);
            }
        };
        deviceRecyclerView.setAdapter(deviceAdapter);
    }

    /**
     * Offline outranks switched-off, and both outrank air quality, so an offline device always
     * gets the offline background whatever its readings.
     */
    @DrawableRes
    private int getBgRes(boolean isOnline, boolean isOn, int pmStatus, int tvocStatus){
        if (!isOnline) return R.mipmap.list_offline_bg;
        if (!isOn) return R.mipmap.list_off_bg;
        int aqiStatus = SensorResUtil.getAqiStatus(pmStatus, tvocStatus);
        int[] bgResArr = {R.mipmap.list_good_bg, R.mipmap.list_normal_bg, R.mipmap.list_bad_bg};
        // getAqiStatus must return 0, 1 or 2, which select the good, normal or bad background; any
        // other value falls outside the three-entry array.
        return bgResArr[aqiStatus];
    }

}
