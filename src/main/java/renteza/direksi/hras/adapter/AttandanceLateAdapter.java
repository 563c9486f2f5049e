/*
 * Binds DataAttendance records to item_attendance_late rows using a single holder type.
 * onBindViewHolder fills the check-in text, the source label, the name, the raw ID and a timestamp
 * with day name and seconds. It also sets a late-status block chosen from the three states of
 * getIsLate. Tapping a row stores "1" under the pref_dayoff_flag key in the default
 * SharedPreferences and then opens DetailAttendancesActivity with the record as JSON under the
 * "detail" extra.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import renteza.direksi.hras.DetailAttendancesActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataAttendance;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class AttandanceLateAdapter extends RecyclerView.Adapter<AttandanceLateAdapter.MyViewHolder> {

    /**
     * Must be non-null, because getItemCount calls size on it directly.
     */
    private List<DataAttendance> dataList;
    private Context context;

    public AttandanceLateAdapter(List<DataAttendance> list, Context context) {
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
        DecimalFormat kursIndonesia = new DecimalFormat("#,###,###");
        final DataAttendance data = dataList.get(position);


        String mIn = data.getInOut() != null ? data.getInOut() : "";

        holder.txtAbsen.setText(mIn);

        // The source label here depends only on getIsMobileApp, with no look at approval fields:
        // true gives "Aplikasi", false gives "Mesin finger".
        holder.txtVia.setText(data.getIsMobileApp() ? "Aplikasi" : "Mesin finger");

        holder.mTxtJudul.setText(data.getNama() != null ? data.getNama() : "");
        // The ID is shown with plain toString, without the digit grouping the other attendance
        // adapters apply.
        holder.txtID.setText(data.getAttendanceID().toString());
        if (data.getDateTime() != null) {
            holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithDayNameWithSecond(data.getDateTime()));
        }

        // There are three states. If lateness is null, the late block is hidden, the icon
        // background is removed with resource 0 and the badge is grey and empty. If it is true, a
        // red "Telat" badge appears with the lateness detail. If it is false, a green "Tidak
        // Telat" badge appears. Every branch sets all of these views because holders are reused
        // across rows.
        if (data.getIsLate() == null) {
            holder.llTerlambat.setVisibility(View.GONE);
            holder.mIconStatus.setBackgroundResource(0);
            holder.mTxtStatus.setText("");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            if (data.getIsLate()) {

                holder.llTerlambat.setVisibility(View.VISIBLE);
                try {
                    // The late time is a Double, so dividing by 60 keeps the fraction and intValue
                    // truncates it; for example 135.0 gives 2.25, so 2, and the remainder is 15.0,
                    // giving "2 jam 15 menit ( Total 135 menit )".
                    Double hours = data.getLateTimeInMinute() / 60;
                    Double minutes = data.getLateTimeInMinute() % 60;
                    holder.txtTerlambat.setText(hours.intValue() + " jam " + minutes.intValue() + " menit ( Total " + data.getLateTimeInMinute().intValue() + " menit )");
                } catch (Exception e) {
                    holder.txtTerlambat.setText("");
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

        holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ubah shared preferences dayoff = 1
                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so any read of this flag after this line already sees "1".
                sharedpreferences.edit().putString(context.getResources().getString(R.string.pref_dayoff_flag), "1").apply();

                Intent intent = new Intent(context, DetailAttendancesActivity.class);
                // The record captured when the row was bound is serialized with Gson, so the
                // detail screen receives that row's data even if the holder is later reused.
                intent.putExtra("detail", new Gson().toJson(data));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtAbsen;
        public TextView txtVia;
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
