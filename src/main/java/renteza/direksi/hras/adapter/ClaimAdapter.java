/*
 * Shows DataClaim records in a RecyclerView, where a null entry in the list stands for a loading
 * row instead of a claim. getItemViewType maps each entry to one of two view types,
 * onCreateViewHolder inflates item_claim or item_loading for that type, and onBindViewHolder
 * dispatches on the holder class. Claim rows get the employee name, category, organization, date,
 * amount in rupiah, note, and a pending, approved or rejected status badge. The status comes from
 * the three-state getIsApproved value.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataClaim;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class ClaimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null element marks a loading row; a null list makes getItemCount return zero.
     */
    public List<DataClaim> mItemList;
    private Context context;

    /**
     * These two values link getItemViewType to onCreateViewHolder, and any view type other than
     * VIEW_TYPE_ITEM gets the loading layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public ClaimAdapter(List<DataClaim> mItemList, Context context) {
        this.mItemList = mItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView passes in the value returned by getItemViewType, so a claim gets item_claim
        // and a null entry gets item_loading.
        if (viewType == VIEW_TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_claim, parent, false));
        } else {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, which matches the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView asks for view types only at positions below this count, so getItemViewType
        // is never reached with a null list.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Claim versus loading is decided only by whether the entry is null.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Holds the views of one claim row, found once when the row is inflated.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul,txtOrganisasi, mTxtStatus, txtKategori, txtTanggal, mTxtNote, txtJumlah;
        public ConstraintLayout mMainLayout;
        public ImageView mIconStatus;
        public ItemViewHolder(@NonNull View view) {
            super(view);
            txtOrganisasi = view.findViewById(R.id.txtOrganisasi);
            mTxtStatus = view.findViewById(R.id.mTxtStatus);
            txtKategori = view.findViewById(R.id.txtKategori);
            mTxtJudul = view.findViewById(R.id.mTxtJudul);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            mTxtNote = view.findViewById(R.id.mTxtNote);
            txtJumlah = view.findViewById(R.id.txtJumlah);
            mMainLayout = view.findViewById(R.id.mMainLayout);
            mIconStatus = view.findViewById(R.id.mIconStatus);
        }
    }

    /**
     * Holds the progress bar of a loading row.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public LoadingViewHolder(@NonNull View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Fills a claim row; it is called only for positions whose entry is non-null, per
     * getItemViewType.
     */
    private void populateItemRows(ItemViewHolder holder, int position) {
        // Groups digits in threes using the default locale's separator, so 1500000 becomes
        // "1,500,000" where the separator is a comma.
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        DataClaim data = mItemList.get(position);

        // The employee is dereferenced without a check, so it must be non-null; a claim without
        // a category shows an empty one.
        holder.mTxtJudul.setText(data.getEmployee().getFirstName() + " " + data.getEmployee().getLastName());
        // The category's name is shown, or empty text when the claim has no category.
        holder.txtKategori.setText(data.getReimbursementCategory() != null ? data.getReimbursementCategory().getName() : "");
        holder.txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "");
        // A null date leaves the date view unwritten in this call.
        if (data.getDate() != null) {
            holder.txtTanggal.setText(DefaultFormatter.changeFormatDate(data.getDate()));
        }
        // A non-null amount shows as "Rp " plus the grouped number, e.g. "Rp 250,000" for 250000;
        // a null amount shows "-".
        holder.txtJumlah.setText(String.valueOf(data.getAmount() != null ? "Rp " + formatter.format(data.getAmount()) : "-"));
        // TextView displays a null note as empty text.
        holder.mTxtNote.setText(data.getNote());

        // Null means not yet decided and shows the pending icon on a gray badge; true selects the
        // accept icon and green badge; false selects the reject icon and red badge. The text is
        // white in all three cases.
        if (data.getIsApproved() == null) {
            holder.mIconStatus.setBackgroundResource(R.drawable.status_pending);
            holder.mTxtStatus.setText("MENUNGGU");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            if (data.getIsApproved()) {
                holder.mIconStatus.setBackgroundResource(R.drawable.status_accept);
                holder.mTxtStatus.setText("DISETUJUI");
                holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
                holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            } else {
                holder.mIconStatus.setBackgroundResource(R.drawable.status_reject);
                holder.mTxtStatus.setText("DITOLAK");
                holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
                holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
        }
    }

    private void showLoadingView(LoadingViewHolder holder, int position) {

    }
}
