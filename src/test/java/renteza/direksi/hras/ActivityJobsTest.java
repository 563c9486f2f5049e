/*
 * Robolectric tests for activity reports and snaps. They cover posting a report with a photo and
 * location, the team, own and per-employee lists with their date filters, and uploading, searching
 * and validating snaps. Each test logs in, opens the screen from the home menu, and uses
 * Robolectric shadows to fake the camera, picker, crop and location results. It then checks list
 * counts, row texts, toasts, dialogs and the rows in the test backend. The seeded data gives five
 * activity rows, of which the staff account owns two and the manager one, and a single snap.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import hras.backend.Backend;
import renteza.direksi.hras.fragment.CreateActivitiesFragment;
import renteza.direksi.hras.fragment.ListActivityFragment;
import renteza.direksi.hras.fragment.MyActivityFragment;

public class ActivityJobsTest extends BackendTest {

    @Test
    public void postAnActivityWithPhotoAndLocation() throws Exception {
        AktivitasActivity aktivitas = aktivitas("staf@example.com", "staf123");
        RecyclerView mine = list(aktivitas, MyActivityFragment.class);
        // Waits for the two seeded reports of the staff account before opening the form.
        waitUntil(() -> mine.getAdapter().getItemCount() == 2);
        View form = openCreateForm(aktivitas, true);
        ((EditText) form.findViewById(R.id.mEdtDescription)).setText("Kunjungan ke gudang");
        takePhoto(aktivitas, form);
        form.findViewById(R.id.mButtonSend).performClick();
        // Waits for the success dialog, which means the upload has been stored.
        alert(SweetAlertDialog.SUCCESS_TYPE);

        List<String> rows = Backend.rows("activities");
        // The new row follows the five seeded ones, so the total is 6 and the new row is at index
        // 5.
        assertEquals(6, rows.size());
        String row = rows.get(5);
        // employeeID 2 is the staff account. The coordinates are the ones simulated in
        // openCreateForm, and the photo's stored path starts with "uploads/".
        assertTrue(row, row.contains("\"employeeID\":2,") && row.contains("\"description\":\"Kunjungan ke gudang\",\"latitude\":-6.2,\"longitude\":106.8166,\"filePath\":\"uploads/"));
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        AktivitasActivity again = (AktivitasActivity) next(aktivitas, AktivitasActivity.class);
        RecyclerView updated = list(again, MyActivityFragment.class);
        // The reopened list holds the two seeded reports plus the new one, with the new one first.
        waitUntil(() -> updated.getAdapter().getItemCount() == 3);
        assertEquals("Kunjungan ke gudang", rowText(updated, 0, R.id.txtDesc));
    }

    @Test
    public void postChecksDescriptionPhotoAndLocation() throws Exception {
        AktivitasActivity aktivitas = aktivitas("staf@example.com", "staf123");
        View form = openCreateForm(aktivitas, false);
        // Sending an empty form reports both problems at once: an error on the description and a
        // toast about the missing photo.
        form.findViewById(R.id.mButtonSend).performClick();
        assertEquals("Keterangan harap diisi", error(form, R.id.mEdtDescription));
        assertTrue(ShadowToast.showedCustomToast("Silakan pilih foto terlebih dahulu", android.R.id.message));

        // no location came: back to the list
        ((EditText) form.findViewById(R.id.mEdtDescription)).setText("Kunjungan");
        takePhoto(aktivitas, form);
        // With a description and a photo but no simulated location, the form refuses to send and a
        // new AktivitasActivity is started.
        form.findViewById(R.id.mButtonSend).performClick();
        assertTrue(ShadowToast.showedCustomToast("Gagal mendapatkan lokasi. Silahkan coba beberapa saat lagi", android.R.id.message));
        AktivitasActivity list = (AktivitasActivity) next(aktivitas, AktivitasActivity.class);

        // a description of blanks only is refused by the server
        View again = openCreateForm(list, true);
        ((EditText) again.findViewById(R.id.mEdtDescription)).setText("   ");
        takePhoto(list, again);
        again.findViewById(R.id.mButtonSend).performClick();
        // The server rejects the blank description and the screen shows the general loading error.
        // The row count stays at the seeded five.
        waitUntil(() -> ShadowToast.showedCustomToast(aktivitas.getString(R.string.loading_error), android.R.id.message));
        assertEquals(5, Backend.rows("activities").size());
    }

    @Test
    public void listsFollowTheFilterAndOpenTheDetail() throws Exception {
        AktivitasActivity aktivitas = aktivitas("manajer@example.com", "manajer123");
        RecyclerView all = list(aktivitas, ListActivityFragment.class);
        RecyclerView mine = list(aktivitas, MyActivityFragment.class);
        // The manager sees all five reports in the team list and only one of their own.
        waitUntil(() -> all.getAdapter().getItemCount() == 5 && mine.getAdapter().getItemCount() == 1);
        assertEquals("Budi Santoso", rowText(mine, 0, R.id.mTxtJudul));

        // the end picked is the last day kept: the 4 June report drops out
        View filter = openFilter(aktivitas, renteza.direksi.hras.fragment.FilterAktivitasFragment.class);
        // Months in these arrays count from zero, so {2024, 4, 13} is 13 May and {2024, 5, 3} is 3
        // June. That leaves three reports in range.
        filterDates(aktivitas, filter, new int[]{2024, 4, 13}, new int[]{2024, 5, 3});
        filter.findViewById(R.id.mButtonSearch).performClick();
        RecyclerView filtered = list(aktivitas, ListActivityFragment.class);
        waitUntil(() -> filtered.getAdapter().getItemCount() == 3);
        assertEquals("Survei lokasi gudang baru", rowText(filtered, 1, R.id.txtDesc));

        // Tapping the first filtered row, dated 3 June, opens its detail screen.
        tap(filtered, rowAt(filtered, 0));
        DetailAktivitasActivity detail = (DetailAktivitasActivity) next(aktivitas, DetailAktivitasActivity.class);
        // The scroll view only turns visible once the detail has loaded.
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("Siti Rahmawati", text(detail, R.id.txtNama));
        assertEquals("Operasional", text(detail, R.id.txtOrganisasi));
        assertEquals("Rapat koordinasi proyek", text(detail, R.id.txtDeskripsi));
        // The detail shows the time as day, short month name, year, hours and minutes.
        assertEquals("03 Jun 2024 10:15", text(detail, R.id.txtDate));
    }

    @Test
    public void staffSeesNoTeamAndFilterChecksItsDates() throws Exception {
        AktivitasActivity aktivitas = aktivitas("staf@example.com", "staf123");
        // For the staff account, the team list shows a no-access text instead of rows.
        assertEquals("Tidak ada hak akses", text(view(aktivitas, ListActivityFragment.class), R.id.textNoInternet));
        View filter = openFilter(aktivitas, renteza.direksi.hras.fragment.FilterAktivitasFragment.class);
        // Picks only a start date of 1 May, so the end field gets the "Tanggal harus diisi" error.
        filterDates(aktivitas, filter, new int[]{2024, 4, 1}, null);
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertEquals("Tanggal harus diisi", error(filter, R.id.mEdtSelesai));
        // The start stays at 1 May and the end becomes 1 April, which is earlier, so the filter
        // shows a toast instead of searching.
        filterDates(aktivitas, filter, null, new int[]{2024, 3, 1});
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertTrue(ShadowToast.showedCustomToast("Tanggal mulai lebih besar dari tanggal selesai", android.R.id.message));

        shadowOf(aktivitas).clickMenuItem(R.id.action_employee);
        EmployeeAktivitasActivity employees = (EmployeeAktivitasActivity) next(aktivitas, EmployeeAktivitasActivity.class);
        // The employee list is refused to staff as well.
        assertEquals("Tidak ada hak akses", text(employees, R.id.txtEmptyList));
    }

    @Test
    public void oneEmployeesActivities() throws Exception {
        AktivitasActivity aktivitas = aktivitas("manajer@example.com", "manajer123");
        shadowOf(aktivitas).clickMenuItem(R.id.action_employee);
        EmployeeAktivitasActivity employees = (EmployeeAktivitasActivity) next(aktivitas, EmployeeAktivitasActivity.class);
        RecyclerView people = employees.findViewById(R.id.my_recycler_view);
        // The manager's employee list holds four people.
        waitUntil(() -> people.getAdapter().getItemCount() == 4);
        View filter = openFilter(employees, renteza.direksi.hras.fragment.FilterEmployeAktivitasFragment.class);
        ((EditText) filter.findViewById(R.id.mEdtSearch)).setText("siti");
        filter.findViewById(R.id.mButtonSearch).performClick();
        RecyclerView found = employees.findViewById(R.id.my_recycler_view);
        waitUntil(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("EMP002", rowText(found, 0, R.id.profil_role));

        tap(found, rowAt(found, 0));
        ListAktivitasActivity reports = (ListAktivitasActivity) next(employees, ListAktivitasActivity.class);
        RecyclerView rows = reports.findViewById(R.id.my_recycler_view);
        // The chosen employee has two reports in total.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        View dates = openFilter(reports, renteza.direksi.hras.fragment.FilterAktivitasJustDateFragment.class);
        // Covers 1 to 31 May in zero-based months, which keeps one of the two reports.
        filterDates(reports, dates, new int[]{2024, 4, 1}, new int[]{2024, 4, 31});
        dates.findViewById(R.id.mButtonSearch).performClick();
        RecyclerView may = reports.findViewById(R.id.my_recycler_view);
        waitUntil(() -> may.getAdapter().getItemCount() == 1);
        assertEquals("Kunjungan ke kantor cabang", rowText(may, 0, R.id.txtDesc));
    }

    @Test
    public void snapAPhotoAndOpenIt() throws Exception {
        ListSnapActivity snaps = snaps();
        ListView list = snaps.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View form = openSnapForm(snaps);
        ((EditText) form.findViewById(R.id.mKeperluan)).setText("Nota bensin");
        // The choose button starts the crop screen for a result instead of the camera.
        form.findViewById(R.id.mImageChoose).performClick();
        Intent crop = shadowOf(snaps).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop screen in turn asks for an image. Below, it is answered with the file Uri of a
        // fresh 40x30 JPEG.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(File.createTempFile("nota", ".jpg")))));
        // The crop screen's own result code and intent are handed back to the snap list, just as
        // the system would return them.
        shadowOf(snaps).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        form.findViewById(R.id.mButtonSend).performClick();
        waitUntil(() -> ShadowToast.showedCustomToast("Snap berhasil diunggah", android.R.id.message));

        String row = Backend.rows("snaps").get(1);
        // Row 0 is the seeded snap, so the new one is row 1. Its email field holds "staf", and its
        // name ends with "_Nota bensin.jpg" after a prefix.
        assertTrue(row, row.contains("\"email\":\"staf\"") && row.contains("_Nota bensin.jpg\",\"filePath\":\"uploads/"));
        ListView updated = snaps.findViewById(R.id.recyclerView);
        waitUntil(() -> updated.getAdapter().getCount() == 2);
        // Position 0 of the refreshed list is the new snap.
        View first = updated.getAdapter().getView(0, null, updated);
        assertTrue(text(first, R.id.mTxtName).endsWith("_Nota bensin.jpg"));
        first.performClick();
        Intent zoom = shadowOf(snaps).getNextStartedActivity();
        assertEquals(ZoomPhotoActivity.class.getName(), zoom.getComponent().getClassName());
        String image = zoom.getStringExtra("image");
        // The zoom screen receives exactly the filePath stored for the new row.
        assertTrue(image, row.contains("\"filePath\":\"" + image + "\""));
    }

    @Test
    public void snapSearchIgnoresCase() throws Exception {
        ListSnapActivity snaps = snaps();
        ListView list = snaps.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        MenuBuilder menu = new MenuBuilder(snaps);
        snaps.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The query is typed in capitals and submitted. The single seeded snap must still match,
        // so the search ignores case.
        search.setQuery("Siti", true);
        assertEquals(1, ((ListView) snaps.findViewById(R.id.recyclerView)).getAdapter().getCount());
    }

    @Test
    public void snapChecksNameAndPhoto() throws Exception {
        ListSnapActivity snaps = snaps();
        View form = openSnapForm(snaps);
        // Sending an empty snap form gives the name error and the photo toast, and no snap row is
        // added.
        form.findViewById(R.id.mButtonSend).performClick();
        assertEquals("Nama harap diisi", error(form, R.id.mKeperluan));
        assertTrue(ShadowToast.showedCustomToast("Silakan pilih foto terlebih dahulu", android.R.id.message));
        assertEquals(1, Backend.rows("snaps").size());
    }

    private static AktivitasActivity aktivitas(String email, String password) throws Exception {
        HomeActivity home = login(email, password);
        shadowOf(home).clickMenuItem(R.id.action_activity);
        return (AktivitasActivity) next(home, AktivitasActivity.class);
    }

    private static ListSnapActivity snaps() throws Exception {
        HomeActivity home = login("staf@example.com", "staf123");
        shadowOf(home).clickMenuItem(R.id.action_snap);
        return (ListSnapActivity) next(home, ListSnapActivity.class);
    }

    /** Opens the form from the own list's FAB; with located, the device reports its place first. */
    private static View openCreateForm(AktivitasActivity aktivitas, boolean located) {
        Application app = RuntimeEnvironment.getApplication();
        // All permissions the form may ask for are granted on the shadow application beforehand.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (located) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(-6.2);
            here.setLongitude(106.8166);
            here.setTime(System.currentTimeMillis());
            // The location is simulated before the button is clicked, so the form can have a
            // position when it opens.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        }
        view(aktivitas, MyActivityFragment.class).findViewById(R.id.fab).performClick();
        // Idling lets the fragment transaction started by the button run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The create form is registered under the tag "confirm delete".
        Fragment form = aktivitas.getSupportFragmentManager().findFragmentByTag("confirm delete");
        assertTrue(form instanceof CreateActivitiesFragment);
        return form.getView();
    }

    /** The camera app writes its photo where the form asked and answers OK. */
    private static void takePhoto(Activity activity, View form) throws Exception {
        form.findViewById(R.id.mImageChoose).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The form tells the camera where to write through EXTRA_OUTPUT.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Maps the provider Uri back to a file by stripping a leading "/external_files", for
        // example "/external_files/a.jpg" becomes "<external storage>/a.jpg". A test JPEG is then
        // written there.
        photo(new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external_files", "")));
        // The empty result intent is enough, because the photo already sits at the output path.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.mImageView).getVisibility());
    }

    private static File photo(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes a blank 40x30 bitmap as a JPEG at quality 90. The stream closes even if
            // compress throws.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static View openSnapForm(ListSnapActivity snaps) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        snaps.findViewById(R.id.fab).performClick();
        // The snap form is looked up with an empty tag.
        return dialog(snaps, "", renteza.direksi.hras.fragment.CreateSnapFragment.class);
    }
}
