/*
 * Shows EmployeeBirthdayDashboard records as rows of the item_contract_expired_dashboard layout in
 * a RecyclerView. The constructor's list is read directly for the count and for each position, so
 * it must not be null. Each row shows the employee name, a line joining organization and company,
 * and an age in whole calendar years. The age view is cleared first and is filled only when the
 * dob parses.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.EmployeeBirthdayDashboard;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContractExpiredDashboardAdapter extends RecyclerView.Adapter<ContractExpiredDashboardAdapter.MyViewHolder> {

    private List<EmployeeBirthdayDashboard> dataList;
    private Context context;

    public ContractExpiredDashboardAdapter(List<EmployeeBirthdayDashboard> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contract_expired_dashboard, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        EmployeeBirthdayDashboard data = dataList.get(position);
        holder.mTxtJudul.setText(data.getEmployeeName() != null ? data.getEmployeeName() : "");
        // Company is appended only when organization and company are both non-null.
        holder.txtCompany.setText(data.getOrganization() != null ? data.getOrganization() + (data.getCompany() != null ? " - " + data.getCompany() : "") : "");
        // Cleared first so a recycled row never keeps the previous record's age when this record's
        // dob is null or fails to parse.
        holder.mTxtStatus.setText("");
        if (data.getDob() != null) {
            Calendar today = Calendar.getInstance();
            // The dob must start with year-month-day, a literal T and hours:minutes:seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            Date convertedDate = null;
            try {
                convertedDate = sdf.parse(data.getDob());
                Calendar selected = Calendar.getInstance();
                selected.setTime(convertedDate);

                // Age is the current year minus the birth year, e.g. a birth year twenty below the
                // current year gives "20 Tahun", whatever the month.
                holder.mTxtStatus.setText(String.valueOf(today.get(Calendar.YEAR) - selected.get(Calendar.YEAR)) + " " + "Tahun");
            } catch (ParseException e) {
                // If parsing fails, mTxtStatus stays empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the name, age and company views of one inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul, mTxtStatus, txtCompany;
        public ConstraintLayout mMainLayout;
        public ImageView mIconStatus;
        public MyViewHolder(View view) {
            super(view);
            mTxtJudul = view.findViewById(R.id.mTxtJudul);
            mTxtStatus = view.findViewById(R.id.mTxtStatus);
            txtCompany = view.findViewById(R.id.txtCompany);
        }
    }
}
