/*
 * Shows DataContractExpired records as rows of the item_contract_expired layout in a RecyclerView.
 * The list from the constructor is read directly by getItemCount and onBindViewHolder and must not
 * be null. Each row shows the employee name, organization and company, the contract expiry date
 * without the hour, and an age in whole calendar years from the dob. Both the date and age views
 * are cleared before binding, and each is filled only when its source data is present.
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
import renteza.direksi.hras.model.DataContractExpired;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContractExpiredAdapter extends RecyclerView.Adapter<ContractExpiredAdapter.MyViewHolder> {

    private List<DataContractExpired> dataList;
    private Context context;

    public ContractExpiredAdapter(List<DataContractExpired> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contract_expired, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        DataContractExpired data = dataList.get(position);
        holder.mTxtJudul.setText(data.getEmployeeName() != null ? data.getEmployeeName() : "");
        holder.txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "");
        holder.txtCompany.setText(data.getCompany() != null ? data.getCompany() : "");
        // Clearing first stops a recycled row from showing the previous employee's age or date
        // when this record lacks them.
        holder.mTxtStatus.setText("");
        holder.txtTanggal.setText("");
        // Without an expiry date both views stay empty, even when a dob is present.
        if (data.getContractExpiredDate() != null) {
            Calendar today = Calendar.getInstance();
            // The dob must start with year-month-day, a literal T and hours:minutes:seconds to
            // parse.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
            Date convertedDate = null;
            try {
                // The expiry date is written before the dob parse, so it stays shown even when
                // that parse throws.
                holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getContractExpiredDate()));
                // mTxtStatus is set only when dob is present and parses; otherwise it stays empty.
                if (data.getDob() != null) {
                    convertedDate = sdf.parse(data.getDob());
                    Calendar selected = Calendar.getInstance();
                    selected.setTime(convertedDate);

                    // Years are subtracted without regard to month or day: a birth year thirty
                    // below the current one gives "30 Tahun".
                    holder.mTxtStatus.setText(String.valueOf(today.get(Calendar.YEAR) - selected.get(Calendar.YEAR)) + " " + "Tahun");
                }
            } catch (ParseException e) {
                // A failed dob parse prints the trace and leaves the age view empty, as cleared
                // above.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches one row's views at inflation so binding can reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul, mTxtStatus, txtTanggal, txtOrganisasi, txtCompany;
        public ConstraintLayout mMainLayout;
        public ImageView mIconStatus;
        public MyViewHolder(View view) {
            super(view);
            mTxtJudul = view.findViewById(R.id.mTxtJudul);
            mTxtStatus = view.findViewById(R.id.mTxtStatus);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            txtOrganisasi = view.findViewById(R.id.txtOrganisasi);
            txtCompany = view.findViewById(R.id.txtCompany);
        }
    }
}
