package cn.aldevia.common.airpurifier.ui.custom.recycler_base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.SwipeMenuBuilder;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.view.SwipeMenuLayout;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.view.SwipeMenuView;

import java.util.List;

/**
 * Adapter for a SwapRecyclerView: every row is the item layout with the menu from create() behind
 * its right edge.
 */
public abstract class SwipeMenuAdapter<T> extends RecyclerView.Adapter<BaseViewHolder>
        implements SwipeMenuBuilder {
    @LayoutRes
    private final int layoutId;
    private List<T> data;

    public SwipeMenuAdapter(@LayoutRes int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void convert(BaseViewHolder holder, T item, int position);

    public void setData(List<T> data) {
        this.data = data;
    }

    /**
     * The item at an adapter position, or null when there is none.
     */
    public T getItem(int position) {
        if (data == null || position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        SwipeMenuLayout layout = new SwipeMenuLayout(content, create());
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
        // A recycled row may still be open from the row it showed before.
        layout.closeMenu();
        layout.getMenuView().setPosition(position);
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
