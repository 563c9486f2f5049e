/*
 * Drives the birthday, expiring-contract, holiday calendar, news, salary and demo screens end to
 * end under Robolectric, against the backend whose seeded rows and clock fix what each screen
 * shows. Each test sets the backend clock where dates matter and may add a row to a backend table.
 * It then logs in as a seeded user, follows a tile tap or menu click to the next activity, and
 * compares the texts of its rows. The row helper waits until the adapter holds the expected count
 * and idles the main looper so view holders are bound before it reads them; salaryRow does the
 * same idle for a ListView. Expected strings join each read text with a trailing '|'.
 */
package renteza.direksi.hras;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;

public class InfoJobsTest extends BackendTest {

    @Test
    public void todaysBirthdaysOnTheDashboardAndTheMonthsInTheirList() throws Exception {
        // The clock decides both today's birthdays and the month listed: on 21 July only Siti's
        // seeded birthday is today's, while the July list also takes Rina's 2 July one.
        Backend.setClock(LocalDateTime.of(2024, 7, 21, 9, 0));
        // Rina falls in July but not on the clock's day, so she shows only in the month list;
        // organizationID 3 is shown there as "Kasir".
        Backend.addRow("employees", "{\"employeeID\": 5, \"firstName\": \"Rina\", \"lastName\": \"Putri\","
                + " \"dob\": \"1999-07-02T00:00:00\", \"organizationID\": 3, \"isActive\": true}");
        HomeActivity home = login("staf@example.com", "staf123");
        RecyclerView today = home.findViewById(R.id.recyclerViewBirthaday);
        waitUntil(() -> today.getAdapter().getItemCount() == 1);
        // The count reaching 1 does not mean the row is bound yet; idling the looper lets the rows
        // get their texts before texts() reads them.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The joined texts are passed as the failure message, so a mismatch prints what the
        // dashboard showed.
        assertTrue(texts(today), texts(today).contains("Siti Rahmawati|") && texts(today).contains("Operasional - PT Contoh Sejahtera|"));

        home.findViewById(R.id.llBirthday).performClick();
        Activity list = next(home, BirthdayActivity.class);
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        // Rows come ordered by day of the month, so 02 July sits at position 0 before 21 July.
        assertEquals("Rina Putri|Kasir|PT Contoh Sejahtera|02 July|", row(rows, 0, 2, R.id.mTxtJudul, R.id.txtOrganisasi, R.id.txtCompany, R.id.txtTanggal));
        assertEquals("Siti Rahmawati|Operasional|PT Contoh Sejahtera|21 July|", row(rows, 1, 2, R.id.mTxtJudul, R.id.txtOrganisasi, R.id.txtCompany, R.id.txtTanggal));
    }

    @Test
    public void birthdaySearchKeepsTheNamesHoldingTheTextAndAnEmptyOneShowsAllAgain() throws Exception {
        // On 3 July both the seeded Siti (21 July) and the added Dewi (9 July) fall in the month,
        // hence the wait for two rows before filtering.
        Backend.setClock(LocalDateTime.of(2024, 7, 3, 9, 0));
        Backend.addRow("employees", "{\"employeeID\": 6, \"firstName\": \"Dewi\", \"lastName\": \"Lestari\","
                + " \"dob\": \"1995-07-09T00:00:00\", \"organizationID\": 1, \"isActive\": true}");
        HomeActivity home = login("andi@example.com", "andi123");
        home.findViewById(R.id.llBirthday).performClick();
        Activity list = next(home, BirthdayActivity.class);
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // The search text is upper case yet matches "Lestari", so the name match ignores case.
        filter(list, 0, "LESTARI", "Semua Status");
        assertEquals("Dewi Lestari|", row(rows, 0, 1, R.id.mTxtJudul));
        // An empty search brings both rows back, with Siti second by day of the month.
        filter(list, 0, "", "Semua Status");
        assertEquals("Siti Rahmawati|", row(rows, 1, 2, R.id.mTxtJudul));
    }

    @Test
    public void contractsEndingWithinThreeMonthsFromTheHomeMenu() throws Exception {
        // With the clock on 15 January 2030, only a contract ending by mid-April counts, so
        // exactly one row is expected.
        Backend.setClock(LocalDateTime.of(2030, 1, 15, 9, 0));
        HomeActivity home = login("manajer@example.com", "manajer123");
        shadowOf(home).clickMenuItem(R.id.action_contract_expired);
        Activity list = next(home, ContractExpiredActivity.class);
        // Andi's contract ends on 31 May 2030, more than three months ahead
        assertEquals("Siti Rahmawati|Operasional|01 Feb 2030|",
                row(list.findViewById(R.id.my_recycler_view), 0, 1, R.id.mTxtJudul, R.id.txtOrganisasi, R.id.txtTanggal));
    }

