/*
 * Feeds a RecyclerView from a list of DataAset in which each non-null entry becomes an asset row
 * and each null entry becomes a loading row. getItemViewType chooses the type from whether the
 * entry is null, onCreateViewHolder inflates item_aset or item_loading to match, and
 * onBindViewHolder fills only item holders. Each asset row shows a name and a last location, with
 * "-" standing in for either when it is null.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataAset;

import java.text.DecimalFormat;
import java.util.List;

public class AssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public so outside code can change rows directly, for example appending null to show a
     * loading row; a notify call on this adapter is needed before RecyclerView redraws.
     */
    public List<DataAset> mItemList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;

    public AssetAdapter(List<DataAset> mItemList, Context context) {
        this.mItemList = mItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_ITEM gets the loading layout, so the two types returned by
        // getItemViewType cover every case.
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
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to the loading type, which guarantees populateItemRows only ever sees
        // non-null DataAset objects.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageCarDisplay;
        public TextView mTxtJudul;
        public TextView txtLastLocation;
        public ImageView lineSharp;
        public ImageView imageDetail;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            // Only the title and location views are looked up here, and they are the only ones
            // populateItemRows writes to.
            mTxtJudul = (TextView) view.findViewById(R.id.mTxtJudul);
            txtLastLocation = (TextView) view.findViewById(R.id.txtLastLocation);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        DecimalFormat kursIndonesia = new DecimalFormat("#,###,###");
        final DataAset data = mItemList.get(position);

        // A null value shows "-" rather than an empty row; String.valueOf turns whatever the
        // getter returns into its text form.
        holder.mTxtJudul.setText(String.valueOf(data.getName() != null ? data.getName() : "-"));
        holder.txtLastLocation.setText(String.valueOf(data.getLastLocation() != null ? data.getLastLocation() : "-"));
    }

    private void showLoadingView(LoadingViewHolder holder, int position) {
        //ProgressBar would be displayed
    }


}
