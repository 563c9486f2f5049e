/*
 * Drives the asset screens end to end in Robolectric against the backend, checking both what the
 * screens show and the JSON rows that Backend.rows then returns. Each test reaches its screen
 * through the private helpers. assets() follows the home menu to AssetNewActivity after login.
 * myAsset() goes on to the first own asset's detail and waits for the control under test. The
 * dialog helpers press a button and fetch the fragment shown under the tag "Image Dialog". Dates
 * go through pickDate with zero-based months, so 0 is January.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;
import renteza.direksi.hras.fragment.ApproveAssetFragment;
import renteza.direksi.hras.fragment.CreateAssetFragment;
import renteza.direksi.hras.fragment.EditKadaluarsaFragment;
import renteza.direksi.hras.fragment.FilterAsetFragment;
import renteza.direksi.hras.fragment.HandoverFragment;
import renteza.direksi.hras.fragment.ListAssetFragment;
import renteza.direksi.hras.fragment.MyAssetFragment;
import renteza.direksi.hras.model.DataAset;

/**
 * Assertions match fixed substrings of rows read through Backend.rows. The indexes they use assume
 * each test starts from the seeded tables of 3 assets and 5 asset trackings.
 */
public class AssetJobsTest extends BackendTest {

    @Test
    public void registerAnAssetWithPhotoAndExpiry() throws Exception {
        // The staff user registers the asset, so the stored row's employeeID 2 and the tracking's
        // holders 2 to 2 come from this login.
        AssetNewActivity assets = assets("staf@example.com", "staf123");
        View form = openCreateForm(assets);
        ((EditText) form.findViewById(R.id.mKeperluan)).setText("Printer");
        ((EditText) form.findViewById(R.id.mEdtLast)).setText("Ruang Admin");
        ((EditText) form.findViewById(R.id.mEdtNote)).setText("Printer laser");
        // Tapping the date field opens the picker that pickDate fills. Month 0 is January, so
        // 2030, 0, 31 shows as 31 January 2030 and is stored as 2030-01-31T00:00:00.
        form.findViewById(R.id.mEdtMulai).performClick();
        pickDate(assets, 2030, 0, 31);
        assertEquals("31 January 2030", text(form, R.id.mEdtMulai));
        // A real file is needed for the Uri handed back to the cropper below, so the fixed bytes
        // are written into a temporary one.
        File photo = File.createTempFile("aset", ".png");
        Files.write(photo.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGMwTlsFRwzEcQAFwhQxtYAJPQAAAABJRU5ErkJggg=="));
        // Storage read permission is granted before the image button is pressed, so the press goes
        // on to start the crop screen for a result, which the next line expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.mImageChoose).performClick();
        // Choosing a photo is a chain of two results. The asset screen starts CropImageActivity,
        // which is built here from that very intent, and the cropper in turn starts its own
        // picker.
        Intent crop = shadowOf(assets).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent choose = shadowOf(cropper).getNextStartedActivityForResult().intent;
        // The order matters. The picked file is fed to the cropper first, and only then is the
        // cropper's own result code and intent read and passed to the asset screen as the answer
        // to its crop request.
        shadowOf(cropper).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(assets).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        form.findViewById(R.id.mButtonSend).performClick();
        alert(SweetAlertDialog.SUCCESS_TYPE);

        // Three assets are seeded, so the new one is row index 3 with assetID 4. Only the prefix
        // up to "uploads/" is matched, because the rest of the file path is not fixed by the test.
        String row = Backend.rows("assets").get(3);
        assertTrue(row, row.contains("\"assetID\":4,\"employeeID\":2,\"name\":\"Printer\",\"lastLocation\":\"Ruang Admin\",\"note\":\"Printer laser\",\"expiredDate\":\"2030-01-31T00:00:00\",\"filePath\":\"uploads/"));
        // Registration also writes a tracking row. After 5 seeded trackings it sits at index 5,
        // names asset 4 with the registering employee as both origin and destination, and is
        // already accepted.
        String tracking = Backend.rows("assetTrackings").get(5);
        assertTrue(tracking, tracking.contains("\"assetID\":4,") && tracking.contains("\"originHolderID\":2,\"destinationHolderID\":2,\"isAccepted\":true"));
    }

    @Test
    public void registerChecksBlankFieldsAndPhoto() throws Exception {
        // Nothing is filled in and no photo is chosen, so a single press of send has to report
        // every problem at once.
        AssetNewActivity assets = assets("staf@example.com", "staf123");
        View form = openCreateForm(assets);
        form.findViewById(R.id.mButtonSend).performClick();
        // Each blank field gets its own error on its EditText, while the missing photo is reported
        // by a custom toast instead.
        assertEquals("Nama harap diisi", error(form, R.id.mKeperluan));
        assertEquals(assets.getString(R.string.location_blank), error(form, R.id.mEdtLast));
        assertEquals(assets.getString(R.string.note_blank), error(form, R.id.mEdtNote));
        assertTrue(ShadowToast.showedCustomToast("Silakan pilih foto terlebih dahulu", android.R.id.message));
        // The table still holds its 3 seeded rows, so no asset was added.
        assertEquals(3, Backend.rows("assets").size());
    }

    @Test
    public void allAndMyAssetsFollowTheFilter() throws Exception {
        // The manager sees both lists. Waiting for the counts 3 and 2 together makes sure both
        // fragments have loaded before any row is read.
        AssetNewActivity assets = assets("manajer@example.com", "manajer123");
        waitUntil(() -> list(assets, ListAssetFragment.class).getAdapter().getItemCount() == 3
                && list(assets, MyAssetFragment.class).getAdapter().getItemCount() == 2);
        assertEquals("Kamera", rowText(list(assets, ListAssetFragment.class), 0, R.id.mTxtJudul));
        assertEquals("Proyektor", rowText(list(assets, MyAssetFragment.class), 1, R.id.mTxtJudul));

        // The filter dialog narrows both lists at once. Search text "ruang" plus 1 Feb to 31 Mar
        // 2024 (months 1 and 2, zero-based) leaves one row in each.
        View filter = openFilter(assets, FilterAsetFragment.class);
        ((EditText) filter.findViewById(R.id.mEdtSearch)).setText("ruang");
        filter.findViewById(R.id.mEdtMulai).performClick();
        pickDate(assets, 2024, 1, 1);
        filter.findViewById(R.id.mEdtSelesai).performClick();
        pickDate(assets, 2024, 2, 31);
        filter.findViewById(R.id.mButtonSearch).performClick();
        waitUntil(() -> list(assets, ListAssetFragment.class).getAdapter().getItemCount() == 1
                && list(assets, MyAssetFragment.class).getAdapter().getItemCount() == 1);
        assertEquals("Proyektor", rowText(list(assets, ListAssetFragment.class), 0, R.id.mTxtJudul));
        assertEquals("Ruang Rapat", rowText(list(assets, MyAssetFragment.class), 0, R.id.txtLastLocation));
    }

    @Test
    public void staffHasNoAllListAndTheFilterChecksItsDates() throws Exception {
        // The staff user gets the no-access text in the all-assets fragment's textNoInternet view
        // instead of rows. The own list still loads its one asset.
        AssetNewActivity assets = assets("staf@example.com", "staf123");
        assertEquals("Tidak ada hak akses", text(view(assets, ListAssetFragment.class), R.id.textNoInternet));
        waitUntil(() -> list(assets, MyAssetFragment.class).getAdapter().getItemCount() == 1);
        assertEquals("Laptop Kantor", rowText(list(assets, MyAssetFragment.class), 0, R.id.mTxtJudul));

        // Two checks of the filter's dates. With only the start picked (1 May 2024, month 4), the
        // end field gets an error. With the end then set to 1 April (month 3), before the start, a
        // toast refuses the search.
        View filter = openFilter(assets, FilterAsetFragment.class);
        filter.findViewById(R.id.mEdtMulai).performClick();
        pickDate(assets, 2024, 4, 1);
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertEquals("Tanggal harus diisi", error(filter, R.id.mEdtSelesai));
        filter.findViewById(R.id.mEdtSelesai).performClick();
        pickDate(assets, 2024, 3, 1);
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertTrue(ShadowToast.showedCustomToast("Tanggal mulai lebih besar dari tanggal selesai", android.R.id.message));
    }

    @Test
    public void detailOfAnAssetWithItsHistory() throws Exception {
        // A row of the all list opens DetailTrackingAsetActivity. The test waits for its scroll
        // view to become visible before reading any text.
        AssetNewActivity assets = assets("manajer@example.com", "manajer123");
        RecyclerView all = list(assets, ListAssetFragment.class);
        waitUntil(() -> all.getAdapter().getItemCount() == 3);
        tap(all, rowAt(all, 0));
        DetailTrackingAsetActivity detail = (DetailTrackingAsetActivity) next(assets, DetailTrackingAsetActivity.class);
        waitUntil(() -> detail.findViewById(R.id.scroolview1).getVisibility() == View.VISIBLE);
        assertEquals("Kamera", text(detail, R.id.txtNama));
        assertEquals("Gudang", text(detail, R.id.txtLocation));
        assertEquals("Budi Santoso", text(detail, R.id.txtCreator));
        assertEquals("05 Mar 2028", text(detail, R.id.txtDate));
        // The history list shows two tracking rows, and the accept or reject control stays hidden
        // on this detail.
        RecyclerView history = detail.findViewById(R.id.recyclerView);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("Aset di Andi Wijaya", rowText(history, 0, R.id.txtName));
        assertEquals(View.GONE, detail.findViewById(R.id.prosesRequest).getVisibility());
    }

    @Test
    public void handOverMyAsset() throws Exception {
        // The staff user holds the first asset of its own list. btnUpdate, which opens the
        // hand-over dialog, is awaited visible before it is pressed.
        DetailTrackingAsetKuActivity detail = myAsset("staf@example.com", "staf123", R.id.btnUpdate);
        View form = openDialog(detail, R.id.btnUpdate, HandoverFragment.class);
        // Choosing the employee found by "andi" fills mEdtNote with the name and employee code.
        chooseEmployee(form, "andi");
        assertEquals("Andi Wijaya - EMP003", text(form, R.id.mEdtNote));
        ((EditText) form.findViewById(R.id.txtCatatan)).setText("Pinjam untuk acara");
        // Sending adds a not yet accepted tracking row at index 5. It moves asset 1 from employee
        // 2 to employee 3 and carries the note.
        form.findViewById(R.id.mButtonSend).performClick();
        alert(SweetAlertDialog.SUCCESS_TYPE);
        String tracking = Backend.rows("assetTrackings").get(5);
        assertTrue(tracking, tracking.contains("\"assetID\":1,") && tracking.contains("\"originHolderID\":2,\"destinationHolderID\":3,\"isAccepted\":false,\"note\":\"Pinjam untuk acara\""));
    }

    @Test
    public void handOverChecksBlankFieldsAndIsRefusedToMyself() throws Exception {
        // With both fields empty, each gets its own error.
        DetailTrackingAsetKuActivity detail = myAsset("staf@example.com", "staf123", R.id.btnUpdate);
        View form = openDialog(detail, R.id.btnUpdate, HandoverFragment.class);
        form.findViewById(R.id.mButtonSend).performClick();
        assertEquals("Catatan harus diisi", error(form, R.id.txtCatatan));
        assertEquals("Nama harus diisi", error(form, R.id.mEdtNote));

        // Picking the employee found by "siti" is answered with an error dialog. The tracking
        // table keeps its 5 seeded rows, so the refused hand-over added nothing.
        chooseEmployee(form, "siti");
        ((EditText) form.findViewById(R.id.txtCatatan)).setText("Salah pilih");
        form.findViewById(R.id.mButtonSend).performClick();
        alert(SweetAlertDialog.ERROR_TYPE);
        assertEquals(5, Backend.rows("assetTrackings").size());
    }

    @Test
    public void receiverAcceptsAHandOver() throws Exception {
        // Logged in as the receiver of a pending hand-over, the first own asset's detail shows
        // prosesRequest, which opens the approve dialog.
        DetailTrackingAsetKuActivity detail = myAsset("andi@example.com", "andi123", R.id.prosesRequest);
        View dialog = openDialog(detail, R.id.prosesRequest, ApproveAssetFragment.class);
        ((EditText) dialog.findViewById(R.id.mEdtNote)).setText("Sudah diterima");
        // btnUpdate accepts. The plain AlertDialog that follows has to be confirmed with its
        // positive button before anything reaches the backend.
        dialog.findViewById(R.id.btnUpdate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        alert(SweetAlertDialog.SUCCESS_TYPE);
        // The pending tracking is the fifth seeded row, index 4, and accepting marks it isAccepted
        // true with the comment.
        String tracking = Backend.rows("assetTrackings").get(4);
        assertTrue(tracking, tracking.contains("\"isAccepted\":true") && tracking.contains("\"comment\":\"Sudah diterima\""));

        // Andi now holds the camera: he may hand it over
        DetailTrackingAsetKuActivity again = Robolectric.buildActivity(DetailTrackingAsetKuActivity.class, detail.getIntent()).setup().get();
        // A fresh detail built from the same intent loads the new state: the hand-over button now
        // shows and the request control is gone.
        waitUntil(() -> again.findViewById(R.id.btnUpdate).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.prosesRequest).getVisibility());
    }

    @Test
    public void rejectionNeedsANoteAndIsRefusedOnceDecided() throws Exception {
        // Two details of the same pending hand-over are opened. stale is built and loaded before
        // the rejection, so its request control still shows afterwards.
        DetailTrackingAsetKuActivity detail = myAsset("andi@example.com", "andi123", R.id.prosesRequest);
        DetailTrackingAsetKuActivity stale = Robolectric.buildActivity(DetailTrackingAsetKuActivity.class, detail.getIntent()).setup().get();
        waitUntil(() -> stale.findViewById(R.id.prosesRequest).getVisibility() == View.VISIBLE);
        View dialog = openDialog(detail, R.id.prosesRequest, ApproveAssetFragment.class);
        // btnDel rejects, and a rejection without a note is stopped with an error on mEdtNote.
        dialog.findViewById(R.id.btnDel).performClick();
        assertEquals("Catatan harus diisi", error(dialog, R.id.mEdtNote));
        ((EditText) dialog.findViewById(R.id.mEdtNote)).setText("Bukan untuk saya");
        dialog.findViewById(R.id.btnDel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        alert(SweetAlertDialog.SUCCESS_TYPE);
        // The rejection removes the pending tracking row, the one with assetTrackingID 5.
        assertFalse(Backend.rows("assetTrackings").toString().contains("\"assetTrackingID\":5"));

        // The stale screen still offers the request, but accepting it now is refused. The
        // loading_error toast appears and the table stays at 4 rows.
        View late = openDialog(stale, R.id.prosesRequest, ApproveAssetFragment.class);
        ((EditText) late.findViewById(R.id.mEdtNote)).setText("Diterima");
        late.findViewById(R.id.btnUpdate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.showedCustomToast(stale.getString(R.string.loading_error), android.R.id.message));
        assertEquals(4, Backend.rows("assetTrackings").size());
    }

    @Test
    public void editTheExpiryDate() throws Exception {
        // The staff user's first own asset shows btnKadaluarsa, which opens the expiry dialog.
        DetailTrackingAsetKuActivity detail = myAsset("staf@example.com", "staf123", R.id.btnKadaluarsa);
        View dialog = openDialog(detail, R.id.btnKadaluarsa, EditKadaluarsaFragment.class);
        dialog.findViewById(R.id.mEdtMulai).performClick();
        // Month 5 is June, so after the confirmation the first asset row holds
        // 2029-06-30T00:00:00.
        pickDate(detail, 2029, 5, 30);
        dialog.findViewById(R.id.btnUpdate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        alert(SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(Backend.rows("assets").get(0).contains("\"expiredDate\":\"2029-06-30T00:00:00\""));
    }

    @Test
    public void editExpiryNeedsADate() throws Exception {
        DetailTrackingAsetKuActivity detail = myAsset("staf@example.com", "staf123", R.id.btnKadaluarsa);
        View dialog = openDialog(detail, R.id.btnKadaluarsa, EditKadaluarsaFragment.class);
        // Without a picked date the update stops with an error, and the first asset keeps its
        // seeded expiry.
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Tanggal harus diisi", error(dialog, R.id.mEdtMulai));
        assertTrue(Backend.rows("assets").get(0).contains("\"expiredDate\":\"2027-01-10T00:00:00\""));
    }

    @Test
    public void theOlderAssetListAppliesItsFilterOnRefresh() throws Exception {
        // AssetActivity is the older asset list, built directly rather than reached from the home
        // menu. Its search menu item shows the same FilterAsetFragment.
        login("staf@example.com", "staf123");
        AssetActivity older = Robolectric.buildActivity(AssetActivity.class).setup().get();
        shadowOf(older).clickMenuItem(R.id.action_search);
        View filter = dialog(older, FilterAsetFragment.class);
        ((EditText) filter.findViewById(R.id.mEdtSearch)).setText("laptop");
        filter.findViewById(R.id.mButtonSearch).performClick();
        // Idling lets the dismissal run, after which no fragment is left under the dialog tag. The
        // search text is kept in the default SharedPreferences under pref_dayoff_search.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(older.getFragmentManager().findFragmentByTag("Image Dialog"));
        assertEquals("laptop", PreferenceManager.getDefaultSharedPreferences(older).getString(older.getString(R.string.pref_dayoff_search), ""));
        // The stored search is applied by calling onRefresh, which reloads the ListView. Searching
        // "laptop" leaves one asset.
        older.onRefresh();
        ListView list = older.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getCount() == 1);
        assertEquals("Laptop Kantor", ((DataAset) list.getItemAtPosition(0)).getName());
    }

    /** The home menu's assets item. */
    private static AssetNewActivity assets(String email, String password) throws Exception {
        // Goes through login because the assets item lives in the menu of the home screen it
        // returns.
        HomeActivity home = login(email, password);
        shadowOf(home).clickMenuItem(R.id.action_assets);
        return (AssetNewActivity) next(home, AssetNewActivity.class);
    }

    /** The first row of the user's own list, opened once the detail shows the button. */
    private static DetailTrackingAsetKuActivity myAsset(String email, String password, int button) throws Exception {
        // Waiting on button is needed because the detail loads after the activity is built.
        // Callers pass the control they press next: btnUpdate for the holder, prosesRequest for a
        // pending receiver, btnKadaluarsa for the expiry.
        AssetNewActivity assets = assets(email, password);
        RecyclerView mine = list(assets, MyAssetFragment.class);
        waitUntil(() -> mine.getAdapter().getItemCount() > 0);
        tap(mine, rowAt(mine, 0));
        DetailTrackingAsetKuActivity detail = (DetailTrackingAsetKuActivity) next(assets, DetailTrackingAsetKuActivity.class);
        waitUntil(() -> detail.findViewById(button).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * The create form is reached through the floating button inside the own-assets fragment's
     * view.
     */
    private static View openCreateForm(AssetNewActivity assets) {
        view(assets, MyAssetFragment.class).findViewById(R.id.fab).performClick();
        return dialog(assets, CreateAssetFragment.class);
    }

    /**
     * Presses the button on the detail screen, then returns the view of the dialog fragment of
     * that type it shows.
     */
    private static View openDialog(Activity detail, int button, Class<?> type) {
        detail.findViewById(button).performClick();
        return dialog(detail, type);
    }

    /**
     * Every dialog in these screens is shown under the fragment tag "Image Dialog", also the
     * filters and forms that hold no image.
     */
    private static View dialog(Activity activity, Class<?> type) {
        return dialog(activity, "Image Dialog", type);
    }
}
