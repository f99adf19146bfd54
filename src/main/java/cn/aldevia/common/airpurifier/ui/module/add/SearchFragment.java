/*
 * Shows a countdown fed over EventBus. The fragment subscribes once its view exists and
 * unsubscribes before that view is torn down, and each CountDownEvent rewrites the countdown text.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the seconds left while the purifier is configured and searched for.
 */
public class SearchFragment extends BaseFragment<AddDeviceActivity> {

    @BindView(R.id.search_wifi)
    AppCompatImageView searchWifi;
    @BindView(R.id.search_count_down)
    TextView searchCountDown;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_add_device_search;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so this call must stay paired
        // with the unregister in onDestroyView for every view the fragment creates.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super tears the view down keeps later events from reaching a
        // TextView that is going away.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * MAIN delivery lets a count posted from a background thread still update the TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountDownEvent(CountDownEvent event) {
        searchCountDown.setText(getString(R.string.add_device_count_down, event.getCountDown()));
    }
}
