/*
 * Base screen for the app. Each subclass supplies its layout id and whether its status bar is
 * dark. onCreate inflates that layout and then binds ButterKnife views. onStart sets the
 * status-bar icon colour on MIUI and Flyme. The toolbar home button finishes with a transition.
 * The helpers wrap AppDialog factories: prompt dialogs have one button and confirm dialogs have
 * two. Each helper returns the dialog without showing it.
 */
package cn.aldevia.common.airpurifier.ui.custom;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity {
    /**
     * True means the status bar background is dark, so onStart asks for light icons by passing the
     * inverse.
     */
    protected abstract boolean isDarkMode();

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind, because binding looks up views in the content view
        // just set.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        // Only on API 21 and up, and only for the MIUI and Flyme checks in StatusBarCompat. Other
        // systems are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (StatusBarCompat.isMiui()) {
                StatusBarCompat.setMiuiStatusBarDarkMode(getWindow(), !isDarkMode());
            }
            if (StatusBarCompat.isFlyme()) {
                StatusBarCompat.setFlymeStatusBarDarkIcon(getWindow(), !isDarkMode());
            }
        }

        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        switch (item.getItemId()) {
            // Home is consumed here and returns true; every other item falls through to the
            // superclass result.
            case android.R.id.home:
                supportFinishAfterTransition();
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    /**
     * Returns the activity itself, so anonymous listeners and subclasses can reach it without
     * qualifying this.
     */
    public Context getContext() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    protected AppDialog showPromptDialog(@StringRes int title, @StringRes int content) {
        // The caller must call show() on the returned dialog.
        return AppDialog.doubleTextOneButton(getContext(), getString(title), getString(content));
    }

    protected AppDialog showPromptDialog(String title, String content) {
        return AppDialog.doubleTextOneButton(getContext(), title, content);
    }

    protected AppDialog showPromptDialog(@StringRes int title, @StringRes int content, View.OnClickListener onClickConfirmBtn) {
        return AppDialog.doubleTextOneButton(getContext(), getString(title), getString(content),
                onClickConfirmBtn);
    }

    protected AppDialog showPromptDialog(String title, String content, View.OnClickListener onClickConfirmBtn) {
        return AppDialog.doubleTextOneButton(getContext(), title, content,
                onClickConfirmBtn);
    }

    protected AppDialog showConfirmDialog(@StringRes int title, @StringRes int content, View.OnClickListener onClickConfirmBtn) {
        return AppDialog.doubleTextDoubleButton(getContext(), getString(title), getString(content),
                onClickConfirmBtn);
    }

    protected AppDialog showConfirmDialog(String title, String content, View.OnClickListener onClickConfirmBtn) {
        return AppDialog.doubleTextDoubleButton(getContext(), title, content,
                onClickConfirmBtn);
    }
}
