/*
 * Renders a list of asset-tracking entries, one item_flow row each, showing the date, the holder
 * the asset went to, a note and an accepted or pending status icon. The constructor keeps the
 * caller's list and Context, and MyViewHolder looks up the row's views once when a row is
 * inflated. onBindViewHolder then fills those views from the entry at that position. The list is
 * read on every call, so the caller must notify the adapter after changing it.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataDetailAssetsAssetTracking;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class DetailAsetAdapter extends RecyclerView.Adapter<DetailAsetAdapter.MyViewHolder> {

    private List<DataDetailAssetsAssetTracking> dataList;
    private Context context = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView
                txtNote,
                txtTanggal,
                txtName;
        public ImageView profile_image;
        public MyViewHolder(View view) {
            super(view);
            txtNote = (TextView) view.findViewById(R.id.txtNote);
            txtTanggal = (TextView) view.findViewById(R.id.txtTanggal);
            txtName = (TextView) view.findViewById(R.id.txtName);
            profile_image = (ImageView) view.findViewById(R.id.profile_image);
        }
    }

    public DetailAsetAdapter(List<DataDetailAssetsAssetTracking> dataIDList, Context context) {
        this.dataList = dataIDList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_flow, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        final DataDetailAssetsAssetTracking data = dataList.get(position);

        // A missing date shows as "-" instead of an empty cell, and a present one goes through
        // DefaultFormatter.changeFormatDate.
        holder.txtTanggal.setText(String.valueOf(data.getDate() != null ? DefaultFormatter.changeFormatDate(data.getDate()) : "-"));
        // getDestinationHolder() is dereferenced without a check, so each entry needs a holder,
        // and only the first name decides between "Aset di First Last" and "-".
        holder.txtName.setText(String.valueOf(data.getDestinationHolder().getFirstName() != null ? "Aset di " + data.getDestinationHolder().getFirstName() + " " + data.getDestinationHolder().getLastName() : "-"));
        holder.txtNote.setText(String.valueOf(data.getNote() != null ? data.getNote() : ""));

        // Only two states exist here: accepted shows status_accept and anything else shows
        // status_pending, so every bind overwrites the icon left by the row's previous item.
        if(data.getIsAccepted()){
            holder.profile_image.setBackgroundResource(R.drawable.status_accept);
        }else{
            holder.profile_image.setBackgroundResource(R.drawable.status_pending);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
