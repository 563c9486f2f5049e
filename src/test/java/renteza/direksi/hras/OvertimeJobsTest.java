/*
 * Drives the overtime screens through Robolectric against the server whose tables Backend.rows
 * reads. The tests log in, open OvertimeActivity from the dashboard tile, send and validate
 * requests, filter the lists, and view, delete and approve requests. Each result is checked both
 * on screen and in the "overtimes" rows. The private helpers chain together: overtime logs in and
 * opens the screen, form opens the request dialog, and fill uses pick for both times and
 * choosePhoto for the picture. rows and tap read and press list rows. Almost every click is
 * followed by a wait on a condition or by idling the main looper before anything is asserted.
 */
package renteza.direksi.hras;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;
import renteza.direksi.hras.fragment.ApproveLemburFragment;
import renteza.direksi.hras.fragment.ListLemburFragment;
import renteza.direksi.hras.fragment.MyLemburFragment;

public class OvertimeJobsTest extends BackendTest {

    @Test
    public void requestOvertimeFromTheDashboardTile() throws Exception {
        // The staff account has one waiting request, so the test waits for the dashboard's waiting
        // counter to read "1" before tapping the overtime tile.
        HomeActivity home = login("staf@example.com", "staf123");
        TextView waiting = home.findViewById(R.id.mTxtLemburMenunggu);
        waitUntil(() -> waiting.getText().toString().trim().equals("1"));
        home.findViewById(R.id.mLayoutOvertime).performClick();
        OvertimeActivity overtime = (OvertimeActivity) next(home, OvertimeActivity.class);
        // the dashboard set the lists' filter to the waiting requests
        assertEquals("[Persiapan audit MENUNGGU]", rows(list(overtime, MyLemburFragment.class), 1).toString());

        // Yesterday from 18:00 to 20:00; pick always sets the minutes to zero, so the stored times
        // read T18:00:00 and T20:00:00.
        LocalDate day = LocalDate.now().minusDays(1);
        View form = fill(overtime, day, 18, 20, "Rilis aplikasi");
        form.findViewById(R.id.mButtonSend).performClick();
        SweetAlertDialog done = alert(SweetAlertDialog.SUCCESS_TYPE);
        // Index 4 is the fifth row: four rows exist before this request, as the next test's count
        // of 5 after one insert confirms.
        String row = Backend.rows("overtimes").get(4);
        assertTrue(row, row.contains("\"employeeID\":2,\"dateStart\":\"" + day + "T18:00:00\",\"dateEnd\":\"" + day
                + "T20:00:00\",\"note\":\"Rilis aplikasi\",\"filePath\":\"uploads/"));
        // Confirming the success alert leads to a fresh OvertimeActivity whose "Lembur Ku" list
        // puts the new request above the older waiting one.
        done.findViewById(R.id.confirm_button).performClick();
        OvertimeActivity back = (OvertimeActivity) next(overtime, OvertimeActivity.class);
        assertEquals("[Rilis aplikasi MENUNGGU, Persiapan audit MENUNGGU]", rows(list(back, MyLemburFragment.class), 2).toString());
    }

