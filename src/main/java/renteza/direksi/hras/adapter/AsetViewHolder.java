package renteza.direksi.hras.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.util.DefaultFormatter;

/**
 * An item_aset row: an asset's name, last location and creation date, as MyAssetAdapter and
 * TrackingAsetAdapter show it.
 */
class AsetViewHolder extends RecyclerView.ViewHolder {
    public TextView mTxtJudul;
    public TextView txtLastLocation;
    public TextView txtDateCreated;

    AsetViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aset, parent, false));
        mTxtJudul = (TextView) itemView.findViewById(R.id.mTxtJudul);
        txtLastLocation = (TextView) itemView.findViewById(R.id.txtLastLocation);
        txtDateCreated = (TextView) itemView.findViewById(R.id.txtDateCreated);
    }

    /**
     * Every text is set on each bind, so a recycled row keeps nothing of an earlier asset.
     */
    void bind(String name, String lastLocation, String dateCreated) {
        mTxtJudul.setText(name != null ? name : "-");
        txtLastLocation.setText(lastLocation != null ? lastLocation : "-");
        txtDateCreated.setText(dateCreated != null ? DefaultFormatter.changeFormatDateWithOutHour(dateCreated) : "-");
    }
}
