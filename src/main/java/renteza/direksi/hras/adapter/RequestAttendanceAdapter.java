/*
 * Binds a paged list of attendance requests in item_attendance_late rows. LoadingRowAdapter routes
 * null elements to the loading row and item positions through onBindItemViewHolder to
 * populateItemRows. That method builds the employee's name and formats the date with the day name
 * and the attendance ID. It writes the in/out text and a fixed source label, shows or hides the
 * lateness block, and sets the approval badge from a text flag.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataRequestAttendance;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Paged list of attendance correction requests. A null element marks the trailing loading row;
 * every other element is a request shown with its employee, time, in/out and approval state.
 */
public class RequestAttendanceAdapter extends LoadingRowAdapter<DataRequestAttendance> {

    /**
     * Read only to resolve the white badge text color.
     */
    private Context context;

    public RequestAttendanceAdapter(List<DataRequestAttendance> mItemList, Context context) {
        super(mItemList);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_late, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        populateItemRows((ItemViewHolder) holder, position);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul, txtOrganisasi, txtTanggal, txtID, txtAbsen, txtVia, txtTerlambat, mTxtStatus;
        public ImageView mIconStatus;
        public LinearLayout llTerlambat;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            mTxtJudul = view.findViewById(R.id.mTxtJudul);
            txtOrganisasi = view.findViewById(R.id.txtOrganisasi);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            txtID = view.findViewById(R.id.txtID);
            txtAbsen = view.findViewById(R.id.txtAbsen);
            txtVia = view.findViewById(R.id.txtVia);
            txtTerlambat = view.findViewById(R.id.txtTerlambat);
            llTerlambat = view.findViewById(R.id.llTerlambat);
            mTxtStatus = view.findViewById(R.id.mTxtStatus);
            mIconStatus = view.findViewById(R.id.mIconStatus);
        }
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        // Groups the attendance ID in thousands with the default locale's separator. For example,
        // 12345 shows as "12,345" where the locale groups with commas.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        DataRequestAttendance data = mItemList.get(position);

        // Every text is rewritten, so a recycled holder keeps nothing of its previous row.
        String nama = "";
        if (data.getEmployee() != null) {
            // Each name part falls back to "" and the result is trimmed. A missing last name gives
            // "First" with no trailing space, and no names at all give an empty text.
            nama = ((data.getEmployee().getFirstName() != null ? data.getEmployee().getFirstName() : "") + " "
                    + (data.getEmployee().getLastName() != null ? data.getEmployee().getLastName() : "")).trim();
        }
        holder.mTxtJudul.setText(nama);
        holder.txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "");
        holder.txtTanggal.setText(data.getDateTime() != null ? DefaultFormatter.changeFormatDateWithDayName(data.getDateTime()) : "");
        holder.txtID.setText(data.getAttendanceID() != null ? formatter.format(data.getAttendanceID()) : "");
        holder.txtAbsen.setText(data.getInOut() != null ? data.getInOut() : "");
        // The same label is written on every row.
        holder.txtVia.setText("Pengajuan Kehadiran");

        // Lateness is shown only for a late request, for example 75 minutes as
        // "1 jam 15 menit ( Total 75 menit )".
        if (data.getIsLate() != null && data.getIsLate() && data.getLateTimeInMinute() != null) {
            holder.llTerlambat.setVisibility(View.VISIBLE);
            // The minutes are a floating value, so dividing by 60 is not integer division. For 75
            // minutes, hours is 1.25 and minutes is 75 % 60 = 15.0.
            Double hours = data.getLateTimeInMinute() / 60;
            Double minutes = data.getLateTimeInMinute() % 60;
            // intValue truncates each part. For example, 90.5 minutes shows as "1 jam 30 menit (
            // Total 90 menit )".
            holder.txtTerlambat.setText(hours.intValue() + " jam " + minutes.intValue() + " menit ( Total " + data.getLateTimeInMinute().intValue() + " menit )");
        } else {
            // Hiding the block on non-late rows keeps a recycled holder from showing an earlier
            // row's lateness.
            holder.llTerlambat.setVisibility(View.GONE);
        }

        // isApproved is text: null is pending, "true" (any case) approved, anything else rejected.
        if (data.getIsApproved() == null) {
            holder.mIconStatus.setBackgroundResource(R.drawable.status_pending);
            holder.mTxtStatus.setText("MENUNGGU");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
        } else if (data.getIsApproved().toLowerCase().equals("true")) {
            holder.mIconStatus.setBackgroundResource(R.drawable.status_accept);
            holder.mTxtStatus.setText("DISETUJUI");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
        } else {
            holder.mIconStatus.setBackgroundResource(R.drawable.status_reject);
            holder.mTxtStatus.setText("DITOLAK");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
        }
        // Set after the branch because all three badges share the white text color.
        holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
    }
}
