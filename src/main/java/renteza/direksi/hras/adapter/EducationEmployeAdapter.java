/*
 * Binds a list of an employee's education entries to item_education_employe rows.
 * onCreateViewHolder inflates a row and looks up its seven text views once, and onBindViewHolder
 * fills every one of them from the entry at that position, so a recycled row keeps nothing from an
 * earlier entry. Level and major are nested objects whose names are shown, and dates go through
 * DefaultFormatter.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataEducationEmploye;
import renteza.direksi.hras.util.DefaultFormatter;

import java.util.List;

/**
 * Shows one row per education entry of an employee: institute, level, major, period, score and
 * whether the employee graduated. Every missing text field is shown as "-".
 */
public class EducationEmployeAdapter extends RecyclerView.Adapter<EducationEmployeAdapter.MyViewHolder> {

    private List<DataEducationEmploye> dataList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtInstitusi, txtJenjang, txtJurusan, txtTanggal, txtNilai, txtStatus, txtAlamat;

        public MyViewHolder(View view) {
            super(view);
            txtInstitusi = view.findViewById(R.id.txtInstitusi);
            txtJenjang = view.findViewById(R.id.txtJenjang);
            txtJurusan = view.findViewById(R.id.txtJurusan);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            txtNilai = view.findViewById(R.id.txtNilai);
            txtStatus = view.findViewById(R.id.txtStatus);
            txtAlamat = view.findViewById(R.id.txtAlamat);
        }
    }

    /**
     * Keeps the caller's list itself, not a copy; a changed list shows only after the adapter is
     * notified.
     */
    public EducationEmployeAdapter(List<DataEducationEmploye> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_education_employe, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataEducationEmploye data = dataList.get(position);
        holder.txtInstitusi.setText(data.getInstituteName() != null ? data.getInstituteName() : "-");
        // Level and major are objects: the name is shown only when both the object and its name
        // are non-null, otherwise "-".
        holder.txtJenjang.setText(data.getEducationLevel() != null && data.getEducationLevel().getName() != null ? data.getEducationLevel().getName() : "-");
        holder.txtJurusan.setText(data.getMajor() != null && data.getMajor().getName() != null ? data.getMajor().getName() : "-");
        // The score is shown in its String.valueOf form; only null becomes "-".
        holder.txtNilai.setText(data.getScore() != null ? String.valueOf(data.getScore()) : "-");
        holder.txtAlamat.setText(data.getAddress() != null ? data.getAddress() : "-");

        // The graduate flag has three states: true shows "Lulus", false shows "Belum lulus", and
        // null shows "-".
        if (data.getIsGraduate() != null) {
            holder.txtStatus.setText(data.getIsGraduate() ? "Lulus" : "Belum lulus");
        } else {
            holder.txtStatus.setText("-");
        }

        if (data.getDateStart() != null) {
            if (data.getDateEnd() != null) {
                holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDateStart()) + " s/d " + DefaultFormatter.changeFormatDateWithOutHour(data.getDateEnd()));
            } else {
                // Unlike the certificate rows, an open period is shown as the start date followed
                // by " s/d sekarang"; with no start date the row shows "-" whatever the end date.
                holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDateStart()) + " s/d sekarang");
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
