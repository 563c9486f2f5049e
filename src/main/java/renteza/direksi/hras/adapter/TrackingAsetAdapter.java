package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import renteza.direksi.hras.model.DataTrackingAset;

import java.util.List;

/**
 * Rows of the list of all assets. A null element in mItemList is drawn with item_loading, anything
 * else with item_aset.
 */
public class TrackingAsetAdapter extends LoadingRowAdapter<DataTrackingAset> {
    private Context context;

    public TrackingAsetAdapter(List<DataTrackingAset> mItemList, Context context) {
        super(mItemList);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        return new AsetViewHolder(parent);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataTrackingAset data = mItemList.get(position);
        ((AsetViewHolder) holder).bind(data.getName(), data.getLastLocation(), data.getDateCreated());
    }
}
