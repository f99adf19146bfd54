/*
 * Hosts the shop page in a MyWebView and keeps the MainActivity's shop title in step with it. The
 * fragment listens on EventBus between onViewCreated and onDestroyView. A GO_BACK event steps back
 * through the page history, and a CLICK_SHOP event re-sends the last known title. That title
 * starts as the top_shop string and is replaced whenever the page reports a new title.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;
import cn.aldevia.common.airpurifier.ui.custom.view.MyWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商城 Tab
 */
public class TabShopFragment extends BaseFragment<MainActivity> {

    @BindView(R.id.shop_web_view)
    MyWebView shopWebView;

    /**
     * Last title to show, kept so that CLICK_SHOP can restore it.
     */
    private String title;

    public static TabShopFragment newInstance() {
        return new TabShopFragment();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_tab_shop;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so shop events arrive only between these
        // two callbacks.
        EventBus.getDefault().register(TabShopFragment.this);
        init();
        title = getString(R.string.top_shop);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(TabShopFragment.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopEvent(ShopEvent event) {
        switch (event.getType()) {
            case ShopEvent.GO_BACK: // 返回上一页
                // When the page has no history, the event is ignored.
                if (shopWebView.canGoBack()) {
                    shopWebView.goBack();
                }
                break;
            case ShopEvent.CLICK_SHOP: // 刷新标题
                getCreatorActivity().setShopTitle(getTitle());
                break;
        }
    }

    private String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void init() {
        shopWebView.loadUrl("https://shop.example/#/shop/home");
        shopWebView.setListener(new MyWebView.WebTitleChangeListener() {
            @Override
            public void onWebTitleChange(String title) {
                // The activity may be absent when the title arrives; the title is still stored for
                // the next CLICK_SHOP.
                if (getCreatorActivity() != null) {
                    getCreatorActivity().setShopTitle(title);
                }
                setTitle(title);
            }
        });
    }

}
