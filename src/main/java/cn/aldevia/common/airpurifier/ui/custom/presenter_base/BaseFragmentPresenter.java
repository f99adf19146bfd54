package cn.aldevia.common.airpurifier.ui.custom.presenter_base;

import android.content.Context;
import android.support.annotation.StringRes;

import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;

/**
 * Base of the fragment presenters: keeps the fragment it works for and hands out its context and
 * strings.
 */
public abstract class BaseFragmentPresenter<F extends BaseFragment> {
    private F view;

    public BaseFragmentPresenter(F view) {
        this.view = view;
    }

    public F getView() {
        return view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public String getString(@StringRes int resId) {
        return view.getString(resId);
    }
}