    @Test
    public void requestChecksBlanksTimesAndTheServersRefusalOfAnOverlap() throws Exception {
        OvertimeActivity overtime = overtime("staf@example.com", "staf123");
        View form = form(overtime);
        // Sending the untouched form checks each required input: errors on the start, end and note
        // fields, and a toast for the missing photo.
        form.findViewById(R.id.mButtonSend).performClick();
        assertEquals(overtime.getString(R.string.start_date_blank), error(form, R.id.mEdtMulai));
        assertEquals(overtime.getString(R.string.end_date_blank), error(form, R.id.mEdtSelesai));
        assertEquals(overtime.getString(R.string.note_blank), error(form, R.id.mEdtNote));
        assertTrue(ShadowToast.showedCustomToast("Silakan pilih foto terlebih dahulu", android.R.id.message));

        LocalDate day = LocalDate.now().minusDays(2);
        // Two days back, 20:00 to 18:00: an end before the start is refused with a toast; moving
        // the end to 22:00 gives 20:00–22:00, which is sent and brings the table to 5 rows.
        form = fill(overtime, day, 20, 18, "Lembur ganda");
        form.findViewById(R.id.mButtonSend).performClick();
        assertTrue(ShadowToast.showedCustomToast("Waktu selesai harus lebih besar dari waktu mulai", android.R.id.message));
        pick(form.findViewById(R.id.mEdtSelesai), day, 22);
        form.findViewById(R.id.mButtonSend).performClick();
        alert(SweetAlertDialog.SUCCESS_TYPE).findViewById(R.id.confirm_button).performClick();
        assertEquals(5, Backend.rows("overtimes").size());

        // the same hours asked again overlap the request just made
        OvertimeActivity back = (OvertimeActivity) next(overtime, OvertimeActivity.class);
        // 19:00–21:00 overlaps the stored 20:00–22:00 by an hour, so the server refuses it; next
        // is still expected to find an OvertimeActivity, then the loading_error toast shows and
        // the table stays at 5 rows.
        fill(back, day, 19, 21, "Lembur ganda").findViewById(R.id.mButtonSend).performClick();
        next(back, OvertimeActivity.class);
        assertTrue(ShadowToast.showedCustomToast(back.getString(R.string.loading_error), android.R.id.message));
        assertEquals(5, Backend.rows("overtimes").size());
    }

    @Test
    public void teamListAndMyListWithTheFilter() throws Exception {
        // The manager sees two waiting requests in the team tab, while their own tab ends on its
        // no-data text.
        OvertimeActivity overtime = overtime("manajer@example.com", "manajer123");
        RecyclerView team = list(overtime, ListLemburFragment.class);
        assertEquals("[Stok opname MENUNGGU, Persiapan audit MENUNGGU]", rows(team, 2).toString());
        waitUntil(() -> noData(overtime, MyLemburFragment.class).getVisibility() == View.VISIBLE);

        View filter = filter(overtime);
        // The filter opens on the status "Menunggu"; item 0 of the status list is the choice the
        // saved filter later records as "0".
        assertEquals("Menunggu", text(filter, R.id.mEdtStatus));
        filter.findViewById(R.id.mEdtStatus).performClick();
        ListView statuses = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        statuses.performItemClick(null, 0, 0);
        // Month 4 is May, counted from zero as the date picker does.
        pickDate(overtime, filter.findViewById(R.id.mEdtMulai), 2024, 4, 9);
        pickDate(overtime, filter.findViewById(R.id.mEdtSelesai), 2024, 4, 20);
        ((EditText) filter.findViewById(R.id.mEdtSearch)).setText("andi");
        filter.findViewById(R.id.mButtonSearch).performClick();
        // all statuses from the 9th to the 20th of May, of Andi
        assertEquals("[Perbaikan server gudang DITOLAK]", rows(team, 1).toString());
        // The filter is kept in the default preferences under pref_dayoff_status, here "0" for the
        // first status item.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(overtime).getString(overtime.getString(R.string.pref_dayoff_status), ""));
    }

    @Test
    public void filterNeedsBothDatesInOrderAndTheTeamListThePermission() throws Exception {
        OvertimeActivity overtime = overtime("staf@example.com", "staf123");
        // The staff account has no right to the team list, so its tab shows the no-access text
        // instead of rows.
        assertEquals("Tidak ada hak akses", noData(overtime, ListLemburFragment.class).getText().toString());

        View filter = filter(overtime);
        pickDate(overtime, filter.findViewById(R.id.mEdtMulai), 2024, 4, 20);
        // With only a start date, the search marks the end field; with the end (9 May) before the
        // start (20 May), a toast refuses it.
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertEquals("Tanggal harus diisi", error(filter, R.id.mEdtSelesai));
        pickDate(overtime, filter.findViewById(R.id.mEdtSelesai), 2024, 4, 9);
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertTrue(ShadowToast.showedCustomToast("Tanggal mulai lebih besar dari tanggal selesai", android.R.id.message));
        // Neither refused search saved the filter, so the stored start date is still empty.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(overtime).getString(overtime.getString(R.string.pref_dayoff_start), ""));
    }

