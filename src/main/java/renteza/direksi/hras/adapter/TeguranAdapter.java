/*
 * Binds a paged reprimand list in item_teguran rows. LoadingRowAdapter sends null elements to the
 * loading row and item positions through onBindItemViewHolder to populateItemRows. That method
 * fills in the employee name, organization, category, date and note, showing "-" where the flat
 * fields are missing.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataReprimand;
import renteza.direksi.hras.util.DefaultFormatter;

import java.util.List;

/**
 * Paged reprimand list. A null element in mItemList marks the trailing loading row, and every
 * other element is bound as a DataReprimand entry.
 */
public class TeguranAdapter extends LoadingRowAdapter<DataReprimand> {

    private Context context;

    public TeguranAdapter(List<DataReprimand> mItemList, Context context) {
        super(mItemList);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teguran, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because LoadingRowAdapter calls this only for holders made by
        // onCreateItemViewHolder.
        populateItemRows((ItemViewHolder) holder, position);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul, txtOrganisasi, txtKategori, txtTanggal, mTxtNote;
        public ConstraintLayout mMainLayout;

        /**
         * Looks up the row's views once per inflated item_teguran.
         */
        public ItemViewHolder(@NonNull View view) {
            super(view);
            mTxtJudul = view.findViewById(R.id.mTxtJudul);
            txtOrganisasi = view.findViewById(R.id.txtOrganisasi);
            txtKategori = view.findViewById(R.id.txtKategori);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            mTxtNote = view.findViewById(R.id.mTxtNote);
            mMainLayout = view.findViewById(R.id.mMainLayout);
        }
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        DataReprimand data = mItemList.get(position);

        // The employee's name comes from the nested employee when the list sends one, otherwise
        // from the flat employeeName.
        if (data.getEmployee() != null) {
            holder.mTxtJudul.setText(data.getEmployee().getFirstName() + " " + data.getEmployee().getLastName());
        } else {
            holder.mTxtJudul.setText(data.getEmployeeName() != null ? data.getEmployeeName() : "-");
        }
        holder.txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "-");
        // Only the nested category's name is shown. A missing category gives "-".
        holder.txtKategori.setText(data.getReprimandCategory() != null ? data.getReprimandCategory().getName() : "-");
        // The date is formatted without the hour. A missing date shows "-".
        holder.txtTanggal.setText(data.getDate() != null ? DefaultFormatter.changeFormatDateWithOutHour(data.getDate()) : "-");
        // Every text is rewritten on each bind, so a recycled holder keeps nothing of the previous
        // reprimand.
        holder.mTxtNote.setText(data.getNote() != null ? data.getNote() : "-");
    }
}
