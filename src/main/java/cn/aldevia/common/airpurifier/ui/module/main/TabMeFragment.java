/*
 * Shows the signed-in user's name, account and avatar, and routes each tap on the Me tab to a
 * page, a dialog or a presenter call. onViewCreated creates the presenter, subscribes to EventBus
 * and fills the user fields; onDestroyView removes the subscription, and a ShowPhotoEvent refills
 * the fields. The avatar is fetched over HTTP inside an Rx chain and set only if the view still
 * exists when it arrives. The presenter reports a salesman lookup back through three
 * package-private methods that open a page or show an error.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;
import cn.aldevia.common.airpurifier.ui.module.set.AboutUsActivity;
import cn.aldevia.common.airpurifier.ui.module.set.EditSalemanActivity;
import cn.aldevia.common.airpurifier.ui.module.set.FAQActivity;
import cn.aldevia.common.airpurifier.ui.module.set.MeSetOneActivity;
import cn.aldevia.common.airpurifier.ui.module.set.MeSetThreeActivity;
import cn.aldevia.common.airpurifier.ui.module.set.MeSetTwoActivity;
import cn.aldevia.common.airpurifier.ui.module.set.PrivacyPolicyActivity;
import cn.aldevia.common.airpurifier.ui.module.set.SalemanInfoActivity;
import cn.aldevia.common.airpurifier.ui.module.set.ShareIdQCodeActivity;
import cn.aldevia.common.http.utils.RxUtils;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Me tab: avatar and name, the salesman entry, the help and settings pages, and logout.
 */
public class TabMeFragment extends BaseFragment<MainActivity> {

    /**
     * Filled by ButterKnife and set back to null when the bindings are cleared, which is why
     * loadAvatar checks tabMeAvatar before using it.
     */
    @BindView(R.id.tab_me_avatar)
    ImageView tabMeAvatar;
    @BindView(R.id.tab_me_name)
    TextView tabMeName;
    @BindView(R.id.tab_me_account)
    TextView tabMeAccount;

    /**
     * Replaced in each onViewCreated, so it is null until the first view exists.
     */
    private TabMePresenter presenter;
    /**
     * Built on the first avatar tap and reused after that.
     */
    private AppDialog avatarSheet;

