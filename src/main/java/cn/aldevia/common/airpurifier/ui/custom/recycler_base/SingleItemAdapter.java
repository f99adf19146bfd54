package cn.aldevia.common.airpurifier.ui.custom.recycler_base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter for a list whose rows all use one layout. The list is only read, never changed, so an
 * immutable list is fine; setData swaps in another list.
 */
public abstract class SingleItemAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    @LayoutRes
    private final int layoutId;
    private List<T> data;

    public SingleItemAdapter(@LayoutRes int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void convert(BaseViewHolder holder, T item, int position);

    /**
     * Called when a row is tapped; does nothing unless overridden.
     */
    public void onItemClick(View view, T item, int position) {
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && position < getItemCount()) {
                    onItemClick(v, data.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
