/*
 * getView first checks a per-holder SparseArray keyed by view id, so findViewById runs once per id
 * for the life of the holder, and every setter goes through it. The view found is cast to whatever
 * type the caller assigns it to, so a wrong type shows up as a ClassCastException at the call
 * site.
 */
package cn.aldevia.common.airpurifier.ui.custom.recycler_base;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder that finds the row's views by id once and fills them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        // A failed lookup stores null, and because null reads as missing, the search simply runs
        // again on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setText(@IdRes int viewId, @StringRes int textRes) {
        TextView tv = getView(viewId);
        tv.setText(textRes);
    }

    public void setTextColorRes(@IdRes int viewId, @ColorRes int colorRes) {
        TextView tv = getView(viewId);
        // The colour resource is resolved with the row's context, which on newer platforms takes
        // the current theme into account.
        tv.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setImageResource(@IdRes int viewId, @DrawableRes int imageRes) {
        ImageView iv = getView(viewId);
        iv.setImageResource(imageRes);
    }

    public void setBackgroundResource(@IdRes int viewId, @DrawableRes int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
    }
}
