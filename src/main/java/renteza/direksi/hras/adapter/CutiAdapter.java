/*
 * Shows DataCuti records in a RecyclerView, where a null list entry stands for a loading row.
 * getItemViewType picks a view type from whether the entry is null, onCreateViewHolder inflates
 * item_cuti or item_loading for it, and onBindViewHolder dispatches on the holder class. Each
 * record row shows the employee name, start and end dates without the hour, reason, note,
 * organization, day count and a pending, approved or rejected status badge. The badge is chosen
 * from the three-state getIsApproved value.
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
import renteza.direksi.hras.model.DataCuti;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class CutiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null element marks a loading row; a null list counts as zero rows.
     */
    public List<DataCuti> mItemList;
    private Context context;

    /**
     * These constants tie getItemViewType to onCreateViewHolder; every type other than
     * VIEW_TYPE_ITEM gets the loading layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public CutiAdapter(List<DataCuti> mItemList, Context context) {
        this.mItemList = mItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so a null entry gets item_loading and a
        // DataCuti entry gets item_cuti.
        if (viewType == VIEW_TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cuti, parent, false));
        } else {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class reflects the view type chosen at creation, so only record rows are
        // filled by populateItemRows.
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Because RecyclerView queries view types only below this count, a null list never reaches
        // getItemViewType.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Whether the entry is null is the only thing that decides the view type.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Holds the views of one record row, looked up once at inflation.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul, mTxtStatus, txtOrganisasi;
        public ConstraintLayout mMainLayout;
        public ImageView mIconStatus;
        public TextView mTxtReason, mTxtStart, mTxtEnd, mTxtNote, txtJumlahHari;
        public ItemViewHolder(@NonNull View view) {
            super(view);
            txtJumlahHari = view.findViewById(R.id.txtJumlahHari);
            txtOrganisasi = view.findViewById(R.id.txtOrganisasi);
            mTxtStatus = view.findViewById(R.id.mTxtStatus);
            mTxtNote = view.findViewById(R.id.mTxtNote);
            mTxtReason = view.findViewById(R.id.mTxtReason);
            mTxtEnd = view.findViewById(R.id.mTxtEnd);
            mTxtStart = view.findViewById(R.id.mTxtStart);
            mTxtJudul = view.findViewById(R.id.mTxtJudul);
            mMainLayout = view.findViewById(R.id.mMainLayout);
            mIconStatus = view.findViewById(R.id.mIconStatus);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public LoadingViewHolder(@NonNull View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Called only for non-null entries, and it also needs non-null employee, constanta,
     * organization and howManyDays, since each is dereferenced without a check.
     */
    private void populateItemRows(ItemViewHolder holder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        DataCuti data = mItemList.get(position);

        // Name is first and last name joined by one space.
        holder.mTxtJudul.setText(data.getEmployee().getFirstName() + " " + data.getEmployee().getLastName());
        // With a null start or end, that view is cleared.
        if (data.getStart() != null) {
            holder.mTxtStart.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getStart()));
        } else {
            holder.mTxtStart.setText("");
        }
        if (data.getEnd() != null) {
            holder.mTxtEnd.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getEnd()));
        } else {
            holder.mTxtEnd.setText("");
        }
        // The reason shown is the name of the record's constanta.
        holder.mTxtReason.setText(data.getConstanta().getName());
        holder.mTxtNote.setText(data.getNote());
        // Organization here is an object, and its name is shown.
        holder.txtOrganisasi.setText(data.getOrganization().getName());
        // The day count is followed by " Hari", so 3 shows as "3 Hari".
        holder.txtJumlahHari.setText(data.getHowManyDays().toString() + " Hari");
        // Null means undecided and gives the pending icon on a gray badge; true gives the accept
        // icon and green badge; false gives the reject icon and red badge. The text stays white in
        // all three cases.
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
