/*
 * Lists DataLembur entries in a RecyclerView, where a null list element is drawn as a loading row
 * and every other element as an item_lembur card. Each card shows the employee name, organization,
 * formatted start and end, note, a duration worked out from the two timestamps, and an approval
 * state shown by an icon and a coloured label. The list is the caller's own object, held in the
 * public mItemList, so changes there, such as adding or removing a null placeholder, appear only
 * after the adapter is notified. getItemViewType, onCreateViewHolder and onBindViewHolder together
 * send each position to populateItemRows or to the empty loading binder.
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
import renteza.direksi.hras.model.DataLembur;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LemburAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType for non-null entries; onCreateViewHolder gives any other view
     * type the loading layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    /**
     * A null element marks the loading-row position.
     */
    public List<DataLembur> mItemList;
    private Context context;
    private final int VIEW_TYPE_LOADING = 1;
    public LemburAdapter(List<DataLembur> list, Context context) {
        this.mItemList = list;
        this.context = context;
    }

    /**
     * Looks up every view the card binds, once per inflated row.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul, mTxtStart, mTxtEnd, mTxtNote, mTxtStatus, txtDurasi, txtOrganisasi;
        public ConstraintLayout mMainLayout;
        public ImageView mIconStatus;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            txtOrganisasi = itemView.findViewById(R.id.txtOrganisasi);
            txtDurasi = itemView.findViewById(R.id.txtDurasi);
            mTxtStatus = itemView.findViewById(R.id.mTxtStatus);
            mTxtNote = itemView.findViewById(R.id.mTxtNote);
            mTxtEnd = itemView.findViewById(R.id.mTxtEnd);
            mTxtStart = itemView.findViewById(R.id.mTxtStart);
            mTxtJudul = itemView.findViewById(R.id.mTxtJudul);
            mMainLayout = itemView.findViewById(R.id.mMainLayout);
            mIconStatus = itemView.findViewById(R.id.mIconStatus);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lembur, parent, false);

            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);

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

        // A null list yields zero rows instead of an exception.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Reached only for positions below getItemCount, so the list is non-null here.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Fills one card: duration first, then the text fields, then the approval state.
     */
    private void populateItemRows(ItemViewHolder viewHolder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        DataLembur item = mItemList.get(position);
        // A duration is computed only when both timestamps exist; otherwise the field is cleared.
        if(item.getDateStart() != null && item.getDateEnd() != null){
            String sTime = null;
            String eTime = null;
            try {
                sTime = item.getDateStart();
                eTime = item.getDateEnd();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date dateStart = simpleDateFormat.parse(sTime);
                Date dateEnd = simpleDateFormat.parse(eTime);

                // Math.abs makes the order of the two dates irrelevant. For 08:00 to 10:30 the gap
                // is 9,000,000 ms, which is 150 minutes, so jam is 2.5 giving 2 hours, menit is
                // 30, and the text is "2 jam 30 menit ( Total 150 menit )".
                double difference = (Math.abs(dateStart.getTime() - dateEnd.getTime()));
                double differenceDates = difference / (60 * 1000);
                Double jam = differenceDates / 60;
                Double menit = differenceDates % 60;
                Double totalMenit = differenceDates;
                // intValue truncates, so leftover seconds are dropped: a gap of 90.5 minutes shows
                // 1 jam 30 menit, Total 90.
                int hour = jam.intValue(); // explicit cast to int
                int min = menit.intValue(); // explicit cast to int
                int totalMinutes = totalMenit.intValue(); // explicit cast to int
                viewHolder.txtDurasi.setText(hour + " jam " + min + " menit ( Total " + totalMinutes + " menit )");
            }catch (Exception e){
                viewHolder.txtDurasi.setText("");
            }

        }else {
            viewHolder.txtDurasi.setText("");
        }

        // First and last names are joined with one space.
        viewHolder.mTxtJudul.setText(item.getEmployee().getFirstName() + " " + item.getEmployee().getLastName());
        // Null start or end times show empty text; present ones are reformatted by
        // DefaultFormatter.changeFormatDate.
        viewHolder.mTxtStart.setText(item.getDateStart() != null ? DefaultFormatter.changeFormatDate(item.getDateStart()) : "");
        viewHolder.mTxtEnd.setText(item.getDateEnd() != null ? DefaultFormatter.changeFormatDate(item.getDateEnd()) : "");
        viewHolder.mTxtNote.setText(item.getNote() != null ? item.getNote() : "");
        viewHolder.txtOrganisasi.setText(item.getOrganization() != null ? item.getOrganization() : "");
        // getIsApproved has three states: null shows pending, true accepted, false rejected. Each
        // branch sets the icon, text, background and colour, so a recycled card keeps nothing from
        // its last status.
        if (item.getIsApproved() == null) {
            viewHolder.mIconStatus.setBackgroundResource(R.drawable.status_pending);
            viewHolder.mTxtStatus.setText(("MENUNGGU"));
            viewHolder.mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            viewHolder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else if (item.getIsApproved()) {
            viewHolder.mIconStatus.setBackgroundResource(R.drawable.status_accept);
            viewHolder.mTxtStatus.setText(("DISETUJUI"));
            viewHolder.mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
            viewHolder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            viewHolder.mIconStatus.setBackgroundResource(R.drawable.status_reject);
            viewHolder.mTxtStatus.setText(("DITOLAK"));
            viewHolder.mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
            viewHolder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        }

    }

    /**
     * Loading rows need no data; the inflated progress bar is shown as-is.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }
}
