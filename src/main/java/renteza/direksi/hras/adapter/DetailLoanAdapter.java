/*
 * Renders the payment history of one loan, one item_detail_loan row per payment item, with its
 * date, installment number, note, paid amount, remaining balance and payment method. The
 * constructor keeps the caller's list, and MyViewHolder finds the row's views once.
 * onBindViewHolder fills each of the six text fields it uses from the item at that position,
 * writing an empty string when a value is absent, so a recycled row never keeps an earlier item's
 * text in those fields.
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
import renteza.direksi.hras.model.DetailLoanWithDetailResultPaymentItem;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class DetailLoanAdapter extends RecyclerView.Adapter<DetailLoanAdapter.MyViewHolder> {

    private List<DetailLoanWithDetailResultPaymentItem> dataList;
    private Context context = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView
                txtMetod,
                txtTerbayar,
                txtSisa,
                txtCicilan,
                txtNote,
                txtTanggal,
                txtName;
        public ImageView profile_image;
        public MyViewHolder(View view) {
            super(view);
            txtMetod = (TextView) view.findViewById(R.id.txtMetod);
            txtTerbayar = (TextView) view.findViewById(R.id.txtTerbayar);
            txtSisa = (TextView) view.findViewById(R.id.txtSisa);
            txtCicilan = (TextView) view.findViewById(R.id.txtCicilan);
            txtNote = (TextView) view.findViewById(R.id.txtNote);
            txtTanggal = (TextView) view.findViewById(R.id.txtTanggal);
            txtName = (TextView) view.findViewById(R.id.txtName);
            profile_image = (ImageView) view.findViewById(R.id.profile_image);
        }
    }

    public DetailLoanAdapter(List<DetailLoanWithDetailResultPaymentItem> dataIDList, Context context) {
        this.dataList = dataIDList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_loan, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The pattern groups digits in threes with the default locale's separator and shows no
        // decimals, so 1500000 prints as 1,500,000 where that separator is a comma.
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        final DetailLoanWithDetailResultPaymentItem data = dataList.get(position);

        // The payment date is shown without its hour part, and an absent date leaves the field
        // empty.
        holder.txtTanggal.setText(String.valueOf(data.getDatePayment() != null ? DefaultFormatter.changeFormatDateWithOutHour(data.getDatePayment()) : ""));
        // The installment number is printed as it is, e.g. 3 gives "Cicilan ke - 3".
        holder.txtCicilan.setText("Cicilan ke - " + String.valueOf(data.getInstallmentPayout()));
        holder.txtNote.setText(data.getNote() != null ? data.getNote() : "");
        // Amounts get the "Rp " prefix only when present, so a null amount or balance clears the
        // field instead of showing a bare "Rp ".
        holder.txtTerbayar.setText(String.valueOf(data.getAmount() != null ? "Rp " + decimalFormat.format(data.getAmount()) : ""));
        holder.txtSisa.setText(String.valueOf(data.getRemainingLoan() != null ? "Rp " + decimalFormat.format(data.getRemainingLoan()) : ""));
        // A true isIsPayroll shows "Potong gaji"; false shows "Bayar manual".
        holder.txtMetod.setText(data.isIsPayroll() ? "Potong gaji" : "Bayar manual");

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
