/*
 * Shows the checklist items of one task, one item_detail_task row each, with a running number, the
 * item name and a checkbox that mirrors whether the item is finished. onBindViewHolder sets the
 * checkbox from the data while no listener is attached, and only then installs a listener that
 * undoes user taps. The box therefore reflects the data and cannot be changed by hand.
 * getItemViewType returns the position itself, giving every row its own view type.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataTaskIDDetailItem;

import java.util.List;

public class DetailTaskAdapter extends RecyclerView.Adapter<DetailTaskAdapter.MyViewHolder> {

    private List<DataTaskIDDetailItem> dataList;
    private Context context = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mMainLayout;
        public CheckBox cbFinish;
        public TextView
                txtNomer,
                txtNote;
        public LinearLayout llTerlambat;
        public MyViewHolder(View view) {
            super(view);
            cbFinish = (CheckBox) view.findViewById(R.id.cbFinish);
            txtNomer = (TextView) view.findViewById(R.id.txtNomer);
            txtNote= (TextView) view.findViewById(R.id.txtNote);
        }
    }

    public DetailTaskAdapter(List<DataTaskIDDetailItem> dataIDList, Context context) {
        this.dataList = dataIDList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_task, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final DataTaskIDDetailItem data = dataList.get(position);

        holder.txtNote.setText(data.getTaskName());

        // Detaching the listener first matters: a recycled holder still carries the previous
        // bind's listener, which would flip the box back as soon as setChecked ran.
        holder.cbFinish.setOnCheckedChangeListener(null);
        if(data.isIsFinish()){
            holder.cbFinish.setChecked(true);
        }else{
            holder.cbFinish.setChecked(false);
        }

        // The visible number is one-based, so the row at adapter position 0 shows "1.".
        final int itemPosition = holder.getAdapterPosition() + 1;

        holder.txtNomer.setText(String.valueOf(itemPosition) + ".");

        // Revert every user toggle so the checkbox stays read-only
        holder.cbFinish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // jumpDrawablesToCurrentState skips the check animation, so the box snaps back
                // without visibly toggling.
                if (isChecked) {
                    holder.cbFinish.setChecked(false);
                    holder.cbFinish.jumpDrawablesToCurrentState();
                } else {
                    holder.cbFinish.setChecked(true);
                    holder.cbFinish.jumpDrawablesToCurrentState();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a distinct type per position, RecyclerView only hands a holder back to the same
        // position and never reuses it for a different row.
        return position;
    }
}
