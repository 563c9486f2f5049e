/*
 * Shows EmployeeInfoGeneralRule entries as item_rule_general rows, each with the rule's permission
 * text and a fixed status icon. The caller's list is kept by reference and read again on every
 * bind and count.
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
import renteza.direksi.hras.model.EmployeeInfoGeneralRule;

import java.text.DecimalFormat;
import java.util.List;

public class GeneralRuleAdapter extends RecyclerView.Adapter<GeneralRuleAdapter.MyViewHolder> {

    private List<EmployeeInfoGeneralRule> dataList;
    private Context context;

    /**
     * Only txtRule and mIconStatus1 are looked up, so mMainLayout and mIconStatus stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtRule;
        public ConstraintLayout mMainLayout;
        public ImageView mIconStatus;
        public ImageView mIconStatus1;

        public MyViewHolder(View view) {
            super(view);
            txtRule = view.findViewById(R.id.txtRule);
            mIconStatus1 = view.findViewById(R.id.mIconStatus1);

        }
    }

    public GeneralRuleAdapter(List<EmployeeInfoGeneralRule> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rule_general, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        EmployeeInfoGeneralRule myBank = dataList.get(position);
        // A null permission shows empty text, which also clears text left on a recycled row.
        holder.txtRule.setText(myBank.getPermission() != null ? myBank.getPermission() : "");
        // Every row gets the status_accept background whatever the entry holds.
        holder.mIconStatus1.setBackgroundResource(R.drawable.status_accept);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so the list must be non-null.
        return dataList.size();
    }
}
