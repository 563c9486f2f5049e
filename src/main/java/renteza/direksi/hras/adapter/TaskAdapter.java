/*
 * Binds a paged task list in item_task rows. LoadingRowAdapter sends null elements to the loading
 * row and item positions through onBindItemViewHolder to populateItemRows. That method writes the
 * task name, employee name, creation date and due date, and picks a finished or unfinished badge.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataTask;
import renteza.direksi.hras.util.DefaultFormatter;

import java.util.List;

/**
 * Paged task list. A null element in mItemList marks the trailing loading row, and every other
 * element is bound as a DataTask header.
 */
public class TaskAdapter extends LoadingRowAdapter<DataTask> {

    /**
     * Read only to resolve the white badge text color.
     */
    private Context context;

    public TaskAdapter(List<DataTask> mItemList, Context context) {
        super(mItemList);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        populateItemRows((ItemViewHolder) holder, position);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul, txtPegawai, txtTanggal, txtTanggalKadaluarsa, mTxtStatus;
        public ImageView mIconStatus;
        public ConstraintLayout mMainLayout;

        /**
         * Looks up the row's views once per inflated item_task.
         */
        public ItemViewHolder(@NonNull View view) {
            super(view);
            mTxtJudul = view.findViewById(R.id.mTxtJudul);
            txtPegawai = view.findViewById(R.id.txtPegawai);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            txtTanggalKadaluarsa = view.findViewById(R.id.txtTanggalKadaluarsa);
            mTxtStatus = view.findViewById(R.id.mTxtStatus);
            mIconStatus = view.findViewById(R.id.mIconStatus);
            mMainLayout = view.findViewById(R.id.mMainLayout);
        }
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        DataTask data = mItemList.get(position);

        // Each missing text shows "-", so a recycled holder never keeps a previous task's values.
        holder.mTxtJudul.setText(data.getTaskName() != null ? data.getTaskName() : "-");
        holder.txtPegawai.setText(data.getEmployeeName() != null ? data.getEmployeeName() : "-");
        holder.txtTanggal.setText(data.getDateCreated() != null ? DefaultFormatter.changeFormatDateWithOutHour(data.getDateCreated()) : "-");
        // A due date in year 0001 means no due date was set, as on the detail screen.
        if (data.getDueDate() != null && !data.getDueDate().contains("0001")) {
            holder.txtTanggalKadaluarsa.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDueDate()));
        } else {
            // A missing due date, or one containing "0001", shows "-".
            holder.txtTanggalKadaluarsa.setText("-");
        }

        // There are only two states. Each branch sets the icon, label, background and text color,
        // so a recycled row is fully reset.
        if (data.isIsFinish()) {
            holder.mIconStatus.setBackgroundResource(R.drawable.status_accept);
            holder.mTxtStatus.setText("SELESAI");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
            holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            holder.mIconStatus.setBackgroundResource(R.drawable.status_pending);
            holder.mTxtStatus.setText("BELUM SELESAI");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_orange);
            holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        }
    }
}
