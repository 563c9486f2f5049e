/*
 * Robolectric tests that drive the leave screens through their real views against the Backend,
 * then check the stored dayOffs rows or what the screens show. Each test logs in as the staff or
 * manager account, reaches the leave list from the dashboard tile, and requests, filters, cancels,
 * approves or rejects leave. Two tests build a second detail screen from the same intent and act
 * on it after the first screen has changed the request, so that the server's refusal can be seen.
 * The private helpers at the end chain the navigation. openCreateForm must run before fill,
 * because fill picks from the kind dialog that openCreateForm leaves open.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;
import renteza.direksi.hras.fragment.ApproveCutiFragment;
import renteza.direksi.hras.fragment.CreateActivityFragment;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.fragment.ListCutiFragment;
import renteza.direksi.hras.fragment.MyCutiFragment;
import renteza.direksi.hras.fragment.SummaryFragment;

/**
 * Login, navigation, waiting and view-reading helpers come from BackendTest. The Backend starts
 * each test here with three dayOffs rows, so a new request lands at index 3.
 */
public class DayOffJobsTest extends BackendTest {

    @Test
    public void requestADayOffWithAttachment() throws Exception {
        ListCutiActivity cuti = dayOffs("staf@example.com", "staf123");
        View form = openCreateForm(cuti);
        // The file only needs to exist and start with the PNG signature, because its Uri is
        // returned as the result of the picker intent that the image button starts.
        File photo = File.createTempFile("surat", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The permission is granted before the click, because the next line expects the click to
        // have started an activity for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.mImageChoose).performClick();
        Intent pick = shadowOf(cuti).getNextStartedActivityForResult().intent;
        shadowOf(cuti).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Months are zero-based here: {2030, 2, 4} shows as 04 March 2030, as the next assertion
        // checks.
        fill(cuti, form, new int[]{2030, 2, 4}, new int[]{2030, 2, 8});
        assertEquals("04 March 2030", text(form, R.id.mEdtMulai));
        form.findViewById(R.id.mButtonSend).performClick();
        waitUntil(() -> cuti.getString(R.string.dayoff_success).equals(ShadowToast.getTextOfLatestToast()));

        // The seeded rows are 0 to 2, so the new request is the fourth. 4 to 8 March 2030 runs
        // Monday to Friday and is stored as 5 days with the note from fill and an uploads/ path,
        // and isApproved stays null until someone decides.
        List<String> rows = Backend.rows("dayOffs");
        assertEquals(4, rows.size());
        String row = rows.get(3);
        assertTrue(row, row.contains("\"employeeID\":2,\"constantaID\":2,\"start\":\"2030-03-04T00:00:00\",\"end\":\"2030-03-08T00:00:00\",\"howManyDays\":5,\"note\":\"Kontrol ke dokter\",\"path\":\"uploads/"));
        assertTrue(row, row.contains("\"isApproved\":null"));
    }

    @Test
    public void requestChecksBlankFieldsAndTheQuota() throws Exception {
        ListCutiActivity cuti = dayOffs("staf@example.com", "staf123");
        View form = openCreateForm(cuti);
        // Sending the empty form flags all three required fields at the same time.
        form.findViewById(R.id.mButtonSend).performClick();
        assertEquals(cuti.getString(R.string.start_date_blank), error(form, R.id.mEdtMulai));
        assertEquals(cuti.getString(R.string.end_date_blank), error(form, R.id.mEdtSelesai));
        assertEquals(cuti.getString(R.string.reason_blank), error(form, R.id.mKeperluan));

        // 15 working days are more than the 12 of the yearly quota
        fill(cuti, form, new int[]{2030, 2, 4}, new int[]{2030, 2, 22});
        // The range of 4 to 22 March is refused with the loading_error toast, and no row is added,
        // so the count stays at the seeded 3.
        form.findViewById(R.id.mButtonSend).performClick();
        waitUntil(() -> cuti.getString(R.string.loading_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, Backend.rows("dayOffs").size());
    }

    @Test
    public void theActivitiesDayOffFormChecksItsFieldsThenSends() throws Exception {
        ListCutiActivity cuti = dayOffs("staf@example.com", "staf123");
        // The activity form is shown directly, under the same tag that the dialog helper looks up.
        new CreateActivityFragment().show(cuti.getFragmentManager(), "Image Dialog");
        View form = dialog(cuti, "Image Dialog", CreateActivityFragment.class);
        form.findViewById(R.id.mButtonSend).performClick();
        // The empty note is the error this form reports on a blank send.
        assertEquals(cuti.getString(R.string.note_blank), error(form, R.id.mEdtNote));
        // The kind field is clicked again on each poll until its list dialog opens, because fill
        // then picks from ShadowDialog.getLatestDialog().
        waitUntil(() -> {
            form.findViewById(R.id.mKeperluan).performClick();
            return ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog;
        });
        fill(cuti, form, new int[]{2030, 2, 4}, new int[]{2030, 2, 8});
        // {2030, 2, 8} shows as 08 March 2030, and the stored row counts 5 days as on the plain
        // form.
        assertEquals("08 March 2030", text(form, R.id.mEdtSelesai));
        form.findViewById(R.id.mButtonSend).performClick();
        waitUntil(() -> cuti.getString(R.string.dayoff_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.rows("dayOffs").get(3).contains("\"start\":\"2030-03-04T00:00:00\",\"end\":\"2030-03-08T00:00:00\",\"howManyDays\":5"));
    }

    @Test
    public void myListAndTeamListFollowTheFilter() throws Exception {
        ListCutiActivity cuti = dayOffs("manajer@example.com", "manajer123");
        RecyclerView mine = list(cuti, MyCutiFragment.class);
        RecyclerView team = list(cuti, ListCutiFragment.class);
        // the dashboard leaves the lists on the waiting requests
        waitUntil(() -> team.getAdapter().getItemCount() == 1);
        // The manager's single waiting team request is the seeded one noted Urusan pribadi, and
        // the manager has none of their own waiting.
        assertEquals("Urusan pribadi", rowText(team, 0, R.id.mTxtNote));
        assertEquals(0, mine.getAdapter().getItemCount());

        View filter = openFilter(cuti, renteza.direksi.hras.fragment.FilterDayOffFragment.class);
        ((EditText) filter.findViewById(R.id.mEdtSearch)).setText("siti");
        filter.findViewById(R.id.mEdtStatus).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        filterDates(cuti, filter, new int[]{2024, 3, 1}, new int[]{2024, 3, 30});
        filter.findViewById(R.id.mButtonSearch).performClick();
        // Both conditions must hold together. The text siti, the chosen status and 1 to 30 April
        // 2024 (month 3 is April) leave the one row Acara keluarga.
        waitUntil(() -> list(cuti, ListCutiFragment.class).getAdapter().getItemCount() == 1
                && "Acara keluarga".equals(rowText(list(cuti, ListCutiFragment.class), 0, R.id.mTxtNote)));
        assertEquals("DISETUJUI", rowText(list(cuti, ListCutiFragment.class), 0, R.id.mTxtStatus));
    }

    @Test
    public void filterChecksItsDatesAndStaffHasNoTeamList() throws Exception {
        ListCutiActivity cuti = dayOffs("staf@example.com", "staf123");
        // Staff have no team list, so that tab only shows the no-access text.
        assertEquals("Tidak ada hak akses", text(view(cuti, ListCutiFragment.class), R.id.textNoInternet));

        View filter = openFilter(cuti, renteza.direksi.hras.fragment.FilterDayOffFragment.class);
        // Only a start date of 1 May 2024 is set, so the search flags the empty end date.
        filterDates(cuti, filter, new int[]{2024, 4, 1}, null);
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertEquals("Tanggal harus diisi", error(filter, R.id.mEdtSelesai));
        // The end is now 1 April 2024 and the start from the previous call stays, so the start is
        // after the end and a toast refuses the search.
        filterDates(cuti, filter, null, new int[]{2024, 3, 1});
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertTrue(ShadowToast.showedCustomToast("Tanggal mulai lebih besar dari tanggal selesai", android.R.id.message));
    }

    @Test
    public void viewAndCancelMyWaitingRequest() throws Exception {
        ListCutiActivity cuti = dayOffs("staf@example.com", "staf123");
        RecyclerView mine = list(cuti, MyCutiFragment.class);
        waitUntil(() -> mine.getAdapter().getItemCount() == 1);
        // The intent is peeked and not taken, so it can also build stale: a second screen on the
        // same request that stays open while detail cancels it.
        tap(mine, rowAt(mine, 0));
        Intent open = shadowOf(cuti).peekNextStartedActivity();
        DetailCutiKuActivity detail = (DetailCutiKuActivity) next(cuti, DetailCutiKuActivity.class);
        DetailCutiKuActivity stale = Robolectric.buildActivity(DetailCutiKuActivity.class, open).setup().get();
        // Both screens must have loaded the request before either one acts.
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE
                && stale.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("MENUNGGU", text(detail, R.id.mTxtStatus));
        assertEquals("Cuti Tahunan", text(detail, R.id.mTxtReason));
        // The seeded waiting request is one day of annual leave.
        assertEquals("1 Hari", text(detail, R.id.mTxtHowManyDay));

        // Delete asks for confirmation first. Its positive button sends the cancellation, a
        // success SweetAlert follows, and the row with dayOffID 3 is then gone.
        detail.findViewById(R.id.prosesDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        alert(SweetAlertDialog.SUCCESS_TYPE);
        assertFalse(Backend.rows("dayOffs").toString().contains("\"dayOffID\":3"));

        // a screen left open on the cancelled request is refused
        stale.findViewById(R.id.prosesDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        alert(SweetAlertDialog.ERROR_TYPE);
    }

    @Test
    public void approveATeamRequest() throws Exception {
        HomeActivity boss = login("manajer@example.com", "manajer123");
        DetailCutiActivity detail = teamRequest(boss);
        View dialog = openApprove(detail);
        // the seeded approved days are of an earlier year
        waitUntil(() -> "Tidak ada data Tidak masuk kerja".equals(text(dialog, R.id.txtLastTitle)));
        ((EditText) dialog.findViewById(R.id.mEdtNote)).setText("Silakan");
        // Approving also passes through a confirmation dialog before anything is sent.
        dialog.findViewById(R.id.btnUpdate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        alert(SweetAlertDialog.SUCCESS_TYPE);
        // Index 2 is the waiting request that teamRequest opened. It now records approval by usr-1
        // and the note typed above.
        String row = Backend.rows("dayOffs").get(2);
        assertTrue(row, row.contains("\"isApproved\":true,\"approverID\":\"usr-1\"") && row.contains("\"comment\":\"Silakan\""));

        // Logging out returns to LoginActivity, so the staff account can log in to a fresh
        // dashboard.
        shadowOf(boss).clickMenuItem(R.id.action_logout);
        next(boss, LoginActivity.class);
        HomeActivity staff = login("staf@example.com", "staf123");
        TextView approved = staff.findViewById(R.id.mTxtCutiDiterima);
        // The tile shows - until its counts load. After that it must hold 2 approved and 0
        // waiting.
        waitUntil(() -> !approved.getText().toString().equals("-"));
        assertEquals("2", approved.getText().toString().trim());
        assertEquals("0", text(staff, R.id.mTxtCutiMenunggu).trim());
    }

    @Test
    public void approvalNeedsANoteAndIsRefusedOnceDecided() throws Exception {
        DetailCutiActivity detail = teamRequest(login("manajer@example.com", "manajer123"));
        // stale is built from the same intent and waited on until its decision button shows, so it
        // still offers a decision after detail has rejected the request.
        DetailCutiActivity stale = Robolectric.buildActivity(DetailCutiActivity.class, detail.getIntent()).setup().get();
        waitUntil(() -> stale.findViewById(R.id.prosesRequest).getVisibility() == View.VISIBLE);
        View dialog = openApprove(detail);
        // Rejecting without a note only sets the field error, and no confirmation opens.
        dialog.findViewById(R.id.btnDel).performClick();
        assertEquals("Catatan harus diisi", error(dialog, R.id.mEdtNote));
        ((EditText) dialog.findViewById(R.id.mEdtNote)).setText("Bentrok dengan audit");
        dialog.findViewById(R.id.btnDel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        alert(SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(Backend.rows("dayOffs").get(2).contains("\"isApproved\":false"));

        // The late approval from stale is refused with the loading_error toast, and the row keeps
        // isApproved false.
        View late = openApprove(stale);
        ((EditText) late.findViewById(R.id.mEdtNote)).setText("Silakan");
        late.findViewById(R.id.btnUpdate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.showedCustomToast(stale.getString(R.string.loading_error), android.R.id.message));
        assertTrue(Backend.rows("dayOffs").get(2).contains("\"isApproved\":false"));
    }

    @Test
    public void oneEmployeesDayOffsFromTheSummaryTab() throws Exception {
        HomeActivity home = login("staf@example.com", "staf123");
        shadowOf(home).clickMenuItem(R.id.action_profile);
        DetailEmployeActivity profile = (DetailEmployeActivity) next(home, DetailEmployeActivity.class);
        // The summary tab is found by type among the profile's fragments. If none is there, the
        // click below throws.
        Fragment summary = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof SummaryFragment) summary = f;
        }
        summary.getView().findViewById(R.id.llDayoff).performClick();
        SelectedDayoffActivity selected = (SelectedDayoffActivity) next(profile, SelectedDayoffActivity.class);
        RecyclerView rows = selected.findViewById(R.id.my_recycler_view);
        // The staff account's three requests are listed, with Urusan pribadi first and a rejected
        // one second, each under the employee's name.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Urusan pribadi", rowText(rows, 0, R.id.mTxtNote));
        assertEquals("DITOLAK", rowText(rows, 1, R.id.mTxtStatus));
        assertEquals("Siti Rahmawati", rowText(rows, 0, R.id.mTxtJudul));
    }

    /**
     * This logs in and goes straight to the leave list.
     */
    private static ListCutiActivity dayOffs(String email, String password) throws Exception {
        return dayOffs(login(email, password));
    }

    /** The dashboard's leave tile. */
    private static ListCutiActivity dayOffs(HomeActivity home) throws Exception {
        home.findViewById(R.id.mLayoutCuti).performClick();
        return (ListCutiActivity) next(home, ListCutiActivity.class);
    }

    /** The manager opens the waiting request of the team list. */
    private static DetailCutiActivity teamRequest(HomeActivity manager) throws Exception {
        ListCutiActivity cuti = dayOffs(manager);
        RecyclerView team = list(cuti, ListCutiFragment.class);
        // The helper waits for the one waiting row, then for the detail's decision button, which
        // shows once the request has loaded.
        waitUntil(() -> team.getAdapter().getItemCount() == 1);
        tap(team, rowAt(team, 0));
        DetailCutiActivity detail = (DetailCutiActivity) next(cuti, DetailCutiActivity.class);
        waitUntil(() -> detail.findViewById(R.id.prosesRequest).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Clicking the decision button shows the approve dialog under the Image Dialog tag, and its
     * view is returned.
     */
    private static View openApprove(DetailCutiActivity detail) {
        detail.findViewById(R.id.prosesRequest).performClick();
        return dialog(detail, "Image Dialog", ApproveCutiFragment.class);
    }

    private static View openCreateForm(ListCutiActivity cuti) throws Exception {
        // The create form opens from the floating button on the own-requests tab.
        view(cuti, MyCutiFragment.class).findViewById(R.id.fab).performClick();
        View form = dialog(cuti, "Image Dialog", CreateCutiFragment.class);
        // the kinds come from the server
        waitUntil(() -> {
            form.findViewById(R.id.mKeperluan).performClick();
            return ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog;
        });
        return form;
    }

    /** Picks "Sakit", the range through the date picker and a note. */
    private static void fill(Activity activity, View form, int[] start, int[] end) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Only the start field is clicked, and pick is given both dates, so the end date comes
        // through the same picker flow.
        form.findViewById(R.id.mEdtMulai).performClick();
        pick(activity, start, end);
        ((EditText) form.findViewById(R.id.mEdtNote)).setText("Kontrol ke dokter");
    }
}
