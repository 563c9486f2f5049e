/*
 * Robolectric tests drive the attendance-request screens end to end against the Backend fixture. A
 * staff member files a request with a selfie and a simulated location fix, and a manager filters
 * the team list and approves or rejects. The owner opens and deletes a waiting request. Each test
 * signs in through open, which grants permissions and clicks the home menu item, then reaches
 * tabs, lists and dialogs through helpers that idle the main looper or wait until adapters hold
 * the expected rows. Seeded rows from requests() are added before the screens open, and assertions
 * read the stored rows as raw JSON strings.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;
import renteza.direksi.hras.fragment.ApproveRequestAttendanceFragment;
import renteza.direksi.hras.fragment.CreateRequestAttendanceFragment;
import renteza.direksi.hras.fragment.FilterRequestAttendanceFragment;
import renteza.direksi.hras.fragment.ListRequestAttendanceFragment;
import renteza.direksi.hras.fragment.MyRequestAttendanceFragment;

/**
 * Uses the inherited helpers login, next, text, tap, find and waitUntil, which work against the
 * same Backend fixture this class seeds and reads.
 */
public class RequestAttendanceJobsTest extends BackendTest {

    @Test
    public void requestWithSelfieAndLocationIsStoredAndListed() throws Exception {
        RequestAttendanceActivity requests = open("staf@example.com", "staf123");
        // A staff login has no right to the team tab, so that tab shows its no-access text instead
        // of a list.
        assertEquals("Tidak ada hak akses", text(tab(requests, ListRequestAttendanceFragment.class).getView(), R.id.textNoInternet));
        // The fix is simulated before the form opens, so a location is already known when send is
        // pressed; the no-location path is covered by the next test.
        locate(-6.2003, 106.8169);
        View form = create(requests);
        // The form starts the camera by itself on opening, so this only completes that pending
        // request; the photo must exist before sending or no upload path is stored.
        takeSelfie(requests);
        ((EditText) form.findViewById(R.id.mEdtDescription)).setText("Lupa absen masuk");
        form.findViewById(R.id.mButtonSend).performClick();
        SweetAlertDialog done = shownAlert(SweetAlertDialog.SUCCESS_TYPE);

        // The newest row is the request just sent; it is stored as a check-in (IN) with isRequest
        // true and isApproved null, meaning undecided.
        String row = last(Backend.rows("attendances"));
        assertTrue(row, row.contains("\"inOut\":\"IN\"") && row.contains("\"note\":\"Lupa absen masuk\"")
                && row.contains("\"latitude\":-6.2003") && row.contains("\"isRequest\":true") && row.contains("\"isApproved\":null"));
        // A photoUrl under uploads/ shows the picture went to the server together with the row.
        assertTrue(row, row.contains("\"photoUrl\":\"uploads/"));
        // Confirming the success alert starts the requests screen again, and next() picks that new
        // instance up; its own tab then lists exactly the one new request as waiting (MENUNGGU).
        done.findViewById(R.id.confirm_button).performClick();
        RecyclerView mine = list(tab((RequestAttendanceActivity) next(requests, RequestAttendanceActivity.class), MyRequestAttendanceFragment.class), 1);
        assertEquals("Pengajuan Kehadiran", text(mine.getChildAt(0), R.id.txtVia));
        assertEquals("MENUNGGU", text(mine.getChildAt(0), R.id.mTxtStatus));
    }

    @Test
    public void missingLocationEmptyNoteAndRefusalSendNothing() throws Exception {
        // No locate() call here, so the first send runs with no fix at all.
        RequestAttendanceActivity requests = open("staf@example.com", "staf123");
        View form = create(requests);
        EditText note = form.findViewById(R.id.mEdtDescription);
        note.setText("Lupa absen masuk");
        form.findViewById(R.id.mButtonSend).performClick();
        // With a note filled in but no location, sending stops at the location toast.
        assertTrue(ShadowToast.showedCustomToast("Gagal mendapatkan lokasi. Silahkan coba beberapa saat lagi", android.R.id.message));

        locate(-6.2003, 106.8169);
        note.setText("");
        form.findViewById(R.id.mButtonSend).performClick();
        // An empty note only sets a field error; the row count taken next is the baseline for the
        // sends that follow.
        assertEquals("Keterangan harap diisi", String.valueOf(note.getError()));
        int rows = Backend.rows("attendances").size();

        note.setText("Lupa absen masuk");
        form.findViewById(R.id.mButtonSend).performClick();
        // The first valid send succeeds; pressing send again on the same form gives an error
        // alert, and the count shows that exactly one row was added.
        shownAlert(SweetAlertDialog.SUCCESS_TYPE);
        form.findViewById(R.id.mButtonSend).performClick();
        shownAlert(SweetAlertDialog.ERROR_TYPE);
        assertEquals(rows + 1, Backend.rows("attendances").size());
    }

