/*
 * Drives the warning-letter screens through Robolectric against the server whose "reprimands" rows
 * Backend.rows reads. One user is a manager who issues, filters, views and deletes letters; the
 * other is an employee who only receives them. letters logs in and opens WarningLetterActivity;
 * openForm, chooseItem and chooseFirstEmployee fill the issue dialog. fragment, list, shownText
 * and tapRow find a tab, wait for its rows and read or tap them. alertType reports the showing
 * SweetAlert type so that a wait can end on success.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;
import renteza.direksi.hras.fragment.ListTeguranFragment;
import renteza.direksi.hras.fragment.MyTeguranFragment;
import renteza.direksi.hras.fragment.SummaryFragment;

public class ReprimandJobsTest extends BackendTest {

    @Test
    public void managerIssuesAReprimandWithAPhoto() throws Exception {
        WarningLetterActivity letters = letters("manajer@example.com", "manajer123");
        View form = openForm(letters);
        form.findViewById(R.id.mKeperluan).performClick();
        // Item 2 of the category list is SP 2, which the stored row records as reprimandCategoryID
        // 3.
        chooseItem(2);
        assertEquals("SP 2 ( Surat peringatan kedua )", text(form, R.id.mKeperluan));

        chooseFirstEmployee(form, "andi");
        // Choosing Andi loads his last letter into the form, so its title is awaited before the
        // details are compared.
        TextView lastTitle = form.findViewById(R.id.txtLastTitle);
        waitUntil(() -> lastTitle.getText().length() > 0);
        assertEquals("Surat Peringatan Terakhir", lastTitle.getText().toString());
        assertEquals("Teguran Lisan", text(form, R.id.txtKategoriLast));
        assertEquals("Budi Santoso", text(form, R.id.txtCreatorLast));
        assertEquals("Andi Wijaya (EMP003) - Operasional", text(form, R.id.mEdtNote));

        ((EditText) form.findViewById(R.id.txtCatatan)).setText("Meninggalkan kantor tanpa izin");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.mImageChoose).performClick();
        // The crop screen isn't run here: its intent is answered directly with a result URI extra
        // pointing at a PNG in the cache dir, after which the preview is visible.
        Intent crop = shadowOf(letters).getNextStartedActivity();
        File photo = new File(letters.getCacheDir(), "teguran.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(letters).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_URI", Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.mImageView).getVisibility());

        form.findViewById(R.id.mButtonSend).performClick();
        waitUntil(() -> alertType() == SweetAlertDialog.SUCCESS_TYPE);
        // Two rows exist before, so the new letter lands at index 2.
        List<String> rows = Backend.rows("reprimands");
        assertEquals(3, rows.size());
        assertTrue(rows.get(2), rows.get(2).matches(".*\"employeeID\":3,\"reprimandCategoryID\":3,\"issuerID\":\"usr-1\".*"
                + "\"note\":\"Meninggalkan kantor tanpa izin\",\"filePath\":\"uploads/.*jpg\".*"));

        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        WarningLetterActivity back = (WarningLetterActivity) next(letters, WarningLetterActivity.class);
        // The issued tab now has three rows, with the new letter first.
        RecyclerView issued = list(fragment(back, MyTeguranFragment.class), 3);
        assertEquals("Andi Wijaya", shownText(issued, 0, R.id.mTxtJudul));
        assertEquals("SP 2", shownText(issued, 0, R.id.txtKategori));
    }

    @Test
    public void blankFormIsCheckedAndAReprimandToOneselfIsRefused() throws Exception {
        WarningLetterActivity letters = letters("manajer@example.com", "manajer123");
        View form = openForm(letters);
        form.findViewById(R.id.mButtonSend).performClick();
        // An empty send marks the category, note and employee fields, each with its own error.
        assertEquals("Kategori harap diisi", error(form, R.id.mKeperluan));
        assertEquals("Keterangan harap diisi", error(form, R.id.txtCatatan));
        assertEquals("Nama harap diisi", error(form, R.id.mEdtNote));

        form.findViewById(R.id.mKeperluan).performClick();
        chooseItem(0);
        // Category 0 for "budi", the issuer's own name: no earlier letter is found, and the server
        // refuses the send with the loading_error toast. WarningLetterActivity is started again
        // and the count stays 2.
        chooseFirstEmployee(form, "budi");
        TextView lastTitle = form.findViewById(R.id.txtLastTitle);
        waitUntil(() -> lastTitle.getText().length() > 0);
        assertEquals("Tidak ada data SP", lastTitle.getText().toString());
        ((EditText) form.findViewById(R.id.txtCatatan)).setText("Uji");
        form.findViewById(R.id.mButtonSend).performClick();
        waitUntil(() -> ShadowToast.showedCustomToast(letters.getString(R.string.loading_error), android.R.id.message));
        assertEquals(WarningLetterActivity.class.getName(), shadowOf(letters).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, Backend.rows("reprimands").size());
    }

    @Test
    public void issuedListNarrowsByTheCategoryMenu() throws Exception {
        WarningLetterActivity letters = letters("manajer@example.com", "manajer123");
        RecyclerView issued = list(fragment(letters, MyTeguranFragment.class), 2);
        assertEquals("Siti Rahmawati", shownText(issued, 0, R.id.mTxtJudul));
        assertEquals("Andi Wijaya", shownText(issued, 1, R.id.mTxtJudul));
        TextView received = fragment(letters, ListTeguranFragment.class).getView().findViewById(R.id.textNoInternet);
        waitUntil(() -> received.getVisibility() == View.VISIBLE);
        assertEquals("Tidak ada data", received.getText().toString());

        MenuItem categories = ((Toolbar) letters.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menubutton_submenuButton);
        // The category submenu fills from the server, so the test waits for its four items;
        // selecting the parent and then invoking item 2 runs the app's handling for that category,
        // leaving Siti's SP 1.
        waitUntil(() -> categories.getSubMenu().size() == 4);
        letters.onOptionsItemSelected(categories);
        ((MenuItemImpl) categories.getSubMenu().getItem(2)).invoke();
        list(issued, 1);
        assertEquals("Siti Rahmawati", shownText(issued, 0, R.id.mTxtJudul));
        assertEquals("SP 1", shownText(issued, 0, R.id.txtKategori));
    }

    @Test
    public void filterChecksItsDatesThenNarrowsTheIssuedList() throws Exception {
        WarningLetterActivity letters = letters("manajer@example.com", "manajer123");
        RecyclerView issued = list(fragment(letters, MyTeguranFragment.class), 2);
        // The search item opens a dialog fragment tagged "Image Dialog", attached by
        // executePendingTransactions before the lookup.
        shadowOf(letters).clickMenuItem(R.id.action_search);
        letters.getFragmentManager().executePendingTransactions();
        View filter = ((DialogFragment) letters.getFragmentManager().findFragmentByTag("Image Dialog")).getView();
        filter.findViewById(R.id.mEdtMulai).performClick();
        // Calendar months count from zero, like the picker's.
        pickDate(letters, 2024, Calendar.MAY, 1);
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertEquals("Tanggal harus diisi", error(filter, R.id.mEdtSelesai));

        filter.findViewById(R.id.mEdtSelesai).performClick();
        // 30 April before 1 May triggers the order toast; 31 May then makes a valid range, and
        // with "andi" one row stays.
        pickDate(letters, 2024, Calendar.APRIL, 30);
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertTrue(ShadowToast.showedCustomToast("Tanggal mulai lebih besar dari tanggal selesai", android.R.id.message));

        filter.findViewById(R.id.mEdtSelesai).performClick();
        pickDate(letters, 2024, Calendar.MAY, 31);
        ((EditText) filter.findViewById(R.id.mEdtSearch)).setText("andi");
        filter.findViewById(R.id.mButtonSearch).performClick();
        list(issued, 1);
        assertEquals("Andi Wijaya", shownText(issued, 0, R.id.mTxtJudul));
    }

    @Test
    public void issuerViewsAndDeletesAReprimand() throws Exception {
        WarningLetterActivity letters = letters("manajer@example.com", "manajer123");
        // Row 1 is Andi's letter; the detail's scroll view is awaited before its fields are read.
        tapRow(list(fragment(letters, MyTeguranFragment.class), 2), 1);
        DetailTeguranActivity detail = (DetailTeguranActivity) next(letters, DetailTeguranActivity.class);
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("Andi Wijaya", detail.profil_nama.getText().toString());
        assertEquals("Teguran Lisan", detail.txtKategori.getText().toString());
        assertEquals("Budi Santoso", detail.txtIssuer.getText().toString());
        assertEquals("Terlambat tiga kali dalam sepekan", detail.mTxtNote.getText().toString());

        detail.findViewById(R.id.prosesDelete).performClick();
        // The positive button of the confirmation dialog sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> alertType() == SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Berhasil hapus data", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        List<String> rows = Backend.rows("reprimands");
        // One row is left, reprimandID 2, so the deleted letter was the other row.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("{\"reprimandID\":2,"));
    }

    @Test
    public void employeeReadsAReceivedReprimandWithoutDelete() throws Exception {
        WarningLetterActivity letters = letters("andi@example.com", "andi123");
        MyTeguranFragment issued = fragment(letters, MyTeguranFragment.class);
        // Andi has no issuing rights: the issued tab shows the no-access text and hides its FAB.
        assertEquals("Tidak ada hak akses", text(issued.getView(), R.id.textNoInternet));
        assertEquals(View.GONE, issued.getView().findViewById(R.id.fab).getVisibility());

        tapRow(list(fragment(letters, ListTeguranFragment.class), 1), 0);
        DetailTeguranKuActivity detail = (DetailTeguranKuActivity) next(letters, DetailTeguranKuActivity.class);
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("Teguran Lisan", detail.txtKategori.getText().toString());
        assertEquals("Budi Santoso", detail.txtIssuer.getText().toString());
        // The received letter opens in the read-only detail without a delete button.
        assertEquals(View.GONE, detail.findViewById(R.id.prosesDelete).getVisibility());
    }

    @Test
    public void profileSummaryListsTheEmployeesReprimands() throws Exception {
        HomeActivity home = login("andi@example.com", "andi123");
        // The profile menu item leads to DetailEmployeActivity, whose summary's reprimand box
        // opens SelectedReprimandActivity; its list is read through the activity's recyclerView
        // field.
        shadowOf(home).clickMenuItem(R.id.action_profile);
        DetailEmployeActivity profile = (DetailEmployeActivity) next(home, DetailEmployeActivity.class);
        fragment(profile, SummaryFragment.class).getView().findViewById(R.id.llReprimand).performClick();
        SelectedReprimandActivity selected = (SelectedReprimandActivity) next(profile, SelectedReprimandActivity.class);
        RecyclerView reprimands = list(selected.recyclerView, 1);
        assertEquals("Andi Wijaya", shownText(reprimands, 0, R.id.mTxtJudul));
        assertEquals("Terlambat tiga kali dalam sepekan", shownText(reprimands, 0, R.id.mTxtNote));
    }

    /** Logs in and opens the warning letters from the dashboard's tile. */
    private static WarningLetterActivity letters(String email, String password) throws Exception {
        HomeActivity home = login(email, password);
        home.findViewById(R.id.mLayoutWarning).performClick();
        return (WarningLetterActivity) next(home, WarningLetterActivity.class);
    }

    /** The "Buat" tab's FAB opens the form; returns its view once its categories have loaded. */
    private static View openForm(WarningLetterActivity letters) throws Exception {
        fragment(letters, MyTeguranFragment.class).getView().findViewById(R.id.fab).performClick();
        letters.getFragmentManager().executePendingTransactions();
        // Right after the transactions the latest dialog is the loading dialog; once it closes the
        // categories have arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        return ((DialogFragment) letters.getFragmentManager().findFragmentByTag("Image Dialog")).getView();
    }

    /** Searches through the form's employee field and picks the first employee found. */
    private static void chooseFirstEmployee(View form, String query) throws Exception {
        form.findViewById(R.id.mEdtNote).performClick();
        // The search dialog is the latest dialog after the click; results are added to
        // containerCleaner once the search answers, and the first one's name is tapped.
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edtSearch)).setText(query);
        search.findViewById(R.id.btnSearch).performClick();
        LinearLayout found = search.findViewById(R.id.containerCleaner);
        waitUntil(() -> found.getChildCount() > 0);
        found.getChildAt(0).findViewById(R.id.mTxtName).performClick();
    }

    private static void chooseItem(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached support fragment of that type; a missing tab fails the test
        // with its name.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView list(Fragment tab, int rows) throws Exception {
        return list((RecyclerView) tab.getView().findViewById(R.id.my_recycler_view), rows);
    }

    /** Waits until the list has answered with that many rows and has laid them out. */
    private static RecyclerView list(RecyclerView list, int rows) throws Exception {
        // The child count matters because the adapter can report its rows before any are laid out,
        // and shownText and tapRow read laid-out views.
        waitUntil(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /** The text of the view with that id in the row laid out at that position, read at once. */
    private static String shownText(RecyclerView list, int position, int id) {
        // findViewByPosition returns null for a row not laid out, so callers wait with list first.
        return text(list.getLayoutManager().findViewByPosition(position), id);
    }

    /** A tap on the row, as RecyclerTouchListener reads it. */
    private static void tapRow(RecyclerView list, int position) {
        tap(list, list.getLayoutManager().findViewByPosition(position));
    }

    private static int alertType() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // -1 means no SweetAlertDialog is showing, so waits keep polling while a plain dialog or
        // nothing is on top.
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? ((SweetAlertDialog) dialog).getAlerType() : -1;
    }
}
