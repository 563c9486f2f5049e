/*
 * Shows a list of DataBirthday records as rows of the item_birthday layout in a RecyclerView. The
 * list passed to the constructor is kept as given: getItemCount reports its size and
 * onBindViewHolder reads the entry at each position, so it must not be null. Each row gets the
 * employee name, organization and company, with null shown as empty text. When the dob string
 * parses, the row also gets an age in whole calendar years and a date without the year.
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
import renteza.direksi.hras.model.DataBirthday;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.MyViewHolder> {

    private List<DataBirthday> dataList;
    private Context context;

    public BirthdayAdapter(List<DataBirthday> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the item layout's own layout parameters apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_birthday, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        DataBirthday data = dataList.get(position);
        holder.mTxtJudul.setText(data.getEmployeeName() != null ? data.getEmployeeName() : "");
        holder.txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "");
        holder.txtCompany.setText(data.getCompany() != null ? data.getCompany() : "");
        // With a null dob this call writes neither the age nor the date view.
        if (data.getDob() != null) {
            Calendar today = Calendar.getInstance();
            // The dob must match this pattern from its start (year-month-day, a literal T, then
            // hours:minutes:seconds), or parse throws the ParseException caught below.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
            Date convertedDate = null;
            try {
                convertedDate = sdf.parse(data.getDob());
                Calendar selected = Calendar.getInstance();
                selected.setTime(convertedDate);

                // Age is only the difference of calendar years: a dob whose year is ten below the
                // current year gives "10 Tahun" whether or not the birthday has already passed
                // this year.
                holder.mTxtStatus.setText(String.valueOf(today.get(Calendar.YEAR) - selected.get(Calendar.YEAR)) + " " + "Tahun");
                // Reached only when the parse above succeeded; the shown date is built by
                // DefaultFormatter from the raw dob string, not from the parsed Date.
                holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutYear(data.getDob()));
            } catch (ParseException e) {
                // On a parse failure the trace is printed and the row keeps only the name,
                // organization and company set above.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once per inflated view, so rebinding a recycled row does not search
     * the view tree again.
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