    @Test
    public void teamListFollowsTheFilter() throws Exception {
        // Seeds the four requests before the manager signs in, so the team list holds all of them.
        requests();
        RequestAttendanceActivity requests = open("manajer@example.com", "manajer123");
        ListRequestAttendanceFragment team = tab(requests, ListRequestAttendanceFragment.class);
        // Row 0 is the 14 May request and row 1 the 13 May one, so the second laid-out row belongs
        // to employee 3.
        assertEquals("Andi Wijaya", text(list(team, 4).getChildAt(1), R.id.mTxtJudul));

        FilterRequestAttendanceFragment filter = filter(requests);
        // The range runs from 12 to 14 May; the end day is inclusive, since request 101 at 08:40
        // on the 14th still matches.
        pick(requests, filter.getView().findViewById(R.id.mEdtMulai), 12);
        pick(requests, filter.getView().findViewById(R.id.mEdtSelesai), 14);
        // Opens the status chooser; picking item 1 keeps only waiting requests, as the MENUNGGU
        // status asserted below shows.
        filter.getView().findViewById(R.id.mEdtStatus).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) filter.getView().findViewById(R.id.mEdtSearch)).setText("siti");
        // Of employee 2's requests, 101 (14 May, waiting) and 104 (12 May, rejected) fall in the
        // range. The status choice drops 104, so one row remains.
        filter.getView().findViewById(R.id.mButtonSearch).performClick();
        RecyclerView shown = list(team, 1);
        assertEquals("Siti Rahmawati", text(shown.getChildAt(0), R.id.mTxtJudul));
        assertEquals("MENUNGGU", text(shown.getChildAt(0), R.id.mTxtStatus));
    }

    @Test
    public void anotherEmployeesRequestOpenedByItsIdOffersTheirContact() throws Exception {
        requests();
        login("manajer@example.com", "manajer123");
        // The id arrives as a string in the body extra; request 101 belongs to employee 2, not to
        // the signed-in manager.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), DetailRequestAttendanceKuActivity.class).putExtra("body", "101");
        DetailRequestAttendanceKuActivity detail = Robolectric.buildActivity(DetailRequestAttendanceKuActivity.class, push).setup().get();
        // The scroll view turns visible only after the request has loaded, so the listener check
        // waits for it.
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // A click listener on the images layout is what this test treats as the offer to contact
        // the request's owner.
        assertTrue(detail.findViewById(R.id.mLayoutImages).hasOnClickListeners());
    }

    @Test
    public void filterNeedsBothDatesInOrder() throws Exception {
        RequestAttendanceActivity requests = open("manajer@example.com", "manajer123");
        FilterRequestAttendanceFragment filter = filter(requests);
        EditText end = filter.getView().findViewById(R.id.mEdtSelesai);
        pick(requests, filter.getView().findViewById(R.id.mEdtMulai), 15);
        filter.getView().findViewById(R.id.mButtonSearch).performClick();
        // Only the start date is set, so searching puts the error on the empty end field.
        assertEquals("Tanggal harus diisi", String.valueOf(end.getError()));

        pick(requests, end, 14);
        filter.getView().findViewById(R.id.mButtonSearch).performClick();
        // An end on the 14th before a start on the 15th gives the order toast, and the filter
        // dialog stays open.
        assertTrue(ShadowToast.showedCustomToast("Tanggal mulai lebih besar dari tanggal selesai", android.R.id.message));
        assertTrue(filter.isVisible());
    }

    @Test
    public void myWaitingRequestShowsAndDeletes() throws Exception {
        requests();
        RequestAttendanceActivity requests = open("staf@example.com", "staf123");
        // The staff member's own tab holds their two seeded requests, 101 and 104; row 0 is 101,
        // the waiting one.
        tap(list(tab(requests, MyRequestAttendanceFragment.class), 2), 0);
        DetailRequestAttendanceKuActivity detail = (DetailRequestAttendanceKuActivity) next(requests, DetailRequestAttendanceKuActivity.class);
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("HP mati saat absen masuk", detail.txtNote.getText().toString());
        assertEquals("IN", detail.txtAbsen.getText().toString());
        // The latitude text shows the seeded -6.2001 as written in the row.
        assertEquals("-6.2001", detail.txtLatitude.getText().toString());

        detail.findViewById(R.id.prosesDelete).performClick();
        // The delete asks for confirmation in a plain AlertDialog first; only the positive button
        // sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shownAlert(SweetAlertDialog.SUCCESS_TYPE).findViewById(R.id.confirm_button).performClick();
        // Joins every row and checks that id 101 no longer appears anywhere.
        assertFalse(String.join("", Backend.rows("attendances")).contains("\"attendanceID\":101"));
        // After the success alert is confirmed, the detail screen starts the requests screen;
        // next() fails if it did not.
        next(detail, RequestAttendanceActivity.class);
    }

    @Test
    public void approvedRequestBecomesTheDaysAttendance() throws Exception {
        ApproveRequestAttendanceFragment approve = approveDialog();
        RecyclerView day = approve.getView().findViewById(R.id.my_recycler_view);
        // The dialog's list is expected to hold one entry for the request's day, under the summary
        // title checked below.
        waitUntil(() -> day.getAdapter().getItemCount() == 1);
        assertEquals("Ringkasan Absen", text(approve.getView(), R.id.txtLastTitle));

        ((EditText) approve.getView().findViewById(R.id.mEdtNote)).setText("Sesuai foto");
        approve.getView().findViewById(R.id.btnUpdate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shownAlert(SweetAlertDialog.SUCCESS_TYPE).findViewById(R.id.confirm_button).performClick();
        String row = request101();
        // Approving fills in the approver, stores the note as the comment and sets isApproved
        // true.
        assertTrue(row, row.contains("\"isApproved\":true") && row.contains("\"approverID\":\"usr-1\"") && row.contains("\"comment\":\"Sesuai foto\""));
        // The detail activity finishes and hands back to the requests screen.
        assertTrue(approve.getActivity().isFinishing());
        next(approve.getActivity(), RequestAttendanceActivity.class);
    }

    @Test
    public void decisionNeedsANoteAndAWaitingRequest() throws Exception {
        ApproveRequestAttendanceFragment approve = approveDialog();
        EditText note = approve.getView().findViewById(R.id.mEdtNote);
        // Rejecting with an empty note only sets the note's field error.
        approve.getView().findViewById(R.id.btnDel).performClick();
        assertEquals("Catatan harus diisi", String.valueOf(note.getError()));

        note.setText("Sesuai foto");
        approve.getView().findViewById(R.id.btnUpdate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog stays open after approval, so its reject button can be pressed again on a
        // request that is no longer waiting.
        shownAlert(SweetAlertDialog.SUCCESS_TYPE);
        approve.getView().findViewById(R.id.btnDel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server refuses the second decision, the app shows its generic loading-error toast,
        // and the row stays approved.
        waitUntil(() -> ShadowToast.showedCustomToast(approve.getString(R.string.loading_error), android.R.id.message));
        assertTrue(request101().contains("\"isApproved\":true"));
    }

    /** Siti's waiting and rejected requests and Andi's waiting and approved ones, all for the manager. */
    private static void requests() {
        // All four share the coordinates -6.2001, 106.8167; ids 101 and 104 belong to employee 2,
        // and ids 102 and 103 to employee 3.
        request(101, 2, "2024-05-14T08:40:00", "IN", "HP mati saat absen masuk", "null");
        request(102, 3, "2024-05-13T17:10:00", "OUT", "Absen pulang tidak tercatat", "null");
        request(103, 3, "2024-05-10T08:05:00", "IN", "Lupa absen masuk", "true");
        request(104, 2, "2024-05-12T09:30:00", "IN", "Absen dari rumah", "false");
    }

    private static void request(int id, int employee, String time, String inOut, String note, String approved) {
        // approved is pasted in as a raw JSON literal, so it must be "null", "true" or "false".
        // Any value other than "null" also sets approverID to usr-1, as a decided request carries.
        Backend.addRow("attendances", "{\"attendanceID\":" + id + ",\"employeeID\":" + employee + ",\"dateTime\":\"" + time
                + "\",\"inOut\":\"" + inOut + "\",\"latitude\":-6.2001,\"longitude\":106.8167,\"isLate\":false,\"lateTimeInMinute\":0,"
                + "\"isMobileApp\":false,\"note\":\"" + note + "\",\"isYesterday\":false,\"isApproved\":" + approved
                + ",\"isRequest\":true,\"approverID\":" + (approved.equals("null") ? "null" : "\"usr-1\"") + "}");
    }

    /** Logs in, grants location, camera and storage, and opens the requests from the home menu. */
    private static RequestAttendanceActivity open(String email, String password) throws Exception {
        // Granted before sign-in so the form's camera and location use meets no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = login(email, password);
        shadowOf(home).clickMenuItem(R.id.action_request_attendance);
        // The menu click only records an intent; next() builds the activity it names.
        return (RequestAttendanceActivity) next(home, RequestAttendanceActivity.class);
    }

    private static <T extends Fragment> T tab(RequestAttendanceActivity requests, Class<T> type) {
        // Tabs live in the support fragment manager; the first instance of the wanted class wins,
        // and an absent tab fails the test with its class name.
        for (Fragment fragment : requests.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The tab's list once it holds that many rows (the first ones laid out). */
    private static RecyclerView list(Fragment tab, int rows) throws Exception {
        RecyclerView list = tab.getView().findViewById(R.id.my_recycler_view);
        // Waits for laid-out children as well as the adapter count, because getChildAt returns
        // null before layout.
        waitUntil(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    private static void tap(RecyclerView list, int row) {
        // The row index counts laid-out children, not adapter positions, which matches only for
        // rows already on screen.
        tap(list, list.getChildAt(row));
    }

    /** The request form the FAB of the user's own tab opens. */
    private static View create(RequestAttendanceActivity requests) throws Exception {
        tab(requests, MyRequestAttendanceFragment.class).getView().findViewById(R.id.fab).performClick();
        // Idling runs the pending fragment commit, so the form exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The create form sits in the support manager under the tag it is shown with.
        return ((CreateRequestAttendanceFragment) requests.getSupportFragmentManager().findFragmentByTag("confirm delete")).getView();
    }

    /** The camera the form started writes a picture where it asked and returns. */
    private static void takeSelfie(Activity requests) throws Exception {
        // Both queues record the camera start. Popping it from the plain started-activities queue
        // too keeps later next() calls from reading the camera intent.
        ShadowActivity.IntentForResult camera = shadowOf(requests).getNextStartedActivityForResult();
        shadowOf(requests).getNextStartedActivity();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Rebuilds the target path from the EATS folder in external storage and the URI's last
        // segment; it has to be the file the app asked the camera to write.
        File photo = new File(new File(Environment.getExternalStorageDirectory(), "EATS"), output.getLastPathSegment());
        // The decoded bytes become the photo's content, so the upload has a file to send.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        // The result carries an empty Intent, so the app has to use the path it gave the camera.
        shadowOf(requests).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    private static void locate(double latitude, double longitude) {
        // A network-provider fix stamped with the current time.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling delivers the update to listeners on the main looper before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FilterRequestAttendanceFragment filter(RequestAttendanceActivity requests) {
        shadowOf(requests).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the create form, the filter dialog is held by the framework FragmentManager under
        // the tag "Image Dialog".
        return (FilterRequestAttendanceFragment) requests.getFragmentManager().findFragmentByTag("Image Dialog");
    }

    /** Picks that day of May 2024 in the date picker the field opens. */
    private static void pick(Activity host, View field, int day) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ((android.app.DialogFragment) host.getFragmentManager().findFragmentByTag("SUBLIME_PICKER")).getDialog();
        // The picker's buttons are the third child of the DatePicker's parent, and the confirm
        // button is taken as the second of those.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) find(picker.getWindow().getDecorView(), DatePicker.class, null).getParent()).getChildAt(2);
        // Months are zero-based, so 4 is May.
        find(picker.getWindow().getDecorView(), DatePicker.class, null).updateDate(2024, 4, day);
        buttons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manager opens the staff member's waiting request from the team tab and its approval dialog. */
    private static ApproveRequestAttendanceFragment approveDialog() throws Exception {
        requests();
        RequestAttendanceActivity requests = open("manajer@example.com", "manajer123");
        // Row 0 of the four-row team list is request 101, the newest; the profile name check below
        // confirms which request was opened.
        tap(list(tab(requests, ListRequestAttendanceFragment.class), 4), 0);
        DetailRequestAttendanceActivity detail = (DetailRequestAttendanceActivity) next(requests, DetailRequestAttendanceActivity.class);
        View proses = detail.findViewById(R.id.prosesRequest);
        // The process button appears only once the request has loaded, so it is awaited before the
        // click.
        waitUntil(() -> proses.getVisibility() == View.VISIBLE);
        assertEquals("Siti Rahmawati", detail.profil_nama.getText().toString());
        proses.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ApproveRequestAttendanceFragment) detail.getFragmentManager().findFragmentByTag("Image Dialog");
    }

    /** Waits for a showing SweetAlertDialog of that type as the latest dialog. */
    private static SweetAlertDialog shownAlert(int type) throws Exception {
        // Earlier alerts stay the latest dialog until a new one appears, so both the type and
        // isShowing are checked.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == type && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String last(List<String> rows) {
        // Fails with an index exception on an empty list.
        return rows.get(rows.size() - 1);
    }

    private static String request101() {
        for (String row : Backend.rows("attendances")) {
            // The trailing comma keeps ids such as 1010 from matching.
            if (row.contains("\"attendanceID\":101,")) return row;
        }
        // An empty string makes later contains() checks fail instead of raising a null error.
        return "";
    }
}
