/*
 * Lists an employee's relatives from a non-paged list. There is one item_relative_employe_data row
 * per DataRelativeEmploye. onBindViewHolder fills in the name, relationship, gender, birth date,
 * phone and address.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataRelativeEmploye;
import renteza.direksi.hras.util.DefaultFormatter;

import java.util.List;

/**
 * Shows one row per relative of an employee. Every missing text field is shown as "-".
 */
public class RelativeEmployeAdapter extends RecyclerView.Adapter<RelativeEmployeAdapter.MyViewHolder> {

    /**
     * Kept by reference, not copied. Bind and count read it directly, so the caller's changes
     * appear only after the adapter is notified.
     */
    private List<DataRelativeEmploye> dataList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNama, txtHubungan, txtGender, txtTanggal, txtPhone, txtAlamat;

        /**
         * Looks up the six text views once per inflated row.
         */
        public MyViewHolder(View view) {
            super(view);
            txtNama = view.findViewById(R.id.txtNama);
            txtHubungan = view.findViewById(R.id.txtHubungan);
            txtGender = view.findViewById(R.id.txtGender);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            txtPhone = view.findViewById(R.id.txtPhone);
            txtAlamat = view.findViewById(R.id.txtAlamat);
        }
    }

    public RelativeEmployeAdapter(List<DataRelativeEmploye> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_relative_employe_data, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataRelativeEmploye data = dataList.get(position);
        // All six fields are rewritten on each bind, with "-" for null, so a recycled row keeps
        // none of the previous relative's values.
        holder.txtNama.setText(data.getName() != null ? data.getName() : "-");
        holder.txtHubungan.setText(data.getRelationship() != null ? data.getRelationship() : "-");
        holder.txtGender.setText(data.getGender() != null ? data.getGender() : "-");
        // The birth date is formatted without the hour.
        holder.txtTanggal.setText(data.getDob() != null ? DefaultFormatter.changeFormatDateWithOutHour(data.getDob()) : "-");
        holder.txtPhone.setText(data.getPhone() != null ? data.getPhone() : "-");
        holder.txtAlamat.setText(data.getAddress() != null ? data.getAddress() : "-");
    }

    @Override
    public int getItemCount() {
        // No null guard, so the list must be non-null.
        return dataList.size();
    }
}
