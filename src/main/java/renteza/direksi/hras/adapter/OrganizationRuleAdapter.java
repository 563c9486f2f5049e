/*
 * Shows a non-paged list of an employee's permissions. There is one item_rule_organization row per
 * EmployeeInfoOrganizationRule. onBindViewHolder writes the permission text and the organization
 * it comes from, and sets the status icon.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.EmployeeInfoOrganizationRule;

import java.util.List;

/**
 * Shows the permissions an employee has through an organization, each with the organization it
 * comes from and the accepted status icon.
 */
public class OrganizationRuleAdapter extends RecyclerView.Adapter<OrganizationRuleAdapter.MyViewHolder> {

    /**
     * Kept by reference, not copied. The row count is its size, so it must be non-null.
     */
    private List<EmployeeInfoOrganizationRule> dataList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtRule, txtOrganization;
        public ImageView mIconStatus1;

        /**
         * Looks up the rule text, organization text and status icon once per inflated row.
         */
        public MyViewHolder(View view) {
            super(view);
            txtRule = view.findViewById(R.id.txtRule);
            txtOrganization = view.findViewById(R.id.txtOrganization);
            mIconStatus1 = view.findViewById(R.id.mIconStatus1);
        }
    }

    public OrganizationRuleAdapter(List<EmployeeInfoOrganizationRule> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rule_organization, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EmployeeInfoOrganizationRule data = dataList.get(position);
        // A missing permission leaves the text empty. A missing organization, on the next line,
        // shows "-".
        holder.txtRule.setText(data.getPermission() != null ? data.getPermission() : "");
        holder.txtOrganization.setText(data.getOrganization() != null ? data.getOrganization() : "-");
        // Every row gets the accepted drawable; no field of the data selects a different icon.
        holder.mIconStatus1.setBackgroundResource(R.drawable.status_accept);
    }

    @Override
    public int getItemCount() {
        // Must be non-null, since the size is read without a guard.
        return dataList.size();
    }
}