    @Test
    public void viewAndDeleteMyWaitingRequest() throws Exception {
        DetailLemburKuActivity detail = myDetail();
        // The request lasts 90 minutes, shown as 1 jam and 30 menit: 90 / 60 = 1 with 30 left.
        assertEquals("1 jam 30 menit ( Total 90 menit )", text(detail, R.id.txtDurasi));
        assertEquals("Persiapan audit", text(detail, R.id.mTxtNote));
        // Delete asks for confirmation first; after the success alert is confirmed the row is gone
        // and the list returns to its no-data state.
        detail.findViewById(R.id.prosesDelete).performClick();
        confirm();
        alert(SweetAlertDialog.SUCCESS_TYPE).findViewById(R.id.confirm_button).performClick();
        // The trailing comma keeps the check from matching ids such as 20 or 21.
        assertFalse(Backend.rows("overtimes").toString().contains("\"overtimeID\":2,"));
        OvertimeActivity back = (OvertimeActivity) next(detail, OvertimeActivity.class);
        waitUntil(() -> noData(back, MyLemburFragment.class).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deleteIsRefusedOnceTheRequestWasDecided() throws Exception {
        DetailLemburKuActivity detail = myDetail();
        // Request 2 is approved through the API before the delete is confirmed, so the server
        // answers with the GAGAL error alert and the row stays second in the table.
        approveElsewhere(2);
        detail.findViewById(R.id.prosesDelete).performClick();
        confirm();
        assertEquals("GAGAL", alert(SweetAlertDialog.ERROR_TYPE).getTitleText());
        assertTrue(Backend.rows("overtimes").get(1).contains("\"overtimeID\":2,"));
    }

    @Test
    public void approveATeamRequest() throws Exception {
        OvertimeActivity overtime = overtime("manajer@example.com", "manajer123");
        ApproveLemburFragment approve = approveDialog(overtime);
        View dialog = approve.getView();
        TextView month = dialog.findViewById(R.id.txtLastTitle);
        // The summary line ends with the month's total; 120 minutes read as 2 jam 0 menit, since
        // 120 / 60 = 2 with nothing left.
        waitUntil(() -> month.getText().toString().endsWith("2 jam 0 menit ( Total 120 menit )"));
        ((EditText) dialog.findViewById(R.id.mEdtNote)).setText("Silakan");
        // btnUpdate with a note, once confirmed, stores isApproved true, approver usr-1 and the
        // note as comment on row 1.
        dialog.findViewById(R.id.btnUpdate).performClick();
        confirm();
        alert(SweetAlertDialog.SUCCESS_TYPE).findViewById(R.id.confirm_button).performClick();
        String row = Backend.rows("overtimes").get(1);
        assertTrue(row, row.contains("\"isApproved\":true,\"approverID\":\"usr-1\"") && row.contains("\"comment\":\"Silakan\""));
        OvertimeActivity back = (OvertimeActivity) next(approve.getActivity(), OvertimeActivity.class);
        // The decided request leaves the team list, which shows waiting requests, so one row
        // remains.
        assertEquals("[Stok opname MENUNGGU]", rows(list(back, ListLemburFragment.class), 1).toString());
    }

    @Test
    public void approveNeedsANoteAndIsRefusedOnceDecidedElsewhere() throws Exception {
        OvertimeActivity overtime = overtime("manajer@example.com", "manajer123");
        View dialog = approveDialog(overtime).getView();
        // btnDel with an empty note is stopped by the field error before any prompt is confirmed.
        dialog.findViewById(R.id.btnDel).performClick();
        assertEquals("Catatan harus diisi", error(dialog, R.id.mEdtNote));
        ((EditText) dialog.findViewById(R.id.mEdtNote)).setText("Tidak perlu");
        // After request 2 is approved elsewhere, the confirmed btnDel call fails: the toast is
        // loading_error and the row keeps isApproved true.
        approveElsewhere(2);
        dialog.findViewById(R.id.btnDel).performClick();
        confirm();
        waitUntil(() -> ShadowToast.showedCustomToast(overtime.getString(R.string.loading_error), android.R.id.message));
        assertTrue(Backend.rows("overtimes").get(1).contains("\"isApproved\":true"));
    }

    @Test
    public void oneEmployeesOvertimeFromTheirSummary() throws Exception {
        HomeActivity home = login("manajer@example.com", "manajer123");
        // as DetailEmployeActivity stores the employee its summary card shows
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString(home.getString(R.string.pref_employeeid_view), "3").apply();
        // SelectedOvertimeActivity is built directly and reads employee 3 from that preference;
        // its list shows two requests, and row 1 is the refused one.
        SelectedOvertimeActivity selected = Robolectric.buildActivity(SelectedOvertimeActivity.class).setup().get();
        RecyclerView list = selected.findViewById(R.id.my_recycler_view);
        assertEquals("[Stok opname MENUNGGU, Perbaikan server gudang DITOLAK]", rows(list, 2).toString());
        tap(list, 1);
        DetailLemburActivity detail = (DetailLemburActivity) next(selected, DetailLemburActivity.class);
        // The detail fills in after loading, so its status is awaited before the comment is read.
        waitUntil(() -> text(detail, R.id.mTxtStatus).equals("DITOLAK"));
        assertEquals("Tidak ada surat tugas", text(detail, R.id.txtComment));
    }

    /** Logs in and opens the overtime screen from the dashboard's tile. */
    private static OvertimeActivity overtime(String email, String password) throws Exception {
        HomeActivity home = login(email, password);
        home.findViewById(R.id.mLayoutOvertime).performClick();
        return (OvertimeActivity) next(home, OvertimeActivity.class);
    }

    /** The staff member's waiting request, opened from "Lembur Ku". */
    private static DetailLemburKuActivity myDetail() throws Exception {
        OvertimeActivity overtime = overtime("staf@example.com", "staf123");
        RecyclerView mine = list(overtime, MyLemburFragment.class);
        // rows is called only to wait until the single row is laid out, so that tap finds its view
        // holder.
        rows(mine, 1);
        tap(mine, 0);
        DetailLemburKuActivity detail = (DetailLemburKuActivity) next(overtime, DetailLemburKuActivity.class);
        waitUntil(() -> text(detail, R.id.mTxtStatus).equals("MENUNGGU"));
        // A waiting request must show the delete button, which both delete tests rely on.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.prosesDelete).getVisibility());
        return detail;
    }

    /** The approve dialog of Siti's waiting request, from the team list. */
    private static ApproveLemburFragment approveDialog(OvertimeActivity overtime) throws Exception {
        RecyclerView team = list(overtime, ListLemburFragment.class);
        // Row 1 of the two waiting team rows is tapped; the approve button is awaited until
        // visible, and executePendingTransactions attaches the dialog fragment so the tag lookup
        // finds it.
        rows(team, 2);
        tap(team, 1);
        DetailLemburActivity detail = (DetailLemburActivity) next(overtime, DetailLemburActivity.class);
        View approve = detail.findViewById(R.id.prosesRequest);
        waitUntil(() -> approve.getVisibility() == View.VISIBLE);
        approve.performClick();
        detail.getFragmentManager().executePendingTransactions();
        return (ApproveLemburFragment) detail.getFragmentManager().findFragmentByTag("Image Dialog");
    }

    /** The manager decides the request on another device, through the stand-in's API. */
    private static void approveElsewhere(long id) throws Exception {
        // Form fields id, isApprove and comment are posted with the manager's token; execute
        // blocks until the answer arrives, so the decision is stored before the caller's next
        // step, and close releases the response.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", String.valueOf(id))
                .addFormDataPart("isApprove", "true").addFormDataPart("comment", "Disetujui").build();
        new OkHttpClient().newCall(new Request.Builder().url(RuntimeEnvironment.getApplication().getString(R.string.base_url) + "api/Overtimes/Approve")
                .header("Authorization", Backend.tokenFor("manajer@example.com")).post(body).build()).execute().close();
    }

    private static TextView noData(AppCompatActivity activity, Class<? extends Fragment> tab) {
        // The tab fragment's no-data text view, used both for empty lists and for the no-access
        // message.
        return view(activity, tab).findViewById(R.id.textNoInternet);
    }

    /** Waits for count rows and returns each row's note and status as shown. */
    private static List<String> rows(RecyclerView list, int count) throws Exception {
        // The adapter count can match before rows are bound, so the main looper runs 100 ms more;
        // findViewHolderForAdapterPosition returns null for a position not yet laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each entry is note, space, status, for example "Persiapan audit MENUNGGU".
            rows.add(text(row, R.id.mTxtNote) + " " + text(row, R.id.mTxtStatus));
        }
        return rows;
    }

    /** Taps a row as a finger would. */
    private static void tap(RecyclerView list, int position) {
        // The position must already be laid out, which callers ensure by calling rows first.
        tap(list, list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** "Ya" in the "Apakah Anda yakin ?" prompt. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper before the caller looks for the
        // next dialog.
        shadowOf(getMainLooper()).idle();
    }

    /** The "Lembur Ku" tab's FAB: the request form. */
    private static View form(OvertimeActivity overtime) {
        view(overtime, MyLemburFragment.class).findViewById(R.id.fab).performClick();
        // Without executePendingTransactions the dialog fragment isn't attached yet and the tag
        // lookup finds nothing.
        overtime.getFragmentManager().executePendingTransactions();
        return overtime.getFragmentManager().findFragmentByTag("Image Dialog").getView();
    }

    /** The request form with the day's hours, the note and a photo. */
    private static View fill(OvertimeActivity overtime, LocalDate day, int from, int to, String note) throws Exception {
        View form = form(overtime);
        pick(form.findViewById(R.id.mEdtMulai), day, from);
        pick(form.findViewById(R.id.mEdtSelesai), day, to);
        ((EditText) form.findViewById(R.id.mEdtNote)).setText(note);
        choosePhoto(overtime, form.findViewById(R.id.mImageChoose));
        return form;
    }

    /** Taps the field until the server time bounds the date picker, then picks the day and hour:00. */
    private static void pick(View field, LocalDate day, int hour) throws Exception {
        waitUntil(() -> {
            field.performClick();
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof DatePickerDialog && latest.isShowing();
        });
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so a LocalDate in May (month value 5) is set as 4.
        date.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date dialog's positive click open the TimePickerDialog, which is then
        // the latest dialog.
        shadowOf(getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class, null);
        picker.setHour(hour);
        // Minutes are forced to zero, so an hour of 18 yields 18:00.
        picker.setMinute(0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Grants storage, taps the photo box and picks an image in the cropper's chooser. */
    private static void choosePhoto(Activity host, View chooser) throws Exception {
        // Storage permission is granted before the click, which then starts the cropper for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chooser.performClick();
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        // The cropper is built with the exact intent the host started, and it in turn starts its
        // own chooser for a result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        File photo = File.createTempFile("lembur", ".png");
        // A 40×30 RGB PNG in a temp file serves as the chosen picture.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        ShadowActivity.IntentForResult chooserIntent = shadowOf(cropper).getNextStartedActivityForResult();
        // The chooser's answer goes to the cropper; the cropper's result code and intent are then
        // returned to the host under the crop intent it started, as when the cropper finishes.
        shadowOf(cropper).receiveResult(chooserIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(host).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

}
