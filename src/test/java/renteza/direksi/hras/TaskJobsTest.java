/*
 * Robolectric tests drive the task screens against the Backend fixture. A manager creates a task
 * with item lines for an employee, and both task tabs follow the status filter. A task and a
 * finished line are viewed, and tasks are deleted. A staff member reports lines with a photo, a
 * location and a note until the task is finished. Helpers open the task screen from the home menu
 * and wait for its two tabs, then simulate the camera and the location fix the report form needs;
 * where a test configures it, a Geocoder shadow supplies a fixed address. reportElsewhere posts
 * straight to the server to change data behind a screen that is already open, and assertions index
 * Backend rows by position.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import renteza.direksi.hras.fragment.ListTaskFragmet;
import renteza.direksi.hras.fragment.MyTaskFragment;

/** Tasks: create and assign, the two lists and their filter, view and delete, report progress. */
public class TaskJobsTest extends BackendTest {

    /** The device's geocoder: every place is at the same street. */
    @Implements(Geocoder.class)
    public static class KnownAddress {
        /**
         * Takes effect only in tests that list this class in their Config shadows; the coordinates
         * and maxResults are ignored and one address is returned.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Jl. Gudang No. 2");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void managerCreatesAndAssignsATask() throws Exception {
        TaskActivity tasks = openTasks("manajer@example.com", "manajer123");
        View form = openCreate(tasks);
        type(form, R.id.mHeader, "Inventaris kantor");
        type(form, R.id.mEdtCatatan, "Catat semua laptop");
        chooseEmployee(form, "siti");
        // Choosing the employee fills this field with their name, code and department.
        assertEquals("Siti Rahmawati - EMP002 Operasional", text(form, R.id.mEdtNote));
        form.findViewById(R.id.mEdtMulai).performClick();
        // Month 0 is January, so the due date is 15 January 2099, stored as midnight.
        pickDate(tasks, 2099, 0, 15);
        form.findViewById(R.id.llAdd).performClick();
        RecyclerView lines = form.findViewById(R.id.recyclerView);
        // A fresh form starts with one line, and the add click makes it two.
        waitUntil(() -> lines.getChildCount() == 2);
        type(lines.getChildAt(0), R.id.mEdtItem, "Laptop lantai 1");
        type(lines.getChildAt(1), R.id.mEdtItem, "Laptop lantai 2");
        form.findViewById(R.id.mButtonSend).performClick();

        confirm(SweetAlertDialog.SUCCESS_TYPE);
        // A confirmed success starts the task screen again.
        assertEquals(TaskActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        // Index 3 is the fourth header, so three are seeded and the new one gets id 4; creatorID 1
        // is the manager, employeeID 2 the chosen employee.
        String task = Backend.rows("taskHeaders").get(3);
        assertTrue(task, task.contains("\"taskName\":\"Inventaris kantor\",\"note\":\"Catat semua laptop\",\"creatorID\":1,"
                + "\"employeeID\":2,\"dueDate\":\"2099-01-15T00:00:00\""));
        List<String> rows = Backend.rows("taskDetails");
        // The new lines land at rows 4 and 5 after the four seeded ones, both pointing at header 4
        // and unfinished.
        assertTrue(rows.get(4).contains("\"taskHeaderID\":4,\"taskName\":\"Laptop lantai 1\",\"isFinish\":false"));
        assertTrue(rows.get(5).contains("\"taskHeaderID\":4,\"taskName\":\"Laptop lantai 2\""));
    }

    @Test
    public void createShowsBlankChecksAndTheServersRefusal() throws Exception {
        TaskActivity tasks = openTasks("manajer@example.com", "manajer123");
        View form = openCreate(tasks);
        // Sending a blank form flags all three fields at once and also toasts about the empty
        // item.
        form.findViewById(R.id.mButtonSend).performClick();
        assertEquals("Nama harap diisi", String.valueOf(((EditText) form.findViewById(R.id.mHeader)).getError()));
        assertEquals("Catatan harap diisi", String.valueOf(((EditText) form.findViewById(R.id.mEdtCatatan)).getError()));
        assertEquals("Pegawai harap diisi", String.valueOf(((EditText) form.findViewById(R.id.mEdtNote)).getError()));
        assertTrue(ShadowToast.showedCustomToast("Item tidak boleh kosong", android.R.id.message));

        RecyclerView lines = form.findViewById(R.id.recyclerView);
        waitUntil(() -> lines.getChildCount() == 1);
        // Removing the only line triggers the minimum-count toast instead.
        lines.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        form.findViewById(R.id.mButtonSend).performClick();
        assertTrue(ShadowToast.showedCustomToast("Minimal harus ada 1 item", android.R.id.message));

        // a due date already past: the server refuses the task
        type(form, R.id.mHeader, "Inventaris kantor");
        type(form, R.id.mEdtCatatan, "Catat semua laptop");
        chooseEmployee(form, "andi");
        form.findViewById(R.id.mEdtMulai).performClick();
        pickDate(tasks, 2020, 0, 15);
        form.findViewById(R.id.llAdd).performClick();
        // The add click brings the count back from zero to one.
        waitUntil(() -> lines.getChildCount() == 1);
        type(lines.getChildAt(0), R.id.mEdtItem, "Laptop lantai 1");
        form.findViewById(R.id.mButtonSend).performClick();
        // The due date in 2020 is refused by the server, which the app reports with its generic
        // loading-error toast.
        waitUntil(() -> ShadowToast.showedCustomToast(tasks.getString(R.string.loading_error), android.R.id.message));
        // The task screen is started again even after the refusal, and the header count stays at
        // the seeded three.
        assertEquals(TaskActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, Backend.rows("taskHeaders").size());
    }

    @Test
    public void listsShowTheUsersTasksAndFollowTheFilter() throws Exception {
        TaskActivity tasks = openTasks("staf@example.com", "staf123");
        // The staff member sees only their own task in process.
        RecyclerView mine = list(tasks, MyTaskFragment.class);
        // the dashboard set the filter to tasks in process
        waitUntil(() -> mine.getChildCount() == 1);
        assertEquals("Stok opname gudang", text(mine.getChildAt(0), R.id.mTxtJudul));
        assertEquals("BELUM SELESAI", text(mine.getChildAt(0), R.id.mTxtStatus));
        // A staff login has no right to the all-tasks tab.
        assertEquals("Tidak ada hak akses", text(fragment(tasks, ListTaskFragmet.class).getView(), R.id.textNoInternet));

        shadowOf(tasks).clickMenuItem(R.id.action_search);
        idle();
        View filter = ((android.app.DialogFragment) tasks.getFragmentManager().findFragmentByTag("Image Dialog")).getView();
        filter.findViewById(R.id.mEdtStatus).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("Disetujui", text(filter, R.id.mEdtStatus));
        filter.findViewById(R.id.mButtonSearch).performClick();
        // The old row stays until the filtered load replaces it, so the wait checks the title as
        // well as the count.
        waitUntil(() -> mine.getChildCount() == 1 && text(mine.getChildAt(0), R.id.mTxtJudul).equals("Laporan bulanan April"));
        assertEquals("SELESAI", text(mine.getChildAt(0), R.id.mTxtStatus));
    }

    @Test
    public void managerViewsATaskAndItsLineThenDeletesAnotherTask() throws Exception {
        TaskActivity tasks = openTasks("manajer@example.com", "manajer123");
        RecyclerView all = list(tasks, ListTaskFragmet.class);
        // The manager's all-tasks tab lists both seeded tasks that are not yet finished.
        waitUntil(() -> all.getChildCount() == 2);
        assertEquals("Kunjungan pelanggan", text(all.getChildAt(0), R.id.mTxtJudul));
        click(all, 1);
        DetailTaskActivity detail = (DetailTaskActivity) next(tasks, DetailTaskActivity.class);
        RecyclerView lines = detail.findViewById(R.id.recyclerView);
        waitUntil(() -> lines.getChildCount() == 2);
        assertEquals("Stok opname gudang", text(detail, R.id.txtCatatan));
        assertEquals("Siti Rahmawati", text(detail, R.id.profil_nama));
        // Row 1 is the task with two lines, one of them finished, hence "1/2".
        assertEquals("1/2", text(detail, R.id.txtSum));
        // The delete action is hidden on this task, which has a finished line; on the other task,
        // whose only line is open, it is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.prosesDelete).getVisibility());
        click(lines, 0);
        DetailTaskDetailActivity line = (DetailTaskDetailActivity) next(detail, DetailTaskDetailActivity.class);
        // The finished line's detail shows its seeded note and address.
        assertEquals("Rak A sudah dihitung", text(line, R.id.mTxtNote));
        assertEquals("Jl. Gudang No. 1", text(line, R.id.txtAlamat));

        click(all, 0);
        DetailTaskActivity other = (DetailTaskActivity) next(tasks, DetailTaskActivity.class);
        waitUntil(() -> other.findViewById(R.id.prosesDelete).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.prosesDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals(TaskActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // Deleting row 0 drops the headers from three to two and removes every line of header 2
        // with it.
        assertEquals(2, Backend.rows("taskHeaders").size());
        assertFalse(String.valueOf(Backend.rows("taskDetails")).contains("\"taskHeaderID\":2"));
    }

    @Test
    public void unfinishedLineStaysClosedAndTheServerRefusesToDeleteAStartedTask() throws Exception {
        TaskActivity tasks = openTasks("manajer@example.com", "manajer123");
        RecyclerView all = list(tasks, ListTaskFragmet.class);
        waitUntil(() -> all.getChildCount() == 2);
        click(all, 0);
        DetailTaskActivity detail = (DetailTaskActivity) next(tasks, DetailTaskActivity.class);
        RecyclerView lines = detail.findViewById(R.id.recyclerView);
        waitUntil(() -> lines.getChildCount() == 1);
        // The only line of this task is unfinished, so tapping it toasts and opens nothing.
        click(lines, 0);
        assertTrue(ShadowToast.showedCustomToast("Item belum selesai", android.R.id.message));
        assertTrue(shadowOf(detail).getNextStartedActivity() == null);

        // the assignee reports the line meanwhile
        reportElsewhere("andi@example.com", 3);
        detail.findViewById(R.id.prosesDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server refuses to delete a task with a reported line, which shows as an error alert,
        // and all three headers remain.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals(3, Backend.rows("taskHeaders").size());
    }

    @Test
    @Config(shadows = KnownAddress.class)
    public void staffReportsTheLastLineWithPhotoAndLocationAndTheTaskFinishes() throws Exception {
        DetailTaskKuActivity detail = openOwnTask();
        View form = openReport(detail);
        assertEquals("Hitung barang rak B", text(form, R.id.Titel));
        // The fix also drives the shadowed geocoder, whose address fills the form.
        simulateLocation(detail);
        assertEquals("Jl. Gudang No. 2", text(form, R.id.txtAlamat));
        type(form, R.id.mEdtDescription, "Rak B selesai dihitung");
        takePhoto(detail, form);
        assertEquals(View.VISIBLE, form.findViewById(R.id.mImageView).getVisibility());
        form.findViewById(R.id.mButtonSend).performClick();

        confirm(SweetAlertDialog.SUCCESS_TYPE);
        // Row 1 is the line just reported; latitude and longitude are stored as strings, and the
        // photo path lies under uploads/.
        String line = Backend.rows("taskDetails").get(1);
        assertTrue(line, line.contains("\"isFinish\":true,\"note\":\"Rak B selesai dihitung\",\"latitude\":\"-6.25\","
                + "\"longitude\":\"106.8\",\"address\":\"Jl. Gudang No. 2\",\"filePath\":\"uploads/"));
        // Reporting the last open line marks header 0 finished as well.
        assertTrue(Backend.rows("taskHeaders").get(0).contains("\"isFinish\":true"));
        // After the success alert is confirmed, the detail screen restarts and then shows both
        // lines done.
        DetailTaskKuActivity again = (DetailTaskKuActivity) next(detail, DetailTaskKuActivity.class);
        waitUntil(() -> text(again, R.id.txtSum).equals("2/2"));
        assertEquals("SELESAI", text(again, R.id.mTxtStatus));
    }

    @Test
    public void progressOfTwoLinesOutOfThreeIsRounded() throws Exception {
        // Adds a finished third line to task 1, giving 2 of 3 done.
        Backend.addRow("taskDetails", "{\"taskDetailID\": 5, \"taskHeaderID\": 1, \"taskName\": \"Hitung barang rak C\", \"isFinish\": true}");
        TaskActivity tasks = openTasks("staf@example.com", "staf123");
        RecyclerView mine = list(tasks, MyTaskFragment.class);
        waitUntil(() -> mine.getChildCount() == 1);
        click(mine, 0);
        DetailTaskKuActivity detail = (DetailTaskKuActivity) next(tasks, DetailTaskKuActivity.class);
        waitUntil(() -> text(detail, R.id.txtSum).equals("2/3"));
        // Two of three is 66.67%, shown as 67%, so the value is rounded rather than cut off.
        assertEquals("67%", text(detail, R.id.txtProgress));
    }

    @Test
    public void reportNeedsPhotoLocationAndNoteAndTheServerRefusesALineAlreadyReported() throws Exception {
        DetailTaskKuActivity detail = openOwnTask();
        // "Batal" closes the dialog; it opens again on the same screen
        openReport(detail).findViewById(R.id.mButtonCancel).performClick();
        idle();
        View form = openReport(detail);
        form.findViewById(R.id.mButtonSend).performClick();
        // The photo is checked first: with no photo, sending toasts about it.
        assertTrue(ShadowToast.showedCustomToast("Silakan pilih foto terlebih dahulu", android.R.id.message));

        takePhoto(detail, form);
        form.findViewById(R.id.mButtonSend).performClick();
        // With a photo but no fix, sending toasts about the location and also starts the task
        // screen.
        assertTrue(ShadowToast.showedCustomToast("Gagal mendapatkan lokasi. Silahkan coba beberapa saat lagi", android.R.id.message));
        assertEquals(TaskActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        simulateLocation(detail);
        form.findViewById(R.id.mButtonSend).performClick();
        // With a fix and an empty note, only the field error is set and no screen is started.
        assertEquals("Keterangan harap diisi", String.valueOf(((EditText) form.findViewById(R.id.mEdtDescription)).getError()));
        assertTrue(shadowOf(detail).getNextStartedActivity() == null);

        // the line was reported from another phone meanwhile
        reportElsewhere("staf@example.com", 2);
        type(form, R.id.mEdtDescription, "Rak B selesai dihitung");
        form.findViewById(R.id.mButtonSend).performClick();
        waitUntil(() -> ShadowToast.showedCustomToast(detail.getString(R.string.loading_error), android.R.id.message));
        assertEquals(TaskActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The refusal leaves the line's row without the note typed here.
        assertFalse(Backend.rows("taskDetails").get(1).contains("Rak B selesai dihitung"));
    }

    private static TaskActivity openTasks(String email, String password) throws Exception {
        HomeActivity home = login(email, password);
        shadowOf(home).clickMenuItem(R.id.action_task);
        TaskActivity tasks = (TaskActivity) next(home, TaskActivity.class);
        // Waits until both tabs are attached before any test reaches into them.
        waitUntil(() -> tasks.getSupportFragmentManager().getFragments().size() == 2);
        return tasks;
    }

    /** Staff member's open task (Tugas Ku, first row) with its lines loaded. */
    private static DetailTaskKuActivity openOwnTask() throws Exception {
        // The report form uses both location permissions, the camera and storage, so all of them
        // are granted before sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TaskActivity tasks = openTasks("staf@example.com", "staf123");
        RecyclerView mine = list(tasks, MyTaskFragment.class);
        // The staff member's own tab holds one task, and row 0 is it.
        waitUntil(() -> mine.getChildCount() == 1);
        click(mine, 0);
        DetailTaskKuActivity detail = (DetailTaskKuActivity) next(tasks, DetailTaskKuActivity.class);
        RecyclerView lines = detail.findViewById(R.id.recyclerView);
        // Both lines are loaded before the task is returned.
        waitUntil(() -> lines.getChildCount() == 2);
        return detail;
    }

