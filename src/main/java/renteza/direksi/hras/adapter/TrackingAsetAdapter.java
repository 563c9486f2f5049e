package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataTrackingAset;
import renteza.direksi.hras.util.DefaultFormatter;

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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aset, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        populateItemRows((ItemViewHolder) holder, position);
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

    /**
     * Every text is set on each bind, so a recycled row keeps nothing of an earlier asset.
     */
    private void populateItemRows(ItemViewHolder holder, int position) {
        DataTrackingAset data = mItemList.get(position);
        holder.mTxtJudul.setText(data.getName() != null ? data.getName() : "-");
        holder.txtLastLocation.setText(data.getLastLocation() != null ? data.getLastLocation() : "-");
        holder.txtDateCreated.setText(data.getDateCreated() != null ? DefaultFormatter.changeFormatDateWithOutHour(data.getDateCreated()) : "-");
    }
}
