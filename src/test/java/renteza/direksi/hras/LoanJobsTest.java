/*
 * Exercises the loan screens end to end against the backend: the request form, the team and own
 * lists, a loan's detail with its payments, deletion, approval and disbursement. Each test logs in
 * as one of the seeded staff, employee, manager or cashier users and opens the loan screen from
 * the dashboard tile. It then works the screen's tabs and dialogs and checks both the texts shown
 * and the backend's "loans" or "disbursements" rows. The helpers build on each other: loans opens
 * the screen, createForm and approveDialog open an "Image Dialog" form on top of it, teamLoan
 * reaches a team loan's detail, and tap finds a loan's row by its ID.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;
import renteza.direksi.hras.adapter.LoanAdapter;
import renteza.direksi.hras.fragment.ListLoanFragment;
import renteza.direksi.hras.fragment.MyLoanFragment;
import renteza.direksi.hras.model.DataLoan;
import renteza.direksi.hras.util.DefaultFormatter;

public class LoanJobsTest extends BackendTest {

    @Test
    public void requestALoanBesideTheOpenTotals() throws Exception {
        // Andi is the seeded employee with ID 3, the employeeID the new row is expected to carry.
        LoanActivity loans = loans("andi@example.com", "andi123");
        View form = createForm(loans);
        // andi's approved loan, nothing paid back yet
        waitUntil(() -> "Rp 1,200,000".equals(text(form, R.id.txtSisaLast)));
        ((EditText) form.findViewById(R.id.mEdtLoan)).setText("Pinjaman pendidikan");
        ((EditText) form.findViewById(R.id.mJumlah)).setText("1500000");
        // Choosing 3 installments splits 1,500,000 into the 500,000 a month shown.
        choose(form.findViewById(R.id.mCicilan), "3x");
        assertEquals("Cicilan per bulan sebesar Rp 500,000", text(form, R.id.txtLastTitle));
        ((EditText) form.findViewById(R.id.mEdtNote)).setText("Biaya semester");
        form.findViewById(R.id.mButtonSend).performClick();

        alert(SweetAlertDialog.SUCCESS_TYPE);
        // The four seeded loans take IDs 1 to 4, so the new request gets 5.
        JsonObject loan = row("loans", "loanID", 5);
        assertEquals(3, loan.get("employeeID").getAsLong());
        assertEquals("Pinjaman pendidikan", loan.get("name").getAsString());
        assertEquals(1500000, loan.get("amount").getAsLong());
        assertEquals(3, loan.get("installment").getAsLong());
        assertEquals("Biaya semester", loan.get("note").getAsString());
        // A new request is neither approved nor refused, so isApproved stays JSON null.
        assertTrue(loan.get("isApproved").isJsonNull());
    }

    @Test
    public void emptyLoanShowsTheChecksAndAWaitingLoanRefusesAnother() throws Exception {
        LoanActivity loans = loans("staf@example.com", "staf123");
        // The staff user has no access to the team tab, which shows the no-access text instead.
        assertEquals("Tidak ada hak akses", text(tab(loans, ListLoanFragment.class), R.id.textNoInternet));
        View form = createForm(loans);
        // Sending the blank form puts an error on every one of the four fields.
        form.findViewById(R.id.mButtonSend).performClick();
        assertEquals("Isian harap diisi", error(form, R.id.mEdtLoan));
        assertEquals("Isian harap diisi", error(form, R.id.mJumlah));
        assertEquals(loans.getString(R.string.reason_blank), error(form, R.id.mCicilan));
        assertEquals(loans.getString(R.string.note_blank), error(form, R.id.mEdtNote));

        ((EditText) form.findViewById(R.id.mEdtLoan)).setText("Pinjaman darurat");
        ((EditText) form.findViewById(R.id.mJumlah)).setText("500000");
        choose(form.findViewById(R.id.mCicilan), "1x");
        ((EditText) form.findViewById(R.id.mEdtNote)).setText("Biaya rumah sakit");
        // Siti already has a waiting loan, so the backend refuses this one, the app shows the
        // loading error toast and the table keeps its four rows.
        form.findViewById(R.id.mButtonSend).performClick();
        waitUntil(() -> ShadowToast.showedCustomToast(loans.getString(R.string.loading_error), android.R.id.message));
        assertEquals(4, Backend.rows("loans").size());
    }

    @Test
    public void teamAndOwnListsFollowTheFilter() throws Exception {
        LoanActivity loans = loans("manajer@example.com", "manajer123");
        // the dashboard leaves the lists on the waiting loans: the staff member's
        RecyclerView team = list(loans, ListLoanFragment.class, 1);
        assertEquals("Siti Rahmawati", text(team.getChildAt(0), R.id.mTxtJudul));
        View mine = tab(loans, MyLoanFragment.class);
        waitUntil(() -> mine.findViewById(R.id.textNoInternet).getVisibility() == View.VISIBLE);

        // Searching the surname "wijaya" returns both of that person's team loans.
        filter(loans, 10, "wijaya", "Semua Status");
        // Both the adapter count and the laid-out children are awaited, so getChildAt below reads
        // bound rows.
        waitUntil(() -> team.getAdapter().getItemCount() == 2 && team.getChildCount() == 2);
        // The second loan's name is read from the adapter's item list rather than from a view.
        assertEquals("Pinjaman kendaraan", ((LoanAdapter) team.getAdapter()).mItemList.get(1).getName());
        assertEquals("DITOLAK", text(team.getChildAt(0), R.id.mTxtStatus));
        assertEquals("3x", text(team.getChildAt(1), R.id.txtCicilan));
        assertEquals("Rp 1,200,000", text(team.getChildAt(1), R.id.txtJumlah));
    }

    @Test
    public void approvedLoanListsItsPayments() throws Exception {
        LoanActivity loans = loans("staf@example.com", "staf123");
        // The "Disetujui" status filter leaves one own loan, the approved one with ID 1.
        filter(loans, 0, "", "Disetujui");
        tap(list(loans, MyLoanFragment.class, 1), 1);
        DetailLoanKuActivity detail = (DetailLoanKuActivity) next(loans, DetailLoanKuActivity.class);
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("DISETUJUI", text(detail, R.id.mTxtStatus));
        assertEquals("Sudah dicairkan", text(detail, R.id.txtstatusCair));
        // An approved loan can't be deleted, so its delete control is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.prosesDelete).getVisibility());
        RecyclerView payments = detail.findViewById(R.id.mRecyclerPayment);
        // Six installments of 500,000 make the 3,000,000 loan: after the one paid in April,
        // 2,500,000 remains, and the last row leaves 0.
        waitUntil(() -> payments.getChildCount() == 6);
        // the payment of April, then the five installments still due monthly from the start
        assertPayment(payments.getChildAt(0), "Cicilan ke - 1", "Rp 500,000", "Rp 2,500,000", "Potong gaji April");
        assertPayment(payments.getChildAt(5), "Cicilan ke - 6", "Rp 500,000", "Rp 0", "Belum dibayar");
        // The expected date is built with the app's own formatter, so the check does not depend on
        // its output format; the sixth monthly installment falls on 1 September 2024.
        assertEquals(DefaultFormatter.changeFormatDateWithOutHour("2024-09-01T00:00:00"), text(payments.getChildAt(5), R.id.txtTanggal));
    }

    @Test
    public void ownWaitingLoanIsDeleted() throws Exception {
        LoanActivity loans = loans("staf@example.com", "staf123");
        // Loan 4 is Siti's waiting one.
        tap(list(loans, MyLoanFragment.class, 1), 4);
        DetailLoanKuActivity detail = (DetailLoanKuActivity) next(loans, DetailLoanKuActivity.class);
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("MENUNGGU", text(detail, R.id.mTxtStatus));
        assertEquals("Rp 2,400,000", text(detail, R.id.txtJumlah));
        // A waiting loan has no payments, so the payment section is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.llPayment).getVisibility());
        confirm(detail.findViewById(R.id.prosesDelete));
        alert(SweetAlertDialog.SUCCESS_TYPE);
        // Deleting removes the row from the backend entirely.
        assertNull(row("loans", "loanID", 4));
    }

    @Test
    public void approverSetsAmountInstallmentsAndStartDate() throws Exception {
        DetailLoanActivity detail = teamLoan("manajer@example.com", "manajer123", 4);
        View approve = approveDialog(detail);
        // the staff member's approved loans and what came back
        waitUntil(() -> "Rp 2,500,000".equals(text(approve, R.id.txtSisaLast)));
        // The approve dialog shows the staff member's approved total, 3,000,000, beside what is
        // left of it, 2,500,000.
        assertEquals("Rp 3,000,000", text(approve, R.id.txtJumlahLast));
        // The amount field is prefilled with the requested 2,400,000, grouped but without "Rp".
        assertEquals("2,400,000", text(approve, R.id.mJumlah));
        ((EditText) approve.findViewById(R.id.mJumlah)).setText("2000000");
        choose(approve.findViewById(R.id.mCicilan), "4x");
        approve.findViewById(R.id.mEdtMulai).performClick();
        // The date is picked on the detail activity, where the start date field opened the date
        // picker.
        pickDate(detail, 2024, 5, 1);
        ((EditText) approve.findViewById(R.id.mEdtNote)).setText("Dipotong gaji");
        confirm(approve.findViewById(R.id.btnUpdate));

        alert(SweetAlertDialog.SUCCESS_TYPE);
        JsonObject loan = row("loans", "loanID", 4);
        assertTrue(loan.get("isApproved").getAsBoolean());
        assertEquals(2000000, loan.get("amount").getAsLong());
        assertEquals(4, loan.get("installment").getAsLong());
        assertEquals("2024-06-01T00:00:00", loan.get("loanStartDate").getAsString());
        assertEquals("Dipotong gaji", loan.get("comment").getAsString());
        // The approver stored is the manager's user ID.
        assertEquals("usr-1", loan.get("approverID").getAsString());
    }

    @Test
    public void elevenPastedDigitsShowTheirInstallmentInTheApproval() throws Exception {
        // 99,999,999,999 does not fit an int; split in 4 it shows 24,999,999,999, the .75 dropped,
        // so the amount is handled without overflow and truncated.
        View approve = approveDialog(teamLoan("manajer@example.com", "manajer123", 4));
        choose(approve.findViewById(R.id.mCicilan), "4x");
        ((EditText) approve.findViewById(R.id.mJumlah)).setText("99999999999");
        assertEquals("Cicilan per bulan sebesar Rp 24,999,999,999", text(approve, R.id.txtLastTitless));
    }

    @Test
    public void elevenPastedDigitsShowTheirInstallmentInTheRequestForm() throws Exception {
        // An amount and an installment count are entered first so the installment text already
        // exists before the long amount replaces it.
        View form = createForm(loans("andi@example.com", "andi123"));
        ((EditText) form.findViewById(R.id.mJumlah)).setText("1500000");
        choose(form.findViewById(R.id.mCicilan), "3x");
        ((EditText) form.findViewById(R.id.mJumlah)).setText("99999999999");
        // 99,999,999,999 over 3 installments gives exactly 33,333,333,333.
        assertEquals("Cicilan per bulan sebesar Rp 33,333,333,333", text(form, R.id.txtLastTitle));
    }

    @Test
    public void approvalNeedsANoteAndAStartDate() throws Exception {
        View approve = approveDialog(teamLoan("manajer@example.com", "manajer123", 4));
        // Without a note the approval stops at the form's own check.
        approve.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Catatan harus diisi", error(approve, R.id.mEdtNote));

        ((EditText) approve.findViewById(R.id.mEdtNote)).setText("Disetujui");
        // With a note but no start date the backend refuses, so the toast appears and the loan
        // stays undecided.
        confirm(approve.findViewById(R.id.btnUpdate));
        waitUntil(() -> ShadowToast.showedCustomToast(approve.getContext().getString(R.string.loading_error), android.R.id.message));
        assertTrue(row("loans", "loanID", 4).get("isApproved").isJsonNull());
    }

    @Test
    public void cashierDisbursesAnApprovedLoanByTransfer() throws Exception {
        // Loan 2 is already approved, so the cashier sees the disbursement control and not the
        // approval one.
        DetailLoanActivity detail = teamLoan("kasir@example.com", "kasir123", 2);
        assertEquals(View.GONE, detail.findViewById(R.id.prosesRequest).getVisibility());
        detail.findViewById(R.id.prosesCair).performClick();
        View cair = dialog(detail, "Image Dialog");
        cair.findViewById(R.id.mRadioTransfer).performClick();
        ((EditText) cair.findViewById(R.id.mEdtNote)).setText("Pinjaman motor");
        confirm(cair.findViewById(R.id.btnUpdate));

        alert(SweetAlertDialog.SUCCESS_TYPE);
        // The success text carries the status reported for the transfer.
        assertEquals("Transfer berhasil dengan status COMPLETED", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // The transfer's external_id is "L_" followed by the loan ID.
        JsonObject transfer = row("disbursements", "external_id", "L_2");
        assertEquals(1200000, transfer.get("amount").getAsLong());
        assertEquals("1234500003", transfer.get("account_number").getAsString());
        JsonObject loan = row("loans", "loanID", 2);
        assertTrue(loan.get("isCair").getAsBoolean());
        assertEquals("Transfer", loan.get("methodCair").getAsString());
        // userCair holds the cashier's name, Dewi Lestari.
        assertEquals("Dewi Lestari", loan.get("userCair").getAsString());
        // The loan keeps a "xendit" array whose first entry's id matches the disbursement row's.
        assertEquals(transfer.get("id"), loan.getAsJsonArray("xendit").get(0).getAsJsonObject().get("id"));
    }

    @Test
    public void disbursementNeedsANote() throws Exception {
        DetailLoanActivity detail = teamLoan("kasir@example.com", "kasir123", 2);
        detail.findViewById(R.id.prosesCair).performClick();
        View cair = dialog(detail, "Image Dialog");
        cair.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Catatan harus diisi", error(cair, R.id.mEdtNote));
        // The count stays at the two seeded disbursements, so a missing note sends nothing.
        assertEquals(2, Backend.rows("disbursements").size());
    }

    private static LoanActivity loans(String email, String password) throws Exception {
        HomeActivity home = login(email, password);
        home.findViewById(R.id.mLayoutPinjaman).performClick();
        return (LoanActivity) next(home, LoanActivity.class);
    }

    private static View createForm(LoanActivity loans) throws Exception {
        // The request form opens from the floating button on the own-loans tab.
        tab(loans, MyLoanFragment.class).findViewById(R.id.fab).performClick();
        return dialog(loans, "Image Dialog");
    }

    /** The loan from the "Daftar Pinjaman" tab, opened once loaded; the cashier first filters the approved ones. */
    private static DetailLoanActivity teamLoan(String email, String password, long id) throws Exception {
        LoanActivity loans = loans(email, password);
        // Cashiers filter to approved loans first, which leaves two rows in their team list; other
        // users expect one.
        if (email.startsWith("kasir")) filter(loans, 0, "", "Disetujui");
        tap(list(loans, ListLoanFragment.class, email.startsWith("kasir") ? 2 : 1), id);
        DetailLoanActivity detail = (DetailLoanActivity) next(loans, DetailLoanActivity.class);
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static View approveDialog(DetailLoanActivity detail) throws Exception {
        detail.findViewById(R.id.prosesRequest).performClick();
        return dialog(detail, "Image Dialog");
    }

    private static void assertPayment(View row, String installment, String amount, String remaining, String note) {
        assertEquals(installment, text(row, R.id.txtCicilan));
        assertEquals(amount, text(row, R.id.txtTerbayar));
        assertEquals(remaining, text(row, R.id.txtSisa));
        assertEquals(note, text(row, R.id.txtNote));
        assertEquals("Potong gaji", text(row, R.id.txtMetod));
    }

    /** Taps the row of the loan with that id, as a finger does. */
    private static void tap(RecyclerView list, long id) throws Exception {
        // The loop assumes a loan with that ID is in the adapter's list; an absent ID runs past
        // the end and throws IndexOutOfBoundsException.
        List<DataLoan> loans = ((LoanAdapter) list.getAdapter()).mItemList;
        int position = 0;
        while (loans.get(position).getLoanID() != id) position++;
        // The position is copied to a final local so the lambda below can capture it.
        int at = position;
        // The layout manager has no view for a position until the row is laid out, so the tap
        // waits for it.
        waitUntil(() -> list.getLayoutManager().findViewByPosition(at) != null);
        tap(list, list.getLayoutManager().findViewByPosition(at));
    }
}
