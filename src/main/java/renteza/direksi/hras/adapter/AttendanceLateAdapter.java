/*
 * Binds DataAttendance records to item_attendance_late rows, adding an organization line and using
 * the employee name as the title. The source label comes from the approval flag and the approver
 * ID, and the ID is shown with digit grouping. The date is shown with its day name, and a
 * late-status block is picked from the three states of getIsLate. Each bind sets every view, so
 * recycled holders show only the current record, and rows have no click handling.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataAttendance;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class AttendanceLateAdapter extends RecyclerView.Adapter<AttendanceLateAdapter.MyViewHolder> {

    /**
     * Must be non-null, because getItemCount calls size on it directly.
     */
    private List<DataAttendance> dataList;
    private Context context;

    public AttendanceLateAdapter(List<DataAttendance> list, Context context) {
        this.dataList = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attendance_late, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Gives the ID thousands grouping in the default locale; for example 4521 becomes "4,521"
        // under an English locale.
        DecimalFormat kursIndonesia = new DecimalFormat("#,###,###");
        final DataAttendance data = dataList.get(position);

        String via = "";

        // Only a record whose approval text equals "true", ignoring case, and whose approver ID is
        // null shows "Aplikasi" or "Mesin finger". Null approval, any other approval text, or a
        // set approver ID all give "Pengajuan Kehadiran".
        if (data.getIsApproved() == null) {
            via = "Pengajuan Kehadiran";
        } else if (data.getIsApproved().toLowerCase().equals("true")) {
            if (data.getApproverID() == null) {
                via = data.getIsMobileApp() ? "Aplikasi" : "Mesin finger";
            } else {
                via = "Pengajuan Kehadiran";
            }
        } else {
            via = "Pengajuan Kehadiran";
        }

        holder.txtVia.setText(via);

        String mIn = data.getInOut() != null ? data.getInOut() : "";

        holder.txtAbsen.setText(mIn);

        // A null employee name or organization shows empty text, so no earlier row's value
        // survives reuse.
        holder.mTxtJudul.setText(data.getEmployeeName() != null ? data.getEmployeeName() : "");
        holder.txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "");
        holder.txtID.setText(kursIndonesia.format(data.getAttendanceID()));
        if (data.getDateTime() != null) {
            holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithDayName(data.getDateTime()));
        } else {
            // Cleared explicitly because holders are recycled.
            holder.txtTanggal.setText("");
        }


        // A null lateness hides the detail block, clears the icon background with resource 0 and
        // shows an empty grey badge; the late and not-late branches set red or green badges
        // instead.
        if (data.getIsLate() == null) {
            holder.llTerlambat.setVisibility(View.GONE);
            holder.mIconStatus.setBackgroundResource(0);
            holder.mTxtStatus.setText("");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            if (data.getIsLate()) {

                holder.llTerlambat.setVisibility(View.VISIBLE);
                // The detail is emptied before the computation, so when it throws, for example on
                // a null late time, the catch block can stay empty and the row still shows no
                // stale text.
                holder.txtTerlambat.setText("");
                try {
                    // The Double division keeps the fraction and intValue drops it; for example
                    // 59.0 gives 0.98, so 0, with remainder 59.0, giving "0 jam 59 menit ( Total
                    // 59 menit )".
                    Double hours = data.getLateTimeInMinute() / 60;
                    Double minutes = data.getLateTimeInMinute() % 60;
                    holder.txtTerlambat.setText(hours.intValue() + " jam " + minutes.intValue() + " menit ( Total " + data.getLateTimeInMinute().intValue() + " menit )");
                } catch (Exception e) {

                }
                holder.mIconStatus.setBackgroundResource(R.drawable.status_reject);
                holder.mTxtStatus.setText("Telat");
                holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
                holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            } else {
                holder.llTerlambat.setVisibility(View.GONE);
                holder.mIconStatus.setBackgroundResource(R.drawable.status_accept);
                holder.mTxtStatus.setText("Tidak Telat");
                holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
                holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
        }

    }

    @Override
    public int getItemCount() {
        // One row per list entry, with no placeholder rows.
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtAbsen;
        public TextView txtVia;
        public TextView txtOrganisasi;
        public TextView txtID;
        public TextView mTxtStatus;
        public TextView mTxtJudul;
        public TextView txtTanggal;
        public ConstraintLayout mMainLayout;
        public ImageView mIconStatus;
        public TextView txtTerlambat;
        public LinearLayout llTerlambat;


        public MyViewHolder(View view) {
            super(view);

            txtAbsen = (TextView) view.findViewById(R.id.txtAbsen);
            txtVia = (TextView) view.findViewById(R.id.txtVia);
            txtOrganisasi = (TextView) view.findViewById(R.id.txtOrganisasi);
            txtID = (TextView) view.findViewById(R.id.txtID);
            mTxtStatus = (TextView) view.findViewById(R.id.mTxtStatus);
            mTxtJudul = (TextView) view.findViewById(R.id.mTxtJudul);
            txtTanggal = (TextView) view.findViewById(R.id.txtTanggal);
            mMainLayout = (ConstraintLayout) view.findViewById(R.id.mMainLayout);
            mIconStatus = (ImageView) view.findViewById(R.id.mIconStatus);
            txtTerlambat = (TextView) view.findViewById(R.id.txtTerlambat);
            llTerlambat = (LinearLayout) view.findViewById(R.id.llTerlambat);

        }
    }
}
