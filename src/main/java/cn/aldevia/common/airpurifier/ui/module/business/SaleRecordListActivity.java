/*
 * Lists the user's own devices, skipping shared ones, and marks each sold or unsold by whether
 * SaleRecordManager holds a record for its MAC. On create it builds that list, sends its MACs to
 * the presenter to fetch sale records from the server and fills the recycler view. The presenter
 * stores what it finds and calls refreshAdapter to redraw. Tapping a sold device opens
 * SaleDetailInfoActivity. Tapping an unsold one goes through the camera check and then opens
 * ScanDeviceCodeActivity for a result, and an OK result repeats the server fetch. Returning to the
 * screen redraws from local data only.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.constant.Constant;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.BaseViewHolder;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.SingleItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SaleRecordListActivity extends BaseShowActivity {
    private SaleRecordListPresenter presenter;
    /**
     * Rows for the adapter; refreshList clears and refills this same list each time instead of
     * replacing it.
     */
    private List<SaleRecordSell> saleRecordSells;
    private SingleItemAdapter<SaleRecordSell> saleRecordAdapter;

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;

    @BindView(R.id.sale_record_list)
    RecyclerView saleRecordList;
    @BindView(R.id.sale_record_list_empty)
    TextView saleRecordListEmpty;

    /**
     * Request code for the scanner started from an unsold row, checked again in onActivityResult.
     */
    private static final int UPDATE_SALE_RECORD = 147;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_record_list;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the scanner triggers a new server fetch; a cancelled scan leaves
        // the list as it was.
        if (requestCode == UPDATE_SALE_RECORD && resultCode == RESULT_OK) {
            presenter.updateSaleRecordList(refreshList());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 333 matches the code used when an unsold row asks for the camera. A grant does not open
        // the scanner, so the row must be tapped again.
        if (requestCode == Constant.PERMISSIONS_CODE_CAMERA) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                showPromptDialog(R.string.alert, R.string.no_permission_camera).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds rows from the local store without a server request.
        refreshAdapter();
    }

    private void initData() {
        presenter = new SaleRecordListPresenter(this);
        presenter.updateSaleRecordList(refreshList());
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.sale_record_title);

        // The adapter starts with an empty list, and refreshAdapter at the end of initView gives
        // it the first rows.
        saleRecordAdapter = new SingleItemAdapter<SaleRecordSell>(R.layout.recycler_sale_record_item, Collections.<SaleRecordSell>emptyList()) {
            @Override
            public void convert(BaseViewHolder holder, SaleRecordSell t, int position) {
                holder.setText(R.id.item_sale_record_name, t.getDevName());
                holder.setText(R.id.item_sale_record_mac, t.getDevMac());
                holder.setText(R.id.item_sale_record_sell, t.isSale() ? R.string.sale_record_sold : R.string.sale_record_unsold);
                holder.setTextColorRes(R.id.item_sale_record_sell, t.isSale() ? R.color.colorHint : R.color.pm_moderately_polluted);
            }

            @Override
            public void onItemClick(View view, SaleRecordSell saleRecordSell, int position) {
                // Sold rows open the detail screen by MAC. Unsold rows need the camera for the
                // scanner and use the same three-way check as SaleDetailInfoActivity's onClick.
                if (saleRecordSell.isSale()) {
                    SaleRecordListActivity.this.startActivity(new Intent(SaleRecordListActivity.this.getContext(), SaleDetailInfoActivity.class)
                            .putExtra("BUNDLE_DEVICE_MAC", saleRecordSell.getDevMac()));
                } else {
                    if (ActivityCompat.checkSelfPermission(SaleRecordListActivity.this.getContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SaleRecordListActivity.this.getActivity(),
                                new String[]{
                                        Manifest.permission.CAMERA
                                },
                                Constant.PERMISSIONS_CODE_CAMERA);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(SaleRecordListActivity.this.getActivity(),
                            Manifest.permission.CAMERA)) {
                        SaleRecordListActivity.this.showPromptDialog(R.string.alert, R.string.no_permission_camera).show();
                    } else {
                        // Started for a result so that a completed scan reaches onActivityResult
                        // and triggers the refetch.
                        SaleRecordListActivity.this.startActivityForResult(new Intent(SaleRecordListActivity.this.getContext(), ScanDeviceCodeActivity.class)
                                .putExtra("BUNDLE_DEVICE_MAC", saleRecordSell.getDevMac()), UPDATE_SALE_RECORD);
                    }
                }
            }
        };
        saleRecordList.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        saleRecordList.setItemAnimator(null);
        saleRecordList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        saleRecordList.setAdapter(saleRecordAdapter);
        refreshAdapter();
    }

    /**
     * Local data is re-read first, so the sold flags reflect the records stored most recently.
     */
    protected void refreshAdapter() {
        refreshList();
        // With no own devices the list is hidden and the empty text is shown; in that case the
        // adapter keeps its previous data.
        if (saleRecordSells.isEmpty()) {
            saleRecordList.setVisibility(View.GONE);
            saleRecordListEmpty.setVisibility(View.VISIBLE);
        } else {
            saleRecordList.setVisibility(View.VISIBLE);
            saleRecordListEmpty.setVisibility(View.GONE);
            saleRecordAdapter.setData(saleRecordSells);
            saleRecordAdapter.notifyDataSetChanged();
        }
    }

    // Rebuilds the list of own (non-shared) devices and returns their MACs
    private List<String> refreshList() {
        // The list is created on the first call and cleared on later ones. For example, three
        // devices of which one is shared give two rows and two MACs, and those MACs become the
        // presenter's query.
        if (saleRecordSells == null) {
            saleRecordSells = new ArrayList<>();
        } else {
            saleRecordSells.clear();
        }
        List<String> macs = new ArrayList<>();
        for (Device device : DeviceManager.getDevices()) {
            if (!device.isShare()) {
                // The sold flag is fixed when the row is built, so a record saved later shows only
                // after the next rebuild.
                SaleRecordSell record =
                        new SaleRecordSell(device.getDeviceName(),
                                device.getDevMac(),
                                SaleRecordManager.getSaleRecord(device.getDevMac()) != null);
                saleRecordSells.add(record);
                macs.add(device.getDevMac());
            }
        }
        return macs;
    }

    /**
     * One row of the list: a device's name and MAC, and whether a local sale record existed for it
     * when the row was built.
     */
    private class SaleRecordSell {
        private String devName;
        private String devMac;
        private boolean isSale;

        SaleRecordSell(String devName, String devMac, boolean isSale) {
            this.devName = devName;
            this.devMac = devMac;
            this.isSale = isSale;
        }

        String getDevName() {
            return devName;
        }

        String getDevMac() {
            return devMac;
        }

        boolean isSale() {
            return isSale;
        }
    }
}
