/*
 * Robolectric tests of the employee list, its filter dialog and the employee profile tabs, run
 * against the Backend, with rows added in the test where they are needed. A login reaches the list
 * from the dashboard menu. The filter opens from the search menu item and is found as the
 * DialogFragment tagged Image Dialog. Its company and organization are chosen in a SpinnerDialog
 * list through choose and items. Those choices load from the server, so idleDialogs waits until no
 * SweetAlertDialog shows before the next step. Profile checks switch the ViewPager page and poll
 * that page fragment's text.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;

public class EmployeeJobsTest extends BackendTest {

    @Test
    public void browseAndSearchByCompanyOrganizationAndText() throws Exception {
        // A second company with its own organization is added, so the organization list can be
        // shown to hold only the chosen company's entries.
        Backend.addRow("companies", "{\"companyID\": 2, \"name\": \"PT Cabang Dua\"}");
        Backend.addRow("organizations", "{\"organizationID\": 4, \"companyID\": 2, \"name\": \"Gudang\"}");
        EmployeActivity list = openList("manajer@example.com", "manajer123");
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        // The manager sees four employees before any filter is applied.
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        assertTrue(texts(rows).contains("Siti Rahmawati"));

        View filter = openFilter(list);
        filter.findViewById(R.id.mEdtCompany).performClick();
        choose("PT Contoh Sejahtera");
        // Choosing a company loads its organizations, which the next click needs.
        idleDialogs();
        filter.findViewById(R.id.mEdtOrg).performClick();
        // Gudang belongs to company 2, so it is missing once PT Contoh Sejahtera is chosen.
        assertFalse(items().contains("Gudang"));
        choose("Operasional");
        ((EditText) filter.findViewById(R.id.mEdtSearch)).setText("andi");
        filter.findViewById(R.id.mButtonSearch).performClick();

        // The company, the organization and the text andi together leave one row.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 && texts(rows).contains("Andi Wijaya"));
        assertTrue(texts(rows).contains("Operasional"));
    }

    @Test
    public void profileTabsShowTheChosenEmployeesData() throws Exception {
        EmployeActivity list = openList("manajer@example.com", "manajer123");
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        waitUntil(() -> texts(rows).contains("Siti Rahmawati"));
        // The wait above ensures the rows are laid out, because tap looks the row up by position.
        tap(rows, 1);
        Activity detail = next(list, DetailEmployeActivity.class);
        assertEquals("Siti Rahmawati", ((AppCompatActivity) detail).getSupportActionBar().getTitle().toString());

        assertTab(detail, 0, "Siti Rahmawati", "staf@example.com");
        // Each expected string on a tab is waited for on its own, so the data may arrive in any
        // order.
        assertTab(detail, 1, "2 hari", "Rp 650,000", "Rp 2,500,000", "2 jam 0 menit ( Total 120 menit )", "0 jam 45 menit ( Total 45 menit )");
        assertTab(detail, 2, "Operasional", "PT Contoh Sejahtera");
        assertTab(detail, 3, "Jatah cuti tahunan 12 hari", "Lembur harus disetujui atasan sebelum dimulai");
        assertTab(detail, 4, "Politeknik Contoh", "S1", "Akuntansi", "SMA Negeri 1 Contoh");
        assertTab(detail, 5, "Brevet Pajak A dan B", "Ikatan Konsultan Contoh");
        assertTab(detail, 6, "CV Maju Bersama", "Rudi Hartono");
        assertTab(detail, 7, "Himpunan Mahasiswa Akuntansi", "Bendahara");
        assertTab(detail, 8, "Ahmad Fauzi", "Suami");
        // Besides the expected relative, this name must not show on this employee's family tab.
        assertFalse(texts(tab(detail, 8)).contains("Rina Santoso"));
    }

    @Test
    public void listRefusedWithoutPermission() throws Exception {
        EmployeActivity list = openList("staf@example.com", "staf123");
        // Staff get the no-access text in place of the list.
        assertEquals("Tidak ada hak akses", ((TextView) list.findViewById(R.id.txtEmptyList)).getText().toString());
    }

    @Test
    public void filterNeedsACompanyBeforeItsOrganization() throws Exception {
        EmployeActivity list = openList("manajer@example.com", "manajer123");
        View filter = openFilter(list);
        filter.findViewById(R.id.mEdtOrg).performClick();
        assertTrue(ShadowToast.showedCustomToast("Harap pilih Perusahaan dahulu", android.R.id.message));

        filter.findViewById(R.id.mEdtCompany).performClick();
        choose("PT Contoh Sejahtera");
        idleDialogs();
        // With a company chosen but no organization, the search marks the organization field and
        // the dialog stays shown.
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertEquals("Organisasi harus diisi", String.valueOf(((EditText) filter.findViewById(R.id.mEdtOrg)).getError()));
        assertTrue(filter.isShown());
    }

    @Test
    public void filterHandsTheChoiceToEachHost() throws Exception {
        login("manajer@example.com", "manajer123");
        // Three other hosts use the same filter, and each must close it after a search.
        for (Class<? extends Activity> host : new Class[]{BirthdayActivity.class, ContractExpiredActivity.class, NewsActivity.class}) {
            Activity activity = Robolectric.buildActivity(host).setup().get();
            View filter = openFilter(activity);
            ((EditText) filter.findViewById(R.id.mEdtSearch)).setText("budi");
            filter.findViewById(R.id.mButtonSearch).performClick();
            // Idling the main looper runs the pending dismissal, so the fragment lookup sees it
            // gone.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(host.getSimpleName(), activity.getFragmentManager().findFragmentByTag("Image Dialog") == null);
        }
    }

    private static EmployeActivity openList(String email, String password) throws Exception {
        HomeActivity home = login(email, password);
        shadowOf(home).clickMenuItem(R.id.action_employee_list);
        return (EmployeActivity) next(home, EmployeActivity.class);
    }

    /** Opens the host's search and returns the filter's view once its companies have come. */
    private static View openFilter(Activity host) throws Exception {
        // The filter loads its companies after the click, so idleDialogs waits before the
        // fragment's view is read.
        shadowOf(host).clickMenuItem(R.id.action_search);
        idleDialogs();
        return ((DialogFragment) host.getFragmentManager().findFragmentByTag("Image Dialog")).getView();
    }

    /** Waits until no loading dialog shows. */
    private static void idleDialogs() throws Exception {
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Any SweetAlertDialog that is still showing counts as loading.
                if (dialog instanceof SweetAlertDialog && dialog.isShowing()) return false;
            }
            return true;
        });
    }

    private static ListView spinnerList() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This fails at once if the latest alert dialog is not showing.
        assertTrue(dialog.isShowing());
        return find(dialog.getWindow().getDecorView(), ListView.class, null);
    }

    private static String items() {
        ListView list = spinnerList();
        StringBuilder items = new StringBuilder();
        // The items are joined with | so that callers can test membership with contains.
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.append(list.getAdapter().getItem(i)).append('|');
        return items.toString();
    }

    /** Picks the item of the SpinnerDialog showing. */
    private static void choose(String item) {
        ListView list = spinnerList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item equal to the text is clicked. If none matches, nothing is clicked and the
            // test goes on.
            if (item.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
    }

    private static void assertTab(Activity detail, int position, String... expected) throws Exception {
        ((ViewPager) detail.findViewById(R.id.materialup_viewpager)).setCurrentItem(position, false);
        waitUntil(() -> tab(detail, position) != null);
        for (String text : expected) waitUntil(() -> texts(tab(detail, position)).contains(text));
    }

    private static View tab(Activity detail, int position) {
        android.support.v4.app.Fragment fragment = ((AppCompatActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.materialup_viewpager + ":" + position);
        return fragment == null ? null : fragment.getView();
    }

    /** Taps the row at that position of the list, as a finger would. */
    private static void tap(RecyclerView list, int position) {
        // findViewByPosition returns null for rows that are not laid out, so callers wait for the
        // data first.
        tap(list, list.getLayoutManager().findViewByPosition(position));
    }

}
