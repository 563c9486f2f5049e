/*
 * Binds the rows of a paged loan list. LoadingRowAdapter decides whether a position is the loading
 * row or an item. For an item it calls onBindItemViewHolder, which hands the holder to
 * populateItemRows. That method reads the DataLoan at the position and fills the name,
 * organization, installment, date, amount and note texts, with fallbacks for missing values. It
 * then sets the approval icon, label and badge. The context is used only to resolve the label's
 * text color.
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
import renteza.direksi.hras.model.DataLoan;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Paged loan list. A null element in mItemList stands for the loading row at the end, and every
 * other element is a DataLoan row.
 */
public class LoanAdapter extends LoadingRowAdapter<DataLoan> {

    /**
     * Read only to resolve the white status text color. It is kept for the adapter's lifetime.
     */
    private Context context;

    public LoanAdapter(List<DataLoan> mItemList, Context context) {
        super(mItemList);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loan, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        populateItemRows((ItemViewHolder) holder, position);
    }

    /**
     * Looks up the views of an item_loan row once, at creation, so binding only writes values into
     * them.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul, txtOrganisasi, mTxtStatus, txtCicilan, txtTanggal, mTxtNote, txtJumlah;
        public ConstraintLayout mMainLayout;
        public ImageView mIconStatus;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            txtOrganisasi = view.findViewById(R.id.txtOrganisasi);
            mTxtStatus = view.findViewById(R.id.mTxtStatus);
            txtCicilan = view.findViewById(R.id.txtCicilan);
            mTxtJudul = view.findViewById(R.id.mTxtJudul);
            txtTanggal = view.findViewById(R.id.txtTanggal);
            mTxtNote = view.findViewById(R.id.mTxtNote);
            txtJumlah = view.findViewById(R.id.txtJumlah);
            mMainLayout = view.findViewById(R.id.mMainLayout);
            mIconStatus = view.findViewById(R.id.mIconStatus);
        }
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        // A new formatter is built on every bind. With no fraction digits, amounts are rounded to
        // whole numbers and grouped in thousands with the default locale's separator. For example,
        // 1500000 becomes "Rp 1,500,000" where the locale groups with commas.
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        DataLoan data = mItemList.get(position);

        // The borrower's name heads the row; without an employee the loan name is shown.
        if (data.getEmployee() != null) {
            holder.mTxtJudul.setText(data.getEmployee().getFirstName() + " " + data.getEmployee().getLastName());
        } else {
            holder.mTxtJudul.setText(data.getName() != null ? data.getName() : "");
        }
        holder.txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "");
        // A weekly p-bon is paid back at once, so it shows no installment count.
        if (data.getIsPbonMingguan() != null && data.getIsPbonMingguan()) {
            holder.txtCicilan.setText("P-Bon mingguan");
        } else {
            // An installment count of 6 shows as "6x". A missing count shows "-" instead of an
            // empty text.
            holder.txtCicilan.setText(data.getInstallment() != null ? data.getInstallment() + "x" : "-");
        }
        // A missing date leaves the text empty. Otherwise DefaultFormatter.changeFormatDate
        // produces the shown form.
        holder.txtTanggal.setText(data.getDate() != null ? DefaultFormatter.changeFormatDate(data.getDate()) : "");
        holder.txtJumlah.setText(data.getAmount() != null ? "Rp " + formatter.format(data.getAmount()) : "-");
        // Every field is rewritten on each bind, so a recycled holder keeps nothing of its
        // previous loan.
        holder.mTxtNote.setText(data.getNote() != null ? data.getNote() : "");

        // Approval has three states: null is pending (MENUNGGU), true is approved (DISETUJUI), and
        // false is rejected (DITOLAK).
        if (data.getIsApproved() == null) {
            holder.mIconStatus.setBackgroundResource(R.drawable.status_pending);
            holder.mTxtStatus.setText("MENUNGGU");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
        } else if (data.getIsApproved()) {
            holder.mIconStatus.setBackgroundResource(R.drawable.status_accept);
            holder.mTxtStatus.setText("DISETUJUI");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
        } else {
            holder.mIconStatus.setBackgroundResource(R.drawable.status_reject);
            holder.mTxtStatus.setText("DITOLAK");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
        }
        // Set after the branch because all three badge backgrounds share the white text color.
        holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
    }
}
