package renteza.direksi.hras.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renteza.direksi.hras.R;

import java.util.List;

/**
 * A paged list whose null element is the loading row, drawn with item_loading, that the lists append
 * while the next page is requested. Every other element is an item row, created and bound by the
 * subclass.
 */
public abstract class LoadingRowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> mItemList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    protected LoadingRowAdapter(List<T> mItemList) {
        this.mItemList = mItemList;
    }

    /**
     * Inflates the layout of an item row and wraps it in the subclass's view holder.
     */
    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent);

    /**
     * Binds the non-null element at position to a holder made by onCreateItemViewHolder.
     */
    protected abstract void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return onCreateItemViewHolder(parent);
        } else {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof LoadingViewHolder)) {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
