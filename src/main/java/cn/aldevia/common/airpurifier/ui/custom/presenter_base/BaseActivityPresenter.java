package cn.aldevia.common.airpurifier.ui.custom.presenter_base;

import android.content.Context;
import android.support.annotation.StringRes;

import cn.aldevia.common.airpurifier.ui.custom.BaseActivity;

/**
 * Base of the activity presenters: keeps the screen it works for and hands out its context and
 * strings.
 */
public abstract class BaseActivityPresenter<V extends BaseActivity> {
    private V view;

    public BaseActivityPresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public String getString(@StringRes int resId) {
        return view.getString(resId);
    }
}
