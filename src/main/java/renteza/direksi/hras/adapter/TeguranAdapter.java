package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataReprimand;
import renteza.direksi.hras.util.DefaultFormatter;

import java.util.List;

/**
 * Paged reprimand list. A null element in mItemList marks the trailing loading row, and every
 * other element is bound as a DataReprimand entry.
 */
public class TeguranAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DataReprimand> mItemList;
    private Context context;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public TeguranAdapter(List<DataReprimand> mItemList, Context context) {
        this.mItemList = mItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teguran, parent, false));
        } else {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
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
        // A null element is the loading row that the lists append before fetching the next page.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul, txtOrganisasi, txtKategori, txtTanggal, mTxtNote;
        public ConstraintLayout mMainLayout;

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

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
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
        holder.txtKategori.setText(data.getReprimandCategory() != null ? data.getReprimandCategory().getName() : "-");
        holder.txtTanggal.setText(data.getDate() != null ? DefaultFormatter.changeFormatDateWithOutHour(data.getDate()) : "-");
        holder.mTxtNote.setText(data.getNote() != null ? data.getNote() : "-");
    }
}
