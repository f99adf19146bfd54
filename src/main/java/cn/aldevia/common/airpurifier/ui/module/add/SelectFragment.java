/*
 * Lets the user pick one of the devices found by scanning and start adding it. SelectPresenter
 * owns the device list and the selected MAC. This fragment renders them in a RecyclerView and
 * enables the next button once a MAC is selected. Next first asks the activity to stop
 * configuration, then has the presenter start adding. The presenter reports back through success,
 * failure and exist, each of which hands on to the activity's matching screen.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.BaseViewHolder;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.SingleItemAdapter;
import cn.aldevia.common.airpurifier.utils.UiUtil;

import io.xlink.wifi.sdk.XDevice;

public class SelectFragment extends BaseFragment<AddDeviceActivity> {

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_add_device_select;
    }

    @BindView(R.id.select_device_list)
    RecyclerView selectDeviceList;
    @BindView(R.id.select_next)
    AppCompatButton selectNext;
    @OnClick(R.id.select_next)
    protected void next(){
        getCreatorActivity().stopConfig();
        presenter.startAddDevice();
    }
    private SingleItemAdapter<XDevice> selectAdapter;
    private SelectPresenter presenter;
    
    public static SelectFragment newInstance() {
        return  new SelectFragment();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the view exists, so onViewCreated can use it. It is
        // destroyed in onDestroy.
        presenter = new SelectPresenter(this);
        presenter.onCreate();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initList runs before initRecycler, because the adapter is given presenter.getDevices()
        // when it is built.
        presenter.initList();
        initRecycler();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
    
    private void initRecycler(){
        selectDeviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        selectDeviceList.setItemAnimator(null);
        selectAdapter = new SingleItemAdapter<XDevice>(R.layout.recycler_add_device_item,presenter.getDevices()) {
            @Override
            public void convert(BaseViewHolder holder, XDevice item, int position) {
                holder.setText(R.id.item_add_device_name,getString(R.string.device_name));
                holder.setText(R.id.item_add_device_mac,item.getMacAddress());
                // A row shows the selected icon only when its MAC equals the presenter's selected
                // MAC.
                holder.setImageResource(R.id.item_add_device_select, TextUtils.equals(item.getMacAddress(),presenter.getSelectMac())?R.mipmap.select_ic:R.mipmap.unselect_ic);            
            }
    
            @Override
            public void onItemClick(View v, XDevice item, int position) {
                presenter.setSelectMac(item.getMacAddress());
                // A full refresh redraws every row, which also clears the icon of the row selected
                // before.
                notifyDataSetChanged();
                // The next button is enabled only while a non-empty MAC is selected.
                refreshBtn(!TextUtils.isEmpty(presenter.getSelectMac()));
            }
        };
        selectDeviceList.setAdapter(selectAdapter);
    }
    
    private void refreshBtn(boolean en){
        selectNext.setEnabled(en);
        // The background tint follows the enabled state: activated color when enabled, hint color
        // when disabled.
        UiUtil.setTintDrawable(getContext(),selectNext.getBackground(),en ? R.color.colorControlActivated : R.color.colorHint);
    }
    
    protected void refreshAdapter(){
        // Does nothing until initRecycler has built the adapter.
        if(selectAdapter != null){
            selectAdapter.setData(presenter.getDevices());
            selectAdapter.notifyDataSetChanged();        
        }
    }
    
    protected void success(XDevice device){
        getCreatorActivity().addDeviceSuccess(device);
    }
    
    protected void failure(){
        getCreatorActivity().openSubFailureAct();
    }
    
    protected void exist(){
        getCreatorActivity().openDevExistAct();    
    }
}
