/*
 * Shows who a device has been shared with and lets the owner cancel a share by swiping a row. The
 * screen reads the device id from its intent and asks DeviceSharePresenter to fetch the list. The
 * presenter fills the one list object that the adapter was built over, then calls notifyRecycler
 * to switch between the list and the empty text and redraw. Each swipe menu's cancel button sends
 * a cancel request for that row's invite code and, on success, refetches through the same path an
 * accepted ShareStatusChangeEvent takes. The toolbar's add item opens DeviceShareAddActivity for
 * the same device.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.BaseViewHolder;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.SwipeMenuAdapter;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.SwapRecyclerView;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.SwipeMenuBuilder;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.bean.SwipeMenu;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.bean.SwipeMenuItem;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.view.SwipeMenuView;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.utils.RxUtils;

import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备共享列表
 * <p>
 * * @see SwipeMenuView
 * * @see SwipeMenuItem
 * * @see SwipeMenuBuilder
 * * @see SwipeMenuAdapter
 */
public class DeviceShareActivity extends BaseShowActivity {

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.device_share_recycler)
    SwapRecyclerView deviceShareRecycler;
    @BindView(R.id.device_share_empty)
    TextView deviceShareEmpty;

    /**
     * Created first in onCreate, because initData starts the first fetch through it and
     * initRecycler hands its list to the adapter.
     */
    private DeviceSharePresenter presenter;

    /**
     * Built in initRecycler over the presenter's list; the swipe menu's click handler reads rows
     * from it by adapter position.
     */
    private SwipeMenuAdapter<XLinkApiService.ShareRequest> shareAdapter;
    /**
     * Read from the BUNDLE_DEVICE_ID extra, which defaults to 0; it is passed to the add screen
     * and to every list refresh.
     */
    private int deviceId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_share;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DeviceSharePresenter(this);
        initData();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_device_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true and is only replaced by the superclass result for items this screen does
        // not own.
        boolean handled = true;
        if (item.getItemId() == R.id.item_add_share) {
            // Passes the device id under the same extra key this screen reads, so the add screen
            // targets the same device.
            startActivity(new Intent(getContext(), DeviceShareAddActivity.class)
                    .putExtra("BUNDLE_DEVICE_ID", deviceId));
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Delivered on the main thread. Only events whose accept flag is true refetch the list. The
     * cancel handler below also calls this method directly to reuse the refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStatusChangeEvent(ShareStatusChangeEvent event) {
        if (presenter != null && event.isAccept()) {
            presenter.updateShareList(deviceId);
        }
    }

    private void initData() {
        deviceId = getIntent().getIntExtra("BUNDLE_DEVICE_ID", 0);
        // A missing extra yields 0, so any id of 0 or less finishes the screen.
        if (deviceId <= 0) {
            supportFinishAfterTransition();
        }
        presenter.updateShareList(deviceId);
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.device_share);
        initRecycler();
        // Sets visibility from whatever the presenter's list holds at this point; notifyRecycler
        // repeats the check after every fetch.
        showEmpty();
    }

    private void initRecycler() {
        deviceShareRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item animations are off; each refresh replaces the whole data set through
        // notifyDataSetChanged.
        deviceShareRecycler.setItemAnimator(null);
        //初始化适配器
        shareAdapter = new SwipeMenuAdapter<XLinkApiService.ShareRequest>(R.layout.recycler_share_list_item, presenter.getShareList()) {
            @Override
            public SwipeMenuView create() {
                // Every row gets one red cancel button with white text. Its text size and width
                // come from 32 and 220 scaled by AutoUtils' percent-width sizing.
                return new SwipeMenuBuilder() {
                    @Override
                    public SwipeMenuView create() {
                        //创建一个 SwipeMenu 对象
                        SwipeMenu menu = new SwipeMenu(getContext());
                        //增加菜单
                        menu.addMenuItem(new SwipeMenuItem(getContext())
                                .setTitle(getString(R.string.share_cancel))
                                .setTitleUnit(0)
                                .setTitleSize(AutoUtils.getPercentWidthSize(32))
                                .setTitleColor(Color.WHITE)
                                .setBackground(new ColorDrawable(Color.RED))
                                .setWidth(AutoUtils.getPercentWidthSize(220)));
                        //创建 SwipeMenuView 对象
                        SwipeMenuView menuView = new SwipeMenuView(menu);
                        menuView.setOnMenuItemClickListener(new SwipeMenuView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(final int pos, SwipeMenu swipeMenu, int index) {
                                // pos is the adapter position of the swiped row; if no item is
                                // found there, no request is sent.
                                XLinkApiService.ShareRequest item = shareAdapter.getItem(pos);
                                if (item != null) {
                                    // Cancels the share by its invite_code. A failure only shows
                                    // the cancel-error prompt and leaves the list and the open
                                    // menu as they were.
                                    XLinkApiManager.getInstance().getApiService()
                                            .requestCancelShareDeviceObservable(new XLinkApiService.DeviceShareId(item.invite_code))
                                            .compose(RxUtils.<Void>applySchedulers())
                                            .subscribe(new CommonSubscriber<Void>(getContext()) {
                                                @Override
                                                public void onApiError(String message, int statusCode) {
                                                    showPromptDialog(R.string.alert, R.string.share_cancel_error)
                                                            .show();
                                                }

                                                @Override
                                                public void onSuccess(Void response) {
                                                    // Closes the swipe menu on that row, then refetches
                                                    // the list as an accepted share event would.
                                                    deviceShareRecycler.smoothCloseMenu(pos);
                                                    onShareStatusChangeEvent(new ShareStatusChangeEvent(true));
                                                }
                                            });
                                }
                            }
                        });
                        return menuView;
                    }
                }.create();
            }

            @Override
            public void convert(BaseViewHolder helper, XLinkApiService.ShareRequest item, int position) {
                //设置文字
                String account = item.to_name;
                // Name fallback: a row with an empty to_name shows to_user, and if
                // CommonUtil.checkAccount rejects that value it shows the numeric user_id instead,
                // e.g. "1024".
                if (TextUtils.isEmpty(account)) {
                    account = item.to_user;
                    if (!CommonUtil.checkAccount(account)) {
                        account = String.valueOf(item.user_id);
                    }
                }
                helper.setText(R.id.item_share_list_account, account);
                // gen_date is read as epoch milliseconds and formatted in the default locale as
                // year/month/day, two spaces, then 24-hour time.
                helper.setText(R.id.item_share_list_date,
                        new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.getDefault())
                                .format(new Date(Long.valueOf(item.gen_date))));
            }
        };
        //分割线
        deviceShareRecycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        //设置适配器
        deviceShareRecycler.setAdapter(shareAdapter);
    }

    private void showEmpty() {
        // The list and the empty text are never visible together; an empty list shows only the
        // text.
        if (presenter.getShareList().size() > 0) {
            deviceShareRecycler.setVisibility(View.VISIBLE);
            deviceShareEmpty.setVisibility(View.GONE);
        } else {
            deviceShareRecycler.setVisibility(View.GONE);
            deviceShareEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the presenter after it refills its list. It toggles the empty view, points the
     * adapter at that same list and redraws every row.
     */
    protected void notifyRecycler() {
        showEmpty();
        shareAdapter.setData(presenter.getShareList());
        shareAdapter.notifyDataSetChanged();
    }

}
