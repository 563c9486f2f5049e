/*
 * Fills a non-paged list of an employee's organization memberships. Each element of dataList is
 * inflated as one item_organization_employe row and bound in onBindViewHolder, with no loading row
 * or view types. The date text joins the start and end dates, both formatted without the hour,
 * with "s/d". It ends with "sekarang" when there is no end date.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataOrganizationEmploye;
import renteza.direksi.hras.util.DefaultFormatter;

import java.util.List;

/**
 * Shows one row per organization in an employee's history. Every missing text field is shown as
 * "-".
 */
public class OrganizationEmployeAdapter extends RecyclerView.Adapter<OrganizationEmployeAdapter.MyViewHolder> {

    /**
     * Kept by reference, not copied. Bind and count read it directly, so the caller's changes show
     * only after the adapter is notified.
     */
    private List<DataOrganizationEmploye> dataList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtOrganisasi, txtJabatan, txtTanggal, txtNote;

        /**
         * Looks up the four text views once per inflated row.
         */
        public MyViewHolder(View view) {
            super(view);
            txtOrganisasi = view.findViewById(R.id.txtOrganisasi);
            txtJabatan = view.findViewById(R.id.txtJabatan);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            txtNote = view.findViewById(R.id.txtNote);
        }
    }

    public OrganizationEmployeAdapter(List<DataOrganizationEmploye> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_organization_employe, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataOrganizationEmploye data = dataList.get(position);
        // Every text is rewritten on each bind, with "-" for null, so a recycled row keeps nothing
        // of the previous membership.
        holder.txtOrganisasi.setText(data.getName() != null ? data.getName() : "-");
        holder.txtJabatan.setText(data.getPosition() != null ? data.getPosition() : "-");
        holder.txtNote.setText(data.getNote() != null ? data.getNote() : "-");

        // A membership without an end date is still running.
        if (data.getDateStart() != null) {
            if (data.getDateEnd() != null) {
                holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDateStart()) + " s/d " + DefaultFormatter.changeFormatDateWithOutHour(data.getDateEnd()));
            } else {
                // With a start date but no end date, the text reads "<formatted start> s/d
                // sekarang".
                holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDateStart()) + " s/d sekarang");
            }
        } else {
            // Without a start date the row shows "-", even when an end date is present.
            holder.txtTanggal.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        // Unlike LoadingRowAdapter, this count has no null guard, so dataList must be non-null.
        return dataList.size();
    }
}
