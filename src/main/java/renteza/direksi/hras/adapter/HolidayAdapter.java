/*
 * Lists DataHoliday entries as rows with a date, a label and a coloured dot. Holidays show only
 * their description on a red dot, and other days add the entry's start and end times joined by "
 * s/d " on a green dot. Dates go through DefaultFormatter into a day-with-full-month-name form
 * without the time.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataHoliday;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.MyViewHolder> {

    private List<DataHoliday> dataList;
    private Context context;

    /**
     * Caches the date text, label text and dot view of one item_holidays row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTanggal, txtNama;
        public View vwdot;

        public MyViewHolder(View view) {
            super(view);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            txtNama = view.findViewById(R.id.txtNama);
            vwdot = view.findViewById(R.id.vwdot);
        }
    }

    public HolidayAdapter(List<DataHoliday> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_holidays, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        DataHoliday myBank = dataList.get(position);
        // A missing date sets empty text so a recycled row does not keep the earlier date.
        if (myBank.getTanggal() != null) {
            holder.txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutHourFullNameMonth(myBank.getTanggal()));
        } else {
            holder.txtTanggal.setText("");
        }

        // Both branches set the dot background, so a recycled row always gets the colour for its
        // own entry.
        if (myBank.getIsHoliday()) {
            holder.txtNama.setText(myBank.getKeterangan());
            holder.vwdot.setBackgroundResource(R.drawable.circle_calendar_red);
        } else {
            // For a description "Shift" with times "08:00" and "17:00" the label reads "Shift
            // 08:00 s/d 17:00".
            holder.txtNama.setText(myBank.getKeterangan() + " " + myBank.getJamMasuk() + " s/d " + myBank.getJamPulang());
            holder.vwdot.setBackgroundResource(R.drawable.circle_calendar_green);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return dataList.size();
    }
}
