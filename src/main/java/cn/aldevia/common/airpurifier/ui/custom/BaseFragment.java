package cn.aldevia.common.airpurifier.ui.custom;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: inflates the layout the subclass names and binds its views.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment {

    @LayoutRes
    protected abstract int initLayoutID();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(initLayoutID(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The activity holding this fragment, or null while it is not attached.
     */
    @SuppressWarnings("unchecked")
    public A getCreatorActivity() {
        return (A) getActivity();
    }

    /**
     * A one-button prompt; the caller must call show().
     */
    protected AppDialog showPromptDialog(String title, String content) {
        return AppDialog.doubleTextOneButton(getContext(), title, content);
    }
}
