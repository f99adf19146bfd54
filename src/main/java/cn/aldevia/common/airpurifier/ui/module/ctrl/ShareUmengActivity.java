/*
 * Shows one purifier's latest readings on a card and lets the user share a snapshot of that card
 * to QQ, WeChat or Weibo through the Umeng share SDK. onCreate first resolves the device from the
 * MAC address in the launching intent; if that fails, the screen finishes and no views are filled.
 * Otherwise initView copies the device values into the bound views and slides the share buttons
 * in. A button tap renders the card to a bitmap and passes it to shareIt. shareIt checks that the
 * chosen client app is installed before building a ShareAction.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.utils.SensorResUtil;
import cn.aldevia.common.airpurifier.utils.UiUtil;
import cn.aldevia.common.airpurifier.utils.UmengUtil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUmengActivity extends BaseShowActivity {
    /**
     * Set only by initData. It stays null when the MAC extra is missing or unknown, and onCreate
     * then skips initView.
     */
    private Device mDevice;

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.share_um_layout)
    LinearLayout shareUmLayout;
    @BindView(R.id.share_um_device_name)
    TextView shareUmDeviceName;
    @BindView(R.id.share_um_temp)
    TextView shareUmTemp;
    @BindView(R.id.share_um_humidity)
    TextView shareUmHumidity;
    @BindView(R.id.share_um_aqi)
    AppCompatImageView shareUmAqi;
    @BindView(R.id.share_um_aqi_label)
    TextView shareUmAqiLabel;
    @BindView(R.id.share_um_pm25_value)
    TextView shareUmPm25Value;
    @BindView(R.id.share_um_pm25_label)
    TextView shareUmPm25Label;
    @BindView(R.id.share_um_tvoc_status)
    AppCompatImageView shareUmTvocStatus;
    @BindView(R.id.share_um_btn_layout)
    LinearLayout shareUmBtnLayout;

    /**
     * Each tap renders shareUmLayout to a bitmap at that moment, so the shared image shows the
     * values the card displays when the button is pressed.
     */
    @OnClick({R.id.share_um_qq, R.id.share_um_wechat, R.id.share_um_weibo})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_um_qq:
                shareIt(SHARE_MEDIA.QQ, UiUtil.bitmapForView(shareUmLayout));
                break;
            case R.id.share_um_wechat:
                shareIt(SHARE_MEDIA.WEIXIN, UiUtil.bitmapForView(shareUmLayout));
                break;
            case R.id.share_um_weibo:
                shareIt(SHARE_MEDIA.SINA, UiUtil.bitmapForView(shareUmLayout));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_umeng;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // initData has already asked the activity to finish in this case. Returning here keeps
        // initView from dereferencing a null device while the close runs.
        if (mDevice == null) {
            return;
        }
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the Umeng share API as well, so a share that returns through this
        // activity can be completed by the SDK.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    private void initData(){
        String mac = getIntent().getStringExtra("BUNDLE_DEVICE_MAC");
        // Both an absent extra and an empty string end the screen before the device lookup.
        if (TextUtils.isEmpty(mac)){
            supportFinishAfterTransition();
            return;
        }
        mDevice = DeviceManager.getDevice(mac);
        if (mDevice == null){
            supportFinishAfterTransition();
        }
    }

    private void initView(){
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.share_to_net_media);
        shareUmDeviceName.setText(mDevice.getDeviceName());
        shareUmTemp.setText(String.valueOf(mDevice.getCurrentTemperature()));
        shareUmHumidity.setText(String.valueOf(mDevice.getCurrentClimate()));
        // The AQI status is used directly as an index into three icons, so
        // SensorResUtil.getAqiStatus must return 0, 1 or 2. Any other value throws
        // ArrayIndexOutOfBoundsException.
        shareUmAqi.setImageResource(new int[]{R.mipmap.aqi_g_ic, R.mipmap.aqi_y_ic, R.mipmap.aqi_r_ic}[SensorResUtil.getAqiStatus(mDevice.getPmStatus(), mDevice.getTvocStatus())]);
        shareUmAqiLabel.setText(SensorResUtil.getAqiText(getContext(), mDevice.getPmStatus(), mDevice.getTvocStatus()));
        shareUmAqiLabel.setTextColor(SensorResUtil.getAqiColor(getContext(), mDevice.getPmStatus(), mDevice.getTvocStatus()));
        shareUmPm25Value.setText(String.valueOf(mDevice.getPmValue()));
        shareUmPm25Label.setText(SensorResUtil.getPmText(getContext(), mDevice.getPmValue()));
        shareUmTvocStatus.setImageResource(SensorResUtil.getTvocImg(mDevice.getTvocStatus()));
        // The button row starts invisible and shifted down, then fades and slides back to its
        // laid-out position. It waits 100 ms and runs for 1000 ms.
        ViewCompat.setAlpha(shareUmBtnLayout, 0f);
        // The 100 dip offset is converted to pixels for the current screen. For example, at a
        // display density of 2.0 it becomes 200 px.
        ViewCompat.setTranslationY(shareUmBtnLayout, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
        ViewCompat.animate(shareUmBtnLayout).setDuration(1000).setStartDelay(100).alpha(1f).translationY(0).start();
    }

    private void shareIt(SHARE_MEDIA platform, Bitmap bitmap){
        UMImage image = new UMImage(this, bitmap);
        switch (platform){
            case QQ:
                // When the QQ client is missing, the user gets a prompt and nothing is shared. The
                // break leaves the switch before any ShareAction is built.
                if (!UmengUtil.isQQClientAvailable(getContext())){
                    showPromptDialog(R.string.alert, R.string.share_uninstall_qq).show();
                    break;
                }
                new ShareAction(getActivity()).setPlatform(platform).setCallback(umShareListener).withTitle(getString(R.string.share_um_title)).withMedia(image).share();
                break;
            case WEIXIN:
                if (!UmengUtil.isWeixinAvailable(getContext())){
                    showPromptDialog(R.string.alert, R.string.share_uninstall_wechat).show();
                    break;
                }
                new ShareAction(getActivity()).setPlatform(platform).setCallback(umShareListener).withTitle(getString(R.string.share_um_title)).withMedia(image).share();
                break;
            // Weibo has no installed-client check, so sharing is always attempted for it.
            case SINA:
                new ShareAction(getActivity()).setPlatform(platform).setCallback(umShareListener).withTitle(getString(R.string.share_um_title)).withMedia(image).share();
                break;
            default:
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
