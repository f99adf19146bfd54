/*
 * Binds TabMeFragment's three display views and ten clickable rows with ButterKnife, then clears
 * them again in unbind. Every click listener hands the tapped view to the fragment's single
 * onClick(View), and that method tells the rows apart by id. The avatar is both a bound field and
 * a click target. The binding keeps each clickable view so that unbind can remove its listener,
 * and it nulls the fields the fragment later checks. It must be built on the UI thread after
 * inflation, and a second unbind throws.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class TabMeFragment_ViewBinding<T extends TabMeFragment> implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null here means the bindings were already
     * cleared.
     */
    protected T target;

    /**
     * Each of the ten views is kept only so that unbind can remove its listener; avatarView is the
     * same view as the tabMeAvatar field.
     */
    private View avatarView;

    private View salemanView;

    private View shareIdView;

    private View faqView;

    private View setOneView;

    private View setTwoView;

    private View setThreeView;

    private View privacyView;

    private View aboutUsView;

    private View logoutView;

    @UiThread
    public TabMeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The avatar is looked up once and used twice. castView checks that it is an ImageView for
        // the field and throws IllegalStateException if it is not, and the same view then gets the
        // click listener.
        view = Utils.findRequiredView(source, R.id.tab_me_avatar, "field 'tabMeAvatar' and method 'onClick'");
        target.tabMeAvatar = Utils.castView(view, R.id.tab_me_avatar, "field 'tabMeAvatar'", ImageView.class);
        avatarView = view;
        // The debouncing listener drops any tap, on this or another debounced view, until the main
        // thread has run the re-enable posted after the previous tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The other nine views get only a listener, and each listener calls the same
        // onClick(View).
        view = Utils.findRequiredView(source, R.id.tab_me_saleman, "method 'onClick'");
        salemanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_me_share_id, "method 'onClick'");
        shareIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_me_faq, "method 'onClick'");
        faqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_me_set_one, "method 'onClick'");
        setOneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_me_set_two, "method 'onClick'");
        setTwoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_me_set_three, "method 'onClick'");
        setThreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_me_privacy, "method 'onClick'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_me_about_us, "method 'onClick'");
        aboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_me_logout, "method 'onClick'");
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Name and account have no click handler and are only looked up.
        target.tabMeName = Utils.findRequiredViewAsType(source, R.id.tab_me_name, "field 'tabMeName'", TextView.class);
        target.tabMeAccount = Utils.findRequiredViewAsType(source, R.id.tab_me_account, "field 'tabMeAccount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first one nulled target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fragment's avatar fetch checks this field for null before setting a picture that
        // arrives late.
        target.tabMeAvatar = null;
        target.tabMeName = null;
        target.tabMeAccount = null;

        // Removing the listeners ends the detached views' hold on the fragment.
        avatarView.setOnClickListener(null);
        avatarView = null;
        salemanView.setOnClickListener(null);
        salemanView = null;
        shareIdView.setOnClickListener(null);
        shareIdView = null;
        faqView.setOnClickListener(null);
        faqView = null;
        setOneView.setOnClickListener(null);
        setOneView = null;
        setTwoView.setOnClickListener(null);
        setTwoView = null;
        setThreeView.setOnClickListener(null);
        setThreeView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        aboutUsView.setOnClickListener(null);
        aboutUsView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;

        this.target = null;
    }
}
