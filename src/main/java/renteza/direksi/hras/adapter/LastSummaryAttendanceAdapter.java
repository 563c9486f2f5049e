/*
 * Shows recent attendance records, each with a timestamp line, followed by the in/out marker in
 * parentheses when present, and a source or approval line rendered from HTML. getIsApproved is a
 * string: null gives the orange MENUNGGU state, "true" in any letter case counts as approved, and
 * any other value gives the red DITOLAK state. An approved record with no approver is a direct
 * check-in, labelled "Aplikasi" or "Mesin finger" by isIsMobileApp, while one with an approver
 * shows the green DISETUJUI state.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataLastSummaryAttendance;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class LastSummaryAttendanceAdapter extends RecyclerView.Adapter<LastSummaryAttendanceAdapter.MyViewHolder> {

    private List<DataLastSummaryAttendance> dataList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTanggal, txtName;
        public ConstraintLayout mMainLayout;
        public ImageView mIconStatus;

        /**
         * Only txtTanggal and txtName are looked up; llTerlambat, mMainLayout and mIconStatus stay
         * null.
         */
        public LinearLayout llTerlambat;

        public MyViewHolder(View view) {
            super(view);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            txtName = view.findViewById(R.id.txtName);
        }
    }

    public LastSummaryAttendanceAdapter(List<DataLastSummaryAttendance> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_last_summary_attendance, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        DataLastSummaryAttendance myBank = dataList.get(position);
        // An in/out value of "IN" becomes the suffix " ( IN )"; a null value adds nothing.
        String inOut = "";
        if (myBank.getInOut() != null) {
            inOut = " ( " + myBank.getInOut() + " )";
        }

        String statusApproval = "";
        if (myBank.getIsApproved() == null) {
            statusApproval = "Via Pengajuan Kehadiran - <font color=#FFA500><b>" + ("MENUNGGU") + "</b></font>";
        } else if (myBank.getIsApproved().toLowerCase().equals("true")) {
            if (myBank.getApprover() == null) {
                String isMobile = "Via " + (myBank.isIsMobileApp() ? "Aplikasi" : "Mesin finger");
                statusApproval = isMobile;
            } else {
                statusApproval = "Via Pengajuan Kehadiran - <font color=#02be73><b>" + (("DISETUJUI")) + "</b></font>";
            }
        } else {
            statusApproval = "Via Pengajuan Kehadiran - <font color=#ff4100><b>" + (("DITOLAK")) + "</b></font>";
        }

        // Html.fromHtml turns the font and bold tags into coloured bold spans, so the status word
        // shows in its colour.
        holder.txtName.setText(Html.fromHtml(statusApproval));

        // Without a timestamp the line is empty, and the in/out suffix is dropped with it.
        if (myBank.getDateTime() != null) {
            holder.txtTanggal.setText(DefaultFormatter.changeFormatDate(myBank.getDateTime()) + inOut);
        } else {
            holder.txtTanggal.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
