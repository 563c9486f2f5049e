package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.AssetMyAssetList;
import renteza.direksi.hras.model.DataMyAssetList;
import renteza.direksi.hras.util.DefaultFormatter;

import java.util.List;

/**
 * Rows of the assets the user holds. A null element in mItemList is drawn with item_loading, anything
 * else with item_aset.
 */
public class MyAssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<DataMyAssetList> mItemList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;

    public MyAssetAdapter(List<DataMyAssetList> mItemList, Context context) {
        this.mItemList = mItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aset, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is the loading row appended while the next page is requested.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul;
        public TextView txtLastLocation;
        public TextView txtDateCreated;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            mTxtJudul = (TextView) view.findViewById(R.id.mTxtJudul);
            txtLastLocation = (TextView) view.findViewById(R.id.txtLastLocation);
            txtDateCreated = (TextView) view.findViewById(R.id.txtDateCreated);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Every text is set on each bind, so a recycled row keeps nothing of an earlier asset.
     */
    private void populateItemRows(ItemViewHolder holder, int position) {
        // The asset itself is nested under "asset" of each held-asset row.
        AssetMyAssetList data = mItemList.get(position).getAsset();
        holder.mTxtJudul.setText(data.getName() != null ? data.getName() : "-");
        holder.txtLastLocation.setText(data.getLastLocation() != null ? data.getLastLocation() : "-");
        holder.txtDateCreated.setText(data.getDateCreated() != null ? DefaultFormatter.changeFormatDateWithOutHour(data.getDateCreated()) : "-");
    }
}
