/*
 * Renders DataJobEmploye entries as job history rows showing company, position, head boss, contact
 * number, job description and a date range. Missing text fields display "-". Start and end
 * timestamps are parsed from the "yyyy-MM-dd'T'HH:mm:ss" form and shown again as "dd MMM yy",
 * joined by " s/d ".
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
import renteza.direksi.hras.model.DataJobEmploye;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JobEmployeAdapter extends RecyclerView.Adapter<JobEmployeAdapter.MyViewHolder> {

    private List<DataJobEmploye> dataList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the six text views are looked up; the three image views stay null.
         */
        public TextView txtPerusahaan, txtJabatan, txtNamaAtasan, txtPhoneAtasan, txtTanggal, txtDesc;
        public ImageView imageDetail,lineSharp, imageCarDisplay;

        public MyViewHolder(View view) {
            super(view);
            txtPerusahaan = view.findViewById(R.id.txtPerusahaan);
            txtJabatan = view.findViewById(R.id.txtJabatan);
            txtNamaAtasan = view.findViewById(R.id.txtNamaAtasan);
            txtPhoneAtasan = view.findViewById(R.id.txtPhoneAtasan);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            txtDesc = view.findViewById(R.id.txtDesc);


        }
    }

    public JobEmployeAdapter(List<DataJobEmploye> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_job_employe, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        DataJobEmploye data = dataList.get(position);
        // Each field falls back to "-" when null, so a recycled row never shows another entry's
        // value.
        holder.txtPerusahaan.setText(String.valueOf(data.getCompany() != null ? data.getCompany() : "-"));
        holder.txtJabatan.setText(String.valueOf(data.getPosition() != null ? data.getPosition() : "-"));
        holder.txtNamaAtasan.setText(String.valueOf(data.getHeadBoss() != null ? data.getHeadBoss() : "-"));
        holder.txtPhoneAtasan.setText(String.valueOf(data.getContactNumber() != null ? data.getContactNumber() : "-"));
        holder.txtDesc.setText(String.valueOf(data.getJobDescription() != null ? data.getJobDescription() : "-"));

        // The pattern has no time zone, so timestamps are read in the device's default zone, and
        // the month abbreviation follows the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat month_date = new SimpleDateFormat("dd MMM yy");
        Date date  = null;
        try {
            // A range is shown only when both ends are present; a missing start or end gives "-"
            // for the whole date line.
            if(data.getDateStart() != null){
                date = simpleDateFormat.parse(data.getDateStart());
                if(data.getDateEnd() != null){
                    Date date2  = simpleDateFormat.parse(data.getDateEnd());
                    holder.txtTanggal.setText(month_date.format(date)+" s/d " + month_date.format(date2));
                }else {
                    holder.txtTanggal.setText("-");
                }
            }else {
                holder.txtTanggal.setText("-");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            holder.txtTanggal.setText("-");
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return dataList.size();
    }
}
