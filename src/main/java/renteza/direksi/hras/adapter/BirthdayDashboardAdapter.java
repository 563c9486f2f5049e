/*
 * Shows EmployeeBirthdayDashboard records as rows of the item_birthday_dashboard layout in a
 * RecyclerView. The list given to the constructor is read directly by getItemCount and
 * onBindViewHolder, so it must not be null. Each row shows the employee name, one line joining
 * organization and company, and an age in whole calendar years taken from the dob string. Unlike
 * the birthday list adapter, no date is shown here.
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

public class BirthdayDashboardAdapter extends RecyclerView.Adapter<BirthdayDashboardAdapter.MyViewHolder> {

    private List<EmployeeBirthdayDashboard> dataList;
    private Context context;

    public BirthdayDashboardAdapter(List<EmployeeBirthdayDashboard> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_birthday_dashboard, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        EmployeeBirthdayDashboard data = dataList.get(position);
        holder.mTxtJudul.setText(data.getEmployeeName() != null ? data.getEmployeeName() : "");
        // Only organization is checked: when it is null the whole line is empty even if company is
        // set; otherwise the two are joined with " - ".
        holder.txtCompany.setText(data.getOrganization() != null ? data.getOrganization() + " - " + data.getCompany() : "");
        // With a null dob the age view is not written in this call.
        if (data.getDob() != null) {
            Calendar today = Calendar.getInstance();
            // The dob must start with year-month-day, a literal T and hours:minutes:seconds;
            // anything else throws ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            Date convertedDate = null;
            try {
                convertedDate = sdf.parse(data.getDob());
                Calendar selected = Calendar.getInstance();
                selected.setTime(convertedDate);

                // The age is the current year minus the birth year, so a birth year fifteen below
                // the current one shows "15 Tahun" even before the birthday in that year.
                holder.mTxtStatus.setText(String.valueOf(today.get(Calendar.YEAR) - selected.get(Calendar.YEAR)) + " " + "Tahun");
            } catch (ParseException e) {
                // On failure the trace is printed and the age view is not written.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the name, age and company views of one inflated row for reuse when the row is
     * recycled.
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
