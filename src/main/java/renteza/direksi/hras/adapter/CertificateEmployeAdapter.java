/*
 * Binds a list of employee certificates to item_certificate_employe rows. The RecyclerView asks
 * getItemCount for the row count, onCreateViewHolder inflates a row and finds its four text views
 * once, and onBindViewHolder fills them from the certificate at that position. Missing fields
 * become "-", and dates pass through DefaultFormatter.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataCertificateEmploye;
import renteza.direksi.hras.util.DefaultFormatter;

import java.util.List;

/**
 * Shows one row per certificate of an employee. Every missing text field is shown as "-".
 */
public class CertificateEmployeAdapter extends RecyclerView.Adapter<CertificateEmployeAdapter.MyViewHolder> {

    private List<DataCertificateEmploye> dataList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNama, txtInstitusi, txtTanggal, txtNote;

        public MyViewHolder(View view) {
            super(view);
            txtNama = view.findViewById(R.id.txtNama);
            txtInstitusi = view.findViewById(R.id.txtInstitusi);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            txtNote = view.findViewById(R.id.txtNote);
        }
    }

    /**
     * The caller's list is kept as given, not copied, so later changes to it appear only after the
     * adapter is notified; a null list makes getItemCount throw.
     */
    public CertificateEmployeAdapter(List<DataCertificateEmploye> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_certificate_employe, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each text is set on every bind, so a recycled row shows nothing of an earlier
        // certificate.
        DataCertificateEmploye data = dataList.get(position);
        holder.txtNama.setText(data.getName() != null ? data.getName() : "-");
        holder.txtInstitusi.setText(data.getInstitution() != null ? data.getInstitution() : "-");
        holder.txtNote.setText(data.getNote() != null ? data.getNote() : "-");

        // A certificate without an end date is shown with its start date only.
        if (data.getDateStart() != null) {
            if (data.getDateEnd() != null) {
                // With both dates, the row shows the formatted start date, then " s/d ", then the
                // formatted end date; an end date without a start date still shows "-".
                holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDateStart()) + " s/d " + DefaultFormatter.changeFormatDateWithOutHour(data.getDateEnd()));
            } else {
                holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDateStart()));
            }
        } else {
            holder.txtTanggal.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
