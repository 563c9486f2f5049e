/*
 * Drives the claim screens end to end under Robolectric against the in-process backend that
 * BackendTest starts and resets before each test, logging in as a staff member, an approver or a
 * cashier. Each test reaches its screen through claims or teamClaim, acts on forms and dialogs
 * through BackendTest's helpers, then checks both what the screens show and the rows the backend
 * holds. The app answers on other threads, so every step that needs data goes through waitUntil,
 * which idles the main looper until the condition holds. The ids and counts asserted rest on the
 * backend's rows after reset, such as five reimbursements before any is added.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;
import renteza.direksi.hras.adapter.ClaimAdapter;
import renteza.direksi.hras.fragment.ApproveKlaimFragment;
import renteza.direksi.hras.fragment.ListClaimFragment;
import renteza.direksi.hras.fragment.MyClaimFragment;
import renteza.direksi.hras.fragment.SummaryFragment;
import renteza.direksi.hras.model.DataClaim;

public class ClaimJobsTest extends BackendTest {

    @Test
    public void submitClaimWithActivityAndReceipt() throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        // Fixes the backend's clock at 8:00 on 20 May 2024 in the local zone, so the date picker's
        // window and the stored claim date below are predictable.
        Backend.setClock(Clock.fixed(LocalDateTime.of(2024, 5, 20, 8, 0).atZone(zone).toInstant(), zone));
        ClaimActivity claims = claims("staf@example.com", "staf123");
        // the dashboard leaves the lists on the waiting claims
        list(claims, MyClaimFragment.class, 2);
        // The staff account gets the no-access text in the team tab instead of rows.
        assertEquals("Tidak ada hak akses", text(tab(claims, ListClaimFragment.class), R.id.textNoInternet));
        tab(claims, MyClaimFragment.class).findViewById(R.id.fab).performClick();
        // The new-claim form is a dialog fragment tagged "Image Dialog", the same tag the filter
        // dialogs use, so only one of them can be looked up at a time.
        View form = dialog(claims, "Image Dialog");
        // choose taps again until the categories have loaded; "Transportasi" is stored as
        // reimbursementCategoryID 1, as asserted below.
        choose(form.findViewById(R.id.mEdtCategory), "Transportasi");

        View date = form.findViewById(R.id.mEdtMulai);
        // The tap is repeated until the latest dialog is a DatePickerDialog, since the field's
        // data arrives on another thread.
        waitUntil(() -> open(date) instanceof DatePickerDialog);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // the window is AppConstants.addMin/MaxdaysReimburse around the server's date
        assertEquals(LocalDate.of(2024, 4, 20), Instant.ofEpochMilli(day.getDatePicker().getMinDate()).atZone(zone).toLocalDate());
        assertEquals(LocalDate.of(2024, 5, 20), Instant.ofEpochMilli(day.getDatePicker().getMaxDate()).atZone(zone).toLocalDate());
        // Months count from 0, so 4 is May; with the 9:30 below the stored date becomes
        // "2024-05-13T09:30:00".
        day.updateDate(2024, 4, 13);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK on the date dialog goes on to a time picker, which is waited for rather than
        // assumed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        form.findViewById(R.id.mEdtActivity).performClick();
        // pickRow asserts the first row only, so this activity must come first; it is stored as
        // activityID 1.
        pickRow("Kunjungan ke kantor cabang");
        ((EditText) form.findViewById(R.id.mJumlah)).setText("125000");
        ((EditText) form.findViewById(R.id.mEdtNote)).setText("Taksi kunjungan cabang");
        // Granted before the photo button is tapped, so the tap goes on to start an activity,
        // whose intent receiveResult answers below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.mImageChoose).performClick();
        // The receipt file is written into the activity's cache directory from the Base64 bytes
        // below.
        File receipt = new File(claims.getCacheDir(), "struk.jpg");
        Files.write(receipt.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        // Answers the intent the photo button started with RESULT_OK and the extra the app reads
        // as the cropped image's URI.
        shadowOf(claims).receiveResult(shadowOf(claims).getNextStartedActivity(), Activity.RESULT_OK,
                // the cropped file as a bare path: the preview of a file:// image needs java.io opened to Robolectric
                new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_URI", Uri.parse(receipt.getPath())));
        form.findViewById(R.id.mButtonSend).performClick();

        // Waiting for the success alert first matters: the rows are only written once the upload's
        // answer has come.
        alert(SweetAlertDialog.SUCCESS_TYPE);
        // The new claim takes id 6, after the five rows the backend holds; employeeID 2 is the
        // staff account logged in.
        JsonObject claim = row("reimbursements", "reimbursementID", 6);
        assertEquals(2, claim.get("employeeID").getAsLong());
        assertEquals(1, claim.get("reimbursementCategoryID").getAsLong());
        assertEquals("2024-05-13T09:30:00", claim.get("date").getAsString());
        assertEquals(125000, claim.get("amount").getAsLong());
        assertEquals(1, claim.get("activityID").getAsLong());
        // A filePath under "uploads/" shows the receipt went up with the claim; a JSON null in
        // isApproved marks it as waiting.
        assertTrue(claim.get("filePath").getAsString().startsWith("uploads/"));
        assertTrue(claim.get("isApproved").isJsonNull());
    }

    @Test
    public void emptyClaimShowsTheChecksAndASettlementAsksForItsKasbon() throws Exception {
        ClaimActivity claims = claims("staf@example.com", "staf123");
        tab(claims, MyClaimFragment.class).findViewById(R.id.fab).performClick();
        View form = dialog(claims, "Image Dialog");
        // One press on the empty form shows all checks at once: category and amount errors plus a
        // toast for the missing photo.
        form.findViewById(R.id.mButtonSend).performClick();
        assertEquals(claims.getString(R.string.category_blank), error(form, R.id.mEdtCategory));
        assertEquals(claims.getString(R.string.amount_blank), error(form, R.id.mJumlah));
        assertTrue(ShadowToast.showedCustomToast("Silakan pilih foto terlebih dahulu", android.R.id.message));

        // Only this settlement category makes the kasbon field required, so the second send stops
        // on it.
        choose(form.findViewById(R.id.mEdtCategory), "Pertanggungjawaban Kasbon");
        form.findViewById(R.id.mButtonSend).performClick();
        assertEquals("Kasbon harap disi", error(form, R.id.mEdtKasbon));
        form.findViewById(R.id.mEdtKasbon).performClick();
        // The row label holds the kasbon's purpose and formatted amount on two lines, and the
        // field shows the same text after the pick.
        pickRow("Kasbon perjalanan dinas\nRp 500,000");
        assertEquals("Kasbon perjalanan dinas\nRp 500,000", text(form, R.id.mEdtKasbon));
        // No send passed its checks, so the five rows are unchanged.
        assertEquals(5, Backend.rows("reimbursements").size());
    }

    @Test
    public void teamAndOwnListsFollowTheFilter() throws Exception {
        ClaimActivity claims = claims("manajer@example.com", "manajer123");
        // the dashboard leaves the lists on the waiting claims: those of the approver's staff
        RecyclerView team = list(claims, ListClaimFragment.class, 2);
        View mine = tab(claims, MyClaimFragment.class);
        // The approver's own tab shows the view with id textNoInternet once its empty answer has
        // come.
        waitUntil(() -> mine.findViewById(R.id.textNoInternet).getVisibility() == View.VISIBLE);

        // Filters 1 to 15 May 2024 by the text and the approved status, which leaves the team
        // claim with id 1 alone.
        filter(claims, 15, "Siti", "Disetujui");
        waitUntil(() -> team.getAdapter().getItemCount() == 1);
        // The adapter's model is checked first; the row view is laid out later and is waited for
        // separately.
        assertEquals(1L, (long) ((ClaimAdapter) team.getAdapter()).mItemList.get(0).getReimbursementID());
        waitUntil(() -> team.getChildCount() == 1);
        assertEquals("Taksi ke kantor cabang", text(team.getChildAt(0), R.id.mTxtNote));
        assertEquals("DISETUJUI", text(team.getChildAt(0), R.id.mTxtStatus));
    }

    @Test
    public void ownWaitingClaimShowsItsKasbonAndIsDeleted() throws Exception {
        ClaimActivity claims = claims("staf@example.com", "staf123");
        // The int 4 widens to long, so this calls the private tap that finds claim id 4 in the
        // adapter, not position 4.
        tap(list(claims, MyClaimFragment.class, 2), 4);
        DetailClaimKuActivity detail = (DetailClaimKuActivity) next(claims, DetailClaimKuActivity.class);
        // The detail screen makes its scroll view visible only once the claim has loaded.
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("MENUNGGU", text(detail, R.id.mTxtStatus));
        assertEquals("Pertanggungjawaban Kasbon", text(detail, R.id.txtKategori));
        assertEquals("Lihat Kasbon", text(detail, R.id.txtCek));
        detail.findViewById(R.id.txtCek).performClick();
        // The kasbon intent is only inspected, not started, so getNextStartedActivity is read
        // directly instead of next.
        Intent kasbon = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailClaimActivity.class.getName(), kasbon.getComponent().getClassName());
        // The linked kasbon claim travels as JSON in the "detail" extra; here it is claim 3.
        assertTrue(kasbon.getStringExtra("detail").contains("\"reimbursementID\":3"));

        // Deleting asks for confirmation first; its positive button sends the delete, and the row
        // is gone once the success alert shows.
        detail.findViewById(R.id.prosesDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        alert(SweetAlertDialog.SUCCESS_TYPE);
        assertNull(row("reimbursements", "reimbursementID", 4));
    }

    @Test
    public void approverApprovesALowerAmount() throws Exception {
        DetailClaimActivity detail = teamClaim("manajer@example.com", "manajer123", 2);
        assertEquals("Lihat Aktivitas ", text(detail, R.id.txtCek));
        detail.findViewById(R.id.txtCek).performClick();
        // The activity link starts DetailAktivitasActivity, checked without opening it.
        assertEquals(DetailAktivitasActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        View approve = approveDialog(detail);
        // the employee's last approved claim is shown beside the decision
        waitUntil(() -> "Transportasi".equals(text(approve, R.id.txtKeperluanLast)));
        // The amount field starts at the claim's own amount, formatted with thousands separators.
        assertEquals("75,000", text(approve, R.id.mJumlah));
        ((EditText) approve.findViewById(R.id.mJumlah)).setText("60000");
        ((EditText) approve.findViewById(R.id.mEdtNote)).setText("Sesuai struk");
        // 60000 is below the claimed 75,000, and the stored amount becomes the approved one.
        confirm(approve.findViewById(R.id.btnUpdate));

        alert(SweetAlertDialog.SUCCESS_TYPE);
        JsonObject claim = row("reimbursements", "reimbursementID", 2);
        assertTrue(claim.get("isApproved").getAsBoolean());
        assertEquals(60000, claim.get("amount").getAsLong());
        assertEquals("Sesuai struk", claim.get("comment").getAsString());
        assertEquals("usr-1", claim.get("approverID").getAsString());
    }

    @Test
    public void lastClaimWithoutACategoryAndAnApprovalAnsweredAfterItsDialogClosed() throws Exception {
        // Adds an approved claim for employee 2 whose category id 99 has no name the screen shows,
        // so the last-claim panel shows the amount with an empty purpose.
        Backend.addRow("reimbursements", "{\"reimbursementID\": 6, \"employeeID\": 2, \"reimbursementCategoryID\": 99,"
                + " \"date\": \"2024-05-05T00:00:00\", \"amount\": 90000, \"isApproved\": true, \"approverID\": \"usr-1\"}");
        DetailClaimActivity detail = teamClaim("manajer@example.com", "manajer123", 2);
        View approve = approveDialog(detail);
        waitUntil(() -> "Rp 90,000".equals(text(approve, R.id.txtJumlahHariLast)));
        assertEquals("", text(approve, R.id.txtKeperluanLast));

        ((EditText) approve.findViewById(R.id.mEdtNote)).setText("Sesuai struk");
        ApproveKlaimFragment dialog = (ApproveKlaimFragment) detail.getFragmentManager().findFragmentByTag("Image Dialog");
        // Sends the decision directly, skipping the button and its confirmation, so the dialog can
        // be removed before the answer comes.
        dialog.mSendDecision(1);
        // the screen turns before the answer comes: the dialog is no longer attached
        detail.getFragmentManager().beginTransaction().remove(dialog).commitNow();
        // Waits for the backend to record the decision, then idles a second so the late answer
        // reaches the detached dialog; an exception there would fail the test.
        waitUntil(() -> !row("reimbursements", "reimbursementID", 2).get("isApproved").isJsonNull());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(row("reimbursements", "reimbursementID", 2).get("isApproved").getAsBoolean());
    }

    @Test
    public void approvalNeedsANoteAndAnAmountWithinTheClaim() throws Exception {
        View approve = approveDialog(teamClaim("manajer@example.com", "manajer123", 2));
        // An empty note stops the approval before any confirmation is asked.
        approve.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Catatan harus diisi", error(approve, R.id.mEdtNote));

        ((EditText) approve.findViewById(R.id.mJumlah)).setText("900000");
        ((EditText) approve.findViewById(R.id.mEdtNote)).setText("Disetujui");
        // 900000 is above the claim's 75,000; the backend refuses it, the app shows its
        // loading_error toast, and the claim stays undecided.
        confirm(approve.findViewById(R.id.btnUpdate));
        waitUntil(() -> ShadowToast.showedCustomToast(approve.getContext().getString(R.string.loading_error), android.R.id.message));
        assertTrue(row("reimbursements", "reimbursementID", 2).get("isApproved").isJsonNull());
    }

    @Test
    public void cashierDisbursesAnApprovedClaimByTransfer() throws Exception {
        // teamClaim first filters May's approved claims for the cashier, then opens claim 1.
        DetailClaimActivity detail = teamClaim("kasir@example.com", "kasir123", 1);
        detail.findViewById(R.id.prosesCair).performClick();
        View cair = dialog(detail, "Image Dialog");
        cair.findViewById(R.id.mRadioTransfer).performClick();
        ((EditText) cair.findViewById(R.id.mEdtNote)).setText("Klaim taksi");
        confirm(cair.findViewById(R.id.btnUpdate));

        alert(SweetAlertDialog.SUCCESS_TYPE);
        // The success alert's text carries the status the transfer service returned.
        assertEquals("Transfer berhasil dengan status COMPLETED", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // The disbursement's external_id is "R_" followed by the claim id; the account number
        // comes from the employee's data.
        JsonObject transfer = row("disbursements", "external_id", "R_1");
        assertEquals(150000, transfer.get("amount").getAsLong());
        assertEquals("1234500002", transfer.get("account_number").getAsString());
        JsonObject claim = row("reimbursements", "reimbursementID", 1);
        assertTrue(claim.get("isCair").getAsBoolean());
        assertEquals("Transfer", claim.get("methodCair").getAsString());
        assertEquals("Dewi Lestari", claim.get("userCair").getAsString());
        // The claim keeps the disbursement's id in the first entry of its "xendit" array, linking
        // the two rows.
        assertEquals(transfer.get("id"), claim.getAsJsonArray("xendit").get(0).getAsJsonObject().get("id"));
    }

    @Test
    public void disbursementNeedsANote() throws Exception {
        DetailClaimActivity detail = teamClaim("kasir@example.com", "kasir123", 1);
        detail.findViewById(R.id.prosesCair).performClick();
        View cair = dialog(detail, "Image Dialog");
        cair.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Catatan harus diisi", error(cair, R.id.mEdtNote));
        // The missing note stops the transfer, so only the two disbursements already held remain.
        assertEquals(2, Backend.rows("disbursements").size());
    }

    @Test
    public void failedTransferShowsItsStatusAndCanBePaidAgain() throws Exception {
        DetailClaimActivity detail = teamClaim("kasir@example.com", "kasir123", 5);
        // Claim 5's transfer failed, so the pay button is still shown and it can be paid again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.prosesCair).getVisibility());
        detail.findViewById(R.id.txtTransfer).performClick();
        TransferDetailActivity transfer = (TransferDetailActivity) next(detail, TransferDetailActivity.class);
        // The transfer screen loads its status on another thread, so its text is waited for.
        waitUntil(() -> "TRANSAKSI GAGAL".equals(text(transfer, R.id.txtTransaksi)));
        assertEquals("Rp 200,000", text(transfer, R.id.txtJumlah));
        assertEquals("Andi Wijaya", text(transfer, R.id.txtHolder));
    }

    @Test
    public void profileSummaryOpensTheEmployeesClaims() throws Exception {
        HomeActivity home = login("staf@example.com", "staf123");
        shadowOf(home).clickMenuItem(R.id.action_profile);
        DetailEmployeActivity profile = (DetailEmployeActivity) next(home, DetailEmployeActivity.class);
        // The summary tab's reimbursement tile opens the list of the profile's own claims.
        tab(profile, SummaryFragment.class).findViewById(R.id.llReimburse).performClick();
        SelectedReimburseActivity selected = (SelectedReimburseActivity) next(profile, SelectedReimburseActivity.class);
        RecyclerView rows = selected.findViewById(R.id.my_recycler_view);
        // Four of the held claims belong to employee 2, the staff account, and no other employee's
        // appear.
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        for (DataClaim claim : ((ClaimAdapter) rows.getAdapter()).mItemList) assertEquals(2L, (long) claim.getEmployeeID());
    }

    /**
     * Logs in and opens the claims screen from the home screen's claim tile.
     */
    private static ClaimActivity claims(String email, String password) throws Exception {
        HomeActivity home = login(email, password);
        home.findViewById(R.id.mLayoutClaim).performClick();
        return (ClaimActivity) next(home, ClaimActivity.class);
    }

    /**
     * The claim from the "Daftar Klaim" tab, opened once its detail has loaded: a waiting claim for
     * the approver; the cashier first filters May's approved claims.
     */
    private static DetailClaimActivity teamClaim(String email, String password, long id) throws Exception {
        // The cashier is recognised by its email prefix only; with the filter, the cashier's list
        // holds two approved claims, as the approver's holds two waiting ones.
        ClaimActivity claims = claims(email, password);
        if (email.startsWith("kasir")) filter(claims, 31, "", "Disetujui");
        tap(list(claims, ListClaimFragment.class, 2), id);
        DetailClaimActivity detail = (DetailClaimActivity) next(claims, DetailClaimActivity.class);
        // Waiting for the scroll view means the detail's data has come, so callers can read and
        // act on it at once.
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static View approveDialog(DetailClaimActivity detail) throws Exception {
        // The approve button opens its form as a dialog fragment tagged "Image Dialog".
        detail.findViewById(R.id.prosesRequest).performClick();
        return dialog(detail, "Image Dialog");
    }

    /** Taps the row of the claim with that id, as a finger does. */
    private static void tap(RecyclerView list, long id) throws Exception {
        // The search starts at 0 and has no bound: an id not in the list ends in an
        // IndexOutOfBoundsException.
        List<DataClaim> claims = ((ClaimAdapter) list.getAdapter()).mItemList;
        int position = 0;
        while (claims.get(position).getReimbursementID() != id) position++;
        // findViewByPosition returns null for rows not laid out, so the list scrolls there and the
        // row is waited for before it is tapped.
        list.scrollToPosition(position);
        int at = position;
        waitUntil(() -> list.getLayoutManager().findViewByPosition(at) != null);
        // Hands the laid-out row to the base tap, which sends a finger's down and up at its
        // middle.
        tap(list, list.getLayoutManager().findViewByPosition(at));
    }

    /** Picks the row with that text in the open choice dialog once its rows have come. */
    private static void pickRow(String label) throws Exception {
        // The choice dialog's rows are added to containerCleaner once their data has come.
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.containerCleaner);
        waitUntil(() -> rows.getChildCount() > 0);
        TextView row = rows.getChildAt(0).findViewById(R.id.mTxtName);
        // Only the first row is checked and clicked, so the wanted label must come first in the
        // list.
        assertEquals(label, row.getText().toString());
        row.performClick();
    }
}