    @Test
    public void birthdaysAndContractsSayNoDataWhenNoneFall() throws Exception {
        // On 2 December 2024 neither list has any seeded entry, so both screens end on the empty
        // text instead of rows.
        Backend.setClock(LocalDateTime.of(2024, 12, 2, 9, 0));
        HomeActivity home = login("manajer@example.com", "manajer123");
        home.findViewById(R.id.llBirthday).performClick();
        Activity birthdays = next(home, BirthdayActivity.class);
        // An empty list has no item count to wait for, so the visibility of the empty text is what
        // marks the end of the load.
        waitUntil(() -> birthdays.findViewById(R.id.txtEmptyList).getVisibility() == View.VISIBLE);
        assertEquals("Tidak ada data", text(birthdays, R.id.txtEmptyList));

        shadowOf(home).clickMenuItem(R.id.action_contract_expired);
        Activity contracts = next(home, ContractExpiredActivity.class);
        waitUntil(() -> contracts.findViewById(R.id.txtEmptyList).getVisibility() == View.VISIBLE);
        assertEquals("Tidak ada data", text(contracts, R.id.txtEmptyList));
    }

    @Test
    public void holidayCalendarFromTheDashboardIcon() throws Exception {
        Backend.setClock(LocalDateTime.of(2024, 8, 10, 9, 0));
        HomeActivity home = login("staf@example.com", "staf123");
        home.findViewById(R.id.img_cal).performClick();
        Activity holidays = next(home, ListHolidayActivity.class);
        MaterialCalendarView calendar = holidays.findViewById(R.id.calendarView);
        // the server's date is selected once the year's calendar has come
        waitUntil(() -> CalendarDay.from(2024, 8, 10).equals(calendar.getSelectedDate()));
        // The month arrows are found by their content description "previous"; index 0 is the first
        // such view.
        ArrayList<View> arrows = new ArrayList<>();
        // The loop below steps back month by month until August is shown and does nothing if the
        // calendar already opens on August or earlier.
        calendar.findViewsWithText(arrows, "previous", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        while (calendar.getCurrentDate().getMonth() > 8) arrows.get(0).performClick();
        RecyclerView list = holidays.findViewById(R.id.my_recycler_view);
        // August 2024: 22 working days and Independence Day, a Saturday
        waitUntil(() -> list.getAdapter().getItemCount() == 23);

        // Day cells are tagged with their CalendarDay, which lets a single date be found and
        // tapped.
        TextView independence = calendar.findViewWithTag(CalendarDay.from(2024, 8, 17));
        // The two characters "17" carry one ForegroundColorSpan, so a holiday's day number is
        // drawn coloured.
        assertEquals(1, ((Spanned) independence.getText()).getSpans(0, 2, ForegroundColorSpan.class).length);
        // Tapping a day narrows the list to that one date, so the next row check waits for a count
        // of 1.
        independence.performClick();
        assertEquals("17 August 2024|Hari Kemerdekaan|", row(list, 0, 1, R.id.txtTanggal, R.id.txtNama));
        // A Monday has no holiday, so its single row shows the day name and working hours.
        calendar.findViewWithTag(CalendarDay.from(2024, 8, 12)).performClick();
        assertEquals("12 August 2024|Senin 08:00 s/d 17:00|", row(list, 0, 1, R.id.txtTanggal, R.id.txtNama));
    }

    @Test
    public void theHolidayCalendarListsTheMonthItOpensOn() throws Exception {
        // The clock puts the calendar on May 2024; the first row is Wednesday 1 May.
        Backend.setClock(LocalDateTime.of(2024, 5, 14, 9, 0));
        HomeActivity home = login("andi@example.com", "andi123");
        home.findViewById(R.id.img_cal).performClick();
        Activity holidays = next(home, ListHolidayActivity.class);
        // May 2024 has 23 working days and no holiday; nothing on the calendar is tapped
        assertEquals("01 May 2024|Rabu 08:00 s/d 17:00|",
                row(holidays.findViewById(R.id.my_recycler_view), 0, 23, R.id.txtTanggal, R.id.txtNama));
    }

    @Test
    public void newsFromTheDashboardTileToTheArticle() throws Exception {
        // No clock is set: the dates shown are the seeded articles' own, newest first.
        HomeActivity home = login("staf@example.com", "staf123");
        home.findViewById(R.id.mLayoutNews).performClick();
        Activity news = next(home, NewsActivity.class);
        RecyclerView rows = news.findViewById(R.id.my_recycler_view);
        assertEquals("Olahraga Bersama|10 May 2024|", row(rows, 0, 2, R.id.mTxtJudul, R.id.txtDate));
        assertEquals("Pemeliharaan Sistem|02 May 2024|", row(rows, 1, 2, R.id.mTxtJudul, R.id.txtDate));

        // Position 1 is the older article, "Pemeliharaan Sistem".
        tap(rows, 1);
        Activity detail = next(news, DetailNewsActivity.class);
        // The scroll view is only made visible once the article's detail has loaded.
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("Pemeliharaan Sistem", text(detail, R.id.txtHeader));
        assertEquals("02 May 2024", text(detail, R.id.txtDate));
        // Only the start of the description is compared.
        assertTrue(text(detail, R.id.txtDeskripsi).startsWith("Aplikasi tidak dapat digunakan hari Sabtu"));
    }

    @Test
    public void newsSearchAsksTheServerForTheArticlesHoldingTheText() throws Exception {
        HomeActivity home = login("andi@example.com", "andi123");
        home.findViewById(R.id.mLayoutNews).performClick();
        Activity news = next(home, NewsActivity.class);
        RecyclerView rows = news.findViewById(R.id.my_recycler_view);
        // Waiting for both articles first means the count of 1 checked after filtering comes from
        // the search, not from the list still filling.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // only the sports article's text says "Jumat"
        filter(news, 0, "jumat", "Semua Status");
        assertEquals("Olahraga Bersama|", row(rows, 0, 1, R.id.mTxtJudul));
    }

    @Test
    public void anArticleThatIsGoneShowsTheError() throws Exception {
        login("staf@example.com", "staf123");
        // as the push notification of an article opens it
        Intent notification = new Intent().putExtra("detail", "{\"articleID\": 9}");
        // The activity is built straight from the intent as a notification would open it;
        // articleID 9 has no row, so its load fails.
        Activity detail = Robolectric.buildActivity(DetailNewsActivity.class, notification).setup().get();
        // The error dialog may be preceded by a loading dialog, so the wait checks both the class
        // and the alert type of the latest one.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("GAGAL", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // After the failure the article's scroll view stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void salaryFromTheDashboardTileFilteredToItsDetail() throws Exception {
        SalaryActivity salary = salary();
        ListView list = salary.findViewById(R.id.recyclerView);
        // The adapter is null until the first load sets it, so it is checked before getCount to
        // avoid a NullPointerException.
        waitUntil(() -> list.getAdapter() != null && list.getCount() == 2);
        // The first column shows the employee's ID, 2 for Siti, not a name.
        assertEquals("2|May 2024|Rp 5,250,000|", salaryRow(list, 0));
        assertEquals("2|April 2024|Rp 5,000,000|", salaryRow(list, 1));

        View filter = filter(salary);
        // Month argument 3 with days 1 to 30, plus the search "siti", leaves only the April 2024
        // row.
        pickDate(salary, filter.findViewById(R.id.mEdtMulai), 2024, 3, 1);
        pickDate(salary, filter.findViewById(R.id.mEdtSelesai), 2024, 3, 30);
        ((EditText) filter.findViewById(R.id.mEdtSearch)).setText("siti");
        filter.findViewById(R.id.mButtonSearch).performClick();
        waitUntil(() -> list.getCount() == 1);
        assertEquals("2|April 2024|Rp 5,000,000|", salaryRow(list, 0));

        // getChildAt counts on-screen children, which here line up with adapter positions because
        // the list holds a single row.
        list.getChildAt(0).performClick();
        Activity detail = next(salary, DetailGajiActivity.class);
        assertEquals("2", text(detail, R.id.txtEmployee));
        assertEquals("April 2024", text(detail, R.id.txtTanggal));
        assertEquals("Rp 5,000,000", text(detail, R.id.txtTotal));
    }

    @Test
    public void salaryFilterNeedsBothDatesInOrderAndAMonthWithoutSalarySaysNoData() throws Exception {
        SalaryActivity salary = salary();
        ListView list = salary.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getCount() == 2);
        View filter = filter(salary);
        // With only the start date picked, search is refused and the end field carries the error.
        pickDate(salary, filter.findViewById(R.id.mEdtMulai), 2024, 5, 20);
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertEquals("Tanggal harus diisi", String.valueOf(((EditText) filter.findViewById(R.id.mEdtSelesai)).getError()));
        // An end date of 9 before the start of 20 is rejected with a toast and the list keeps its
        // two rows.
        pickDate(salary, filter.findViewById(R.id.mEdtSelesai), 2024, 5, 9);
        filter.findViewById(R.id.mButtonSearch).performClick();
        assertTrue(ShadowToast.showedCustomToast("Tanggal mulai lebih besar dari tanggal selesai", android.R.id.message));
        assertEquals(2, list.getCount());

        // A range holding no salary empties the list and shows the empty text.
        pickDate(salary, filter.findViewById(R.id.mEdtSelesai), 2024, 5, 30);
        filter.findViewById(R.id.mButtonSearch).performClick();
        waitUntil(() -> list.getCount() == 0 && salary.findViewById(R.id.txtEmptyList).getVisibility() == View.VISIBLE);
        assertEquals("Tidak ada data", text(salary, R.id.txtEmptyList));
    }