    public static TabMeFragment newInstance() {
        return new TabMeFragment();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_tab_me;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new TabMePresenter(this);
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        showUser();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted when the tab is selected and after a new avatar is uploaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPhotoEvent(ShowPhotoEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, which showUser needs because it
        // writes to views.
        showUser();
    }

    @OnClick({R.id.tab_me_avatar, R.id.tab_me_saleman, R.id.tab_me_share_id, R.id.tab_me_faq, R.id.tab_me_set_one,
            R.id.tab_me_set_two, R.id.tab_me_set_three, R.id.tab_me_privacy, R.id.tab_me_about_us, R.id.tab_me_logout})
    public void onClick(View view) {
        // All ten bound views share this handler, and the case is chosen by the id of the tapped
        // view.
        switch (view.getId()) {
            case R.id.tab_me_avatar:
                choiceAvatar();
                break;
            case R.id.tab_me_saleman:
                // The account doubles as the salesman's member number.
                presenter.updateSalemanList(UserManager.getInstance().getAccount());
                break;
            case R.id.tab_me_share_id:
                startActivity(new Intent(getContext(), ShareIdQCodeActivity.class));
                break;
            case R.id.tab_me_faq:
                startActivity(new Intent(getContext(), FAQActivity.class));
                break;
            case R.id.tab_me_set_one:
                startActivity(new Intent(getContext(), MeSetOneActivity.class));
                break;
            case R.id.tab_me_set_two:
                startActivity(new Intent(getContext(), MeSetTwoActivity.class));
                break;
            case R.id.tab_me_set_three:
                startActivity(new Intent(getContext(), MeSetThreeActivity.class));
                break;
            case R.id.tab_me_privacy:
                // The page address is passed as the "policyUrl" extra.
                startActivity(new Intent(getContext(), PrivacyPolicyActivity.class)
                        .putExtra("policyUrl", AppDialog.PRIVACY_POLICY_URL));
                break;
            case R.id.tab_me_about_us:
                startActivity(new Intent(getContext(), AboutUsActivity.class));
                break;
            case R.id.tab_me_logout:
                // Logging out waits for the user to confirm in the two-button dialog; only its
                // button listener calls UserManager.exit.
                AppDialog.doubleTextDoubleButton(getContext(), getString(R.string.tab_me_logout),
                        getString(R.string.tab_me_logout_content), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserManager.getInstance().exit();
                            }
                        }).show();
                break;
        }
    }

    /**
     * Opens the salesman page with no extras, unlike getSalemanEmpty, which sets
     * BUNDLE_ADD_SALEMAN.
     */
    void getSalemanSuccess() {
        startActivity(new Intent(getContext(), SalemanInfoActivity.class));
    }

    void getSalemanEmpty() {
        // The BUNDLE_ADD_SALEMAN extra set to true is the only thing passed to
        // EditSalemanActivity.
        startActivity(new Intent(getContext(), EditSalemanActivity.class).putExtra("BUNDLE_ADD_SALEMAN", true));
    }

    void getSalemanError() {
        showPromptDialog(getString(R.string.alert), getString(R.string.tab_me_saleman_error)).show();
    }

    /**
     * Gallery or camera; the activity picks the image and uploads it.
     */
    private void choiceAvatar() {
        // Later taps reuse the sheet, so the strings and context captured on the first tap stay in
        // use.
        if (avatarSheet == null) {
            avatarSheet = AppDialog.bottomSheetList(getContext(), Arrays.asList(
                    getString(R.string.tab_me_avatar_gallery),
                    getString(R.string.tab_me_avatar_camera)), true,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The sheet closes before the picker starts. Position 0, the first
                            // entry, opens the gallery; any other position, here only the camera
                            // entry at 1, opens the camera.
                            avatarSheet.dismiss();
                            if (position == 0) {
                                getCreatorActivity().choicePhoto();
                            } else {
                                getCreatorActivity().choiceCamera();
                            }
                        }
                    });
        }
        avatarSheet.show();
    }

    private void showUser() {
        // Name and account are refreshed on every call.
        tabMeName.setText(UserManager.getInstance().getNickname());
        tabMeAccount.setText(UserManager.getInstance().getAccount());
        String avatarUrl = UserManager.getInstance().getAvatarUrl();
        // A null or empty avatar URL skips the fetch, so the image already shown stays.
        if (!TextUtils.isEmpty(avatarUrl)) {
            loadAvatar(avatarUrl);
        }
    }

    /**
     * Fetches the avatar picture; a failed fetch keeps the picture shown now.
     */
    private void loadAvatar(String url) {
        Observable.just(url)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String url) {
                        try {
                            // execute runs the request synchronously and blocks the thread this
                            // map runs on, which applySchedulers sets.
                            ResponseBody body = new OkHttpClient().newCall(new Request.Builder().url(url).build())
                                    .execute().body();
                            try {
                                // decodeStream returns null when the body is not an image, for
                                // example an error page, and onNext drops that null. The finally
                                // closes the body whether decoding succeeds or fails.
                                return BitmapFactory.decodeStream(body.byteStream());
                            } finally {
                                body.close();
                            }
                        } catch (IOException e) {
                            // Exceptions.propagate wraps the checked IOException in a
                            // RuntimeException so the failure goes to onError, which ignores it.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .compose(RxUtils.<Bitmap>applySchedulers())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // tabMeAvatar is null once the bindings are cleared, so a picture that
                        // arrives after the view is gone is dropped rather than causing a crash.
                        if (tabMeAvatar != null && bitmap != null) {
                            tabMeAvatar.setImageBitmap(bitmap);
                        }
                    }
                });
    }
}