    /** Taps the unfinished second line and returns the report dialog's view. */
    private static View openReport(DetailTaskKuActivity detail) {
        click(detail.findViewById(R.id.recyclerView), 1);
        return detail.getSupportFragmentManager().findFragmentByTag("confirm delete").getView();
    }

    private static View openCreate(TaskActivity tasks) {
        fragment(tasks, MyTaskFragment.class).getView().findViewById(R.id.fab).performClick();
        idle();
        // The create form is held by the framework FragmentManager under "Image Dialog".
        return tasks.getFragmentManager().findFragmentByTag("Image Dialog").getView();
    }

    private static void simulateLocation(Activity activity) {
        // A GPS fix at -6.25, 106.8, the values the report assertions expect.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.25);
        fix.setLongitude(106.8);
        fix.setTime(System.currentTimeMillis());
        // The elapsed-realtime stamp is set as well as the wall-clock time.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    /** The camera: writes the picture where the app asked for it and returns RESULT_OK. */
    private static void takePhoto(Activity activity, View form) throws Exception {
        // Here the camera starts only after the image button is pressed.
        form.findViewById(R.id.mImageChoose).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Pops the same start from the plain queue so that later next() calls skip the camera
        // intent.
        shadowOf(activity).getNextStartedActivity();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file goes in the EATS folder under the URI's last segment, where the app expects to
        // read it.
        File shot = new File(new File(Environment.getExternalStorageDirectory(), "EATS"), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(shot)) {
            // Writes a 40 by 30 JPEG at quality 90 so a real image reaches the upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null result data means the app has to read the file from the path it handed out.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** The same user reports the line from another phone, straight to the server. */
    private static void reportElsewhere(String email, int line) throws Exception {
        // Marks the given line reported with a short note, as the edit-detail endpoint takes it.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("TaskDetailID", String.valueOf(line)).addFormDataPart("Note", "Lewat ponsel lain").build();
        new OkHttpClient().newCall(new Request.Builder().url("http://localhost:18080/api/TaskHeaders/EditDetailHeaderTask")
                .header("Authorization", Backend.tokenFor(email)).post(body).build()).execute().close();
    }

    /** Waits for the SweetAlertDialog of that type and presses its confirm button. */
    private static void confirm(int type) throws Exception {
        // Idling afterwards lets the confirm's follow-up start run before the test checks it.
        alert(type).findViewById(R.id.confirm_button).performClick();
        idle();
    }

    private static <T extends Fragment> T fragment(TaskActivity tasks, Class<T> tab) {
        // The first fragment of the wanted class wins, and a missing one fails the test with its
        // class name.
        for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return tab.cast(f);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** A tap on the row, as RecyclerTouchListener reads it. */
    private static void click(RecyclerView list, int position) {
        // The position counts laid-out children; idling lets the resulting start or dialog be
        // recorded.
        tap(list, list.getChildAt(position));
        idle();
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private static void idle() {
        // Runs every task queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