    @Test
    public void salaryRefreshedAfterASkippedReloadAsksForTheNextPageOnce() throws Exception {
        // Fifty extra salaries, IDs 10 to 59, for employee 2 give 52 rows with the two seeded
        // ones, so one page of 50 leaves 2 for the next.
        for (int i = 10; i < 60; i++) {
            Backend.addRow("salaries", "{\"remunerationID\": " + i + ", \"employeeID\": 2, \"date\": \"2023-01-25T00:00:00\", \"totalSalary\": 4000000}");
        }
        HomeActivity home = login("staf@example.com", "staf123");
        // a row opened in another list leaves the flag that skips the next reload
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString(home.getString(R.string.pref_dayoff_flag), "1").apply();
        home.findViewById(R.id.mLayoutSalary).performClick();
        SalaryActivity salary = (SalaryActivity) next(home, SalaryActivity.class);
        ListView list = salary.findViewById(R.id.recyclerView);
        // onRefresh is called directly so a reload happens even with the skip flag set.
        salary.onRefresh();
        // The first page holds 50 of the 52 rows.
        waitUntil(() -> list.getCount() == 50);

        // the list stops near its end twice before the next page has come
        for (int stop = 0; stop < 2; stop++) {
            // First visible 46 plus 4 visible equals the total of 50, so the last row is on
            // screen, the condition for asking for the next page.
            salary.onScroll(list, 46, 4, 50);
            salary.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        // Count 52 is all rows; the extra second of looper time gives a second, duplicate page the
        // chance to arrive and push the count past 52.
        waitUntil(() -> list.getCount() >= 52);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(52, list.getCount());
    }

    @Test
    public void theDemoScreensAreDeclaredAndOpenFromTheHomeMenu() throws Exception {
        HomeActivity home = login("manajer@example.com", "manajer123");
        // Both demo screens must be declared in the manifest, or getActivityInfo throws instead of
        // returning.
        for (Class<?> screen : new Class[]{CalendarActivity.class, LoadMoreActivity.class}) {
            assertNotNull(home.getPackageManager().getActivityInfo(new ComponentName(home, screen), 0));
        }
        shadowOf(home).clickMenuItem(R.id.action_calendar);
        Activity calendar = next(home, CalendarActivity.class);
        // The custom calendar tags its day cells with a LocalDate string, and this checks the real
        // current date, not the backend clock.
        assertNotNull(calendar.findViewById(R.id.customCalendar).findViewWithTag(LocalDate.now().toString()));

        shadowOf(home).clickMenuItem(R.id.action_load_more);
        Activity loadMore = next(home, LoadMoreActivity.class);
        RecyclerView rows = loadMore.findViewById(R.id.recyclerView);
        // The idle lets the RecyclerView lay out before position 0 is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Item 0", ((TextView) rows.getLayoutManager().findViewByPosition(0)).getText().toString());
    }

    /** Logs Siti in and opens her salaries from the dashboard's tile. */
    private static SalaryActivity salary() throws Exception {
        HomeActivity home = login("staf@example.com", "staf123");
        home.findViewById(R.id.mLayoutSalary).performClick();
        return (SalaryActivity) next(home, SalaryActivity.class);
    }

    /** Waits for count rows, then gives those views' texts of the row at position. */
    private static String row(RecyclerView list, int position, int count, int... ids) throws Exception {
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // findViewHolderForAdapterPosition returns null for a row not laid out, which the wait and
        // idle above guard against.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder();
        // Every text, the last included, is followed by '|', hence the trailing bar in each
        // expected string.
        for (int id : ids) texts.append(text(row, id)).append('|');
        return texts.toString();
    }

    private static String salaryRow(ListView list, int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt takes the index among on-screen children, so position must be a visible row.
        View row = list.getChildAt(position);
        return text(row, R.id.mTxtJudul) + "|" + text(row, R.id.txtTangal) + "|" + text(row, R.id.txtTotal) + "|";
    }

    /** Taps a row as a finger would. */
    private static void tap(RecyclerView list, int position) {
        // Taps the item view of the bound holder rather than calling the adapter, so the row's own
        // click handling runs.
        tap(list, list.findViewHolderForAdapterPosition(position).itemView);
    }

}
